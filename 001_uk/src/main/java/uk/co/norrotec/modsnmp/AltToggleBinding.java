package uk.co.norrotec.modsnmp;

import javax.swing.JToggleButton;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Sets the toggle button from owner.snmpTracing. The selection must be a non-null Boolean,
 * since it is unboxed.
 */
final class AltToggleBinding implements ChangeListener
{
	private JToggleButton toggle;
	
	private ModSnmpApplication owner;
	
	AltToggleBinding(ModSnmpApplication application, JToggleButton button)
	{
		super();
		owner = application;
		toggle = button;
	}

	@Override
	public final void stateChanged(ChangeEvent event)
	{
		toggle.setSelected((Boolean) owner.snmpTracing.getSelection());
	}
}
