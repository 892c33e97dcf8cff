package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 *  
 * Starts or stops the engine according to the state of the toggle button.
 *
 */
@SuppressWarnings("serial")
final class ToggleSelectionAction
	extends AbstractAction {

	/* Construction-time attributes. */
	
	private MainController owner;

	ToggleSelectionAction(MainController owner, String name){
		super(name);
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton b;
		
		// The source must be an AbstractButton. Selected starts the engine and deselected stops
		// it.
		b = (AbstractButton) e.getSource();
		if (b.isSelected()) {
			// The status bar state is set before start is called.
			owner.statusBar.setState("6");
			owner.engine.start();
		}
		else {
			owner.engine.stop();
		}
	}
}
