/*
 * Builds a Swing form that either edits the SNMP interface selected in a shared list or fills in a
 * new one, as fixed by the editing flag at construction. In edit mode the list's selection model
 * decides which AgentAddress the fields show, and a disabled selector names it. In add mode the
 * form works on a fresh AgentAddress created up front and never follows the selection. Field
 * values stay apart from the interface until the static apply method writes protocol, host and
 * port together. Button updates are passed to registered listeners through fireChanged.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.ListDataForwarder;
import gui.ButtonPanel;
import gui.EditableForm;
import gui.ChoiceField;
import gui.GridPanel;
import gui.ValueField;
import gui.IntegerField;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import snmp.agent.TransportType;
import uk.co.norrotec.util.ListComboBoxModel;

/**
 * A panel used to add or edit an SNMP interface.
 */
public class SnmpInterfaceEditor implements EditableForm {
	private final AppContext application;

	final StatusBar formBar;

	private final JPanel panel;

	private final JButton applyButton;

	private final JButton resetButton;

	final ValueField typeField;

	final ValueField hostField;

	final ValueField portField;

	private final ListComboBoxModel selectionModel;

	private final ChoiceField selectInterface;

	/**
	 * Null only in edit mode with nothing selected; add mode always holds its own instance, as the
	 * asserts below check.
	 */
	AgentAddress snmpInterface;

	/**
	 * The list containing SNMP interfaces.
	 */
	final SnmpUserModel interfaceList;

	final boolean editing;

	private final ChangeFirer listeners;

	/**
	 * Instantiate this form.
	 * 
	 * @param application
	 *            the application to which this form is attached
	 * @param interfaceList
	 *            the list of SNMP interfaces to be edited
	 * @param editing
	 *            true to edit the currently selected interface, false to add a
	 *            new interface
	 */
	public SnmpInterfaceEditor(AppContext application,
			SnmpUserModel interfaceList, boolean editing) {
		this.application = application;
		this.interfaceList = interfaceList;
		this.editing = editing;

		selectionModel = interfaceList.getNotifier();
		// In edit mode this starts null, so syncSelectedInterface treats any selection as new.
		snmpInterface = editing ? null : new AgentAddress();

		listeners = new ChangeFirer();

		formBar = new StatusBar("snmp-interface", application.getHelpViewer());
		formBar.addListener(new RefreshListener3(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel label = TextWidths.createHeading(((editing ? "Edit" : "Add")
				+ " SNMP Interface"));
		panel.add(label, BorderLayout.NORTH);

		panel.add(formBar, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel();
		panel.add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout());

		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		GridPanel fieldPanel = new GridPanel();
		mainPanel.add(fieldPanel, BorderLayout.CENTER);

		ClearEventListener clearListener = new ClearEventListener(this);

		// Only edit mode has a selector; in add mode it is null, so code using it must check
		// editing first.
		if (editing) {
			selectInterface = new ChoiceField("Select Interface",
					selectionModel);
			selectInterface.setToolTip("Name of interface");
			selectInterface.setMnemonicIndex('N', 7);
			selectInterface.setColumns(20);
			selectInterface.setEnabled(false);
			fieldPanel.addField(selectInterface);
		} else
			selectInterface = null;

		typeField = new SnmpTransportProtocolOption();
		fieldPanel.addField(typeField);
		typeField.addListener(clearListener);

		hostField = new TextEntryField(formBar, "Host");
		hostField
				.setToolTip("<html>Host name or IP address on which to accept messages<br>"
						+ "Leave empty for any address");
		hostField.setMnemonic('O');
		hostField.setColumns(25);
		fieldPanel.addField(hostField);
		hostField.addListener(clearListener);

		portField = new IntegerField(formBar, "Port", 1, 65535, 161);
		portField.setToolTip("Port on which to listen for messages");
		portField.setMnemonic('P');
		portField.setColumns(10);
		fieldPanel.addField(portField);
		portField.addListener(clearListener);

		applyButton = buttonPanel.addButton((editing ? "Apply" : "Add"),
				null, new InterfaceAddListener(this));

		resetButton = buttonPanel.addButton("Reset", null,
				new ReloadActionListener(this, editing));
		resetButton.setMnemonic('R');

		buttonPanel.addHelpButton(getHelpAction());

		selectionModel.addChangeListener(new AgentStopListener(this));
		application.addListener(new DeviceStateListener(this));

		interfaceList.addListDataListener(new ListDataForwarder(formBar
				.clearAction("si1")));

		// Load initial fields
		syncSelectedInterface();
		// Sync runs before load. In edit mode a selection found here already loads the fields, and
		// loadFields then updates the buttons again. In add mode sync returns at once, and
		// loadFields shows the new interface's initial values.
		loadFields();
	}

	@Override
	public final String getId() {
		return (editing ? "edit_snmp_interface" : "add_snmp_interface");
	}

	@Override
	public final String getTitle() {
		return (editing ? "Edit" : "Add") + " Interface";
	}

	@Override
	public final Action getHelpAction() {
		return application
				.getHelpAction(editing ? "snmp_interfaces#snmp_interface_edit"
						: "snmp_interfaces#snmp_interface_add");
	}

	@Override
	public final JButton getDefaultButton() {
		return applyButton;
	}

	@Override
	public final String getToolTip() {
		return null;
	}

	final void syncSelectedInterface() {
		assert editing || snmpInterface != null;
		// Add mode never follows the list's selection.
		if (!editing)
			return;
		AgentAddress selection = (AgentAddress) selectionModel.getSelection();
		// Compares by identity. Reselecting the same interface keeps unsaved edits, while a switch
		// to null leaves the old text in place but disabled.
		if (selection != snmpInterface) {
			snmpInterface = selection;
			if (snmpInterface != null)
				// Set field values
				loadFields();
			updateFieldEnablement();
		}
		assert editing || snmpInterface != null;
	}

	@Override
	public final void refresh() {
		syncSelectedInterface();
		updateButtons();
	}

	final void updateFieldEnablement() {
		assert editing || snmpInterface != null;

		boolean enabled = (snmpInterface != null && application.isEditable());
		// The selector exists only in edit mode.
		if (editing)
			selectInterface.setEnabled(enabled && interfaceList.getSize() != 0);
		typeField.setEnabled(enabled);
		hostField.setEnabled(enabled);
		portField.setEnabled(enabled);
	}

	@Override
	public final boolean hasChanges() {
		assert editing || snmpInterface != null;

		// Add mode always reports no changes, and so does edit mode with nothing selected.
		if (!editing || snmpInterface == null)
			return false;
		boolean changed = false;
		if (typeField.isChanged(snmpInterface.getProtocol()))
			changed = true;
		if (hostField
				.isChanged(snmpInterface.getHost()))
			changed = true;
		if (portField
				.isChanged(snmpInterface.getPort()))
			changed = true;
		return changed;
	}

	@Override
	public final boolean hasError() {
		return formBar.hasError();
	}

	final void updateButtons() {
		// In add mode the buttons depend only on the context being editable, so Add and Reset are
		// on before anything is typed. In edit mode they also need a difference from the
		// interface.
		boolean flag = application.isEditable()
				&& (!editing || hasChanges());
		TextWidths.setButtonEnabled(applyButton, flag);
		TextWidths.setButtonEnabled(resetButton, flag);
		fireChanged();
	}

	final void loadFields() {
		assert editing || snmpInterface != null;

		// Any status message is cleared, since freshly loaded values replace whatever was being
		// reported.
		formBar.clear();
		if (snmpInterface != null) {
			typeField.setValue(snmpInterface.getProtocol());
			hostField.setValue(snmpInterface.getHost());
			portField.setValue(snmpInterface.getPort());
		}
		updateButtons();
	}

	final void fireChanged() {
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

	/** Checks that all fields hold valid input. */
	static boolean fieldsValid(SnmpInterfaceEditor editor) {
		// Short-circuits: once one field is invalid the rest are not checked.
		return editor.typeField.isValueValid() && editor.hostField.isValueValid()
				&& editor.portField.isValueValid();
	}

	/** Copies the field values to the interface being edited. */
	static void apply(SnmpInterfaceEditor editor) {
		// Requires a non-null interface, which holds in add mode but in edit mode only with a
		// selection. The port value is unboxed, so the port field must hold an Integer.
		editor.snmpInterface.setAddress(
				(TransportType) editor.typeField.getValue(),
				(String) editor.hostField.getValue(),
				((Integer) editor.portField.getValue()).intValue());
		// Notified only after all three values are set together, so an observer never sees a
		// half-updated address.
		editor.snmpInterface.notifyChanged();
		// In edit mode the buttons now go off, since the fields match the interface.
		editor.updateButtons();
	}
}
