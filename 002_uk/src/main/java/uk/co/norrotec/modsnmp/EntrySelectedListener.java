package uk.co.norrotec.modsnmp;

import common.SelectionEvent;
import common.SelectionListener;

/* Updates the owner and selects the event's value in its table. */
final class EntrySelectedListener
	implements SelectionListener {

	private TableOwner owner;
	EntrySelectedListener(TableOwner owner){
		this.owner = owner;
	}
	
	@Override
	public void onSelect(SelectionEvent s) {
		// The owner's state is updated before the table selection moves.
		owner.updateState();
		owner.table.select(s.value);
	}
}
