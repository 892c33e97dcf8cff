/*
 * Callback that recomputes the owning ObjectTypeEditPanel's enabled state and then enables its
 * buttons only while the panel reports changes.
 */
package uk.co.norrotec.modsnmp;

final class CommitHandler
implements uk.co.norrotec.util.Callback
{
    private ObjectTypeEditPanel owner;

    CommitHandler(ObjectTypeEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        owner.updateEnabled();
        owner.setButtonsEnabled(owner.hasChanges());
    }
}
