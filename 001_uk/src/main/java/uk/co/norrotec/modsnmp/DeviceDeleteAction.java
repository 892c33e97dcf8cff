package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delete and Delete All on the devices page. The button's action asks first; the confirmed action
 * deletes, and Cancel (confirmed false, all ignored) only leaves the confirm state.
 */
final class DeviceDeleteAction extends AbstractAction {
    private DeviceListPanel owner;
    private boolean all;
    private boolean confirmed;
    private boolean cancel;

    DeviceDeleteAction(DeviceListPanel owner, String label, boolean all, boolean confirmed,
                       boolean cancel) {
        super(label);
        this.owner = owner;
        this.all = all;
        this.confirmed = confirmed;
        this.cancel = cancel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.statusBar.clear();
        if (cancel || confirmed) {
            if (confirmed)
                owner.deleteDevices(all);
            owner.confirming = false;
        } else {
            owner.confirming = true;
            owner.statusBar.showQuestion(all ? "Delete ALL devices?" : "Delete selected devices?",
                    new DeviceDeleteAction(owner, all ? "Delete All" : "Delete", all, true, false),
                    new DeviceDeleteAction(owner, "Cancel", all, false, true));
        }
        owner.refresh();
    }
}
