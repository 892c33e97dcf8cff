/*
 * Handles an action event by having the owning constant-edit panel reload its entry and then
 * recompute its field states, in that order.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener3
	implements ActionListener {

	/* Construction-time attributes. */
	
	private ConstantEditPanel owner;
	ApplyActionListener3(ConstantEditPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.loadEntry();
		owner.updateFieldStates();
	}
}
