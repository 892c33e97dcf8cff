package uk.co.norrotec.modsnmp;

/**
 * When the callback completes, refreshes the buttons on TrapTargetsPanel.
 */
final class TargetsCompleteListener
implements app.Callback
{
    private TrapTargetsPanel owner;

    TargetsCompleteListener(TrapTargetsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        owner.updateButtons();
    }
}
