/*
 * Builds the Swing form tab for adding a constant OID entry, with description, OID, value type and
 * value fields above Add and Reset buttons, and a search and help bar along the bottom. The add,
 * reset, type-change, search and context-state listeners each receive this panel and work through
 * its package-visible fields, so those fields are shared state. The constructor ends by resetting
 * the fields to their defaults, so it must have created every field first. Validity comes from the
 * help bar and from per-field checks, and which controls are enabled follows the application's
 * license state.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.snmp4j.smi.OID;

import app.AppContext;
import event.ChangeListener;
import event.EdtGuard;
import event.ListenerList;
import gui.ButtonBar;
import gui.ComponentUtil;
import gui.DescriptionField;
import gui.FormField;
import gui.GridPanel;
import gui.SearchBar;
import gui.Tab;
import app.snmp.ValueEntry;

/**
 * Panel for adding constant OIDs.
 */
public final class ConstantAddPanel implements Tab {
	final AppContext context;
	final EntryListModel table;

	final FormField oidField;
	final FormField descriptionField;
	final FormField typeCombo;
	final ValueField valueField;

	private final JPanel panel;
	final JButton addButton;
	private final JButton resetButton;
	final SearchBar helpPanel;
	final ListenerList listeners;

	public ConstantAddPanel(AppContext ctx, EntryListModel model) {
		EdtGuard.check();

		context = ctx;
		table = model;

		// Listeners registered through addChangeListener; fireChanged notifies them with this
		// panel as the source.
		listeners = new ListenerList();

		helpPanel = new SearchBar("constantadd", ctx.getHelpIdProvider());
		// Search bar changes are routed to SearchListener, which is given this whole panel.
		helpPanel.addChangeListener(new SearchListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel title = ComponentUtil.createLabel("Add Constant OID Entry");
		panel.add(title, BorderLayout.NORTH);

		panel.add(helpPanel, BorderLayout.SOUTH);

		JPanel content = new JPanel();
		panel.add(content, BorderLayout.CENTER);
		content.setLayout(new BorderLayout());

		ButtonBar bb = new ButtonBar();
		content.add(bb, BorderLayout.SOUTH);

		GridPanel grid = new GridPanel();
		content.add(grid, BorderLayout.CENTER);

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

		// The type choice starts as OctetString after resetFields, and AddTypeListener below
		// reacts when it changes.
		typeCombo = new ValueTypeField();
		grid.add(typeCombo);

		valueField = new ValueField(helpPanel, "Value");
		valueField.setHint("Value of constant");
		valueField.setMnemonic('V');
		valueField.setColumns(30);
		grid.add(valueField);

		addButton = bb.addButton("Add", "Add constant entry", new AddAction(this));

		resetButton = bb.addButton("Reset", null, new AddResetAction(this));
		resetButton.setMnemonic('R');

		// Also puts the action that activates this tab, from getAction, on the button bar.
		bb.addAction(getAction());

		typeCombo.addChangeListener(new AddTypeListener(this));

		// Registered with the application context so this panel can react to context changes.
		context.addListener(new AddStateListener(this));

		model.addHelpKey(helpPanel.helpKey("ca1"));

		// Runs last so every field exists before defaults are written into it.
		resetFields();
	}

	/**
	 * Implementation of Tab.getId
	 */
	@Override
	public String getId() {
		return "constant.add";
	}

	/**
	 * Implementation of Tab.getTitle
	 */
	@Override
	public String getTitle() {
		return "Add Entry";
	}

	/**
	 * Get the action which activates this tab.
	 */
	@Override
	public Action getAction() {
		return context.getAction("constantoids#constoid_add");
	}

	@Override
	public JButton getApplyButton() {
		return addButton;
	}

	/**
	 * Implementation of Tab.getHelpText
	 */
	@Override
	public String getHelpText() {
		return null;
	}

	/**
	 * Implementation of Tab.refresh
	 */
	@Override
	public void refresh() {
		// Do nothing
	}

	/**
	 * Implementation of Tab.isModified
	 * 
	 * @return false
	 */
	@Override
	public boolean isModified() {
		// Always false: an add form has no stored entry to compare its fields with.
		return false;
	}

	/**
	 * Implementation of Tab.isValid
	 */
	@Override
	public boolean isValid() {
		// Tab validity is judged by the help bar, not by isEntryValid.
		return helpPanel.isInputValid();
	}

	/**
	 * Reset the fields to their default values.
	 */
	final void resetFields() {
		oidField.setValue(new OID());
		descriptionField.setValue("");
		typeCombo.setValue(ValueEntry.OctetString);
		// The default value depends on the type just set, so this must follow the typeCombo reset;
		// with OctetString the field gets OctetString's defaultValue().
		valueField.setVariable(((ValueEntry) typeCombo.getValue()).defaultValue());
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

	final void fireChanged() {
		listeners.fire(this, false);
	}

	/**
	 * Enable or disable the add button and the fields according to whether the
	 * license is valid.
	 */
	final void updateFieldStates() {
		// When unlicensed, the Add button and all four input fields are disabled; the Reset button
		// is not touched here.
		boolean licensed = context.isLicensed();
		ComponentUtil.setEnabled(addButton, licensed);
		oidField.setEnabled(licensed);
		descriptionField.setEnabled(licensed);
		typeCombo.setEnabled(licensed);
		valueField.setEnabled(licensed);
	}

	/**
	 * Check whether all the entry fields hold valid values.
	 */
	final boolean isEntryValid() {
		// True only when all four fields hold valid values; one invalid field makes the whole
		// entry invalid.
		if (oidField.hasValidValue() && descriptionField.hasValidValue() && typeCombo.hasValidValue() && valueField.hasValidValue()) {
			return true;
		}
		return false;
	}

}
