package uk.co.norrotec.modsnmp;

import events.Task;

/**
 * Task whose perform() passes straight to the owner's access$000.
 */
final class ShutdownTask extends Task {

    private ModSnmpApplication owner;

    ShutdownTask(ModSnmpApplication owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void perform() {
        ModSnmpApplication.access$000(owner);
    }

}
