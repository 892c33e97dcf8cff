/*
 * Reads the interface section of saved settings into an InterfaceList. The constructor empties the
 * list, child() hands out a handler for each tracing or interface element, and finish() announces
 * the changed list.
 */
package uk.co.norrotec.modsnmp;

import xml.AttributeHandler;
import xml.StringHandler;
import uk.co.norrotec.util.Reporter;

final class InterfaceNodeHandler extends AttributeHandler {
    private final Reporter reporter;
    final InterfaceList interfaceList;

    InterfaceNodeHandler(InterfaceList interfaceList, Reporter reporter) {
        this.interfaceList = interfaceList;
        this.reporter = reporter;
        // Emptied up front so loaded interfaces replace the current ones instead of being appended
        // to them.
        interfaceList.interfaces.clear();
    }

    @Override
    public final AttributeHandler child(String name) {
        if (name.equalsIgnoreCase("tracing"))
            return new StringHandler(new TracingValueHandler(this));

        if (name.equalsIgnoreCase("interface")) {
            return ModbusConnection.createConnection(interfaceList.settings,
                    reporter, interfaceList, new InterfaceValueHandler(this));
        }
        // Element names match case-insensitively; any other name gets null.
        return null;
    }

    @Override
    public final void finish(String value) {
        interfaceList.fireInterfacesChanged();
    }
}
