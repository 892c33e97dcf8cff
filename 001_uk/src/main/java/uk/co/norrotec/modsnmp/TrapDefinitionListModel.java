package uk.co.norrotec.modsnmp;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import config.ConfigWriter;
import config.Persistable;
import event.ListenerList;

import uk.co.norrotec.util.ListComboBoxModel;

/**
 * Definitions are kept in a map keyed by name, plus an array snapshot used for ListModel access.
 * add, remove and clear touch only the map, and rebuild() refreshes the array and the index map.
 */
public final class TrapDefinitionListModel implements Persistable, ListModel {
	final TreeMap					definitionsByName	= new TreeMap();
	/**
	 * Keyed by identity, so equal but distinct definitions each keep their own index.
	 */
	private final Map				indexByDefinition	= new IdentityHashMap();
	private TrapDefinition[]		items				= new TrapDefinition[0];
	private final ListComboBoxModel	notifier;
	private final ListenerList		listenerList		= new ListenerList();

	/**
	 * Construct an empty trap definitions model.
	 */
	public TrapDefinitionListModel() {
		notifier = new ListComboBoxModel(this, true);
	}

	/**
	 * Find a trap definition by name.
	 * 
	 * @param i_name
	 *            Definition name.
	 * @return Matching definition, or <code>null</code> if none exists.
	 */
	public TrapDefinition findByName(String i_name) {
		return (TrapDefinition) definitionsByName.get(i_name);
	}

	/**
	 * Find a trap definition in the array of definitions, by object identity.
	 * 
	 * @param i_definition
	 *            Definition to find.
	 * @return Index of the definition, or <code>-1</code> if not found.
	 */
	public int indexOf(TrapDefinition i_definition) {
		Integer i_index = (Integer) indexByDefinition.get(i_definition);
		if (i_index == null) {
			return -1;
		}
		return i_index.intValue();
	}

	/**
	 * Add a trap definition to the model. After all additions have been
	 * performed, {@link #rebuild()} must be called to make the change visible.
	 * 
	 * @param i_definition
	 *            Definition to add.
	 */
	public void add(TrapDefinition i_definition) {
		// A definition whose name is already present replaces the earlier one.
		definitionsByName.put(i_definition.getName(), i_definition);
	}

	/**
	 * Remove a trap definition from the model. After all deletions have been
	 * performed, {@link #rebuild()} must be called to make the change visible.
	 * 
	 * @param i_definition
	 *            Definition to remove.
	 */
	public void remove(TrapDefinition i_definition) {
		// Removal is by name, so it drops whichever definition currently holds that name.
		definitionsByName.remove(i_definition.getName());
	}

	/**
	 * Remove all trap definitions from the model. After the clear has been
	 * performed, {@link #rebuild()} must be called to make the change visible.
	 */
	public void clear() {
		definitionsByName.clear();
	}

	/**
	 * Rebuild cached data structures and notify interested parties that the
	 * trap definition list has been modified. This method should be called
	 * after all additions and deletions have been performed.
	 */
	public void rebuild() {
		// The array is filled in TreeMap key order, so the indexes follow name order.
		items = new TrapDefinition[definitionsByName.size()];
		indexByDefinition.clear();
		int i_index = 0;
		Iterator i_iter = definitionsByName.values().iterator();
		while (i_iter.hasNext()) {
			TrapDefinition i_definition = (TrapDefinition) i_iter.next();
			items[i_index] = i_definition;
			indexByDefinition.put(i_definition, i_index);
			++i_index;
		}
		/*
		 * Rebuild the "definitionsByName" map with the items in name order.
		 */
		definitionsByName.clear();
		// Re-keying by the current getName() picks up definitions renamed since they were added.
		// If two now share a name, the map keeps one, but items keeps both.
		for (i_index = 0; i_index < items.length; ++i_index) {
			TrapDefinition i_definition = items[i_index];
			definitionsByName.put(i_definition.getName(), i_definition);
		}
		listenerList.fireContentsChanged(this, -1, 0);
	}

	@Override
	public void save(ConfigWriter o) {
		Iterator i_iter = definitionsByName.values().iterator();
		while (i_iter.hasNext()) {
			TrapDefinition i_item = (TrapDefinition) i_iter.next();
			o.put("trapDef", i_item);
		}
	}

	/**
	 * Return the combo box model for edit forms, which displays the list of
	 * trap definitions.
	 * 
	 * @return Trap list selector combo box model.
	 */
	public ListComboBoxModel getNotifier() {
		return notifier;
	}

	public int getSize() {
		// This reads the map, which can differ from items until rebuild runs.
		return definitionsByName.size();
	}

	public TrapDefinition getElementAt(int i_index) {
		// Indexes past the last rebuilt array return null. A negative index throws.
		if (i_index >= items.length) {
			return null;
		}
		return items[i_index];
	}

	public void addListDataListener(ListDataListener i_listener) {
		listenerList.addListener(i_listener);
	}

	public void removeListDataListener(ListDataListener i_listener) {
		listenerList.removeListener(i_listener);
	}
}
