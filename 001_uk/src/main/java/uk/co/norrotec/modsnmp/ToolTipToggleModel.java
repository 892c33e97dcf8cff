/*
 * Toggle button model with no selection state of its own. Reading and setting the selection go
 * straight to the shared ToolTipManager's enabled flag, so the setting applies to the whole
 * application.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.JToggleButton;
import javax.swing.ToolTipManager;

/** Button model that reflects whether tooltips are enabled. */
final class ToolTipToggleModel extends JToggleButton.ToggleButtonModel
{
	ToolTipToggleModel(ModSnmpApplication application)
	{
		super();
	}

	@Override
	public final boolean isSelected()
	{
		return ToolTipManager.sharedInstance().isEnabled();
	}

	@Override
	public final void setSelected(boolean selected)
	{
		ToolTipManager.sharedInstance().setEnabled(selected);
	}
}
