/*
 * Builds a Swing tab that edits one Modbus OID entry in three groups: SNMP (OID, first instance,
 * number, value type), Modbus (interface, slave ID, register type, conversion, address, offset,
 * scale) and access (writable). The entry comes from the entry table's shared selection model, and
 * onSelectionChanged copies it into the fields through loadEntry. Thirteen value fields report
 * edits to one EntryChangeListener. refresh uses isEntryModified, which compares the fields with
 * the entry, to enable Apply and Reset, and saveEntry writes the fields back. Field enablement
 * depends on having a selection, the context's license state and the register type shown, and each
 * button update is broadcast to listeners added through addChangeListener.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import event.ChangeListener;
import event.ListenerList;
import gui.ButtonBar;
import gui.ComponentUtil;

/**
 *
 * The panel that displays and edits the properties of a Modbus OID entry.
 *
 */

public final class OidEntryEditPanel
	implements gui.Tab {

	/* Construction-time attributes. */
	final EntryTableModel table;

	/* Internal attributes. */
	private final common.AppContext context;

	/**
	 * Root component returned by getComponent: the title on top, the search bar at the bottom and
	 * the editing area in the centre.
	 */
	private final JPanel panel;
	final gui.SearchBar form;
	/**
	 * Entry chooser bound to the table and its selection. It starts disabled, and
	 * updateEnabledState enables it only for a licensed selection with a non-empty table.
	 */
	private final gui.FormField selectEntryField;
	final gui.FormField oidField;
	final gui.FormField descriptionField;
	final gui.FormField interfaceField;
	final gui.FormField writableField;
	final gui.FormField firstInstanceField;
	final gui.FormField numberField;

	final gui.FormField slaveIdField;
	final gui.FormField valueTypeField;
	final gui.FormField registerTypeField;
	/**
	 * Created from the value-type and register-type fields' initial values; loadEntry later sets
	 * its entry, type and number from the selected entry.
	 */
	final ConversionField conversionField;
	final gui.FormField addressField;
	final gui.FormField offsetField;
	final gui.FormField scaleField;
	private final JButton applyButton;
	private final JButton resetButton;
	/**
	 * The table's selection model, from which the panel reads the entry to edit.
	 */
	private final uk.co.norrotec.util.SelectionModel entrySelection;

	private JLabel snmpLabel;
	private JLabel modbusLabel;
	private JLabel accessLabel;
	/**
	 * Entry whose values are loaded in the fields, or null. onSelectionChanged compares it by
	 * identity with the current selection.
	 */
	Oid selectedEntry;

	/**
	 * Receives a notification from fireChanged each time setButtonsEnabled runs.
	 */
	private final ListenerList changeNotifier;

	/**
	 * Creates a new entry-editing panel.
	 *
	 * @param context
	 *            The application context.
	 *
	 * @param table
	 *            The {@link EntryTableModel} describing all entries.
	 *
	 * @param settings
	 *            The {@link ModbusSettings} object describing the interfaces.
	 */

	public OidEntryEditPanel(
		common.AppContext context,
		EntryTableModel table,
		ModbusSettings settings) {
		// Runs the EdtGuard check before any component is created.
		event.EdtGuard.check();

		gui.FormField field;
		gui.GridPanel gridPanel;
		gui.GridPanel innerPanel;
		JLabel label;
		JPanel p;

		this.context = context;
		this.table = table;
		changeNotifier = new ListenerList();

		form = new gui.SearchBar("entryedit", context.getHelpSource());
		form.addListener(new FormListener(this));

		// The outer panel holds the title and the search bar; p is then switched to a nested
		// centre panel holding the button bar and the grid.
		p = panel = new JPanel();
		p.setLayout(new BorderLayout());
		label = ComponentUtil.createLabel("Edit Modbus OID Entry");
		p.add(label, BorderLayout.NORTH);
		p.add(form, BorderLayout.SOUTH);
		JPanel p2 = new JPanel();
		p.add(p2, BorderLayout.CENTER);
		p = p2;

		p.setLayout(new BorderLayout());
		ButtonBar buttonBar = new ButtonBar();
		p.add(buttonBar, BorderLayout.SOUTH);

		entrySelection = table.getSelection();
		// Starting with no entry means the first non-null selection differs and triggers
		// loadEntry.
		selectedEntry = null;
		gridPanel = new gui.GridPanel();
		p.add(gridPanel, BorderLayout.CENTER);

		field =
			new gui.SelectField(
				"Select Entry",
				table,
				table.getSelection());
		field.setHint("Select OID and first instance");
		field.setSize(69, 7);
		field.setWidth(20);
		// Stays disabled until updateEnabledState runs with a selected entry.
		field.setEnabled(false);
		selectEntryField = field;
		gridPanel.add(selectEntryField);

		field = new gui.TextField(form, "Description");
		field.setHint("Description - for information only");
		field.setMnemonic('D');
		field.setWidth(20);
		descriptionField = field;
		gridPanel.add(descriptionField);

		// Each group heading spans two grid columns with a larger top inset; the inner grid that
		// follows is indented 20 pixels and not stretched.
		GridBagConstraints gridBagConstraints = gridPanel.getConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(7, 5, 3, 5);
		snmpLabel = new JLabel("SNMP:");
		gridPanel.add(snmpLabel, gridBagConstraints);

		innerPanel = new gui.GridPanel();
		gridBagConstraints = gridPanel.getConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(3, 20, 3, 0);
		gridPanel.add(innerPanel, gridBagConstraints);

		field = new OidField(form, "OID");
		field.setHint("SNMP OID to be mapped");
		field.setMnemonic('O');
		field.setWidth(20);
		oidField = field;
		innerPanel.add(oidField);

		field =
			new gui.NumberField(
				form,
				"First Instance",
				0,
				Integer.MAX_VALUE,
				0);
		field.setHint("SNMP identifier of first instance");
		field.setMnemonic('F');
		field.setWidth(10);
		firstInstanceField = field;
		innerPanel.add(firstInstanceField);

		field =
			new gui.NumberField(
				form,
				"Number",
				1,
				65536,
				1);
		field.setHint("Number of SNMP instances");
		field.setMnemonic('N');
		field.setWidth(10);
		numberField = field;
		innerPanel.add(numberField);

		field = new ValueEntryField();
		valueTypeField = field;
		innerPanel.add(valueTypeField);

		gridBagConstraints = gridPanel.getConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(7, 5, 3, 5);
		modbusLabel = new JLabel("Modbus:");
		gridPanel.add(modbusLabel, gridBagConstraints);

		innerPanel = new gui.GridPanel();
		gridBagConstraints = gridPanel.getConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(3, 20, 3, 0);
		gridPanel.add(innerPanel, gridBagConstraints);

		field =
			new gui.SelectField("Interface", settings);
		field.setHint("Name of interface");
		field.setMnemonic('I');
		field.setWidth(20);
		interfaceField = field;
		innerPanel.add(interfaceField);

		field =
			new gui.NumberField(
				form,
				"Slave ID",
				1,
				255,
				1);
		field.setHint("Modbus slave identifier");
		field.setMnemonic('S');
		field.setWidth(10);
		slaveIdField = field;
		innerPanel.add(slaveIdField);

		field = new RegisterTypeField();
		registerTypeField = field;
		innerPanel.add(registerTypeField);

		// Reads the value-type and register-type fields right after they are built, so it starts
		// from their defaults.
		conversionField =
			new ConversionField(
				form,
				(app.snmp.ValueEntry) valueTypeField.getValue(),
				(ValueType) registerTypeField.getValue());
		innerPanel.add(conversionField);

		field =
			new gui.NumberField(
				form,
				"Address",
				0,
				65535,
				0);
		field.setHint("Address of Modbus register");
		field.setMnemonic('A');
		field.setWidth(10);
		addressField = field;
		innerPanel.add(addressField);

		field =
			new gui.DecimalField(
				form,
				"Offset");
		field.setHint("Offset to be used when converting value");
		field.setMnemonic('O');
		field.setWidth(10);
		offsetField = field;
		innerPanel.add(offsetField);

		field =
			new gui.DecimalField(
				form,
				"Scale");
		// Scale starts at 1.0; offset gets no explicit starting value.
		field.setValue(Double.valueOf(1.0));
		field.setHint("Scale to be used when converting value");
		field.setMnemonic('S');
		field.setWidth(10);
		scaleField = field;
		innerPanel.add(scaleField);

		gridBagConstraints = gridPanel.getConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(7, 5, 3, 5);
		accessLabel = new JLabel("Access:");
		gridPanel.add(accessLabel, gridBagConstraints);

		innerPanel = new gui.GridPanel();
		gridBagConstraints = gridPanel.getConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(3, 20, 3, 0);
		gridPanel.add(innerPanel, gridBagConstraints);

		field =
			new gui.CheckField("Writable", true);
		field.setHint("Whether the values may be modified");
		field.setMnemonic('W');
		writableField = field;
		innerPanel.add(writableField);

		// Apply and Reset delegate to ApplyEntryAction and ResetEntryAction, which both receive
		// this panel.
		applyButton =
			buttonBar.addButton("Apply", null,
				new ApplyEntryAction(this));

		resetButton =
			buttonBar.addButton("Reset", null,
				new ResetEntryAction(this));

		resetButton.setMnemonic('R');

		// Puts the context's menu action for this tab on the button bar as well.
		buttonBar.addAction(getAction());

		/* Set up change listeners. */

		EntryChangeListener listener = new EntryChangeListener(this);

		// One listener instance serves all thirteen value fields; the select field is not wired to
		// it.
		oidField.addChangeListener(listener);
		descriptionField.addChangeListener(listener);
		writableField.addChangeListener(listener);
		offsetField.addChangeListener(listener);
		scaleField.addChangeListener(listener);
		firstInstanceField.addChangeListener(listener);
		numberField.addChangeListener(listener);
		valueTypeField.addChangeListener(listener);
		interfaceField.addChangeListener(listener);
		slaveIdField.addChangeListener(listener);
		registerTypeField.addChangeListener(listener);
		conversionField.addChangeListener(listener);
		addressField.addChangeListener(listener);

		/* The value type and register type fields get their own listeners. */
		valueTypeField.addListener(new ValueTypeListener(this));
		// Value type and register type also get dedicated listeners, in addition to the shared
		// change listener.
		registerTypeField.addListener(new RegisterTypeListener(this));

		// Only the RefreshListener's constructor runs here; the instance is not stored.
		new RefreshListener(this);
		entrySelection.addChangeListener(new SelectionChangeListener(this));
		context.addStateListener(new ContextListener(this));
		// The outside triggers are wired last, after every field exists: selection, context state,
		// and table changes routed to a listener supplied by the search bar.
		table.addChangeListener(form.getListener("re1"));
	}

	@Override
	public String getId() {
		return "entry.edit";
	}

	@Override
	public String getTitle() {
		return "Edit Entry";
	}

	@Override
	public Action getAction() {
		return context.getAction("modbusoids#modbusoid_edit");
	}

	@Override
	public JButton getApplyButton() {
		return applyButton;
	}

	@Override
	public String getHelpText() {
		return null;
	}

	/**
	 * Does work only when the selection is a different object from selectedEntry. A null selection
	 * clears selectedEntry but leaves the field contents, and enablement is still recomputed. For
	 * example, selecting entry A twice does nothing the second time.
	 */
	void onSelectionChanged() {
		Oid entry;

		entry = (Oid) entrySelection.getSelection();
		if (entry != selectedEntry) {
			selectedEntry = entry;
			if (selectedEntry != null) {
				loadEntry();
			}

			updateEnabledState();
		}
	}

	/**
	 * Everything requires a selected entry and a licensed context. On top of that, writable needs
	 * a Holding or Coil register type, and offset and scale need Holding or Input. With Coil,
	 * writable is enabled but offset and scale are not; with Input it is the reverse.
	 */
	void updateEnabledState() {
		boolean enabled;
		ValueType type;

		enabled = (selectedEntry != null) && context.isLicensed();
		// Uses the register type shown in the field, which may differ from the entry's stored type
		// before Apply.
		type = (ValueType) registerTypeField.getValue();
		selectEntryField.setEnabled(enabled && (table.getSize() != 0));
		oidField.setEnabled(enabled);
		descriptionField.setEnabled(enabled);
		firstInstanceField.setEnabled(enabled);
		numberField.setEnabled(enabled);
		valueTypeField.setEnabled(enabled);
		interfaceField.setEnabled(enabled);
		slaveIdField.setEnabled(enabled);
		registerTypeField.setEnabled(enabled);
		conversionField.setEnabled(enabled);
		addressField.setEnabled(enabled);
		writableField.setEnabled(
			enabled && ((type == ValueType.Holding) || (type == ValueType.Coil)));
		offsetField.setEnabled(
			enabled && ((type == ValueType.Holding) || (type == ValueType.Input)));
		scaleField.setEnabled(
			enabled && ((type == ValueType.Holding) || (type == ValueType.Input)));
		snmpLabel.setEnabled(enabled);
		modbusLabel.setEnabled(enabled);
		accessLabel.setEnabled(enabled);
	}

	/**
	 * Runs selection handling first, since it may reload the fields and turn the buttons off, then
	 * sets the buttons from the comparison with the entry.
	 */
	@Override
	public void refresh() {
		onSelectionChanged();
		setButtonsEnabled(isEntryModified());
	}

	@Override
	public boolean isModified() {
		return isEntryModified();
	}

	/**
	 * Determines whether this panel's data is valid.
	 *
	 * @return True if the data is valid, false otherwise.
	 */

	@Override
	public boolean isValid() {
		// Tab validity is delegated to the search bar; isValidInput checks individual fields
		// instead.
		return form.isValid();
	}

	/**
	 * An unlicensed context forces both buttons off whatever the argument. Listeners are notified
	 * on every call, even when the state is unchanged.
	 */
	void setButtonsEnabled(boolean enabled) {
		if (!context.isLicensed()) {
			enabled = false;
		}
		ComponentUtil.setEnabled(applyButton, enabled);
		ComponentUtil.setEnabled(resetButton, enabled);
		fireChanged();
	}

	/* Copies the selected entry into the the entry panel. */

	void loadEntry() {
		// Sets the search bar state before the fields are filled.
		form.setState("re2");
		// With no entry, the fields keep their current contents, but the buttons are still turned
		// off below.
		if (selectedEntry != null) {
			oidField.setValue(selectedEntry.getOid());
			descriptionField.setValue(selectedEntry.getDescription());
			writableField.setValue(Boolean.valueOf(selectedEntry.isWritable()));
			offsetField.setValue(Double.valueOf(selectedEntry.getOffset()));
			scaleField.setValue(Double.valueOf(selectedEntry.getScale()));
			firstInstanceField.setValue(Integer.valueOf(selectedEntry.getFirstInstance()));
			numberField.setValue(Integer.valueOf(selectedEntry.getNumber()));
			valueTypeField.setValue(selectedEntry.getEntry());
			interfaceField.setValue(selectedEntry.getInterface());
			slaveIdField.setValue(Integer.valueOf(selectedEntry.getSlaveId()));
			registerTypeField.setValue(selectedEntry.getValueType());
			conversionField.setEntry(selectedEntry.getEntry());
			conversionField.setType(selectedEntry.getValueType());
			conversionField.setNumber(Integer.valueOf(selectedEntry.getConversion()));
			addressField.setValue(Integer.valueOf(selectedEntry.getAddress()));
		}

		/* Nothing to apply or reset yet. */
		setButtonsEnabled(false);
	}

	/* Returns true if the fields differ from the selected entry. */

	boolean isEntryModified() {
		// With no entry, nothing counts as modified, so refresh leaves the buttons off.
		if (selectedEntry == null) {
			return false;
		}

		// A false result needs every field, including the conversion number, to match the entry;
		// the first mismatch short-circuits to true. Primitive getters are boxed so that isSameAs
		// receives objects.
		if (oidField.isSameAs(selectedEntry.getOid()) &&
			descriptionField.isSameAs((Object) selectedEntry.getDescription()) &&
			writableField.isSameAs(Boolean.valueOf(selectedEntry.isWritable())) &&
			offsetField.isSameAs(Double.valueOf(selectedEntry.getOffset())) &&
			scaleField.isSameAs(Double.valueOf(selectedEntry.getScale())) &&
			firstInstanceField.isSameAs(Integer.valueOf(selectedEntry.getFirstInstance())) &&
			numberField.isSameAs(Integer.valueOf(selectedEntry.getNumber())) &&
			valueTypeField.isSameAs(selectedEntry.getEntry()) &&
			interfaceField.isSameAs(selectedEntry.getInterface()) &&
			slaveIdField.isSameAs(Integer.valueOf(selectedEntry.getSlaveId())) &&
			registerTypeField.isSameAs(selectedEntry.getValueType()) &&
			conversionField.isSameAs(Integer.valueOf(selectedEntry.getConversion())) &&
			addressField.isSameAs(Integer.valueOf(selectedEntry.getAddress()))) {
			return false;
		}

		return true;
	}

	void fireChanged() {
		changeNotifier.fire(this, false);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		changeNotifier.add(listener);
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	/* Returns true if the entry fields hold valid input. */

	boolean isValidInput() {
		// Returns false when any listed field is invalid; the && chain stops at the first failure.
		if (oidField.isValid() && descriptionField.isValid()
			&& firstInstanceField.isValid() && numberField.isValid()
			&& valueTypeField.isValid() && slaveIdField.isValid()
			&& registerTypeField.isValid() && conversionField.isValid()
			&& addressField.isValid() && offsetField.isValid()
			&& scaleField.isValid()) {
			return true;
		}
		return false;
	}

	/* Copies the fields into the selected entry. */

	void saveEntry() {
		// Unboxes the field values into the entry's primitive setters; the conversion number comes
		// from getNumber rather than getValue.
		if (selectedEntry != null) {
			selectedEntry.setOid((org.snmp4j.smi.OID) oidField.getValue());
			selectedEntry.setDescription((String) descriptionField.getValue());
			selectedEntry.setFirstInstance(((Integer) firstInstanceField.getValue()).intValue());
			selectedEntry.setNumber(((Integer) numberField.getValue()).intValue());
			selectedEntry.setWritable(((Boolean) writableField.getValue()).booleanValue());
			selectedEntry.setOffset(((Double) offsetField.getValue()).doubleValue());
			selectedEntry.setScale(((Double) scaleField.getValue()).doubleValue());
			selectedEntry.setEntry((app.snmp.ValueEntry) valueTypeField.getValue());
			selectedEntry.setInterface((Interface) interfaceField.getValue());
			selectedEntry.setSlaveId(((Integer) slaveIdField.getValue()).intValue());
			selectedEntry.setValueType((ValueType) registerTypeField.getValue());
			selectedEntry.setConversion(conversionField.getNumber().intValue());
			selectedEntry.setAddress(((Integer) addressField.getValue()).intValue());
		}
		// Turns the buttons off afterwards, with or without a selection, because the fields now
		// match the entry.
		setButtonsEnabled(false);
	}
}
