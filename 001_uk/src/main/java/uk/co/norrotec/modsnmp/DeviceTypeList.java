package uk.co.norrotec.modsnmp;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import xml.AttributeHandler;
import config.ConfigWriter;
import config.Persistable;
import event.ListenerList;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.ListComboBoxModel;

/**
 * The device types of the project, saved as the "deviceTypes" section, with the device type
 * selected in the forms.
 */
public final class DeviceTypeList implements Persistable, ListModel {

	final ArrayList<VariableRegistry> items;
	private final ListenerList listeners;
	private final ListComboBoxModel changeNotifier;

	public DeviceTypeList() {
		items = new ArrayList<VariableRegistry>();
		listeners = new ListenerList();
		changeNotifier = new ListComboBoxModel(this, false);
	}

	/** The selected device type, shared by the device type and object type forms. */
	public final ListComboBoxModel getChangeNotifier() {
		return changeNotifier;
	}

	@Override
	public final int getSize() {
		return items.size();
	}

	@Override
	public final VariableRegistry getElementAt(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/** Finds a device type by its exact name, or null. */
	public final VariableRegistry find(String name) {
		for (VariableRegistry r : items) {
			if (r.getName().equals(name)) {
				return r;
			}
		}
		return null;
	}

	public final void add(VariableRegistry type) throws HelpableException {
		if (find(type.getName()) != null) {
			throw new HelpableException("There is already a device type with name " + type.getName());
		}
		items.add(type);
	}

	public final void remove(VariableRegistry type) {
		items.remove(type);
	}

	public final void clear() {
		items.clear();
	}

	/** Tells the listeners that the list has changed. */
	public final void fireChanged() {
		listeners.fireContentsChanged(this, -1, 0);
	}

	/** Tests whether any object type of any device type uses the trap definition. */
	public final boolean usesTrapDef(TrapDefinition trapDef) {
		for (VariableRegistry r : items) {
			for (int i = 0; i < r.getSize(); i++) {
				if (r.getElementAt(i).getTrapDef() == trapDef) {
					return true;
				}
			}
		}
		return false;
	}

	/** Renumbers the object types of every device type. */
	public final void refreshAll() {
		for (VariableRegistry r : items) {
			r.complete();
		}
	}

	@Override
	public final void addListDataListener(ListDataListener l) {
		listeners.addListener(l);
	}

	@Override
	public final void removeListDataListener(ListDataListener l) {
		listeners.removeListener(l);
	}

	@Override
	public final void save(ConfigWriter w) {
		for (VariableRegistry r : items) {
			w.put("deviceType", r);
		}
	}

	final AttributeHandler createHandler(TrapDefinitionListModel trapDefs) {
		return new DeviceTypeParseHandler(this, trapDefs);
	}
}
