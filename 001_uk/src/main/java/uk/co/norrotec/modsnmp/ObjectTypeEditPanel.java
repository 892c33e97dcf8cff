/*
 * Builds and drives the form that edits one ModbusVariable, chosen with a device-type selector and
 * then an object-type selector filled from the chosen VariableRegistry. refresh calls
 * updateFromSelection, which loads the chosen entry into the fields (or defaults when there is
 * none) and sets which fields are enabled; hasChanges compares the fields with the entry, and
 * saveEntry writes them back. currentEntry and selectedType, and most of the fields, are
 * package-visible so the listener classes wired up in the constructor can read and drive them.
 * setButtonsEnabled toggles Apply and Reset and then notifies the listeners added through
 * addChangeListener.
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

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.CheckBoxField;
import gui.DecimalField;
import gui.EditableForm;
import gui.GridPanel;
import gui.IntegerField;
import gui.ChoiceField;
import gui.TextAreaField;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import gui.ValueField;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.HeaderListModel;

public final class ObjectTypeEditPanel implements EditableForm {
    private final AppContext context;
    private final DeviceTypeList deviceTypes;
    private final ChoiceField deviceTypeSelector;
    private final ChoiceField objectTypeSelector;
    final TextEntryField nameField;
    final TextAreaField descriptionField;
    final ValueField numberField;
    final ValueField dataTypeSelector;
    final ValueField modbusTypeSelector;
    final RegisterSizeField sizeField;
    final ValueField addressField;
    final ValueField offsetField;
    final ValueField scaleField;
    final ValueField lifetimeField;
    final ValueField pollCheckBox;
    final ValueField cacheWritesCheckBox;

    final ValueField writableCheckBox;
    final ValueField trapDefinitionField;
    final BitNamesField bitNamesField;
    private final JLabel bitNamesLabel;

    private final JLabel snmpLabel;

    private final JLabel modbusLabel;

    private final JLabel cacheLabel;

    private final JLabel accessLabel;

    private final JLabel trapsLabel;
    private final JButton applyButton;
    private final JButton resetButton;
    private final JPanel panel;
    final StatusBar statusBar;

    /**
     * Entry being edited; null means no selection, in which case the fields hold defaults,
     * hasChanges returns false and saveEntry writes nothing.
     */
    ModbusVariable currentEntry;
    /**
     * Registry last taken from the device-type selector, compared by reference in
     * updateFromSelection to detect a new choice.
     */
    VariableRegistry selectedType;

    private final ChangeFirer listeners;
    private final ChangeListener changeListener;

    public ObjectTypeEditPanel(AppContext context, DeviceTypeList deviceTypes,
                               TrapDefinitionListModel trapDefinitions) {
        // The event-thread check runs before any Swing component is built.
        EventThread.check();
        this.context = context;
        this.deviceTypes = deviceTypes;
        this.listeners = new ChangeFirer();
        this.selectedType = null;

        this.statusBar = new StatusBar("entryedit", context.getHelpViewer());
        this.statusBar.addListener(new PollEventListener(this));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JLabel label = TextWidths.createHeading("Edit Object Type");
        panel.add(label, BorderLayout.NORTH);
        panel.add(statusBar, BorderLayout.SOUTH);

        JPanel body = new JPanel();
        panel.add(body, BorderLayout.CENTER);
        body.setLayout(new BorderLayout());

        ButtonPanel buttons = new ButtonPanel();
        body.add(buttons, BorderLayout.SOUTH);

        GridPanel grid = new GridPanel();
        body.add(grid, BorderLayout.CENTER);

        // The device-type list follows deviceTypes' change notifier; it starts disabled and
        // updateEnabled enables it once deviceTypes is non-empty.
        deviceTypeSelector = new ChoiceField("Select Device Type", deviceTypes
                .getChangeNotifier());
        deviceTypeSelector.setToolTip("Select Device Type");
        // Index 7 of "Select Device Type" is the 'D' of "Device".
        deviceTypeSelector.setMnemonicIndex(KeyEvent.VK_D, 7);
        deviceTypeSelector.setColumns(20);
        deviceTypeSelector.setEnabled(false);
        grid.addField(deviceTypeSelector);

        // Starts with no list; updateFromSelection gives it the object types of whichever registry
        // is selected.
        objectTypeSelector = new ChoiceField("Select Object Type", null);
        objectTypeSelector.setToolTip("Select mapping");
        objectTypeSelector.setMnemonicIndex(KeyEvent.VK_E, 7);
        objectTypeSelector.setColumns(20);
        objectTypeSelector.setEnabled(false);
        grid.addField(objectTypeSelector);

        GridBagConstraints snmpLabelConstraints = grid.createConstraints();
        snmpLabelConstraints.gridwidth = 1;
        snmpLabelConstraints.insets = new Insets(1, 5, 1, 5);

        snmpLabel = new JLabel("SNMP:");
        grid.add(snmpLabel, snmpLabelConstraints);

        GridPanel nameGrid = new GridPanel();
        GridBagConstraints nameGridConstraints = grid.createConstraints();
        nameGridConstraints.gridwidth = 2;
        nameGridConstraints.fill = GridBagConstraints.NONE;
        nameGridConstraints.insets = new Insets(3, 20, 3, 0);

        grid.add(nameGrid, nameGridConstraints);

        nameField = new TextEntryField(statusBar, "Name");
        nameField.setToolTip("Name of object type");
        nameField.setMnemonic(KeyEvent.VK_D);
        nameField.setColumns(35);
        nameField.setVerifier(new NameVerifier("Name", statusBar));
        nameGrid.addField(nameField);

        descriptionField = new TextAreaField(statusBar, "Description");
        descriptionField.setToolTip("Description");
        descriptionField.setMnemonic(KeyEvent.VK_D);
        descriptionField.setRows(2);
        descriptionField.setColumns(40);
        descriptionField.setVerifier(new DescriptionVerifier("Description", statusBar));
        nameGrid.addField(descriptionField);

        numberField = new IntegerField(statusBar, "Number", 1, 65536, 1);
        numberField.setToolTip("Number of SNMP instances");
        numberField.setMnemonic(KeyEvent.VK_N);
        numberField.setColumns(10);
        nameGrid.addField(numberField);

        dataTypeSelector = new SyntaxTypeSelector();
        nameGrid.addField(dataTypeSelector);

        bitNamesLabel = new JLabel("Bit names");
        bitNamesField = new BitNamesField(statusBar);
        nameGrid.addField(bitNamesLabel, bitNamesField);

        GridBagConstraints modbusLabelConstraints = grid.createConstraints();
        // The remaining sections are placed relative to this row: Modbus at modbusRow and
        // modbusRow + 1 in column 0, Cache beside it in column 1, then Access and Traps at
        // modbusRow + 2 and + 3.
        int modbusRow = modbusLabelConstraints.gridy;
        modbusLabelConstraints.insets = new Insets(0, 0, 0, 0);

        modbusLabel = new JLabel("Modbus:");
        grid.add(modbusLabel, modbusLabelConstraints);

        GridPanel modbusGrid = new GridPanel();
        GridBagConstraints modbusGridConstraints = GridPanel.constraintsAt(0, modbusRow + 1);
        modbusGridConstraints.fill = GridBagConstraints.NONE;
        modbusGridConstraints.insets = new Insets(10, 0, 0, 0);

        grid.add(modbusGrid, modbusGridConstraints);

        modbusTypeSelector = new RegisterTypeSelector();
        modbusGrid.addField(modbusTypeSelector);

        // Built after both selectors so it can take its starting syntax and register type from
        // their current values.
        sizeField = new RegisterSizeField(statusBar, (SnmpType) dataTypeSelector.getValue(),
                (RegisterType) modbusTypeSelector.getValue());
        modbusGrid.addField(sizeField);

        addressField = new IntegerField(statusBar, "Address", 0, 65535, 0);
        addressField.setToolTip("Address of Modbus register");
        addressField.setMnemonic(KeyEvent.VK_A);
        addressField.setColumns(10);
        modbusGrid.addField(addressField);

        offsetField = new DecimalField(statusBar, "Offset");
        offsetField.setToolTip("Offset to be used when converting value");
        offsetField.setMnemonic(KeyEvent.VK_O);
        offsetField.setColumns(10);
        modbusGrid.addField(offsetField);

        scaleField = new DecimalField(statusBar, "Scale");
        // Scale starts at 1.0, the same default resetFields restores.
        scaleField.setValue(1.0);
        scaleField.setToolTip("Scale to be used when converting value");
        scaleField.setMnemonic(KeyEvent.VK_S);
        scaleField.setColumns(10);
        modbusGrid.addField(scaleField);

        cacheLabel = new JLabel("Cache:");
        GridBagConstraints cacheLabelConstraints = GridPanel.constraintsAt(1, modbusRow);
        cacheLabelConstraints.insets = new Insets(0, 10, 0, 0);

        grid.add(cacheLabel, cacheLabelConstraints);

        GridPanel cacheGrid = new GridPanel();
        GridBagConstraints cacheGridConstraints = GridPanel.constraintsAt(1, modbusRow + 1);
        cacheGridConstraints.insets = new Insets(0, 30, 0, 0);

        grid.add(cacheGrid, cacheGridConstraints);

        // Integer.MAX_VALUE / 1000.0 is 2147483.647, the largest number of seconds whose
        // millisecond value, as saveEntry computes it, still fits in an int.
        lifetimeField = new DecimalField(statusBar, "Lifetime", 0.0, Integer.MAX_VALUE / 1000.0, 0.0);
        lifetimeField.setToolTip("Lifetime of Modbus value in seconds");
        lifetimeField.setMnemonic(KeyEvent.VK_L);
        lifetimeField.setColumns(10);
        cacheGrid.addField(lifetimeField);

        pollCheckBox = new CheckBoxField("Poll", true);
        pollCheckBox.setToolTip("Whether the values should be polled");
        pollCheckBox.setMnemonic(KeyEvent.VK_P);
        cacheGrid.addField(pollCheckBox);

        cacheWritesCheckBox = new CheckBoxField("Cache writes", true);
        cacheWritesCheckBox.setToolTip("Whether written values should be cached");
        cacheWritesCheckBox.setMnemonic(KeyEvent.VK_C);
        cacheGrid.addField(cacheWritesCheckBox);

        int accessRow = modbusRow + 2;
        GridBagConstraints accessLabelConstraints = GridPanel.constraintsAt(0, accessRow);
        accessLabelConstraints.insets = new Insets(10, 0, 0, 0);

        accessLabel = new JLabel("Access:");
        grid.add(accessLabel, accessLabelConstraints);

        GridPanel accessGrid = new GridPanel();
        GridBagConstraints accessGridConstraints = GridPanel.constraintsAt(0, accessRow + 1);
        accessGridConstraints.fill = GridBagConstraints.NONE;
        accessGridConstraints.insets = new Insets(1, 20, 1, 0);

        grid.add(accessGrid, accessGridConstraints);

        writableCheckBox = new CheckBoxField("Writable", true);
        writableCheckBox.setToolTip("Whether the values may be modified");
        writableCheckBox.setMnemonic(KeyEvent.VK_W);
        accessGrid.addField(writableCheckBox);

        GridBagConstraints trapsLabelConstraints = GridPanel.constraintsAt(1, accessRow);
        trapsLabelConstraints.insets = new Insets(10, 10, 0, 0);

        trapsLabel = new JLabel("Traps:");
        grid.add(trapsLabel, trapsLabelConstraints);

        GridPanel trapGrid = new GridPanel();
        GridBagConstraints trapsGridConstraints = GridPanel.constraintsAt(1, accessRow + 1);
        trapsGridConstraints.fill = GridBagConstraints.NONE;
        trapsGridConstraints.insets = new Insets(3, 30, 3, 0);

        grid.add(trapGrid, trapsGridConstraints);

        // The trap choice lists the shared trap definitions through a HeaderListModel; resetFields
        // clears it to null.
        HeaderListModel header = new HeaderListModel(trapDefinitions);
        trapDefinitionField = new ChoiceField("Trap Definition", header, false);
        trapDefinitionField.setToolTip("Trap definition, if any");
        trapDefinitionField.setMnemonic(KeyEvent.VK_T);
        trapDefinitionField.setColumns(20);
        trapGrid.addField(trapDefinitionField);

        // Both buttons are kept so setButtonsEnabled can toggle them together; the third button
        // comes from the context's "object_type_edit" action.
        applyButton = buttons.addButton("Apply", null, new RenameActionListener(this));
        resetButton = buttons.addButton("Reset", null, new StopActionListener(this));
        resetButton.setMnemonic(KeyEvent.VK_R);
        buttons.addButton(getAction());

        // One listener instance serves all fifteen editable fields, the same fifteen that
        // hasChanges compares, so a field added to one list belongs in the other.
        ReconnectEventListener reconnectListener = new ReconnectEventListener(this);

        nameField.addListener(reconnectListener);
        descriptionField.addListener(reconnectListener);
        writableCheckBox.addListener(reconnectListener);
        offsetField.addListener(reconnectListener);
        scaleField.addListener(reconnectListener);
        lifetimeField.addListener(reconnectListener);
        pollCheckBox.addListener(reconnectListener);
        cacheWritesCheckBox.addListener(reconnectListener);
        numberField.addListener(reconnectListener);
        dataTypeSelector.addListener(reconnectListener);
        modbusTypeSelector.addListener(reconnectListener);
        sizeField.addListener(reconnectListener);
        addressField.addListener(reconnectListener);
        bitNamesField.addListener(reconnectListener);
        trapDefinitionField.addListener(reconnectListener);

        // Kept in a field and shared by both selectors.
        changeListener = new ResetEventListener(this);

        deviceTypeSelector.addListener(changeListener);
        objectTypeSelector.addListener(changeListener);

        // Besides the shared listener, the syntax, register type, size, poll and lifetime fields
        // each get a listener of their own.
        dataTypeSelector.addListener(new TypeChangeListener(this));
        modbusTypeSelector.addListener(new ModeChangeListener(this));
        sizeField.addListener(new UpdateListener(this));
        pollCheckBox.addListener(new MinimumIntervalListener(this));
        lifetimeField.addListener(new ThresholdListener(this));
        // The instance is not stored, so it acts only through what its constructor does with this
        // panel.
        new ChangeHandler2(this);

        context.addListener(new CommitHandler(this));

        // Runs last, after every listener is attached, so the first selection is loaded and the
        // enabled state and buttons are set.
        refresh();
    }

    /**
     * Resizes the current bit names for the selected syntax and the size field's current size, so
     * the size must be settled before this is called, as resetFields does.
     */
    final void refreshBitNames() {
        SnmpType type = (SnmpType) dataTypeSelector.getValue();
        bitNamesField.setValue(ModbusVariable.resizeBitNames(bitNamesField.getValue(), type,
                sizeField.getSize().intValue()));
    }

    @Override
    public final String getId() {
        return "oiddef.edit";
    }

    @Override
    public final String getTitle() {
        return "Edit Object Type";
    }

    @Override
    public final Action getAction() {
        return context.getAction("object_type_edit");
    }

    @Override
    public final JButton getDefaultButton() {
        return applyButton;
    }

    /**
     * Works in two stages. A new device type clears currentEntry, resets the fields and swaps in
     * that registry's object list. The entry the object selector now holds is then compared with
     * currentEntry. Switching from registry A to B with entry X shown in the selector loads X; if
     * the selector holds null, the second stage is skipped because null equals the cleared
     * currentEntry.
     */
    final void updateFromSelection() {
        VariableRegistry type = (VariableRegistry) deviceTypeSelector.getValue();
        if (type != selectedType) {
            selectedType = type;
            currentEntry = null;
            resetFields();
            objectTypeSelector.setList(selectedType == null ? null : selectedType.getObjectTypes());
            updateEnabled();
        }
        ModbusVariable entry = (ModbusVariable) objectTypeSelector.getValue();
        if (entry != currentEntry) {
            currentEntry = entry;
            loadFromEntry();
            updateEnabled();
        }
    }

    /**
     * Uses the form's current register type and syntax, not the saved ones, so changing either
     * immediately changes what can be edited. Everything is off when no entry is selected or the
     * context is not editable.
     */
    final void updateEnabled() {
        // The two selectors depend only on their lists being non-empty, not on whether the context
        // is editable.
        deviceTypeSelector.setEnabled(deviceTypes.getSize() != 0);
        objectTypeSelector.setEnabled(selectedType != null && selectedType.getSize() != 0);

        boolean enabled = currentEntry != null && context.isEditable();

        RegisterType mode = (RegisterType) modbusTypeSelector.getValue();
        SnmpType syntax = (SnmpType) dataTypeSelector.getValue();

        nameField.setEnabled(enabled);
        descriptionField.setEnabled(enabled);
        numberField.setEnabled(enabled);
        dataTypeSelector.setEnabled(enabled);
        modbusTypeSelector.setEnabled(enabled);
        sizeField.setEnabled(enabled);
        addressField.setEnabled(enabled);

        // Only Holding and Coil registers can be written, so an Input register leaves the checkbox
        // disabled.
        boolean writable = mode == RegisterType.Holding || mode == RegisterType.Coil;
        // counters not writable in SNMP
        writable = writable && syntax != SnmpType.Counter32 && syntax != SnmpType.Counter64;
        writableCheckBox.setEnabled(enabled && writable);
        // Offset and scale apply only to Holding and Input registers, so a Coil leaves both
        // disabled.
        offsetField.setEnabled(enabled &&
                (mode == RegisterType.Holding || mode == RegisterType.Input));
        scaleField.setEnabled(enabled &&
                (mode == RegisterType.Holding || mode == RegisterType.Input));
        lifetimeField.setEnabled(enabled);
        pollCheckBox.setEnabled(enabled);
        cacheWritesCheckBox.setEnabled(enabled);
        // Bit names are editable only for the BITS syntax, and their label follows the field.
        bitNamesField.setEnabled(enabled && syntax == SnmpType.BITS);
        bitNamesLabel.setEnabled(enabled && syntax == SnmpType.BITS);
        snmpLabel.setEnabled(enabled);
        modbusLabel.setEnabled(enabled);
        cacheLabel.setEnabled(enabled);
        accessLabel.setEnabled(enabled);

        // Traps depend on the form's current syntax, so choosing a syntax without trap support
        // disables the trap choice straight away.
        boolean trapsSupported = enabled && syntax.supportsTraps();
        trapsLabel.setEnabled(trapsSupported);
        trapDefinitionField.setEnabled(trapsSupported);
    }

    @Override
    public final void refresh() {
        // The selection is brought up to date first, so hasChanges compares against the entry now
        // selected.
        updateFromSelection();
        setButtonsEnabled(hasChanges());
    }

    /**
     * Throws away unsaved edits by reloading the fields from currentEntry, then recomputes what is
     * enabled.
     */
    public final void reloadEntry() {
        loadFromEntry();
        updateEnabled();
    }

    /**
     * False when there is no entry. Every field's isChanged runs even after a difference is
     * found, because the result is only ORed in after each call.
     */
    @Override
    public final boolean hasChanges() {
        if (currentEntry == null) return false;

        boolean modified = false;

        if (nameField.isChanged(currentEntry.getName())) modified = true;
        if (descriptionField.isChanged(currentEntry.getDescription())) modified = true;
        if (writableCheckBox.isChanged(currentEntry.isWritable())) modified = true;
        if (offsetField.isChanged(currentEntry.getOffset())) modified = true;
        if (scaleField.isChanged(currentEntry.getScale())) modified = true;
        // The entry holds lifetime in milliseconds and the field shows seconds: 2500 ms is
        // compared as 2.5.
        if (lifetimeField.isChanged(currentEntry.getLifetime() / 1000.0)) modified = true;
        if (pollCheckBox.isChanged(currentEntry.isPoll())) modified = true;
        if (cacheWritesCheckBox.isChanged(currentEntry.isCacheWrite())) modified = true;
        if (numberField.isChanged(currentEntry.getRowCount())) modified = true;
        if (dataTypeSelector.isChanged(currentEntry.getSnmpType())) modified = true;
        if (modbusTypeSelector.isChanged(currentEntry.getModbusType())) modified = true;
        if (sizeField.isChanged(currentEntry.getModbusSize())) modified = true;
        if (addressField.isChanged(currentEntry.getAddress())) modified = true;
        if (bitNamesField.isChanged(currentEntry.getBitNames())) modified = true;
        if (trapDefinitionField.isChanged(currentEntry.getTrapDef())) modified = true;

        return modified;
    }

    @Override
    public final boolean hasError() {
        return statusBar.hasError();
    }

    final void setButtonsEnabled(boolean enabled) {
        // A context that is not editable keeps Apply and Reset off whatever the caller asks;
        // listeners are notified either way.
        if (!context.isEditable()) enabled = false;
        TextWidths.setButtonEnabled(applyButton, enabled);
        TextWidths.setButtonEnabled(resetButton, enabled);
        notifyListeners();
    }

    /**
     * Defaults for an empty form. Poll resets to false even though its checkbox was created
     * checked.
     */
    private void resetFields() {
        nameField.setValue("");
        descriptionField.setValue("");
        writableCheckBox.setValue(true);
        trapDefinitionField.setValue(null);
        offsetField.setValue(0.0);
        scaleField.setValue(1.0);
        lifetimeField.setValue(0.0);
        pollCheckBox.setValue(false);
        cacheWritesCheckBox.setValue(true);
        numberField.setValue(Integer.valueOf(1));
        dataTypeSelector.setValue(SnmpType.Integer32);
        modbusTypeSelector.setValue(RegisterType.Holding);
        // The size field gets its types after the selectors are set. The size is adjusted last
        // so it fits them, and bit names are refreshed once the size is final.
        sizeField.setValueType((SnmpType) dataTypeSelector.getValue());
        sizeField.setRegisterType((RegisterType) modbusTypeSelector.getValue());
        // A starting size of 16, which adjustSizeForType may then change to suit the two types.
        sizeField.setSize(Integer.valueOf(16));
        sizeField.adjustSizeForType();
        addressField.setValue(Integer.valueOf(0));
        refreshBitNames();
    }

    /**
     * With no entry this falls back to defaults. Otherwise every field is copied from the entry,
     * and the size field takes its types from the entry rather than from the selectors.
     */
    final void loadFromEntry() {
        statusBar.clearMessage("re2");
        if (currentEntry == null) {
            resetFields();
        }
        else {
            nameField.setValue(currentEntry.getName());
            descriptionField.setValue(currentEntry.getDescription());
            writableCheckBox.setValue(currentEntry.isWritable());
            offsetField.setValue(currentEntry.getOffset());
            scaleField.setValue(currentEntry.getScale());
            lifetimeField.setValue(currentEntry.getLifetime() / 1000.0);
            pollCheckBox.setValue(currentEntry.isPoll());
            cacheWritesCheckBox.setValue(currentEntry.isCacheWrite());
            numberField.setValue(Integer.valueOf(currentEntry.getRowCount()));
            dataTypeSelector.setValue(currentEntry.getSnmpType());
            modbusTypeSelector.setValue(currentEntry.getModbusType());
            sizeField.setValueType(currentEntry.getSnmpType());
            sizeField.setRegisterType(currentEntry.getModbusType());
            sizeField.setSize(currentEntry.getModbusSize());
            sizeField.adjustSizeForType();
            addressField.setValue(Integer.valueOf(currentEntry.getAddress()));
            // Bit names are loaded as stored here; refreshBitNames is not applied to them.
            bitNamesField.setValue(currentEntry.getBitNames());
            trapDefinitionField.setValue(currentEntry.getTrapDef());
        }

        // Just after loading, the fields match the entry, so Apply and Reset start disabled.
        setButtonsEnabled(false);
    }

    /**
     * Called from setButtonsEnabled, so listeners hear about every recomputation of the button
     * state.
     */
    final void notifyListeners() {
        listeners.fire(this, false);
    }

    @Override
    public final void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    /**
     * Checks fields in this order and stops at the first invalid one; bit names are checked
     * against the size field's current size.
     */
    final boolean checkFields() {
        // bit names only matter for the BITS syntax
        return dataTypeSelector.isValueValid()
                && ((SnmpType) dataTypeSelector.getValue() != SnmpType.BITS
                        || bitNamesField.isValueValid(sizeField.getSize()))
                && nameField.isValueValid()
                && descriptionField.isValueValid()
                && numberField.isValueValid()
                && modbusTypeSelector.isValueValid()
                && sizeField.isValueValid()
                && addressField.isValueValid()
                && offsetField.isValueValid()
                && scaleField.isValueValid()
                && lifetimeField.isValueValid();
    }

    /**
     * Copies every field into currentEntry; with no entry nothing is written, but the buttons are
     * still disabled.
     */
    final void saveEntry() {
        if (currentEntry != null) {
            currentEntry.setName(nameField.getText());
            currentEntry.setDescription(descriptionField.getText());
            currentEntry.setWritable(((Boolean) writableCheckBox.getValue()).booleanValue());
            currentEntry.setOffset(((Double) offsetField.getValue()).doubleValue());
            currentEntry.setScale(((Double) scaleField.getValue()).doubleValue());
            // edited in seconds, held in milliseconds
            currentEntry.setLifetime((int) (((Double) lifetimeField.getValue()).doubleValue() * 1000.0));
            currentEntry.setPoll(((Boolean) pollCheckBox.getValue()).booleanValue());
            currentEntry.setCacheWrite(((Boolean) cacheWritesCheckBox.getValue()).booleanValue());
            currentEntry.setRowCount(((Integer) numberField.getValue()).intValue());
            currentEntry.setSnmpType((SnmpType) dataTypeSelector.getValue());
            currentEntry.setModbusType((RegisterType) modbusTypeSelector.getValue());
            currentEntry.setModbusSize(sizeField.getSize().intValue());
            currentEntry.setAddress(((Integer) addressField.getValue()).intValue());
            currentEntry.setBitNames(bitNamesField.getValue());
            currentEntry.setTrapDef((TrapDefinition) trapDefinitionField.getValue());
        }
        setButtonsEnabled(false);
    }
}
