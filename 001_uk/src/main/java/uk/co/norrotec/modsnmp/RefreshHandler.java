/*
 * Callback that refreshes the constant OIDs panel's buttons each time it is called.
 */
package uk.co.norrotec.modsnmp;

final class RefreshHandler implements uk.co.norrotec.util.Callback
{
    private ConstantOidsPanel target;

    RefreshHandler (ConstantOidsPanel target)
    {
        this.target = target;
    }

    @Override
    public final void call ()
    {
        target.updateButtons ();
    }
}
