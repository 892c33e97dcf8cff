package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;

/**
 * An OID below <agent-oid>.1 decoded into the device and object it names:
 * <dev>.1.<column>.0 (description or variable name), <dev>.3.<column>.<element> (single value)
 * or <dev>.3.<column>.1.2.<element> (table row). valid is false for any other OID.
 */
final class OidReference {

	boolean valid;
	/** 1 for the names branch, 3 for the data branch. */
	int branch;
	/** In the names branch, the column: 1 the description, n >= 2 variable name n - 2. */
	int nameColumn;
	int element;
	ModbusDevice device;
	ModbusVariable variable;

	OidReference(ModbusMibProvider provider, OID oid, String contextName) {
		OID root = provider.agent.getBaseOid().append(1);
		int rootLen = root.size();
		int extra = oid.size() - rootLen;

		valid = false;
		if (!oid.startsWith(root) || extra < 4) {
			return;
		}
		if ((device = provider.devices.getDevice(oid.get(rootLen) - 1)) == null) {
			return;
		}
		branch = oid.get(rootLen + 1);
		if (branch == 1) {
			nameColumn = oid.get(rootLen + 2);
			element = oid.get(rootLen + 3);
			valid = extra == 4 && nameColumn > 0 && element == 0;
		}
		else if (branch == 3) {
			if ((variable = device.getObjectTypeAt(oid.get(rootLen + 2) - 1)) == null) {
				return;
			}
			if (variable.getRowCount() == 1) {
				element = oid.get(rootLen + 3);
				valid = extra == 4;
			}
			else {
				element = extra == 6 ? oid.get(rootLen + 5) : -1;
				valid = extra == 6 && oid.get(rootLen + 3) == 1 && oid.get(rootLen + 4) == 2;
			}
		}
	}
}
