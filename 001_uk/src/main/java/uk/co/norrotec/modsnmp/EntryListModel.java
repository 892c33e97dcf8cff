package uk.co.norrotec.modsnmp;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.snmp4j.smi.OID;

import config.ConfigWriter;
import config.Persistable;
import event.ListenerList;
import uk.co.norrotec.util.ListComboBoxModel;

/** List of SnmpEntry objects keyed by OID */

public final class EntryListModel implements Persistable, ListModel {

    /**
     * Sorted by OID; this map is the store that add, remove and clear change.
     */
    final TreeMap entriesByOid = new TreeMap();

    /** map of SNMP Entry against index in entries */

    private final Map indexByEntry = new IdentityHashMap();

    /** Entries in the same order as entriesByOid, rebuilt by rebuildIndex */

    private SnmpEntry[] entryArray = new SnmpEntry[0];

    /** Combo box model derived from this list model */

    private final uk.co.norrotec.util.ListComboBoxModel selection;
    private final ListenerList listeners = new ListenerList();

    public EntryListModel() {
        selection = new ListComboBoxModel(this, true);
    }

    /**
     * A live key view in OID order, not a copy.
     */
    public final Set getOids() {
        return entriesByOid.keySet();
    }

    public final SnmpEntry getEntry(OID oid) {
        return (SnmpEntry) entriesByOid.get(oid);
    }

    /** index of given SnmpEntry in this EntryList
     * @param entry entry to look for
     * @return index, or -1 if not found */

    public final int indexOf(SnmpEntry entry) {
        Integer i;

        // Looks up by identity, so an equal but separate SnmpEntry gives -1. The index is only as
        // new as the last rebuildIndex.
        if ((i = (Integer) indexByEntry.get(entry)) == null) {
            return -1;
        }

        return i.intValue();
    }

    /**
     * An entry with an OID already present replaces the old one. No index update or event happens
     * here; call rebuildIndex afterwards.
     */
    public final void add(SnmpEntry entry) {
        entriesByOid.put(entry.getOid(), entry);
    }

    /**
     * Removes whatever entry has this entry's OID, even a different object. No index update or
     * event happens here.
     */
    public final void remove(SnmpEntry entry) {
        entriesByOid.remove(entry.getOid());
    }

    /**
     * No event is fired here; call rebuildIndex afterwards.
     */
    public final void clear() {
        entriesByOid.clear();
    }

    /** Rebuild the index of entries after the entries have been changed */

    public final void rebuildIndex() {
        // Rebuilds the array and the identity index in OID order. Example: OIDs 1.3.2 and 1.3.1
        // become index 0 for 1.3.1 and index 1 for 1.3.2.
        entryArray = new SnmpEntry[entriesByOid.size()];
        indexByEntry.clear();

        Iterator it;
        int i;

        for (it = entriesByOid.values().iterator(), i = 0; it.hasNext(); ++i) {
            SnmpEntry entry = (SnmpEntry) it.next();
            entryArray[i] = entry;
            indexByEntry.put(entry, Integer.valueOf(i));
        }

        // Sends (-1, 0), which TableModelSync treats as a full table refresh.
        listeners.fireContentsChanged(this, -1, 0);
    }

    @Override
    public final void save(ConfigWriter out) {
        Iterator it;

        for (it = entriesByOid.values().iterator(); it.hasNext();) {
            out.put("entry", (SnmpEntry) it.next());
        }
    }

    public final uk.co.norrotec.util.ListComboBoxModel getSelectionHolder() {
        return selection;
    }

    // ListModel methods

    @Override
    public final int getSize() {
        // Counts the map, which can run ahead of entryArray until rebuildIndex runs.
        return entriesByOid.size();
    }

    /**
     * An index past the last rebuild gives null, and a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public final SnmpEntry getElementAt(int index) {
        if (index >= entryArray.length) {
            return null;
        } else {
            return entryArray[index];
        }
    }

    @Override
    public final void addListDataListener(ListDataListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public final void removeListDataListener(ListDataListener listener) {
        listeners.removeListener(listener);
    }

}
