/*
 * Builds the add-device-type form with two text fields and five check boxes, and enables them from
 * the context's editability. updateEnabledState keeps Word Registers and Write-Single apart by
 * disabling each one while the other is ticked. Listeners on those two boxes and a callback on the
 * context are registered so that the state can be recomputed. Each recompute fires this form's
 * change listeners.
 */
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
	final DeviceTypeList deviceTypes;
	/**
	 * Validation messages for the text fields appear here. hasError reads from it, and
	 * DeviceTypeStateListener watches it.
	 */
	final StatusBar form;
	final TextEntryField nameField;
	final TextEntryField descriptionField;
	/**
	 * The check box fields hold Boolean values, which updateEnabledState unboxes.
	 */
	final ValueField littleEndianCheck;
	final ValueField wordRegistersCheck;
	final ValueField wordCountCheck;
	final ValueField identificationCheck;
	final ValueField writeSingleCheck;
	/**
	 * This label heads the three 32/64-bit boxes and is enabled and disabled together with them.
	 */
	private final JLabel valuesLabel;
	private final JButton addButton;
	private final JPanel panel;
	private final ChangeFirer listeners;

	public DeviceTypeAddPanel(AppContext context, DeviceTypeList deviceTypes) {
		EventThread.check();
		this.context = context;
		this.deviceTypes = deviceTypes;
		listeners = new ChangeFirer();

		form = new StatusBar("devicetypeadd", context.getHelpViewer());
		form.addListener(new DeviceTypeStateListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(TextWidths.createHeading("Add Device Type"), BorderLayout.NORTH);
		panel.add(form, BorderLayout.SOUTH);

		JPanel body = new JPanel();
		body.setLayout(new BorderLayout());
		panel.add(body, BorderLayout.CENTER);
		ButtonPanel buttonPanel = new ButtonPanel();
		body.add(buttonPanel, BorderLayout.SOUTH);
		GridPanel fields = new GridPanel();
		body.add(fields, BorderLayout.CENTER);

		nameField = new TextEntryField(form, "Name");
		nameField.setToolTip("Name of device type");
		nameField.setMnemonic(KeyEvent.VK_N);
		nameField.setColumns(35);
		fields.addField(nameField);

		descriptionField = new TextEntryField(form, "Description");
		descriptionField.setToolTip("Description of device type");
		descriptionField.setMnemonic(KeyEvent.VK_D);
		descriptionField.setColumns(40);
		fields.addField(descriptionField);

		valuesLabel = new JLabel("32/64-bit Values:");
		fields.addComponent(valuesLabel);
		littleEndianCheck = new CheckBoxField("Little-endian", false);
		littleEndianCheck.setToolTip("Whether least-significant word (16 bit) of 32 and 64 bit values is sent first");
		littleEndianCheck.setMnemonic(KeyEvent.VK_L);
		fields.addField(littleEndianCheck);
		wordRegistersCheck = new CheckBoxField("Word Registers", false);
		wordRegistersCheck.setToolTip("Whether each 16-bit word of a value has its own address");
		wordRegistersCheck.setMnemonic(KeyEvent.VK_W);
		fields.addField(wordRegistersCheck);
		wordCountCheck = new CheckBoxField("Word Count", false);
		wordCountCheck.setToolTip("Whether count in packet is number of 16-bit words (selected) or values (unselected)");
		wordCountCheck.setMnemonic(KeyEvent.VK_C);
		fields.addField(wordCountCheck);

		writeSingleCheck = new CheckBoxField("Use Write-Single function", false);

		writeSingleCheck.setToolTip("Whether to use function 6 instead of function 16 for Modbus writes");
		writeSingleCheck.setMnemonic(KeyEvent.VK_S);
		fields.addField(writeSingleCheck);
		identificationCheck = new CheckBoxField("Supports Device Identification", false);
		identificationCheck.setToolTip("Whether function 43/14 (Read Device Identification) is supported by the device");
		identificationCheck.setMnemonic(KeyEvent.VK_I);
		fields.addField(identificationCheck);

		addButton = buttonPanel.addButton("Add", "Add device type", new AddDeviceTypeAction(this));
		buttonPanel.addButton(getAction());

		// Word Registers and Write-Single exclude each other.
		wordRegistersCheck.addListener(new DeviceTypeChangeListener(this));
		writeSingleCheck.addListener(new DeviceTypeChangeListener(this));
		context.addListener(new DeviceTypeCallback(this));

		// reload runs before the panel is first shown, so the fields and the Add button start in
		// line with editability.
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
		littleEndianCheck.setEnabled(enabled);
		// If Write-Single is ticked, Word Registers is disabled, and the reverse holds too. With
		// both unticked, both are enabled. If both were ever ticked, both would be disabled.
		wordRegistersCheck.setEnabled(enabled && !((Boolean) writeSingleCheck.getValue()).booleanValue());
		wordCountCheck.setEnabled(enabled);
		writeSingleCheck.setEnabled(enabled && !((Boolean) wordRegistersCheck.getValue()).booleanValue());
		identificationCheck.setEnabled(enabled);
		// The listeners are fired after every enabled-state change, including those caused by
		// ticking one of the two excluding boxes.
		listeners.fire(this, false);
	}

	final void updateButtons() {
		// The Add button depends only on editability. Field validity is checked separately through
		// checkInput.
		TextWidths.setButtonEnabled(addButton, context.isEditable());
	}

	final boolean checkInput() {
		// Only the text fields can be invalid. If the name fails, the description is not checked,
		// so only the name's error is shown.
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
		// Nothing entered here counts as unsaved, so leaving the form never prompts.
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
}
