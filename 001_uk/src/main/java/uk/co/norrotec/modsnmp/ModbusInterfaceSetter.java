/*
 * Resolves an interface name read from the settings file into an interface from the list reached
 * through the owner, and stores it on the attributes being built.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;

/**
 * Looks up the interface named by the modbusInterface attribute.
 */
final class ModbusInterfaceSetter
implements xml.ValueHandler
{
    private final ModbusAttributes owner;

    ModbusInterfaceSetter(ModbusAttributes owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) throws HelpableException {
        String name = (String) value;
        owner.modbusInterface = owner.owner.interfaces.findInterface(name);
        // A null lookup result means no interface has that name, so the error quotes the name that
        // failed.
        if (owner.modbusInterface == null) {
            throw new HelpableException(name + ": No such interface");
        }
    }
}
