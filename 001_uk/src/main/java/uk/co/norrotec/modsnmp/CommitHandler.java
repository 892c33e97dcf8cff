package uk.co.norrotec.modsnmp;

/**
 * Runs after a commit completes, refreshing the panel's enabled state and its modified indicator.
 */
final class CommitHandler
implements app.Callback
{
    private ObjectTypeEditPanel owner;

    CommitHandler(ObjectTypeEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        owner.updateEnabled();
        owner.showModified(owner.isModified());
    }
}
