/*
 * Builds a Swing form for adding an object type to whichever device type is currently selected in
 * the device type list, grouped into SNMP, Modbus, cache, access and traps sections. Its listener
 * and handler objects each receive this panel and call back into its package-private fields and
 * methods, such as updateEnabledState, updateBitNames, refreshDeviceType, resetFields,
 * areFieldsValid and fireChanged. Whether fields are enabled depends on three things: the context
 * being editable, a device type being selected, and the chosen Modbus register type and SNMP type.
 * The constructor must run on the event thread and ends by syncing the selected device type and
 * then loading default values.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import event.ChangeListener;
import event.EventThread;
import gui.TextWidths;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;

/**
 * User interface component to add object types.
 */
public final class AddObjectTypePanel implements gui.EditableForm {

	/**
	 * Container context.
	 */
	private final app.AppContext context;

	/**
	 * List of device types.
	 */
	private final DeviceTypeList model;

	/**
	 * Currently selected device type.
	 */
	VariableRegistry selectedDeviceType;

	/**
	 * Device type selection holder.
	 */
	private final uk.co.norrotec.util.SelectionHolder deviceTypeSelector;

	/**
	 * Device type combo box.
	 */
	private final gui.ValueField deviceTypeCombo;

	/**
	 * Object type name field.
	 */
	final gui.TextEntryField nameField;

	/**
	 * Description field.
	 */
	final gui.TextAreaField descriptionField;

	/**
	 * Number of SNMP instances field.
	 */
	final gui.ValueField numberField;

	/**
	 * SNMP type combo box.
	 */
	final gui.ValueField typeField;

	/**
	 * Modbus type combo box.
	 */
	final gui.ValueField modbusTypeField;

	/**
	 * Register size field.
	 */
	final RegisterSizeField sizeField;

	/**
	 * Modbus register address field.
	 */
	final gui.ValueField addressField;

	/**
	 * Offset field.
	 */
	final gui.ValueField offsetField;

	/**
	 * Scale field.
	 */
	final gui.ValueField scaleField;

	/**
	 * Cache lifetime field.
	 */
	final gui.ValueField lifetimeField;

	/**
	 * Whether the data should be polled.
	 */
	final gui.ValueField pollCheckBox;

	/**
	 * Whether written values should be cached.
	 */
	final gui.ValueField cacheWritesCheckBox;

	/**
	 * Names for each bit, if the SNMP type is BITS.
	 */
	final BitNamesField bitNamesField;

	/**
	 * Whether the values may be modified.
	 */
	final gui.ValueField writableCheckBox;

	/**
	 * The trap definition field.
	 */
	final gui.ValueField trapDefinitionField;

	/**
	 * Label for the SNMP section. This label, and the following labels, may be
	 * disabled.
	 */
	private final JLabel snmpLabel;

	/**
	 * Label for the bit names field.
	 */
	private final JLabel bitNamesLabel;

	/**
	 * Label for the Modbus section.
	 */
	private final JLabel modbusLabel;

	/**
	 * Label for the cache section.
	 */
	private final JLabel cacheLabel;

	/**
	 * Label for the access section.
	 */
	private final JLabel accessLabel;

	/**
	 * Label for the traps section.
	 */
	private final JLabel trapsLabel;

	/**
	 * Outer panel.
	 */
	private final JPanel panel;

	/**
	 * Add button.
	 */
	private final JButton addButton;

	/**
	 * Reset button.
	 */
	private final JButton resetButton;

	/**
	 * Status and error message panel.
	 */
	final gui.StatusBar form;

	/**
	 * Listeners.
	 */
	final event.ChangeFirer listeners;

	/**
	 * Create UI component.
	 * 
	 * @param context
	 *            Application context.
	 * @param model
	 *            List of device types.
	 * @param trapDefinitions
	 *            Trap definition list model.
	 */
	public AddObjectTypePanel(app.AppContext context, DeviceTypeList model,
			TrapDefinitionListModel trapDefinitions) {
		EventThread.check();

		this.context = context;

		this.model = model;

		listeners = new event.ChangeFirer();

		// The combo built below uses the same change notifier, so the list the combo shows and the
		// selection that refreshDeviceType reads come from one holder.
		deviceTypeSelector = model.getChangeNotifier();
		// Starts as null, so any non-null selection seen by refreshDeviceType counts as a change.
		selectedDeviceType = null;

		deviceTypeSelector.addChangeListener(new DeviceTypeSelectionListener(this));

		form = new gui.StatusBar("objtypeadd", context.getHelpViewer());
		form.addListener(new AddMessageListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel title = TextWidths.createHeading("Add Object Type");
		panel.add(title, BorderLayout.NORTH);
		panel.add(form, BorderLayout.SOUTH);

		JPanel tab = new JPanel();
		panel.add(tab, BorderLayout.CENTER);
		tab.setLayout(new BorderLayout());

		gui.ButtonPanel addPanel = new gui.ButtonPanel();
		tab.add(addPanel, BorderLayout.SOUTH);

		gui.GridPanel addGrid = new gui.GridPanel();
		tab.add(addGrid, BorderLayout.CENTER);

		deviceTypeCombo = new gui.ChoiceField(
				"Select Device Type", model.getChangeNotifier());
		deviceTypeCombo.setToolTip("Select Device Type");
		deviceTypeCombo.setMnemonicIndex(KeyEvent.VK_D, 7);
		deviceTypeCombo.setColumns(20);
		// The combo starts disabled. updateEnabledState enables it only when the context is
		// editable and the model holds at least one device type.
		deviceTypeCombo.setEnabled(false);
		addGrid.addField(deviceTypeCombo);

		// Section labels take a single grid column. The sub-grid placed after each label spans two
		// columns with no fill, so it stays at its natural size.
		GridBagConstraints g = addGrid.createConstraints();
		g.gridwidth = 1;
		g.insets = new Insets(1, 5, 1, 5);
		snmpLabel = new JLabel("SNMP:");
		addGrid.add(snmpLabel, g);

		gui.GridPanel snmpGrid = new gui.GridPanel();
		g = addGrid.createConstraints();
		g.gridwidth = 2;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(3, 20, 3, 0);
		addGrid.add(snmpGrid, g);

		nameField = new gui.TextEntryField(form, "Name");
		nameField.setToolTip("Name of object type");
		nameField.setMnemonic(KeyEvent.VK_D);
		nameField.setColumns(35);
		nameField.setVerifier(new NameVerifier("Name", form));
		snmpGrid.addField(nameField);

		descriptionField = new gui.TextAreaField(
				form, "Description");
		descriptionField.setToolTip("Description");
		descriptionField.setMnemonic(KeyEvent.VK_D);
		descriptionField.setRows(2);
		descriptionField.setColumns(40);
		descriptionField.setVerifier(new DescriptionVerifier(
				"Description", form));
		snmpGrid.addField(descriptionField);

		numberField = new gui.IntegerField(
				form, "Number", 1, 65536, 1);
		numberField.setToolTip("Number of SNMP instances");
		numberField.setMnemonic(KeyEvent.VK_N);
		numberField.setColumns(10);
		snmpGrid.addField(numberField);

		typeField = new SyntaxTypeSelector();
		snmpGrid.addField(typeField);

		bitNamesLabel = new JLabel("Bit names");
		bitNamesField = new BitNamesField(form);
		snmpGrid.addField(bitNamesLabel, bitNamesField);

		g = addGrid.createConstraints();
		// y is the row of the Modbus label. The Modbus and cache sections share rows y (labels)
		// and y + 1 (grids) in columns 0 and 1. Later, y + 2 and y + 3 hold the access and traps
		// sections. For example, if y is 4, the access label goes in row 6 and its grid in row 7.
		int y = g.gridy;
		g.insets = new Insets(0, 0, 0, 0);
		modbusLabel = new JLabel("Modbus:");
		addGrid.add(modbusLabel, g);

		gui.GridPanel modbusGrid = new gui.GridPanel();
		g = gui.GridPanel.constraintsAt(0, y + 1);
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(10, 0, 0, 0);
		addGrid.add(modbusGrid, g);

		modbusTypeField = new RegisterTypeSelector();
		modbusGrid.addField(modbusTypeField);

		// The size field is seeded from the SNMP and register type selectors, so both must be
		// built first. resetFields later overwrites both types and the size.
		sizeField = new RegisterSizeField(
				form, (SnmpType) typeField.getValue(),
				(RegisterType) modbusTypeField.getValue());
		modbusGrid.addField(sizeField);

		addressField = new gui.IntegerField(
				form, "Address", 0, 65535, 0);
		addressField.setToolTip("Address of Modbus register");
		addressField.setMnemonic(KeyEvent.VK_A);
		addressField.setColumns(10);
		modbusGrid.addField(addressField);

		offsetField = new gui.DecimalField(form, "Offset");
		offsetField.setToolTip("Offset to be used when converting value");
		offsetField.setMnemonic(KeyEvent.VK_O);
		offsetField.setColumns(10);
		modbusGrid.addField(offsetField);

		scaleField = new gui.DecimalField(form, "Scale");
		// Scale defaults to 1, which is also the value resetFields restores.
		scaleField.setValue(Double.valueOf(1));
		scaleField.setToolTip("Scale to be used when converting value");
		scaleField.setMnemonic(KeyEvent.VK_S);
		scaleField.setColumns(10);
		modbusGrid.addField(scaleField);

		cacheLabel = new JLabel("Cache:");
		g = gui.GridPanel.constraintsAt(1, y);
		g.insets = new Insets(0, 10, 0, 0);
		addGrid.add(cacheLabel, g);

		gui.GridPanel cacheGrid = new gui.GridPanel();
		g = gui.GridPanel.constraintsAt(1, y + 1);
		g.insets = new Insets(0, 30, 0, 0);
		addGrid.add(cacheGrid, g);

		lifetimeField = new gui.DecimalField(
				form, "Lifetime", 0.0, 2147483.647, 0.0);
		lifetimeField.setToolTip("Lifetime of Modbus value in seconds");
		lifetimeField.setMnemonic(KeyEvent.VK_L);
		lifetimeField.setColumns(10);
		cacheGrid.addField(lifetimeField);

		pollCheckBox = new gui.CheckBoxField("Poll", true);
		pollCheckBox.setToolTip("Whether the values should be polled");
		pollCheckBox.setMnemonic(KeyEvent.VK_P);
		cacheGrid.addField(pollCheckBox);

		cacheWritesCheckBox = new gui.CheckBoxField("Cache writes", true);
		cacheWritesCheckBox.setToolTip("Whether written values should be cached");
		cacheWritesCheckBox.setMnemonic(KeyEvent.VK_C);
		cacheGrid.addField(cacheWritesCheckBox);

		y += 2;
		g = gui.GridPanel.constraintsAt(0, y);
		g.insets = new Insets(10, 0, 0, 0);
		accessLabel = new JLabel("Access:");
		addGrid.add(accessLabel, g);

		gui.GridPanel accessGrid = new gui.GridPanel();
		g = gui.GridPanel.constraintsAt(0, y + 1);
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(3, 20, 3, 0);
		addGrid.add(accessGrid, g);

		writableCheckBox = new gui.CheckBoxField("Writable", true);
		writableCheckBox.setToolTip("Whether the values may be modified");
		writableCheckBox.setMnemonic(KeyEvent.VK_W);
		accessGrid.addField(writableCheckBox);

		g = gui.GridPanel.constraintsAt(1, y);
		g.insets = new Insets(10, 10, 0, 0);
		trapsLabel = new JLabel("Traps:");
		addGrid.add(trapsLabel, g);

		gui.GridPanel trapGrid = new gui.GridPanel();
		g = gui.GridPanel.constraintsAt(1, y + 1);
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(3, 30, 3, 0);
		addGrid.add(trapGrid, g);

		uk.co.norrotec.util.HeaderListModel trapDefinitionList = new uk.co.norrotec.util.HeaderListModel(
				trapDefinitions);
		// The trap definition may be left empty. resetFields sets it to null, and areFieldsValid
		// does not check it.
		trapDefinitionField = new gui.ChoiceField(
				"Trap Definition", trapDefinitionList, false);
		trapDefinitionField.setToolTip("Trap definition, if any");
		trapDefinitionField.setMnemonic(KeyEvent.VK_T);
		trapDefinitionField.setColumns(20);
		trapGrid.addField(trapDefinitionField);

		addButton = addPanel.addButton(
				"Add", "Add object type", new AddObjectTypeHandler(this));

		resetButton = addPanel.addButton(
				"Reset", null, new ResetFieldsHandler(this));
		resetButton.setMnemonic(KeyEvent.VK_R);

		// A third button uses the context's object type add action.
		addPanel.addButton(getAction());

		// These handlers are attached after every field exists and before resetFields runs, so the
		// value changes made by resetFields can reach them.
		typeField.addListener(new TypeChangeHandler(this));

		modbusTypeField.addListener(new RegisterTypeListener(this));

		sizeField.addListener(new ModelChangeListener2(this));

		pollCheckBox.addListener(new ThresholdResetListener(this));

		lifetimeField.addListener(new LifetimeResetListener(this));

		context.addListener(new AddContextListener(this));

		// refreshDeviceType runs first so that selectedDeviceType is current. resetFields then
		// always calls updateEnabledState. This covers the case where no device type is selected:
		// null equals the initial null, so refreshDeviceType alone would skip the update.
		refreshDeviceType();
		resetFields();
	}

	/**
	 * Update possible bit names.
	 */
	final void updateBitNames() {
		// Passes the current bit names, SNMP type and register size to
		// ModbusVariable.resizeBitNames and stores the result. The size field must already hold
		// its final size, which is why resetFields calls this only after sizing.
		bitNamesField.setValue(ModbusVariable.resizeBitNames(
				bitNamesField.getValue(), (SnmpType) typeField.getValue(),
				sizeField.getSize()));
	}

	/**
	 * Get the (possibly new) selected device type.
	 */
	final void refreshDeviceType() {
		// The selection holder's object is compared by identity. Moving from null to a device
		// type, or between two device types, refreshes the enabled state. Re-reading the same
		// object does nothing.
		VariableRegistry v = (VariableRegistry) deviceTypeSelector.getSelection();

		if (v != selectedDeviceType) {
			selectedDeviceType = v;
			updateEnabledState();
		}
	}

	/**
	 * Update the enabled state of the components.
	 */
	final void updateEnabledState() {
		// The device type combo does not depend on a selection, only on editability and on the
		// list being non-empty.
		deviceTypeCombo.setEnabled(context.isEditable() && model.getSize() != 0);

		// e is the base condition for every other control.
		boolean e = context.isEditable() && selectedDeviceType != null;

		// Both type values are dereferenced below, and the SNMP type through supportsTraps. So
		// typeField must hold a type whenever this runs; resetFields sets Integer32 before calling
		// it.
		RegisterType t = (RegisterType) modbusTypeField.getValue();
		SnmpType v = (SnmpType) typeField.getValue();

		TextWidths.setButtonEnabled(addButton, e);
		nameField.setEnabled(e);
		descriptionField.setEnabled(e);
		numberField.setEnabled(e);
		typeField.setEnabled(e);
		modbusTypeField.setEnabled(e);
		sizeField.setEnabled(e);
		addressField.setEnabled(e);

		// Writable requires a Holding or Coil register and a non-counter SNMP type. For example,
		// an Input register, or a Holding register with Counter32, leaves the box disabled.
		writableCheckBox.setEnabled(e
				&& (t == RegisterType.Holding
						|| t == RegisterType.Coil)
				&& (v != SnmpType.Counter32
						&& v != SnmpType.Counter64));
		// Offset and scale apply only to Holding and Input registers, so they are disabled for
		// Coil and Discrete.
		offsetField.setEnabled(e
				&& (t == RegisterType.Holding
						|| t == RegisterType.Input));
		scaleField.setEnabled(e
				&& (t == RegisterType.Holding
						|| t == RegisterType.Input));
		lifetimeField.setEnabled(e);
		pollCheckBox.setEnabled(e);
		cacheWritesCheckBox.setEnabled(e);

		// Bit names, and their label, are enabled only for the BITS SNMP type.
		bitNamesField.setEnabled(e && v == SnmpType.BITS);
		bitNamesLabel.setEnabled(e && v == SnmpType.BITS);

		snmpLabel.setEnabled(e);
		modbusLabel.setEnabled(e);
		cacheLabel.setEnabled(e);
		accessLabel.setEnabled(e);

		// Traps need the base condition and an SNMP type whose supportsTraps returns true.
		e = e && v.supportsTraps();
		trapsLabel.setEnabled(e);
		trapDefinitionField.setEnabled(e);
	}

	@Override
	public final String getId() {
		return "objtype.add";
	}

	@Override
	public final String getTitle() {
		return "Add Object Type";
	}

	@Override
	public final Action getAction() {
		return context.getAction("object_type_add");
	}

	@Override
	public final JButton getDefaultButton() {
		return addButton;
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final Action getHelpAction() {
		// Returns null: this form supplies no help action.
		return null;
	}

	@Override
	public final void refresh() {
		// Nothing needs to be done.
	}

	@Override
	public final boolean hasChanges() {
		// Always reports no unsaved changes.
		return false;
	}

	@Override
	public final boolean hasError() {
		return form.hasError();
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	/**
	 * Reset field values.
	 */
	final void resetFields() {
		nameField.setText("");
		descriptionField.setText("");

		// The poll box was created ticked, but a reset leaves it unticked. Cache writes and
		// writable are reset to ticked.
		writableCheckBox.setValue(true);
		trapDefinitionField.setValue(null);
		offsetField.setValue(0.0);
		scaleField.setValue(1.0);
		lifetimeField.setValue(0.0);

		pollCheckBox.setValue(false);
		cacheWritesCheckBox.setValue(true);

		numberField.setValue(1);
		// The two type selectors are set before the size field reads them. The size is then forced
		// to 16 and corrected by adjustSizeForType. For example, Integer32 on a Holding register
		// keeps 16.
		typeField.setValue(SnmpType.Integer32);
		modbusTypeField.setValue(RegisterType.Holding);

		sizeField.setValueType((SnmpType) typeField.getValue());
		sizeField.setRegisterType((RegisterType) modbusTypeField.getValue());
		sizeField.setSize(16);
		sizeField.adjustSizeForType();
		addressField.setValue(0);

		// Bit names are resized only after the size is final. The enabled state is recomputed for
		// the new types, and status messages are cleared last.
		updateBitNames();

		updateEnabledState();
		form.clear();
	}

	/**
	 * Fire a changed event.
	 */
	final void fireChanged() {
		// Notifies registered change listeners with this panel as the source.
		listeners.fire(this, false);
	}

	/**
	 * Check whether all fields hold valid values.
	 * 
	 * @return Whether the fields are valid.
	 */
	final boolean areFieldsValid() {
		// Checks run in order and stop at the first invalid field. Bit names are checked only when
		// the SNMP type is BITS, against the current size; for example, Integer32 skips that
		// check. The trap definition and the three check boxes are not checked.
		return typeField.isValueValid()
				&& ((SnmpType) typeField.getValue() != SnmpType.BITS
						|| bitNamesField.isValueValid(sizeField.getSize()))
				&& nameField.isValueValid()
				&& descriptionField.isValueValid()
				&& numberField.isValueValid()
				&& modbusTypeField.isValueValid()
				&& sizeField.isValueValid()
				&& addressField.isValueValid()
				&& offsetField.isValueValid()
				&& scaleField.isValueValid()
				&& lifetimeField.isValueValid();
	}
}
