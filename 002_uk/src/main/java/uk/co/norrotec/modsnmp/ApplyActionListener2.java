/*
 * Forwards each action event, such as a button press, to the owning ActionPanel by calling its
 * update method.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener2 implements ActionListener {

    private ActionPanel owner;

    ApplyActionListener2(ActionPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        owner.update();
    }

}
