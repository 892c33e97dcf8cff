/*
 * Builds the Swing form tab for editing the constant entry currently selected in the shared list
 * model. A listener on the selection property calls updateSelection, which caches the selected
 * entry, loads its OID, description, type and value into the fields, and updates which controls
 * are enabled. Every field change compares the fields with the cached entry again to enable or
 * disable Apply and Reset, and each such update notifies this tab's change listeners. Apply copies
 * description, type and value back into the cached entry. Listener classes reach the
 * package-visible fields, so those fields are shared state.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.AppContext;
import event.ChangeEvent;
import event.ChangeListener;
import event.EdtGuard;
import event.ListenerList;
import gui.ButtonBar;
import gui.ComponentUtil;
import gui.DescriptionField;
import gui.FormField;
import gui.GridPanel;
import gui.SearchBar;
import gui.SelectEntryField;
import gui.Tab;
import app.snmp.ValueEntry;
import uk.co.norrotec.util.Property;

/**
 * Panel for editing a constant entry.
 */
public final class ConstantEditPanel implements Tab {
	private final AppContext context;
	final EntryListModel table;

	private final FormField oidEntry;
	final FormField oidField;
	final FormField descriptionField;
	final FormField typeCombo;
	final ValueField valueField;

	private final JButton applyButton;
	private final JButton resetButton;

	private final JPanel panel;
	final SearchBar helpPanel;
	/**
	 * Selection property shared with the list model; holds the selected ConstantEntry or null.
	 */
	private final Property selectionModel;
	/**
	 * Entry last loaded into the fields; null means no selection, so change checks return false
	 * and apply writes nothing.
	 */
	ConstantEntry selectedEntry;
	private final ListenerList listeners;

	public ConstantEditPanel(AppContext ctx, EntryListModel model) {
		EdtGuard.check();

		context = ctx;
		table = model;

		listeners = new ListenerList();

		helpPanel = new SearchBar("constantedit", ctx.getHelpIdProvider());
		helpPanel.addChangeListener(new UpdateChangeListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel title = ComponentUtil.createLabel("Edit Constant OID Entry");
		panel.add(title, BorderLayout.NORTH);

		panel.add(helpPanel, BorderLayout.SOUTH);

		JPanel content = new JPanel();
		panel.add(content, BorderLayout.CENTER);
		content.setLayout(new BorderLayout());

		ButtonBar bb = new ButtonBar();
		content.add(bb, BorderLayout.SOUTH);

		selectionModel = table.getSelectionModel();
		selectedEntry = null;

		GridPanel grid = new GridPanel();
		content.add(grid, BorderLayout.CENTER);

		// Shows the current selection; starts disabled, and updateFieldStates enables it only with
		// a selection, a valid license and a non-empty list.
		oidEntry = new SelectEntryField("Select Entry", table, table.getSelectionModel());
		oidEntry.setHint("OID of entry");
		oidEntry.setMnemonic('E', 7);
		oidEntry.setColumns(20);
		oidEntry.setEnabled(false);
		grid.add(oidEntry);

		descriptionField = new DescriptionField(helpPanel, "Description");
		descriptionField.setHint("Description - for information only");
		descriptionField.setMnemonic('D');
		descriptionField.setColumns(20);
		grid.add(descriptionField);

		oidField = new OidField(helpPanel, "OID");
		oidField.setHint("OID to be mapped");
		oidField.setMnemonic('O');
		oidField.setColumns(20);
		grid.add(oidField);

		typeCombo = new ValueTypeField();
		grid.add(typeCombo);

		valueField = new ValueField(helpPanel, "Value");
		valueField.setHint("Value of constant");
		valueField.setMnemonic('V');
		valueField.setColumns(30);
		grid.add(valueField);

		// Apply button
		applyButton = bb.addButton("Apply", null, new ApplyAction(this));

		// Reset button
		resetButton = bb.addButton("Reset", null, new EditResetAction(this));
		resetButton.setMnemonic('R');

		bb.addAction(getAction());

		// Any field edit recomputes whether the fields differ from the selected entry, enabling
		// Apply and Reset only when they do.
		ChangeListener modify = new ChangeListener() {
			@Override
			public void onChange(ChangeEvent ev) {
				setButtonsEnabled(isEntryChanged());
			}
		};

		oidField.addChangeListener(modify);
		descriptionField.addChangeListener(modify);
		typeCombo.addChangeListener(modify);
		valueField.addChangeListener(modify);

		// Keeps the value field's type in step with the chosen type, so its text is parsed and
		// formatted for that type.
		typeCombo.addChangeListener(new ConstantSyncListener(this));

		selectionModel.addListener(new EditSelectionListener(this));

		context.addListener(new EditStateListener(this));

		model.addHelpKey(helpPanel.helpKey("ce1"));

		// At construction selectedEntry is null, so this only sets the help id and disables the
		// buttons.
		loadEntry();
	}

	/**
	 * Implementation of Tab.getId
	 */
	@Override
	public String getId() {
		return "constant.edit";
	}

	/**
	 * Implementation of Tab.getTitle
	 */
	@Override
	public String getTitle() {
		return "Edit Entry";
	}

	/**
	 * Get the action which activates this tab.
	 */
	@Override
	public Action getAction() {
		return context.getAction("constantoids#constoid_edit");
	}

	@Override
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * Implementation of Tab.getHelpText
	 */
	@Override
	public String getHelpText() {
		return null;
	}

	/**
	 * Update which entry is selected in response to a change in the selection
	 * model.
	 */
	final void updateSelection() {
		ConstantEntry entry = (ConstantEntry) selectionModel.get();

		// Reference comparison: selecting the same entry again keeps any unapplied edits in the
		// fields.
		if (entry != selectedEntry) {
			selectedEntry = entry;

			// A null selection leaves the old values in the fields; only the enabled states
			// change.
			if (selectedEntry != null) {
				loadEntry();
			}

			updateFieldStates();
		}
	}

	/**
	 * Enable or disable the various components on the panel according to
	 * whether an entry is selected, the license is valid and there are any
	 * entries.
	 */
	final void updateFieldStates() {
		// Fields are editable only when an entry is selected and the license is valid.
		boolean ok = (selectedEntry != null) && context.isLicensed();
		oidEntry.setEnabled(ok && (table.getSize() != 0));
		oidField.setEnabled(ok);
		descriptionField.setEnabled(ok);
		typeCombo.setEnabled(ok);
		valueField.setEnabled(ok);
	}

	/**
	 * Implementation of Tab.refresh
	 */
	@Override
	public void refresh() {
		updateSelection();
		setButtonsEnabled(isEntryChanged());
	}

	/**
	 * Implementation of Tab.isModified
	 */
	@Override
	public boolean isModified() {
		return isEntryChanged();
	}

	/**
	 * Implementation of Tab.isValid
	 */
	@Override
	public boolean isValid() {
		return helpPanel.isInputValid();
	}

	/**
	 * Enable or disable the apply and reset buttons.
	 */
	private void setButtonsEnabled(boolean enable) {
		// The license overrides the caller: when unlicensed, both buttons stay disabled whatever
		// the fields hold.
		if (!context.isLicensed()) {
			enable = false;
		}

		ComponentUtil.setEnabled(applyButton, enable);
		ComponentUtil.setEnabled(resetButton, enable);
		// Fires on every call, even when the enabled state did not change.
		fireChanged();
	}

	/**
	 * Load the field values from the selected entry.
	 */
	final void loadEntry() {
		helpPanel.setHelpId("ce2");

		if (selectedEntry != null) {
			oidField.setValue(selectedEntry.getOid());
			descriptionField.setValue(selectedEntry.getDescription());
			typeCombo.setValue(selectedEntry.getValueType());
			// The value type is set before the variable, so the variable lands in a field already
			// typed for the entry.
			valueField.setValueType(selectedEntry.getValueType());
			valueField.setVariable(selectedEntry.getValue());
		}

		// The fields now match the entry, so there is nothing to apply or reset.
		setButtonsEnabled(false);
	}

	/**
	 * Check whether any of the entry fields have changed.
	 */
	final boolean isEntryChanged() {
		// With no selection nothing counts as modified, which keeps Apply and Reset disabled.
		if (selectedEntry == null) {
			return false;
		}

		// Changed if any one of the four fields differs from the entry; editing only the
		// description, for example, gives true.
		if (!oidField.differsFrom(selectedEntry.getOid()) && !descriptionField.differsFrom(selectedEntry.getDescription()) && !typeCombo.differsFrom(selectedEntry.getValueType()) && !valueField.differsFrom(selectedEntry.getValue())) {
			return false;
		}
		return true;
	}

	final void fireChanged() {
		listeners.fire(this, false);
	}

	/**
	 * Implementation of Tab.addChangeListener
	 */
	@Override
	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Implementation of Tab.getComponent
	 */
	@Override
	public JComponent getComponent() {
		return panel;
	}

	/**
	 * Check whether all the entry fields hold valid values.
	 */
	final boolean isEntryValid() {
		if (oidField.hasValidValue() && descriptionField.hasValidValue() && typeCombo.hasValidValue() && valueField.hasValidValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Copy the description, value type and value from the fields to the
	 * selected entry.
	 */
	final void applyEntry() {
		if (selectedEntry != null) {
			selectedEntry.setDescription((String) descriptionField.getValue());
			selectedEntry.setValueType((ValueEntry) typeCombo.getValue());
			selectedEntry.setValue(valueField.getVariable());
		}

		// After copying, the fields equal the entry again, so both buttons are disabled.
		setButtonsEnabled(false);
	}

}
