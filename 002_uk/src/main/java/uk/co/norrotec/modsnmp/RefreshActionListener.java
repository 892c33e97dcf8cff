package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Refreshes the target panel when the action is performed.
 *
 */
final class RefreshActionListener
	implements ActionListener {

	/* Construction-time attributes. */
	
	private ViewPanel target;
	RefreshActionListener(ViewPanel target){
		this.target = target;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every action event triggers a full refresh of the view panel.
		target.refresh();
	}
} // RefreshActionListener
