package app;

import javax.swing.JFrame;

import uk.co.norrotec.modsnmp.ModSnmpApplication;

/**
 * Opens a further window on the application: the forms of every screen on the same settings,
 * so that two screens can be seen side by side.
 */
public final class WindowFactory {
	private final ModSnmpApplication application;

	private WindowFactory(ModSnmpApplication application) {
		this.application = application;
	}

	public static WindowFactory create(ModSnmpApplication application) {
		return new WindowFactory(application);
	}

	public void open() {
		JFrame window = new JFrame(application.getFrame().getTitle());
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.getContentPane().add(application.createForms());
		window.pack();
		window.setLocationByPlatform(true);
		window.setVisible(true);
	}
}
