/*
 * Change listener that updates the constant OIDs panel's selection first and then its buttons, so
 * the buttons are computed from the updated selection.
 */
package uk.co.norrotec.modsnmp;

final class ReloadRefreshHandler implements event.ChangeListener
{
    private ConstantOidsPanel target;

    ReloadRefreshHandler (ConstantOidsPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        target.updateSelection ();
        target.updateButtons ();
    }
}
