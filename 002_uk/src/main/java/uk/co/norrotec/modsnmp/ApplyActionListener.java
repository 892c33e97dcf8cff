/*
 * Responds to an action event for an ActionPanel by firing its notifier, then applying the panel
 * only when canApply permits.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {

    private ActionPanel panel;

    ApplyActionListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The notifier fires even when the apply step is skipped.
        panel.notifier.fire();
        if (panel.canApply()) {
            panel.apply();
        }
    }

}
