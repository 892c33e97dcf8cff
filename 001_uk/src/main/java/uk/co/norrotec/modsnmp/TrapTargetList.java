package uk.co.norrotec.modsnmp;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import config.ConfigWriter;
import config.Persistable;
import event.ListenerList;
import uk.co.norrotec.util.ListComboBoxModel;

/**
 * The targets that traps and informs are sent to, saved as the "trapTargets" section. add, remove
 * and clear fire no event; rebuild() tells the listeners.
 */
public final class TrapTargetList implements Persistable, ListModel {

	private final ArrayList<SnmpTarget> targets = new ArrayList<SnmpTarget>();
	private final ListenerList listeners = new ListenerList();
	private final ListComboBoxModel selection = new ListComboBoxModel(this, false);

	public final ListComboBoxModel getSelectionHolder() {
		return selection;
	}

	/** Finds a target by its exact name, or null. */
	public final SnmpTarget getTarget(String name) {
		for (SnmpTarget t : targets) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		return null;
	}

	public final int indexOf(SnmpTarget target) {
		return targets.indexOf(target);
	}

	public final void add(SnmpTarget target) {
		targets.add(target);
	}

	public final void remove(SnmpTarget target) {
		targets.remove(target);
	}

	public final void clear() {
		targets.clear();
	}

	public final void rebuild() {
		listeners.fireContentsChanged(this, -1, 0);
	}

	@Override
	public final int getSize() {
		return targets.size();
	}

	@Override
	public final SnmpTarget getElementAt(int index) {
		return targets.get(index);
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
		for (SnmpTarget t : targets) {
			w.put("trapTarget", t);
		}
	}
}
