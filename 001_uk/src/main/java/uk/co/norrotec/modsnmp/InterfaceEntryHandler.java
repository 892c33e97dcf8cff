/*
 * Builds one AgentAddress from the type, host and port child elements of an interface entry. Each
 * child handler writes into the shared entry through a setter object given this handler. When the
 * element ends, the filled entry is passed to the owning value handler.
 */
package uk.co.norrotec.modsnmp;

import snmp.agent.TransportType;
import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.EnumHandler;
import xml.IntegerHandler;
import xml.StringHandler;
import xml.ValueHandler;

// XML handler for an SNMP interface entry

final class InterfaceEntryHandler
extends AttributeHandler {
    private final ValueHandler owner;
    /**
     * Created empty in the constructor and filled field by field as children are parsed;
     * package-visible so the setter objects can reach it.
     */
    final AgentAddress entry;

    InterfaceEntryHandler(ValueHandler owner) {
        this.owner = owner;

        entry = new AgentAddress();
    }

    @Override
    public final AttributeHandler child(String eltype) {
        if (eltype.equalsIgnoreCase("type")) {
            return (new EnumHandler(TransportType.class,
                                                     new AccessTypeSetter(this)));
        }
        else if (eltype.equalsIgnoreCase("host")) {
            return (new StringHandler(
                                                    new TargetNameSetter(this)));
        }
        else if (eltype.equalsIgnoreCase("port")) {
            // Ports outside 1 to 65535 are rejected by the integer handler before any setter runs.
            return (new IntegerHandler(1, 65535,
                                                      new TargetPortSetter(this)));
        }
        else {
            return (null);
        }
    }

    @Override
    public final void finish(String value)
        throws HelpableException {
        // The entry is handed over whatever children appeared, so fields without a child keep
        // AgentAddress's defaults.
        owner.setValue(entry);
    }

}
