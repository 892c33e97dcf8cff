/*
 * Action listener that makes a TableOwner reload whenever any action event arrives; the event
 * itself is ignored.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener {

    private TableOwner panel;

    ReloadActionListener(TableOwner panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.reload();
    }

}
