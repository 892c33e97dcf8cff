/*
 * Callback that only refreshes the owning TrapTargetsPanel's buttons when invoked.
 */
package uk.co.norrotec.modsnmp;

final class TargetsCompleteListener
implements uk.co.norrotec.util.Callback
{
    private TrapTargetsPanel owner;

    TargetsCompleteListener(TrapTargetsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        owner.updateButtons();
    }
}
