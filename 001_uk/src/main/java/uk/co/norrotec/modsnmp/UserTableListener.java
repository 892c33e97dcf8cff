package uk.co.norrotec.modsnmp;

import org.snmp4j.event.UsmUserEvent;
import org.snmp4j.event.UsmUserListener;

final class UserTableListener implements UsmUserListener {
	private UserTable owner;
	
	UserTableListener(UserTable owner, EngineIdPanel page) {
		this.owner = owner;
	}
	
	/**
	 * The page is reloaded before the table is told its data changed, so the redraw reads
	 * current users.
	 */
	public final void usmUserChange(UsmUserEvent evt) {
		owner.page.reload();
		owner.fireTableDataChanged();
	}
}
