/*
 * Action listener that calls reload on the trap definition editor whenever the action fires; the
 * event's contents are ignored.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener22 implements ActionListener
{
    private TrapDefinitionEditor editor;

    RefreshActionListener22 (TrapDefinitionEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed (ActionEvent e)
    {
        editor.reload ();
    }
}
