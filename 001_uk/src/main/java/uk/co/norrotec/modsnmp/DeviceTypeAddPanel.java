package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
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
import gui.EditableForm;
import gui.GridPanel;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import gui.ValueField;

/**
 * Form for adding a device type: name, description, the 32/64-bit value flags, write mode and
 * identification support. Object types are added to it afterwards.
 */
public final class DeviceTypeAddPanel implements EditableForm {
	private final AppContext context;
	final DeviceTypeList deviceTypeTable;
	final StatusBar reporter;
	final TextEntryField nameField;
	final TextEntryField descriptionField;
	final ValueField highBitCheckBox;
	final ValueField midBitCheckBox;
	final ValueField lowBitCheckBox;
	final ValueField readableCheckBox;
	final ValueField writableCheckBox;
	private final JLabel valuesLabel;
	private final JButton addButton;
	private final JPanel panel;
	private final ChangeFirer listeners;

	public DeviceTypeAddPanel(AppContext context, DeviceTypeList deviceTypes) {
		EventThread.check();
		this.context = context;
		this.deviceTypeTable = deviceTypes;
		listeners = new ChangeFirer();

		reporter = new StatusBar("devicetypeadd", context.getHelpViewer());
		reporter.addListener(new DeviceTypeStateListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(TextWidths.createHeading("Add Device Type"), BorderLayout.NORTH);
		panel.add(reporter, BorderLayout.SOUTH);

		JPanel body = new JPanel();
		body.setLayout(new BorderLayout());
		panel.add(body, BorderLayout.CENTER);
		ButtonPanel buttonPanel = new ButtonPanel();
		body.add(buttonPanel, BorderLayout.SOUTH);
		GridPanel fields = new GridPanel();
		body.add(fields, BorderLayout.CENTER);

		nameField = new TextEntryField(reporter, "Name");
		nameField.setToolTip("Name of device type");
		nameField.setMnemonic(KeyEvent.VK_N);
		nameField.setColumns(35);
		fields.addField(nameField);

		descriptionField = new TextEntryField(reporter, "Description");
		descriptionField.setToolTip("Description of device type");
		descriptionField.setMnemonic(KeyEvent.VK_D);
		descriptionField.setColumns(40);
		fields.addField(descriptionField);

		valuesLabel = new JLabel("32/64-bit Values:");
		fields.addComponent(valuesLabel);
		highBitCheckBox = new CheckBoxField("Little-endian", false);
		highBitCheckBox.setToolTip("Whether least-significant word (16 bit) of 32 and 64 bit values is sent first");
		highBitCheckBox.setMnemonic(KeyEvent.VK_L);
		fields.addField(highBitCheckBox);
		midBitCheckBox = new CheckBoxField("Word Registers", false);
		midBitCheckBox.setToolTip("Whether each 16-bit word of a value has its own address");
		midBitCheckBox.setMnemonic(KeyEvent.VK_W);
		fields.addField(midBitCheckBox);
		lowBitCheckBox = new CheckBoxField("Word Count", false);
		lowBitCheckBox.setToolTip("Whether count in packet is number of 16-bit words (selected) or values (unselected)");
		lowBitCheckBox.setMnemonic(KeyEvent.VK_C);
		fields.addField(lowBitCheckBox);

		writableCheckBox = new CheckBoxField("Use Write-Single function", false);

		writableCheckBox.setToolTip("Whether to use function 6 instead of function 16 for Modbus writes");
		writableCheckBox.setMnemonic(KeyEvent.VK_S);
		fields.addField(writableCheckBox);
		readableCheckBox = new CheckBoxField("Supports Device Identification", false);
		readableCheckBox.setToolTip("Whether function 43/14 (Read Device Identification) is supported by the device");
		readableCheckBox.setMnemonic(KeyEvent.VK_I);
		fields.addField(readableCheckBox);

		addButton = buttonPanel.addButton("Add", "Add device type", new AddDeviceTypeAction(this));
		buttonPanel.addButton(getAction());

		// Word Registers and Write-Single exclude each other.
		midBitCheckBox.addListener(new DeviceTypeChangeListener(this));
		writableCheckBox.addListener(new DeviceTypeChangeListener(this));
		context.addListener(new DeviceTypeCallback(this));

		reload();
	}

	final void reload() {
		updateEnabledState();
		updateButtons();
	}

	final void updateEnabledState() {
		boolean enabled = context.isEditable();
		nameField.setEnabled(enabled);
		descriptionField.setEnabled(enabled);
		valuesLabel.setEnabled(enabled);
		highBitCheckBox.setEnabled(enabled);
		midBitCheckBox.setEnabled(enabled && !((Boolean) writableCheckBox.getValue()).booleanValue());
		lowBitCheckBox.setEnabled(enabled);
		writableCheckBox.setEnabled(enabled && !((Boolean) midBitCheckBox.getValue()).booleanValue());
		readableCheckBox.setEnabled(enabled);
		listeners.fire(this, false);
	}

	final void updateButtons() {
		TextWidths.setButtonEnabled(addButton, context.isEditable());
	}

	final boolean checkInput() {
		return nameField.isValueValid() && descriptionField.isValueValid();
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getId() {
		return "devicetype.add";
	}

	@Override
	public final String getTitle() {
		return "Add Device Type";
	}

	@Override
	public final JButton getDefaultButton() {
		return addButton;
	}

	@Override
	public final Action getAction() {
		return context.getAction("device_type_add");
	}

	@Override
	public final void refresh() {
		reload();
	}

	@Override
	public final boolean hasChanges() {
		return false;
	}

	@Override
	public final boolean hasError() {
		return reporter.hasError();
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}
}
