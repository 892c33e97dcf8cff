/*
 * Handles the XML element that holds a project's variable definitions. Construction empties the
 * agent's device types and devices, so a load replaces what was there. Each "entry" child is
 * parsed by ModbusAttributes into the shared entries map. When the element ends, finish copies
 * definition descriptions to the devices that use them and folds matching definitions into the
 * earlier one. It then completes every definition and fires change events for both lists.
 */
package uk.co.norrotec.modsnmp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import xml.AttributeHandler;

final class EntriesHandler
extends AttributeHandler {
    /**
     * Filled by the ModbusAttributes child handlers; its values are read back as VariableRegistry
     * definitions in finish.
     */
    private final Map entries;
    private Project agent;

    EntriesHandler(Project agent, Map entries) {
        this.agent = agent;
        this.entries = entries;
        agent.deviceTypes.clear();
        agent.devices.clearDevices();
    }

    @Override
    public final AttributeHandler child(String tag) {
        if (tag.equalsIgnoreCase("entry")) {
            return new ModbusAttributes(agent, entries);
        }
        else {
            return null;
        }
    }

    @Override
    public final void finish(String tag) {
        // Copy the description of each definition that has one to
        // the devices using that definition.
        VariableRegistry def;
        Iterator defs;
        ArrayList<VariableRegistry> entryList;

        // A snapshot of the map values is taken once, so the description pass and the duplicate
        // pass see the same order.
        defs = (entryList = new ArrayList<VariableRegistry>(entries.values())).iterator();

        while (defs.hasNext()) {
            String desc;

            def = (VariableRegistry) defs.next();

            if ((desc = def.getDescription()) != null) {
                for (int i = 0; i < agent.devices.getSize(); i++) {
                    ModbusDevice dev;

                    dev = agent.devices.getElementAt(i);

                    if (dev.getDeviceType() == def) {
                        dev.setDescription(desc);
                    }
                }
            }
        }

        // remove duplicate definitions, mapping their devices to the
        // kept definition
        for (int i = 0; i < entryList.size(); i++) {
            VariableRegistry rRegistry;

            rRegistry = entryList.get(i);

            for (int j = i + 1; j < entryList.size(); j++) {
                VariableRegistry dRegistry;

                dRegistry = entryList.get(j);

                if (rRegistry.matches(dRegistry)) {
                    // map dup to kept
                    for (int k = 0; k < agent.devices.getSize(); k++) {
                        ModbusDevice dev;

                        dev = agent.devices.getElementAt(k);

                        if (dev.getDeviceType() == dRegistry) {
                            dev.setDeviceType(rRegistry);
                        }
                    }

                    agent.deviceTypes.remove(dRegistry);
                }
            }
        }

        // complete is called on every definition in the snapshot, including ones just removed from
        // deviceTypes.
        for (VariableRegistry def2: entryList) {
            def2.complete();
        }

        // Events fire only after all merging is done, so listeners see the final lists once.
        agent.deviceTypes.fireChanged();
        agent.devices.fireDevicesChanged();
    }
}
