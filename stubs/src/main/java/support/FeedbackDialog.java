/*
 * Stand-in for the maker's feedback service: a plain dialog that shows the product and version
 * and where to write; nothing is sent anywhere, so the completion callback is never called.
 */
package support;

import javax.swing.JOptionPane;

public final class FeedbackDialog {
	private FeedbackDialog() {
	}

	public static void show(int product, String version, String productName, Object callback) {
		JOptionPane.showMessageDialog(null,
				productName + " V" + version + "\nFeedback cannot be sent from this build.",
				"Feedback", JOptionPane.INFORMATION_MESSAGE);
	}
}
