/*
 * Handles the create action of the trap definition editor. It returns silently when nothing is
 * being edited or the form is invalid, and reports a missing or duplicate name on the status bar.
 * Otherwise it creates the definition, rebuilds the definitions list and shows a status message.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class NewTrapDefListener implements ActionListener
{
    private TrapDefinitionEditor editor;

    NewTrapDefListener (TrapDefinitionEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void actionPerformed (ActionEvent e)
    {
        String name;

        event.EventThread.check ();
        if (editor.current == null)
            return;
        if (! editor.isValid ())
            return;
        if ((name = editor.nameField.getText ()).equals (""))
        {
            editor.statusBar.showError ("Name missing", new Action [] {});
            return;
        }
        // Any existing definition that findByName returns for this name blocks creation.
        if (editor.definitions.findByName (name) != null)
        {
            editor.statusBar.showError ("There is already a trap definition " +
                    "with name " + name, new Action [] {});
            return;
        }
        editor.createDefinition ();
        // rebuild runs after createDefinition, so the list it rebuilds includes the new
        // definition.
        editor.definitions.rebuild ();
        editor.statusBar.showMessage ("ce3");
    }
}
