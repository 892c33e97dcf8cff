package uk.co.norrotec.modsnmp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.OctetString;

import snmp.agent.AuthProtocol;
import snmp.agent.OctetStringUtil;
import snmp.agent.PrivacyProtocol;

/**
 * Read-only table of the SNMP users held by a SnmpUserModel: name, engine ID, protocols and write
 * access. The rows are reloaded by the owning page whenever the USM reports a change.
 */
final class UserTable extends AbstractTableModel {
	private static final String[] COLUMNS = { "Name", "Engine ID", "Authentication", "Privacy",
			"Allow Write" };

	final EngineIdPanel page;
	private final SnmpUserModel model;
	List rows;

	UserTable(EngineIdPanel page, SnmpUserModel model) {
		this.page = page;
		this.model = model;
		rows = new ArrayList();
		model.getUsm().addUsmUserListener(new UserTableListener(this, page));
	}

	/** Read the users again from the model's USM. */
	final void loadRows() {
		rows = new ArrayList(model.getUsm().getUserTable().getUserEntries());
	}

	final UsmUserEntry getUser(int row) {
		return (UsmUserEntry) rows.get(row);
	}

	@Override
	public final int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public final String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public final int getRowCount() {
		return rows.size();
	}

	@Override
	public final Object getValueAt(int row, int column) {
		UsmUserEntry entry = getUser(row);
		switch (column) {
		case 0:
			return OctetStringUtil.toJavaString(entry.getUserName());
		case 1:
			OctetString engineId = entry.getEngineID();
			return engineId == null ? "" : engineId.toHexString();
		case 2:
			return AuthProtocol.fromOid(entry.getUsmUser().getAuthenticationProtocol()).toString();
		case 3:
			return PrivacyProtocol.fromOid(entry.getUsmUser().getPrivacyProtocol()).toString();
		default:
			return model.isWritable(entry) ? "Yes" : "No";
		}
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}
}
