package uk.co.norrotec.modsnmp;

/**
 * Adds each interface read from the settings file to the owner's list.
 */
final class InterfaceValueHandler
implements xml.ValueHandler
{
    private final InterfaceNodeHandler owner;

    InterfaceValueHandler(InterfaceNodeHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.interfaceList.addInterface((ModbusConnection) value);
    }
}
