/*
 * Passes a window closing event to the application's exit method. WindowAdapter leaves every other
 * window event as a no-op.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter
{
	private ModSnmpApplication owner;
	
	WindowCloseAdapter(ModSnmpApplication application)
	{
		super();
		owner = application;
	}

	@Override
	public final void windowClosing(WindowEvent event)
	{
		owner.exit();
	}
}
