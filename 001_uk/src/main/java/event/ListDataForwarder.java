package event;

import java.awt.event.ActionEvent;
import javax.swing.Action;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Runs an action on any change of a list, for instance to clear a message about the list.
 */
public final class ListDataForwarder implements ListDataListener {

	private final Action action;

	public ListDataForwarder(Action action) {
		this.action = action;
	}

	private void run(ListDataEvent e) {
		action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		run(e);
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		run(e);
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		run(e);
	}
}
