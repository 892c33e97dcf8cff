/*
 * Action that, when triggered, shows the releases topic in the application backend's help viewer.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReleasesAction extends AbstractAction {
	private ModSnmpApplication backend;

	ReleasesAction(ModSnmpApplication backend, String name) {
		super(name);
		this.backend = backend;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		backend.helpViewer.showTopic("releases");
	}
}
