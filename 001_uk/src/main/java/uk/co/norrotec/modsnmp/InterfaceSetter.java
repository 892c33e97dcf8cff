/*
 * Value handler that looks its incoming string up in the editor's interfaces and stores the result
 * as modbusInterface; on a null result a HelpableException naming the value is thrown.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.ValueHandler;

final class InterfaceSetter implements ValueHandler {

	private DeviceEditor editor;

	InterfaceSetter(DeviceEditor editor) {
		this.editor = editor;
	}

	@Override
    public final void setValue(final Object v) throws HelpableException {
		final String tmp = (String) v;
		editor.modbusInterface = editor.interfaces.findInterface(tmp);
		if (editor.modbusInterface == null) {
			throw new HelpableException(tmp + ": No such interface");
		}
	}

}
