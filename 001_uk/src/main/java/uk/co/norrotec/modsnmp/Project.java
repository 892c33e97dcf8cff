package uk.co.norrotec.modsnmp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.OID;

import app.PropertyMap;
import config.ConfigWriter;
import config.Persistable;
import settings.Context;
import snmp.agent.TrapSender;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.SelectionHolder;
import uk.co.norrotec.util.SimpleSelectionHolder;

/**
 * The whole configuration of the gateway: one field per section of the settings file, in the
 * order the file holds them.
 */
public final class Project implements Persistable {

	/** The OID of "modsnmp" in Example-MIB, which the generated MIB modules sit under. */
	static final OID MODSNMP_OID = new OID("1.3.6.1.4.1.32473");

	final InterfaceList interfaces;
	final ModbusServerSettings modbusServer;
	final SnmpUserModel snmpSettings;
	final PropertyMap columns;
	final TrapDefinitionListModel trapDefs;
	final DeviceTypeList deviceTypes;
	final DeviceList devices;
	final EntryListModel constantOids;
	final TrapTargetList trapTargets;
	final MibModuleSettings mib;
	final LoggingSettings logging;
	final SelectionHolder useBrowser;

	public Project(Context context, PropertyMap columns) {
		interfaces = new InterfaceList(context);
		modbusServer = new ModbusServerSettings();
		snmpSettings = new SnmpUserModel();
		this.columns = columns;
		trapDefs = new TrapDefinitionListModel();
		deviceTypes = new DeviceTypeList();
		devices = new DeviceList(deviceTypes);
		constantOids = new EntryListModel();
		trapTargets = new TrapTargetList();
		mib = new MibModuleSettings("MODSNMP");
		logging = new LoggingSettings();
		useBrowser = new SimpleSelectionHolder(Boolean.FALSE);
	}

	public final InterfaceList getInterfaceList() {
		return interfaces;
	}

	public final ModbusServerSettings getModbusServer() {
		return modbusServer;
	}

	public final SnmpUserModel getSnmpUsers() {
		return snmpSettings;
	}

	public final PropertyMap getColumns() {
		return columns;
	}

	public final TrapDefinitionListModel getTrapDefs() {
		return trapDefs;
	}

	public final DeviceTypeList getDeviceTypes() {
		return deviceTypes;
	}

	public final DeviceList getDevices() {
		return devices;
	}

	/** The constant OIDs, which the agent serves beside the devices. */
	public final EntryListModel getConstantOids() {
		return constantOids;
	}

	public final TrapTargetList getTrapTargets() {
		return trapTargets;
	}

	public final LoggingSettings getLogging() {
		return logging;
	}

	/**
	 * The OID the devices are served under: modsnmp.moduleNumber. A new OID on each call, since
	 * callers append to it.
	 */
	public final OID getBaseOid() {
		return new OID(MODSNMP_OID).append(mib.getModuleNumber());
	}

	public final String getMibName() {
		return mib.getModuleName();
	}

	public final OID getMibOid() {
		return getBaseOid();
	}

	public final Project getMibGenerator() {
		return this;
	}

	/** Writes a MIB module describing the devices, as served under oid. */
	public final void generate(File file, String name, OID oid) throws IOException {
		mib.setModuleName(name);
		mib.writeMib(file, devices, oid);
	}

	public final Project getTrapSenderFactory() {
		return this;
	}

	/**
	 * Creates a trap sender for each trap target. Traps carry the agent's engine ID; informs the
	 * target's, where one is set.
	 */
	public final List createSenders(byte[] engineId, Reporter reporter) {
		ArrayList senders = new ArrayList();
		for (int i = 0; i < trapTargets.getSize(); i++) {
			SnmpTarget t = trapTargets.getElementAt(i);
			byte[] contextEngineId = engineId;
			if (t.isInform() && t.getEngineId() != null && t.getEngineId().length != 0) {
				contextEngineId = t.getEngineId();
			}
			senders.add(new TrapSender(t.getName(), t.getHost(), t.getPort(), t.getTransport(),
					t.getSnmpVersion(), t.isInform(), t.getUser(), t.getUsm(),
					t.getSecurityLevel(), t.getContext(), contextEngineId, reporter));
		}
		return senders;
	}

	@Override
	public final void save(ConfigWriter w) {
		w.put("modbus", interfaces);
		w.put("modbusServer", modbusServer);
		w.put("snmp", snmpSettings);
		w.put("columns", columns);
		w.put("trapDefs", trapDefs);
		w.put("deviceTypes", deviceTypes);
		w.put("devices", devices);
		w.put("constantOids", constantOids);
		w.put("trapTargets", trapTargets);
		w.put("mib", mib);
		w.put("logging", logging);
		w.put("usebrowser", useBrowser.getSelection());
	}
}
