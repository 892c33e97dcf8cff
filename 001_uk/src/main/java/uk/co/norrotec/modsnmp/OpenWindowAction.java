/*
 * Action that, each time it fires, asks WindowFactory for a new window bound to the application
 * backend and opens it.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.WindowFactory;

final class OpenWindowAction extends AbstractAction {
	private ModSnmpApplication backend;
	
	OpenWindowAction(ModSnmpApplication backend, String name) {
		super(name);
		this.backend = backend;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
		WindowFactory.create(backend).open();
	}
}
