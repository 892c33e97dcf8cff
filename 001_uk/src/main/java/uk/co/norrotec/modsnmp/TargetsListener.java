/*
 * On a change event, syncs the TrapTargetsPanel's selection first, then refreshes its buttons so
 * they reflect the synced selection.
 */
package uk.co.norrotec.modsnmp;

final class TargetsListener
implements event.ChangeListener
{
    private TrapTargetsPanel owner;

    TargetsListener(TrapTargetsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(event.ChangeEvent ev) {
        owner.syncSelection();
        owner.updateButtons();
    }
}
