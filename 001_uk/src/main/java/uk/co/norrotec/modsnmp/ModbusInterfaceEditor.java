/*
 * Runs one Modbus interface form. In add mode it works on a new connection; in edit mode it works
 * on whatever the interface list's shared selection holds. loadFromCurrent copies the connection
 * into the fields, and saveFields copies them back. checkFields and validateFields check the
 * entries, the second by link type. A change of the type field, or of the selection in edit mode,
 * goes through refresh. refresh re-syncs the shown connection, recomputes which fields and which
 * button are enabled, and fires the form's change listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import app.AppContext;
import event.ChangeEvent;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.CheckBoxField;
import gui.ChoiceField;
import gui.EditableForm;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import gui.ValueField;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.ListComboBoxModel;
import uk.co.norrotec.util.Reporter;

/**
 * Form for adding a Modbus interface, or editing the selected one: name, link type, packet type,
 * timeouts, retries and the address of the link (host and port, or serial device).
 */
public final class ModbusInterfaceEditor implements EditableForm, ChangeListener {
    private final AppContext context;
    /**
     * Taken from the interface list and given to the connection created in add mode.
     */
    final settings.Context settings;
    final Reporter reporter;
    final InterfaceList interfaceList;
    final boolean editing;
    /**
     * The interface list's selection holder. In edit mode its selection decides current, and the
     * form listens to it.
     */
    private final ListComboBoxModel selection;
    /**
     * The connection shown; in add mode a new one, which is added on Add.
     */
    ModbusConnection current;

    final StatusBar statusBar;
    /**
     * Built only in edit mode and null in add mode, which updateEnabledState checks before using
     * it.
     */
    private final ValueField selectInterface;
    final TextEntryField nameField;
    final ValueField typeField;
    final ValueField packetField;
    final ValueField eomTimeoutField;
    final ValueField alwaysRespondCheck;
    final ValueField idleTimeoutField;
    final ValueField pipeliningCheck;
    final ValueField retriesField;
    final ValueField replyTimeoutField;
    final TextEntryField hostField;
    final ValueField portField;
    final ValueField deviceField;
    private final JButton applyButton;
    private final JPanel panel;
    /**
     * The form's change listeners, fired on every updateButtons.
     */
    private final ChangeFirer listeners;

    public ModbusInterfaceEditor(AppContext context, InterfaceList interfaceList,
                                 Reporter reporter, boolean editing) {
        EventThread.check();
        this.context = context;
        this.interfaceList = interfaceList;
        this.settings = interfaceList.settings;
        this.reporter = reporter;
        this.editing = editing;
        listeners = new ChangeFirer();
        selection = interfaceList.getSelectionHolder();
        // In edit mode current starts null, so syncSelection below treats any non-null selection
        // as new and loads it.
        current = editing ? null : new ModbusConnection(settings, reporter, interfaceList);

        statusBar = new StatusBar("modbus-interface", context.getHelpViewer());
        panel = new JPanel(new BorderLayout());
        panel.add(TextWidths.createHeading((editing ? "Edit" : "Add") + " Modbus Interface"),
                BorderLayout.NORTH);
        panel.add(statusBar, BorderLayout.SOUTH);
        JPanel body = new JPanel(new BorderLayout());
        panel.add(body, BorderLayout.CENTER);
        ButtonPanel buttonPanel = new ButtonPanel();
        body.add(buttonPanel, BorderLayout.SOUTH);
        GridPanel fields = new GridPanel();
        body.add(fields, BorderLayout.CENTER);

        if (editing) {
            selectInterface = new ChoiceField("Select Interface", selection);
            selectInterface.setToolTip("Name of interface");
            selectInterface.setMnemonicIndex(KeyEvent.VK_N, 7);
            selectInterface.setColumns(20);
            fields.addField(selectInterface);
        } else
            selectInterface = null;

        nameField = new TextEntryField(statusBar, "Name");
        nameField.setToolTip("Name of interface");
        nameField.setMnemonic(KeyEvent.VK_A);
        nameField.setColumns(20);
        fields.addField(nameField);

        typeField = new ChoiceField("Type", new String[] { "tcp", "udp", "serial" },
                new String[] { "TCP", "UDP", "Serial" });
        typeField.setToolTip("Type of link to the devices");
        typeField.setMnemonic(KeyEvent.VK_T);
        fields.addField(typeField);

        packetField = new ChoiceField("Packet", ModbusConnection.INTERFACE_TYPES,
                new String[] { "TCP", "RTU", "ASCII" });
        packetField.setToolTip("Modbus packet format");
        packetField.setMnemonic(KeyEvent.VK_K);
        fields.addField(packetField);

        hostField = new TextEntryField(statusBar, "Host");
        hostField.setToolTip("Host name or IP address of the device");
        hostField.setMnemonic(KeyEvent.VK_H);
        hostField.setColumns(25);
        fields.addField(hostField);

        portField = new IntegerField(statusBar, "Port", 1, 65535, 502);
        portField.setToolTip("Port of the device");
        portField.setMnemonic(KeyEvent.VK_P);
        portField.setColumns(10);
        fields.addField(portField);

        // Given an empty list when serial comms are unavailable, so there is no device to choose.
        deviceField = new ChoiceField("Serial Device", serialPortNames(), true);
        deviceField.setToolTip("Serial port");
        deviceField.setMnemonic(KeyEvent.VK_D);
        deviceField.setColumns(20);
        fields.addField(deviceField);

        eomTimeoutField = new IntegerField(statusBar, "EOM Timeout", 1, 10000, 100);
        eomTimeoutField.setToolTip("End of message timeout in milliseconds");
        eomTimeoutField.setColumns(10);
        fields.addField(eomTimeoutField);

        idleTimeoutField = new IntegerField(statusBar, "Idle Timeout", 0, Integer.MAX_VALUE, 0);
        idleTimeoutField.setToolTip("Seconds without traffic before the link is closed (0 = never)");
        idleTimeoutField.setColumns(10);
        fields.addField(idleTimeoutField);

        retriesField = new IntegerField(statusBar, "Retries", 0, 100, 2);
        retriesField.setToolTip("Number of times a request is repeated");
        retriesField.setMnemonic(KeyEvent.VK_R);
        retriesField.setColumns(10);
        fields.addField(retriesField);

        replyTimeoutField = new IntegerField(statusBar, "Reply Timeout", 0, Integer.MAX_VALUE, 1000);
        replyTimeoutField.setToolTip("Reply timeout in milliseconds");
        replyTimeoutField.setColumns(10);
        fields.addField(replyTimeoutField);

        alwaysRespondCheck = new CheckBoxField("Always Respond", true);

        alwaysRespondCheck.setToolTip("Whether the devices answer every request");
        fields.addField(alwaysRespondCheck);

        pipeliningCheck = new CheckBoxField("Allow Pipelining", true);

        pipeliningCheck.setToolTip("Whether several requests may be pending at once");
        fields.addField(pipeliningCheck);

        applyButton = buttonPanel.addButton(editing ? "Apply" : "Add",
                editing ? "Apply changes to interface" : "Add interface",
                new InterfaceSaveListener(this));
        // Adds the help action of this form's topic, which the application binds to F1.
        buttonPanel.addButton(getAction());

        // A type change must switch between the host/port fields and the device field, so the form
        // listens to its own type field.
        typeField.addListener(this);
        // Only the edit form follows the selection. The add form keeps its own new connection.
        if (editing)
            selection.addChangeListener(this);
        // The context tells its listeners whenever isEditable may have changed, so field and
        // button states can follow the service state.
        context.addListener(new ResetTask(this));

        // syncSelection loads only when the selection differs from current. The explicit load
        // covers the rest: add mode, and edit mode with nothing selected, where the name is
        // blanked and every field disabled.
        syncSelection();
        loadFromCurrent();
    }

    /**
     * Avoids asking SerialConnection for port names when serial comms are not available.
     */
    private static Object[] serialPortNames() {
        if (SerialConnection.isAvailable())
            return SerialConnection.getPortNames();
        return new Object[0];
    }

    /**
     * In edit mode, shows the selected interface.
     */
    private void syncSelection() {
        // The check compares by reference, so a change event that leaves the same connection
        // selected does not reload the fields, and entries not yet applied stay.
        if (editing && selection.getSelection() != current) {
            current = (ModbusConnection) selection.getSelection();
            loadFromCurrent();
        }
    }

    /**
     * Called by the type field and, in edit mode, by the selection holder.
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        refresh();
    }

    final void loadFromCurrent() {
        statusBar.clear();
        // With no connection only the name is cleared. The other fields keep their last values,
        // but updateEnabledState disables them because current is null.
        if (current != null) {
            nameField.setText(current.getName());
            typeField.setValue(current.getInterfaceType());
            packetField.setValue(current.getPacketType());
            eomTimeoutField.setValue(Integer.valueOf(current.getEomTimeout()));
            idleTimeoutField.setValue(Integer.valueOf(current.getIdleTimeout()));
            retriesField.setValue(Integer.valueOf(current.getRetries()));
            replyTimeoutField.setValue(Integer.valueOf(current.getReplyTimeout()));
            alwaysRespondCheck.setValue(Boolean.valueOf(current.isAlwaysRespond()));
            pipeliningCheck.setValue(Boolean.valueOf(current.isAllowPipelining()));
            // A UDP link takes its host and port from the UDP settings. TCP and serial links both
            // show the socket settings' host and port.
            if (current.getInterfaceType().equals("udp")) {
                hostField.setText(current.getUdpSettings().getHost());
                portField.setValue(Integer.valueOf(current.getUdpSettings().getPort()));
            } else {
                hostField.setText(current.getSocketSettings().getHost());
                portField.setValue(Integer.valueOf(current.getSocketSettings().getPort()));
            }
            // The device is loaded from the serial settings whatever the link type.
            deviceField.setValue(current.getSerialSettings().getDevice());
        } else
            nameField.setText("");
        // Runs after the values are set, because it reads the newly loaded type.
        updateEnabledState();
        updateButtons();
    }

    /**
     * Checks the fields whose values are converted.
     */
    final boolean checkFields() {
        // The checks stop at the first invalid field. Host and port are left to validateFields
        // because they matter only for tcp and udp.
        return nameField.isValueValid() && eomTimeoutField.isValueValid()
            && idleTimeoutField.isValueValid() && retriesField.isValueValid()
            && replyTimeoutField.isValueValid();
    }

    /**
     * Checks the address fields of the chosen link type.
     */
    final boolean validateFields() {
        String type = (String) typeField.getValue();
        // For serial only availability is checked, and the I101 error goes to the status bar. The
        // device choice is not checked here.
        if (type.equals("serial")) {
            if (!SerialConnection.isAvailable()) {
                statusBar.showException(new HelpableException("I101", "Serial comms not available"));
                return false;
            }
            return true;
        }
        // Both tcp and udp need a valid host and port.
        return hostField.isValueValid() && portField.isValueValid();
    }

    /**
     * Needs a non-null current. The casts expect the numeric fields to hold Integer values and the
     * check boxes Boolean ones.
     */
    final void saveFields() {
        String type = (String) typeField.getValue();
        current.setName((String) nameField.getValue());
        current.setInterfaceType(type);
        current.setPacketType((String) packetField.getValue());
        current.setEomTimeout(((Integer) eomTimeoutField.getValue()).intValue());
        current.setIdleTimeout(((Integer) idleTimeoutField.getValue()).intValue());
        current.setRetries(((Integer) retriesField.getValue()).intValue());
        current.setReplyTimeout(((Integer) replyTimeoutField.getValue()).intValue());
        current.setAlwaysRespond(((Boolean) alwaysRespondCheck.getValue()).booleanValue());
        current.setAllowPipelining(((Boolean) pipeliningCheck.getValue()).booleanValue());
        // Only the address settings of the chosen type are written. For example, switching udp to
        // tcp leaves the stored UDP host and port unchanged.
        if (type.equals("tcp")) {
            current.getSocketSettings().setHost(hostField.getText());
            current.getSocketSettings().setPort(((Integer) portField.getValue()).intValue());
        } else if (type.equals("udp")) {
            current.getUdpSettings().setHost(hostField.getText());
            current.getUdpSettings().setPort(((Integer) portField.getValue()).intValue());
        } else if (deviceField.getValue() != null) {
            current.getSerialSettings().setDevice(deviceField.getValue().toString());
        }
    }

    final void updateEnabledState() {
        // The selector is disabled while the interface list is empty.
        if (selectInterface != null)
            selectInterface.setEnabled(interfaceList.getSize() != 0);
        // For example, while the service runs isEditable is false, so every field is disabled even
        // though an interface is shown.
        boolean enabled = current != null && context.isEditable();
        // Serial enables only the device field of the address fields. tcp and udp enable host and
        // port instead.
        boolean serial = "serial".equals(typeField.getValue());
        nameField.setEnabled(enabled);
        typeField.setEnabled(enabled);
        packetField.setEnabled(enabled);
        hostField.setEnabled(enabled && !serial);
        portField.setEnabled(enabled && !serial);
        deviceField.setEnabled(enabled && serial);
        eomTimeoutField.setEnabled(enabled);
        idleTimeoutField.setEnabled(enabled);
        retriesField.setEnabled(enabled);
        replyTimeoutField.setEnabled(enabled);
        alwaysRespondCheck.setEnabled(enabled);
        pipeliningCheck.setEnabled(enabled);
    }

    final void updateButtons() {
        // The Add or Apply button needs a connection to act on and editable settings.
        TextWidths.setButtonEnabled(applyButton, current != null && context.isEditable());
        listeners.fire(this, false);
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    @Override
    public final String getId() {
        return editing ? "interface.edit" : "interface.add";
    }

    @Override
    public final String getTitle() {
        return (editing ? "Edit" : "Add") + " Modbus Interface";
    }

    @Override
    public final JButton getDefaultButton() {
        return applyButton;
    }

    @Override
    public final Action getAction() {
        return context.getAction(editing ? "interface_edit" : "interface_add");
    }

    @Override
    public final void refresh() {
        // The selection is synced first so that the enabled states and button reflect the newly
        // shown connection.
        syncSelection();
        updateEnabledState();
        updateButtons();
    }

    @Override
    public final boolean hasChanges() {
        return false;
    }

    @Override
    public final boolean hasError() {
        // The form reports an error whenever its status bar shows one, such as from a field check
        // or the serial availability check.
        return statusBar.hasError();
    }

    @Override
    public final void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }
}
