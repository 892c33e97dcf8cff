/*
 * A parser callback: setValue gets the read value, unboxes it and writes it to the owner's
 * registry.
 */
package uk.co.norrotec.modsnmp;

/**
 * Stores the device-identification flag of the device type.
 */
final class DeviceIdValueHandler
implements xml.ValueHandler
{
    private final TrapDefinitionConfigHandler owner;

    DeviceIdValueHandler(TrapDefinitionConfigHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        // A non-Boolean value throws ClassCastException, and null throws NullPointerException.
        owner.registry.setDeviceIdentification(((Boolean) value).booleanValue());
    }
}
