/*
 * Root handler for configuration parsing: child maps each top-level section name, compared
 * case-insensitively, to the handler that fills the matching part of the Project model. Several
 * sections get other parts of the model as context; for example, device handling receives both the
 * device types and the interfaces. A name matching no section yields null.
 */
package uk.co.norrotec.modsnmp;

import java.util.Map;
import java.util.TreeMap;

import uk.co.norrotec.util.Reporter;

final class ConfigRootNode
extends xml.AttributeHandler
{
    /**
     * Read by child to hand each section the part of the project it fills.
     */
    final Project model;
    private final Reporter reporter;
    private final Map oidMap;

    ConfigRootNode(Project model, Reporter reporter)
    {
        this.model = model;
        this.reporter = reporter;
        // This one map is passed to every EntriesHandler that child creates, so repeated
        // "oidmap" sections all fill the same map.
        oidMap =
            new TreeMap();
    }

    /**
     * Each call builds a new handler, so a section that appears twice gets two handlers writing
     * into the same model part.
     */
    @Override
    public final xml.AttributeHandler child(String name) {
        if (name.equalsIgnoreCase("modbus")) {
            return new InterfaceNodeHandler
                (model.interfaces, reporter);
        }
        else if (name.equalsIgnoreCase("modbusServer")) {
            return new ModbusServerHandler(model.modbusServer);
        }
        else if (name.equalsIgnoreCase("snmp")) {
            return new SnmpHandler(model.snmpSettings);
        }
        else if (name.equalsIgnoreCase("columns")) {
            return model.columns.createHandler();
        }
        else if (name.equalsIgnoreCase("deviceTypes")) {
            // Device type handling receives the trap definitions list as well as its own list.
            return model.deviceTypes.createHandler(model.trapDefs);
        }
        else if (name.equalsIgnoreCase("devices")) {
            return model.devices.createHandler(model.deviceTypes, model.interfaces);
        }
        else if (name.equalsIgnoreCase("constantOids")) {
            return new EntryParseHandler(model.constantOids);
        }
        else if (name.equalsIgnoreCase("trapDefs")) {
            return new TrapDefsHandler(model.trapDefs, reporter);
        }
        else if (name.equalsIgnoreCase("trapTargets")) {
            // Trap targets receive the SNMP settings alongside their own list.
            return new TrapTargetsHandler(model.trapTargets, model.snmpSettings);
        }
        else if (name.equalsIgnoreCase("mib")) {
            return model.mib.attributeHandler();
        }
        else if (name.equalsIgnoreCase("logging")) {
            return model.logging.createHandler();
        }
        else if (name.equalsIgnoreCase("usebrowser")) {
            // usebrowser is a boolean section whose value goes through BooleanControlSetter on
            // this node rather than through a model part's own handler.
            return new xml.BooleanHandler
                (new BooleanControlSetter(this));
        }
        else if (name.equalsIgnoreCase("oidmap")) {
            return new EntriesHandler(model, oidMap);
        }
        else {
            // Any unrecognised section name returns null.
            return null;
        }
    }

}
