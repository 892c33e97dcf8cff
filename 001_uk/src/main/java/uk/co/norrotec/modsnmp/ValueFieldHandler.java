package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;

/**
 * Change listener that parses the value field's text with the field's syntax, stores the result as
 * the value and then fires a change that carries the event's isChanging flag.
 */
final class ValueFieldHandler implements event.ChangeListener
{
    private VariableField target;

    ValueFieldHandler (VariableField target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        try
        {
            target.value = target.syntax.parse (target.valueField.getText ());
        }
        catch (HelpableException ex)
        {
            // A parse failure is treated as impossible here and raised as an AssertionError, so
            // the field's text must already be valid when this runs.
            throw new AssertionError ("Unreachable");
        }
        target.fireChanged (e.isChanging ());
    }
}
