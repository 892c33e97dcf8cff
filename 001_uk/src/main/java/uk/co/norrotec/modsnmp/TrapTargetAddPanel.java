/*
 * Builds the form for adding an SNMP trap target. It has fields for name, host, port, transport,
 * SNMP version, message type, context, user name, authentication and privacy protocols with
 * passphrases, and engine ID, plus Add, Reset and Help buttons above a status bar. Helper
 * listeners get this panel and work through its package-visible fields: AddTrapTargetAction for
 * Add, ResetTrapTargetListener for Reset, and one shared TrapTargetUpdateListener for the five
 * selectors. updateEnabledState links field availability to the editable state, version and
 * security choices, and fieldsValid enforces the cross-field rules before an add.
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
import event.ListDataForwarder;
import gui.ButtonPanel;
import gui.ChoiceField;
import gui.EditableForm;
import gui.ValueField;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import snmp.agent.AuthProtocol;
import snmp.agent.PrivacyProtocol;
import snmp.agent.Limits;
import snmp.agent.SnmpVersion;
import snmp.agent.TransportType;

public final class TrapTargetAddPanel implements EditableForm {

    /**
     * Supplies the editable flag, the help viewer and the help action.
     */
    private final AppContext context;

    /**
     * Existing targets: fieldsValid looks names up here to refuse duplicates, and any event on
     * this list clears the status bar.
     */
    final TrapTargetList traps;
    final SnmpUserModel targetModel;

    final TextEntryField nameField;
    final TextEntryField hostField;
    final ValueField portField;
    final ValueField transportField;
    final SnmpVersionSelector versionField;
    final ValueField messageTypeField;
    final ValueField contextField;
    final TextEntryField userNameField;
    final ValueField authTypeField;
    final TextEntryField authPassField;
    final ValueField privTypeField;
    final TextEntryField privPassField;
    final EngineIdField engineIdField;

    private final JPanel panel;
    private final JButton addButton;
    private final JButton resetButton;

    /**
     * Status bar that the text fields and passphrase validators report into; fieldsValid posts its
     * own messages here too.
     */
    final StatusBar form;

    /**
     * Holds listeners added through addChangeListener; fireChanged notifies them with this panel
     * and false.
     */
    final ChangeFirer changeSupport;

    public TrapTargetAddPanel(AppContext context, TrapTargetList traps, SnmpUserModel targetModel) {

        // Checked before any Swing component is created.
        EventThread.check();
        this.context = context;
        this.traps = traps;
        this.targetModel = targetModel;

        changeSupport = new ChangeFirer();

        form = new StatusBar("traptargetadd", context.getHelpViewer());
        form.addListener(new TrapTargetFormListener(this));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JLabel heading = TextWidths.createHeading("Add Trap Target");
        panel.add(heading, BorderLayout.NORTH);

        panel.add(form, BorderLayout.SOUTH);

        // contentPanel has everything above error messages

        JPanel contentPanel = new JPanel();
        panel.add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout());

        ButtonPanel buttonPanel;

        contentPanel.add(buttonPanel = new ButtonPanel(), BorderLayout.SOUTH);

        GridPanel fieldPanel;

        contentPanel.add(fieldPanel = new GridPanel(), BorderLayout.CENTER);

        nameField = new TextEntryField(form, "Name", true);
        nameField.setToolTip("Name of target");
        nameField.setMnemonic(KeyEvent.VK_N);
        nameField.setColumns(25);
        fieldPanel.addField(nameField);

        hostField = new TextEntryField(form, "Host", true);
        hostField.setToolTip("Host name or IP address to send traps to");
        hostField.setMnemonic(KeyEvent.VK_O);
        hostField.setColumns(25);
        fieldPanel.addField(hostField);

        // Range is 1 to 65535. The last argument is 161, but clearForm runs at the end of the
        // constructor and sets 162, so the form opens showing 162.
        portField = new IntegerField(form, "Port", 1, 65535, 161);

        portField.setToolTip("Port to send traps to");
        portField.setMnemonic(KeyEvent.VK_P);
        portField.setColumns(10);
        fieldPanel.addField(portField);

        transportField = new SnmpTransportProtocolOption();
        fieldPanel.addField(transportField);

        versionField = new SnmpVersionSelector();
        fieldPanel.addField(versionField);

        // The message type is stored as a Boolean: TRAP is false and INFORM is true.
        // updateEnabledState and fieldsValid unbox it, so true always means INFORM.
        Boolean[] messageTypeValues = { false, true };
        String[] messageTypeLabels = { "TRAP", "INFORM" };

        messageTypeField = new ChoiceField("Message Type", messageTypeValues, messageTypeLabels, false,
                false);

        messageTypeField.setToolTip("Type of message to send");
        messageTypeField.setMnemonic(KeyEvent.VK_M);
        fieldPanel.addField(messageTypeField);

        contextField = new TextEntryField(form, "Context", true);
        contextField.setToolTip("Context name for v3 messages");
        contextField.setMnemonic(KeyEvent.VK_C);
        contextField.setColumns(20);
        fieldPanel.addField(contextField);

        userNameField = new TextEntryField(form, "User Name", true);
        userNameField.setToolTip("v2c community string or v3 security name");
        userNameField.setMnemonic(KeyEvent.VK_U);
        userNameField.setColumns(20);
        fieldPanel.addField(userNameField);

        authTypeField = new AuthProtocolSelector();
        fieldPanel.addField(authTypeField);

        authPassField = new TextEntryField(form, "Authentication Passphrase");
        // The passphrase check is delegated to a MinLengthValidator that reports into the status
        // bar; the field is built without the extra true argument the name and host fields get.
        authPassField.setVerifier(new MinLengthValidator("Authentication Passphrase", form));
        authPassField.setToolTip("Authentication passphrase - at least 8 characters");
        authPassField.setColumns(20);
        fieldPanel.addField(authPassField);

        privTypeField = new PrivacyProtocolOptions();
        fieldPanel.addField(privTypeField);

        privPassField = new TextEntryField(form, "Privacy Passphrase");
        privPassField.setVerifier(new MinLengthValidator("Privacy Passphrase", form));
        privPassField.setToolTip("Privacy passphrase - at least 8 characters");
        privPassField.setColumns(20);
        fieldPanel.addField(privPassField);

        engineIdField = new EngineIdField(form, "Engine ID");

        engineIdField.setToolTip("Engine ID in hex");
        engineIdField.setMnemonic(KeyEvent.VK_E);
        fieldPanel.addField(engineIdField);

        addButton = buttonPanel.addButton("Add", "Add trap target", new AddTrapTargetAction(this));

        resetButton = buttonPanel.addButton("Reset", null, new ResetTrapTargetListener(this));

        resetButton.setMnemonic(KeyEvent.VK_R);

        buttonPanel.addButton(getHelpAction());

        // One listener instance serves all five selectors, so every version, transport, message
        // type or protocol change takes the same path back into this panel.
        TrapTargetUpdateListener updater = new TrapTargetUpdateListener(this);

        versionField.addListener(updater);
        transportField.addListener(updater);
        messageTypeField.addListener(updater);
        authTypeField.addListener(updater);
        privTypeField.addListener(updater);

        // Context changes reach this panel through TrapTargetAgentListener, which gets the whole
        // panel.
        context.addListener(new TrapTargetAgentListener(this));

        // Any add, remove or change event on the target list runs the status bar's clear action,
        // dropping an earlier message.
        traps.addListDataListener(new ListDataForwarder(form.clearAction("ca1")));

        // clearForm also calls updateEnabledState, so field availability matches the default v2c,
        // no-authentication settings from the start.
        clearForm();
    }

    /** Set enabled/disabled state of the add button and the field components. */

    final void updateEnabledState() {
        // The editable state limits every field. The version and the security choices then
        // switch off further fields.
        boolean enabled = context.isEditable();
        // The Add button follows only the editable flag, not the version or security choices.
        TextWidths.setButtonEnabled(addButton, enabled);
        nameField.setEnabled(enabled);
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
        transportField.setEnabled(enabled);
        versionField.setEnabled(enabled);

        SnmpVersion version = (SnmpVersion) versionField.getValue();

        // Message type is usable for every version except v1; for example, v2c with an editable
        // context gives true, and v1 gives false regardless.
        messageTypeField.setEnabled(enabled && version != SnmpVersion.v1);
        // Context applies to v3 messages only.
        contextField.setEnabled(enabled && version == SnmpVersion.v3);

        // User name stays usable for every version, since it holds the v2c community or the v3
        // security name.
        userNameField.setEnabled(enabled);

        if (version != SnmpVersion.v3) {
            // Leaving v3 resets authentication to None before the check below. That branch then
            // blanks both passphrases and sets privacy to None, so switching from v3 with
            // authentication to v2c discards what was typed.
            authTypeField.setValue(AuthProtocol.None);
        }

        // The authentication choice is only offered for v3.
        authTypeField.setEnabled(enabled && version == SnmpVersion.v3);

        // With no authentication, both passphrases are blanked and privacy is forced to None.
        // These fields stay disabled even when the context is editable.
        if (authTypeField.getValue() == AuthProtocol.None) {
            authPassField.setText("");
            authPassField.setEnabled(false);
            privTypeField.setValue(PrivacyProtocol.None);
            privTypeField.setEnabled(false);
            privPassField.setText("");
            privPassField.setEnabled(false);
            engineIdField.setEnabled(false);
        } else {
            authPassField.setEnabled(enabled);
            privTypeField.setEnabled(enabled);

            // With authentication but no privacy, only the privacy passphrase is blanked and
            // disabled; the engine ID decision below still runs.
            if (privTypeField.getValue() == PrivacyProtocol.None) {
                privPassField.setText("");
                privPassField.setEnabled(false);
            } else {
                privPassField.setEnabled(enabled);
            }

            // The engine ID is editable only for INFORM messages with authentication; a TRAP with
            // authentication keeps it disabled.
            if ((Boolean) messageTypeField.getValue()) {
                engineIdField.setEnabled(enabled);
            } else {
                engineIdField.setEnabled(false);
            }
        }
    }

    @Override
    public final String getId() {
        return "traptarget.add";
    }

    @Override
    public final String getTitle() {
        return "Add Trap Target";
    }

    @Override
    public final Action getHelpAction() {
        // Help is looked up from the context by action name each time it is asked for.
        return context.getAction("traptarget_add");
    }

    @Override
    public final JButton getDefaultButton() {
        // The Add button is the one the surrounding window treats as default.
        return addButton;
    }

    @Override
    public final String getToolTip() {
        return null;
    }

    /**
     * Nothing to reload: the form holds only new input.
     */
    @Override
    public final void refresh() {}

    @Override
    public final boolean hasChanges() {
        // Always false: an add form keeps no edits that would need saving.
        return false;
    }

    @Override
    public final boolean hasError() {
        // Errors are whatever the shared status bar currently shows.
        return form.hasError();
    }

    final void clearForm() {
        // Defaults are empty texts, UDP transport, v2c, port 162, no authentication or privacy,
        // and a zero-length engine ID.
        contextField.setValue("");
        userNameField.setValue("");
        transportField.setValue(TransportType.udp);
        versionField.setValue(SnmpVersion.v2c);
        nameField.setValue("");
        hostField.setValue("");
        portField.setValue(Integer.valueOf(162));
        authTypeField.setValue(AuthProtocol.None);
        authPassField.setText("");
        privTypeField.setValue(PrivacyProtocol.None);
        privPassField.setText("");
        // The engine ID is reset through its byte form; a zero-length array is what fieldsValid
        // treats as missing.
        engineIdField.setBytes(new byte[0]);
        // Runs after all values are set so availability follows them; with v2c, message type is on
        // while context and authentication are off.
        updateEnabledState();
        // Cleared last, so messages raised while the fields were reset are dropped.
        form.clear();
    }

    @Override
    public final void addChangeListener(ChangeListener listener) {
        changeSupport.addListener(listener);
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    /** Notify change listeners of this panel */

    final void fireChanged() {
        changeSupport.fire(this, false);
    }

    /** Check the field values, reporting the first problem found */

    final boolean fieldsValid() {
        // Per-field checks come first. The && chain stops at the first invalid field, and the
        // cross-field rules below run only when every field passes.
        if (userNameField.isValueValid() && contextField.isValueValid() && transportField.isValueValid()
                && versionField.isValueValid() && nameField.isValueValid() && hostField.isValueValid()
                && portField.isValueValid() && authPassField.isValueValid() && privPassField.isValueValid()
                && engineIdField.isValueValid()) {
            String name;
            // The name is trimmed before both the empty check and the duplicate lookup, so a name
            // typed as " r1 " is checked and looked up as "r1".
            if ((name = ((String) nameField.getValue()).trim()).equals("")) {
                // Each failing rule shows one message, moves focus to the field at fault and
                // returns false, so only the first broken rule is reported.
                form.showError("You must enter a name", new Action[0]);
                nameField.focus();
                return false;
            }
            if (traps.getTarget(name) != null) {
                form.showError("There is already a trap target with name " + name, new Action[0]);
                nameField.focus();
                return false;
            }
            if (((String) hostField.getValue()).trim().equals("")) {
                form.showError("You must enter a host", new Action[0]);
                hostField.focus();
                return false;
            }
            // A user name is required for every version, because it doubles as the v2c community
            // string.
            if (((String) userNameField.getValue()).trim().equals("")) {
                form.showError("You must enter a user name", new Action[0]);
                userNameField.focus();
                return false;
            }
            // The untrimmed length is measured, so spaces around the name count toward
            // MAX_USER_NAME_LENGTH.
            if (((String) userNameField.getValue()).length() > Limits.MAX_USER_NAME_LENGTH) {
                form.showError("User name too long (> " + Limits.MAX_USER_NAME_LENGTH + " chars)",
                        new Action[0]);
                userNameField.focus();
                return false;
            }
            // A passphrase is required only when its protocol is not None, and text of spaces
            // alone counts as missing because it is trimmed first.
            if (authTypeField.getValue() != AuthProtocol.None && authPassField.getText().trim().equals("")) {
                form.showError("Authentication Passphrase must be entered", new Action[0]);
                authPassField.focus();
                return false;
            }
            if (privTypeField.getValue() != PrivacyProtocol.None && privPassField.getText().trim().equals("")) {
                form.showError("Privacy Passphrase must be entered", new Action[0]);
                privPassField.focus();
                return false;
            }
            // The engine ID is required only for INFORM with authentication, the same case in
            // which updateEnabledState enables the field; the zero-length array clearForm sets
            // fails here.
            if (authTypeField.getValue() != AuthProtocol.None && (Boolean) messageTypeField.getValue()
                    && engineIdField.getBytes().length == 0) {
                form.showError("Engine ID must be entered", new Action[0]);
                engineIdField.focus();
                return false;
            }
            return true;
        }
        // When a per-field check fails, no message is posted from here.
        return false;
    }

}
