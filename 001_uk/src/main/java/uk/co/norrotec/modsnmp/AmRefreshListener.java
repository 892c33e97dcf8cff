/*
 * Turns any action event into a reloadTarget call on the trap target editor; nothing in the event
 * is read.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AmRefreshListener implements ActionListener
{
    private TrapTargetEditor editor;

    AmRefreshListener (TrapTargetEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed (ActionEvent e)
    {
        editor.reloadTarget ();
    }
}
