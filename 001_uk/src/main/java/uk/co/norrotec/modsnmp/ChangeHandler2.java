/*
 * On any change event, reloads the owning ObjectTypeEditPanel from its entry, refreshes its bit
 * names, then recomputes its enabled state, in that order.
 */
package uk.co.norrotec.modsnmp;

final class ChangeHandler2
implements event.ChangeListener
{
    private ObjectTypeEditPanel owner;

    ChangeHandler2(ObjectTypeEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(event.ChangeEvent ev) {
        owner.loadFromEntry();
        owner.refreshBitNames();
        owner.updateEnabled();
    }
}
