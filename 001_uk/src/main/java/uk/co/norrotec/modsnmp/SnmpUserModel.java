package uk.co.norrotec.modsnmp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.snmp4j.SNMP4JSettings;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.OctetString;

import config.ConfigWriter;
import config.Persistable;
import event.ChangeFirer;
import event.ChangeListener;
import event.ListenerList;
import snmp.agent.AccessLevel;
import snmp.agent.AccessResolver;
import snmp.agent.AuthProtocol;
import snmp.agent.OctetStringUtil;
import snmp.agent.PrivacyProtocol;
import snmp.agent.UsmStatsOidFormat;

import uk.co.norrotec.util.ListComboBoxModel;
import uk.co.norrotec.util.SelectionHolder;
import uk.co.norrotec.util.SimpleSelectionHolder;

/**
 * Holds the agent's SNMPv3 users and their write flags, the engine ID and boots count, and the
 * agent interfaces. The interfaces are what this ListModel exposes.
 */
public final class SnmpUserModel implements Persistable, AccessResolver,
	ListModel {
	final USM					usm;

	/**
	 * Maps each UsmUserEntry to a Boolean write flag. An entry may have no flag.
	 */
	final Map					userFlags;

	final SelectionHolder		tracing;

	byte[]						engineId;

	int							engineBoots;

	ArrayList					interfaces;

	private final ListComboBoxModel	notifier;

	private final ListenerList		listenerList;

	private final ChangeFirer		changeFirer;

	/**
	 * Construct a user model.
	 */
	public SnmpUserModel() {
		// This sets the OID text format in SNMP4J's static settings, so it affects OID formatting
		// across the whole process.
		SNMP4JSettings.setOIDTextFormat(new UsmStatsOidFormat());

		tracing = new SimpleSelectionHolder(Boolean.valueOf(true));
		// A new local engine ID is generated for each model, and it stays until setEngineId
		// replaces it.
		engineId = MPv3.createLocalEngineID();
		engineBoots = 0;
		interfaces = new ArrayList();
		// A new model starts with one default interface.
		interfaces.add(new AgentAddress());
		listenerList = new ListenerList();
		notifier = new ListComboBoxModel(this, true);

		// Registers the protocols on the shared SecurityProtocols instance. They must be
		// registered before users with those protocols are added.
		SecurityProtocols i_protocols = SecurityProtocols.getInstance();
		i_protocols.addAuthenticationProtocol(new AuthMD5());
		i_protocols.addAuthenticationProtocol(new AuthSHA());
		i_protocols.addAuthenticationProtocol(new AuthHMAC128SHA224());
		i_protocols.addAuthenticationProtocol(new AuthHMAC192SHA256());
		i_protocols.addAuthenticationProtocol(new AuthHMAC256SHA384());
		i_protocols.addAuthenticationProtocol(new AuthHMAC384SHA512());
		i_protocols.addPrivacyProtocol(new PrivDES());
		i_protocols.addPrivacyProtocol(new Priv3DES());
		i_protocols.addPrivacyProtocol(new PrivAES128());
		i_protocols.addPrivacyProtocol(new PrivAES192());
		i_protocols.addPrivacyProtocol(new PrivAES256());

		usm = new USM(SecurityProtocols.getInstance(), new OctetString(
			engineId), engineBoots);
		userFlags = new TreeMap();
		changeFirer = new ChangeFirer();
		// Every new model starts with a read-only "public" user, with no authentication or
		// privacy, under the local engine ID.
		addUser("public", AuthProtocol.None, "", PrivacyProtocol.None, "",
			false, engineId);
	}

	/**
	 * Create a USM instance.
	 * 
	 * @return New, empty USM instance.
	 */
	public USM createUsm() {
		// Uses the current engine ID and boots count, but holds no users.
		return new USM(SecurityProtocols.getInstance(), new OctetString(
			engineId), engineBoots);
	}

	/**
	 * Get our USM instance. This contains user models for all the usernames we
	 * understand.
	 * 
	 * @return The USM.
	 */
	public USM getUsm() {
		return usm;
	}

	/**
	 * Get the access level for the given user.
	 * 
	 * @param i_user
	 *            User to check for access.
	 * @return Access level for the user.
	 * @see snmp.agent.AccessResolver#accessFor(org.snmp4j.security.UsmUserEntry)
	 */
	@Override
	public AccessLevel accessFor(UsmUserEntry i_user) {
		// A user with no flag throws NullPointerException here, because the Boolean is unboxed.
		if ((Boolean) userFlags.get(i_user)) {
			return AccessLevel.READ_WRITE;
		}
		return AccessLevel.READ_ONLY;
	}

	/**
	 * Determine whether a user is read-write.
	 * 
	 * @param i_user
	 *            User to check for write access.
	 * @return <code>true</code> if the user is read-write, or false if the
	 *         user is read-only.
	 */
	public boolean isWritable(UsmUserEntry i_user) {
		// As in accessFor, a user with no flag throws when the Boolean is unboxed.
		return (Boolean) userFlags.get(i_user);
	}

	/**
	 * Set the access level for a user.
	 * 
	 * @param i_user
	 *            User whose access level should be changed.
	 * @param i_write
	 *            <code>true</code> if the user should have read-write access,
	 *            <code>false</code> if the user should have read-only access.
	 */
	public void setAccess(UsmUserEntry i_user, boolean i_write) {
		userFlags.put(i_user, Boolean.valueOf(i_write));
	}

	/**
	 * Determine whether our USM contains a user with the given name and engine
	 * ID.
	 * 
	 * @param i_userName
	 *            User name to check for.
	 * @param i_engineId
	 *            Engine ID to check for.
	 */
	public boolean hasUser(String i_userName, byte[] i_engineId) {
		return usm.hasUser(new OctetString(i_engineId), OctetStringUtil
			.toOctetString(i_userName));
	}

	/**
	 * Add a user to our USM.
	 * 
	 * @param i_userName
	 *            User name.
	 * @param i_authProtocol
	 *            Authentication protocol.
	 * @param i_authPassword
	 *            Authentication password.
	 * @param i_privacyProtocol
	 *            Privacy protocol.
	 * @param i_privPassword
	 *            Privacy password.
	 * @param i_write
	 *            Whether user has write access.
	 */
	public UsmUserEntry addUser(String i_userName,
		AuthProtocol i_authProtocol, String i_authPassword,
		PrivacyProtocol i_privacyProtocol, String i_privPassword,
		boolean i_write, byte[] i_engineId) {
		// An empty password becomes a null passphrase for that protocol.
		OctetString i_securityName = OctetStringUtil.toOctetString(i_userName);
		UsmUser i_user = new UsmUser(i_securityName,
			i_authProtocol.getOid(),
			i_authPassword.equals("") ? null
				: OctetStringUtil.toOctetString(i_authPassword),
			i_privacyProtocol.getProtocolId(),
			i_privPassword.equals("") ? null
				: OctetStringUtil.toOctetString(i_privPassword));
		OctetString i_usmEngineId = new OctetString(i_engineId);
		usm.addUser(i_securityName, i_usmEngineId, i_user);
		// Fetch the stored entry back, so the flag is keyed by the entry the USM returns on later
		// lookups.
		UsmUserEntry i_entry = usm.getUser(i_usmEngineId, i_securityName);
		userFlags.put(i_entry, i_write);
		return i_entry;
	}

	/**
	 * Remove the given user.
	 * 
	 * @param i_entry
	 *            User entry to remove.
	 */
	public void removeUser(UsmUserEntry i_entry) {
		// Removes every entry with this user name and engine ID.
		usm.removeAllUsers(i_entry.getUserName(), i_entry.getEngineID());
	}

	/**
	 * Remove all users.
	 */
	public void removeAllUsers() {
		usm.removeAllUsers();
	}

	/**
	 * Get the tracing flag.
	 * 
	 * @return Holder of the tracing flag.
	 */
	public SelectionHolder getTracing() {
		return tracing;
	}

	/**
	 * Get the engine ID.
	 * 
	 * @return Engine ID.
	 */
	public byte[] getEngineId() {
		// Returns a copy, so callers cannot alter the stored ID.
		return engineId.clone();
	}

	/**
	 * Increment the engine boots count.
	 * 
	 * @return New engine boots value.
	 */
	public int incrementBoots() {
		++engineBoots;
		// Pushes the new boots count to the USM, with engine time reset to 0.
		usm.setLocalEngine(new OctetString(engineId), engineBoots, 0);
		return engineBoots;
	}

	/**
	 * Set the engine ID.
	 * 
	 * @param i_engineId
	 *            Engine ID to set.
	 */
	public void setEngineId(byte[] i_engineId) {
		// An equal ID is a no-op: no users are removed and no event fires.
		if (!Arrays.equals(i_engineId, engineId)) {
			List i_users = usm.getUserTable().getUserEntries();
			Iterator i_iter = i_users.iterator();
			while (i_iter.hasNext()) {
				UsmUserEntry i_user = (UsmUserEntry) i_iter.next();
				/*
				 * Users with an authentication protocol that are registered
				 * under the old engine ID are removed.
				 */
				UsmUser i_usmUser = i_user.getUsmUser();
				// USM keys of authenticated users are localized to an engine ID, so entries tied
				// to the old ID are dropped. Users with no authentication protocol are kept.
				if (i_usmUser.getAuthenticationProtocol() != null
					&& Arrays.equals(i_user.getEngineID().getValue(),
						engineId)) {
					usm.removeAllUsers(i_usmUser.getSecurityName(),
						i_user.getEngineID());
				}
			}
			// Stored as a copy, so later changes to the caller's array have no effect.
			engineId = i_engineId.clone();
			changeFirer.fire(this, false);
		}
	}

	/**
	 * Get the list of agent interfaces.
	 * 
	 * @return List of interface addresses.
	 */
	public ArrayList getInterfaces() {
		// Returns the live list. Changes made through it are not announced until fireChanged runs.
		return interfaces;
	}

	/**
	 * Given an SNMP agent address, find its index in the model.
	 * 
	 * @param i_address
	 *            Interface address to find.
	 * @return Index of address, or -1 if not in model.
	 */
	public int indexOfInterface(AgentAddress i_address) {
		return interfaces.indexOf(i_address);
	}

	/**
	 * Add an interface to the model.
	 * 
	 * @param i_address
	 *            Interface address to add.
	 */
	public void addInterface(AgentAddress i_address) {
		// Listeners and views see this only after fireChanged.
		interfaces.add(i_address);
	}

	/**
	 * Remove an interface from the model.
	 * 
	 * @param i_address
	 *            Interface address to remove.
	 */
	public void removeInterface(AgentAddress i_address) {
		interfaces.remove(i_address);
	}

	/**
	 * Remove all interfaces from the list.
	 */
	public void clearInterfaces() {
		interfaces.clear();
	}

	/**
	 * Notify change listeners and list data listeners that the model has
	 * changed.
	 */
	public void fireChanged() {
		// Fires both the plain change event and a list data event, so combo boxes and other
		// listeners all refresh.
		changeFirer.fire(this, false);
		listenerList.fireContentsChanged(this, -1, 0);
	}

	/**
	 * Get the combo box model for interface selection within edit forms.
	 * 
	 * @return Interface selector combo box model.
	 */
	public ListComboBoxModel getNotifier() {
		return notifier;
	}

	@Override
	public void save(ConfigWriter o) {
		o.put("tracing", ((Boolean) tracing.getSelection()).booleanValue());
		o.put("engineId", engineId);
		o.put("engineBoots", engineBoots);
		for (Iterator i_iter = interfaces.iterator(); i_iter.hasNext();) {
			AgentAddress i_address = (AgentAddress) i_iter.next();
			o.put("interface", i_address);
		}
		o.start("users");
		for (Iterator i_iter = usm.getUserTable().getUserEntries()
			.iterator(); i_iter.hasNext();) {
			UsmUserEntry i_entry = (UsmUserEntry) i_iter.next();
			o.start("user");
			UsmUser i_user = i_entry.getUsmUser();
			o.put("name",
				OctetStringUtil.toJavaString(i_entry.getUserName()));
			OctetString i_engineId = i_entry.getEngineID();
			// A null or empty engine ID is left out of the saved user.
			if (i_engineId != null && i_engineId.length() != 0) {
				o.put("engineId", i_entry.getEngineID().getValue());
			}
			o.put("authProtocol", AuthProtocol.fromOid(
				i_user.getAuthenticationProtocol()).toString());
			byte[] i_authKey = i_entry.getAuthenticationKey();
			// Localized keys are saved, not passwords. A null key is skipped.
			if (i_authKey != null) {
				o.put("authKey", i_authKey);
			}
			o.put("privProtocol", PrivacyProtocol.fromOid(
				i_user.getPrivacyProtocol()).toString());
			byte[] i_privKey = i_entry.getPrivacyKey();
			if (i_privKey != null) {
				o.put("privKey", i_privKey);
			}
			// mayWrite is written only for entries that have a flag.
			Boolean i_write = (Boolean) userFlags.get(i_entry);
			if (i_write != null) {
				o.put("mayWrite", i_write.booleanValue());
			}
			o.end("user");
		}
		o.end("users");
	}

	public void addListener(ChangeListener i_listener) {
		changeFirer.addListener(i_listener);
	}

	public int getSize() {
		return interfaces.size();
	}

	public AgentAddress getElementAt(int i_index) {
		// Out-of-range indexes, including negative ones, return null.
		if (i_index < 0 || i_index >= interfaces.size()) {
			return null;
		}
		return (AgentAddress) interfaces.get(i_index);
	}

	public void addListDataListener(ListDataListener i_listener) {
		listenerList.addListener(i_listener);
	}

	public void removeListDataListener(ListDataListener i_listener) {
		listenerList.removeListener(i_listener);
	}
}
