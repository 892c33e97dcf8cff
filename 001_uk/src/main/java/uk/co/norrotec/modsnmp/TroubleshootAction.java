package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that opens the application's help viewer at the "troubleshoot" topic when fired;
 * the name passed in becomes the action's label.
 */
final class TroubleshootAction extends AbstractAction
{
    private ModSnmpApplication target;

    TroubleshootAction (ModSnmpApplication target, String name)
    {
        super (name);
        this.target = target;
    }

    @Override
    public final void actionPerformed (ActionEvent e)
    {
        target.helpViewer.showTopic ("troubleshoot");
    }
}
