/*
 * Holds the mapping entries, each an Oid covering a run of instances under a base OID, and serves
 * them as a Swing list. The entries sit in a TreeSet, so they are iterated in their sort order.
 * External OIDs carry the shared prefix, while entries store only the part after it, so lookups
 * strip or add the prefix first. findEntry resolves an incoming OID to an entry plus an instance,
 * and getNextOid walks the sorted set to find the following OID. refresh repairs the list
 * selection and then notifies list listeners and change listeners.
 */
package uk.co.norrotec.modsnmp;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import event.ChangeListener;
import event.ListDataSupport;
import event.ListenerList;
import gui.SelectionBinder;
import org.snmp4j.smi.OID;
import uk.co.norrotec.util.HelpException;
import uk.co.norrotec.util.SimpleValueHolder;
import uk.co.norrotec.util.ValueHolder;
import xml.ElementHandler;
import xml.ElementWriter;
import xml.Writable;

public class EntryTableModel implements Writable, ListModel {

	OID							prefix;
	/**
	 * Kept in the entries' own ordering; the index-based methods below count positions through
	 * this order.
	 */
	final SortedSet	entries;
	final ValueHolder	selection;
	/**
	 * Last known list position, which refresh uses to pick a fallback selection; -1 means none
	 * yet.
	 */
	int							selectedIndex;
	private final ListenerList		changeSupport;
	private final ListDataSupport	listDataSupport;

	// Prefers the entry whose instance range contains the requested instance;
	// otherwise falls back to the first entry with the same base OID.
	public final EntryMatch findEntry(OID requestedOid) {
		// Null when there are no entries, when the OID lies outside the prefix, or when it equals
		// the prefix exactly.
		OID o = stripPrefix(requestedOid);
		if (o == null) {
			return null;
		}
		// removeLast mutates o, leaving the base OID to match against entries; e.g. stripped 1.2.6
		// gives base 1.2 and instance 6.
		int instance = o.removeLast();

		Oid bestOid = null;
		for (Iterator it = this.entries.iterator(); it.hasNext();) {
			Oid oid = (Oid) it.next();
			if (!oid.getOid().equals(o)) {
				continue;
			}
			// An entry with first 5 and number 3 covers instances 5 to 7, so instance 6 gives
			// offset 1 and is taken at once.
			int offset = instance - oid.getFirst();
			if (offset >= 0 && offset < oid.getNumber()) {
				bestOid = oid;
				break;
			} else if (bestOid == null || (offset >= 0 && offset < 0)) {
				bestOid = oid;
			}
		}
		if (bestOid == null) {
			return null;
		}
		return new EntryMatch(bestOid, instance);
	}

	public EntryTableModel() {
		this.prefix = new OID("1.3.6.1.4.1");
		this.entries = new TreeSet();
		this.changeSupport = new ListenerList();
		this.listDataSupport = new ListDataSupport();
		this.selection = new SimpleValueHolder(null);
		// The binder object is not stored; it links this list model to the selection holder.
		new SelectionBinder(this, this.selection);
		this.selectedIndex = -1;
		this.selection.addListener(new SelectionUpdateListener(this));
	}

	public final OID getPrefix() {
		return this.prefix;
	}

	public final void setPrefix(OID prefix) {
		this.prefix = prefix;
	}

	private OID stripPrefix(OID oid) {
		if (this.entries.size() == 0) {
			return null;
		}
		if (!oid.startsWith(this.prefix)) {
			return null;
		}
		int prefixSize = this.prefix.size();
		int oidSize = oid.size();
		int newSize = oidSize - prefixSize;
		assert newSize >= 0;
		// An OID equal to the prefix leaves nothing to identify an entry, so it counts as no
		// match.
		if (newSize == 0) {
			return null;
		}
		return new OID(oid.getValue(), prefixSize, newSize);
	}

	private OID withPrefix(OID oid) {
		return new OID(this.prefix.getValue(), oid.getValue());
	}

	// Returns the first mapped OID that follows the given one, or null if there is none.
	public final OID getNextOid(OID requestedOid) {
		if (this.entries.size() == 0) {
			return null;
		}

		// Any OID sorting at or before the prefix gets the first instance of the first entry:
		// prefix, then base, then first.
		if (requestedOid.compareTo(this.prefix) <= 0) {
			Oid e = getElementAt(0);
			OID o = withPrefix(e.getOid());
			o.append(e.getFirst());
			return o;
		}
		// Beyond the prefix but not under it means the request sorts after the whole subtree, so
		// nothing can follow.
		if (!requestedOid.startsWith(this.prefix)) {
			return null;
		}

		OID o = stripPrefix(requestedOid);
		assert o != null;
		for (Iterator it = this.entries.iterator(); it.hasNext();) {
			Oid e = (Oid) it.next();
			OID prefix = e.getOid();
			OID first = new OID(prefix);
			first.append(e.getFirst());
			OID last = new OID(prefix);
			last.append(e.getFirst() + e.getNumber() - 1);
			// Before this entry's first instance, so that first instance is the answer.
			int b = o.compareTo(first);
			if (b < 0) {
				return withPrefix(first);
			}
			// Inside the range and before the last instance, the answer is the next instance; e.g.
			// base 1.2 with first 5 and number 3 turns a request for 1.2.6 into 1.2.7, while a
			// request for 1.2.7 moves on to the next entry.
			b = o.compareTo(last);
			if (b < 0) {
				int instance = o.removeLast();
				assert o.equals(prefix);
				o.append(instance + 1);
				return withPrefix(o);
			}
		}
		return null;
	}

	/**
	 * Walks the set from the start, so the cost grows with the index; any index out of range,
	 * negative ones included, returns null.
	 */
	@Override
	public final Oid getElementAt(int index) {
		int i = 0;
		for (Iterator it = this.entries.iterator(); it.hasNext();) {
			Oid oid = (Oid) it.next();
			if (i == index) {
				return oid;
			}
			i++;
		}
		return null;
	}

	/**
	 * Matches by identity, not equals, so an equal but distinct Oid yields -1.
	 */
	public final int indexOf(Oid find) {
		int i = 0;
		for (Iterator it = this.entries.iterator(); it.hasNext();) {
			Oid oid = (Oid) it.next();
			if (oid == find) {
				return i;
			}
			i++;
		}
		return -1;
	}

	@Override
	public int getSize() {
		return this.entries.size();
	}

	/**
	 * Throws a HelpException naming the clashing OID if the new range overlaps any existing entry;
	 * neither adding nor removing fires events.
	 */
	public final void addEntry(Oid oid) throws HelpException {
		for (Iterator it = this.entries.iterator(); it.hasNext();) {
			Oid e = (Oid) it.next();
			if (e.overlaps(oid)) {
				throw new HelpException("This entry would overlap the existing entry for OID " +
								e.getOid());
			}
		}
		this.entries.add(oid);
	}

	/**
	 * Compares interfaces by identity and stops at the first entry that uses the given one.
	 */
	public final boolean containsInterface(ModbusInterface intf) {
		boolean contains = false;
		for (Iterator it = this.entries.iterator(); it.hasNext();) {
			Oid oid = (Oid) it.next();
			if (oid.getModbusInterface() == intf) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public final void removeEntry(Oid e) {
		this.entries.remove(e);
	}

	public final void clear() {
		this.entries.clear();
		refresh();
	}

	public final void refresh() {
		this.selection.setValue(null);
		this.listDataSupport.fireContentsChanged(this, -1, 0);
		int size = this.entries.size();
		Object selected = getSelection().getValue();
		if (selected == null && size != 0) {
			// Clamps the remembered index into the list; e.g. with 3 entries, index 5 becomes 2
			// and -1 becomes 0.
			if (this.selectedIndex < 0) {
				this.selectedIndex = 0;
			} else if (this.selectedIndex >= size) {
				this.selectedIndex = (size - 1);
			}
			selected = getElementAt(this.selectedIndex);
			this.selection.setValue(selected);
		}
		// Change listeners hear last, after the selection has been settled.
		this.changeSupport.fireChanged(this, false);
	}

	public final void addChangeListener(ChangeListener listener) {
		this.changeSupport.addListener(listener);
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		this.listDataSupport.addListener(listener);
	}

	@Override
	public void removeListDataListener(ListDataListener listener) {
		this.listDataSupport.removeListener(listener);
	}

	@Override
	public final void writeTo(ElementWriter out) {
		// The prefix is written first, then each entry in sorted order.
		out.write("prefix", this.prefix.toString());
		for (Iterator it = this.entries.iterator(); it.hasNext();) {
			Oid e = (Oid) it.next();
			out.write("entry", e);
		}
	}

	public final ElementHandler createParser(InterfaceTable root) {
		return new EntryListParser(this, root);
	}

	public final void fireChanged() {
		this.changeSupport.fireChanged(this, false);
	}

	public final ValueHolder getSelection() {
		return this.selection;
	}

}
