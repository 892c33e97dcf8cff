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
import snmp.agent.AuthProtocol;
import snmp.agent.PrivacyProtocol;
import snmp.agent.Limits;

/**
 * Panel used for adding SNMP users.
 */
public final class UserAddPanel implements EditableForm {
    private final AppContext context;

    final SnmpUserModel settings;

    final TextEntryField nameField;
    final ValueField roleField;
    final TextEntryField passphraseField;
    final ValueField authTypeField;
    final TextEntryField privacyField;
    final CheckBoxField allowWriteBox;

    private final JPanel panel;

    private final JButton addButton;
    private final JButton resetButton;

    final StatusBar userForm;
    final ChangeFirer listeners;

    /**
     * Constructor.
     * @param gui GUI context.
     * @param model SnmpUserModel.
     */
    public UserAddPanel(AppContext gui, SnmpUserModel model) {
        // The panel must be constructed on the event dispatch thread.
        EventThread.check();
        context = gui;
        settings = model;
        listeners = new ChangeFirer();

        // This status bar shows this form's errors and messages, and hasError reads from it.
        userForm = new StatusBar("useradd", context.getHelpViewer());
        userForm.addListener(new ForwardingListener(this));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JLabel label = TextWidths.createHeading("Add User");
        panel.add(label, BorderLayout.NORTH);
        panel.add(userForm, BorderLayout.SOUTH);

        JPanel contentPanel = new JPanel();
        panel.add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout());
        ButtonPanel toolbar = new ButtonPanel();
        contentPanel.add(toolbar, BorderLayout.SOUTH);
        GridPanel fieldsPanel = new GridPanel();
        contentPanel.add(fieldsPanel, BorderLayout.CENTER);

        nameField = new TextEntryField(
            userForm, "Name", true);
        nameField.setToolTip("User name or community string");
        nameField.setMnemonic(KeyEvent.VK_N);
        nameField.setColumns(20);
        fieldsPanel.addField(nameField);

        // roleField holds an AuthProtocol. refreshState and validation compare its value with
        // AuthProtocol.None.
        roleField = new AuthProtocolSelector();
        fieldsPanel.addField(roleField);

        passphraseField = new TextEntryField(
            userForm, "Authentication Passphrase");
        passphraseField.setVerifier(new MinLengthValidator(
            "Authentication Passphrase", userForm));
        passphraseField.setToolTip("Authentication key - at least 8 characters");
        passphraseField.setColumns(20);
        fieldsPanel.addField(passphraseField);

        // authTypeField holds a PrivacyProtocol. refreshState and validation compare its value
        // with PrivacyProtocol.None.
        authTypeField = new PrivacyProtocolOptions();
        fieldsPanel.addField(authTypeField);

        privacyField = new TextEntryField(
            userForm, "Privacy Passphrase");
        privacyField.setVerifier(new MinLengthValidator(
            "Privacy Passphrase", userForm));
        privacyField.setToolTip("Privacy key - at least 8 characters");
        privacyField.setColumns(20);
        fieldsPanel.addField(privacyField);

        allowWriteBox = new CheckBoxField(
            "Authorization", "Allow Write", false);
        allowWriteBox.setMnemonicAndWidth(KeyEvent.VK_W, 20);
        fieldsPanel.addField(allowWriteBox);

        addButton = toolbar.addButton(
            "Add", "Add user", new AddUserListener(this));

        resetButton = toolbar.addButton(
            "Reset", null, new RefreshActionListener2(this));
        resetButton.setMnemonic(KeyEvent.VK_R);
        toolbar.addHelpButton(getHelpAction());

        // One listener instance serves both protocol fields, so changing either protocol notifies
        // it.
        RefreshOnChangeListener changeForwarder = new RefreshOnChangeListener(this);
        roleField.addListener(changeForwarder);
        authTypeField.addListener(changeForwarder);

        gui.addListener(new RefreshOnEventListener(this));
        // Opens as Reset leaves it: no authentication, no privacy.
        access$100(this);
    }

    /**
     * Enables the fields according to the context and the selected protocols.
     */
    final void refreshState() {
        // When the context is not editable, every field and the Add button are disabled, whatever
        // protocols are chosen.
        boolean enabled = context.isEditable();
        TextWidths.setButtonEnabled(addButton, enabled);
        nameField.setEnabled(enabled);
        roleField.setEnabled(enabled);
        // With no authentication, the passphrase is cleared and the privacy protocol is forced to
        // None, since there is no privacy without authentication. All three dependent fields are
        // disabled.
        if (roleField.getValue() == AuthProtocol.None) {
            passphraseField.setText("");
            passphraseField.setEnabled(false);
            authTypeField.setValue(PrivacyProtocol.None);
            authTypeField.setEnabled(false);
            privacyField.setEnabled(false);
        } else {
            passphraseField.setEnabled(enabled);
            authTypeField.setEnabled(enabled);
            // With no privacy protocol, the privacy passphrase is cleared so stale text is not
            // kept.
            if (authTypeField.getValue() == PrivacyProtocol.None) {
                privacyField.setText("");
                privacyField.setEnabled(false);
            } else {
                privacyField.setEnabled(enabled);
            }
        }
        allowWriteBox.setEnabled(enabled);
    }

    /** {@inheritDoc} */
    public String getId() {
        return "user.add";
    }

    /** {@inheritDoc} */
    public String getTitle() {
        return "Add User";
    }

    /** {@inheritDoc} */
    public Action getHelpAction() {
        return context.getHelpAction("snmp_user_add");
    }

    /** {@inheritDoc} */
    public JButton getDefaultButton() {
        return addButton;
    }

    /** {@inheritDoc} */
    public String getToolTip() {
        return null;
    }

    /** {@inheritDoc} */
    public void refresh() {
    }

    /** {@inheritDoc} */
    public boolean hasChanges() {
        // This always returns false, so the form never reports unsaved edits.
        return false;
    }

    /** {@inheritDoc} */
    public boolean hasError() {
        return userForm.hasError();
    }

    /** {@inheritDoc} */
    public void addChangeListener(ChangeListener aw) {
        listeners.addListener(aw);
    }

    /** {@inheritDoc} */
    public JComponent getPanel() {
        return panel;
    }

    /**
     * Notifies the listeners of a change.
     */
    static void access$000(UserAddPanel useraddpanel) {
        useraddpanel.listeners.fire(useraddpanel, false);
    }

    /**
     * Clears all fields.
     */
    static void access$100(UserAddPanel useraddpanel) {
        // The values are reset first. refreshState then runs, so the dependent passphrase fields
        // end up disabled. The status bar is cleared last.
        useraddpanel.nameField.setValue((Object) "");
        useraddpanel.roleField.setValue(AuthProtocol.None);
        useraddpanel.passphraseField.setText("");
        useraddpanel.authTypeField.setValue(PrivacyProtocol.None);
        useraddpanel.privacyField.setText("");
        useraddpanel.allowWriteBox.setValue(Boolean.valueOf(false));
        useraddpanel.refreshState();
        useraddpanel.userForm.clear();
    }

    /**
     * Checks the entered values, reporting the first problem found.
     */
    static boolean access$300(UserAddPanel useraddpanel) {
        // Each field's own validators run first, and the first failure stops the check. The rules
        // below run only if all three pass. On each failure an error is shown, focus moves to the
        // offending field, and false is returned.
        if (useraddpanel.nameField.isValueValid()
                && useraddpanel.passphraseField.isValueValid()
                && useraddpanel.privacyField.isValueValid()) {
            // A name made only of whitespace counts as empty.
            if (((String) useraddpanel.nameField.getValue()).trim().equals("")) {
                useraddpanel.userForm.showError("You must enter a name", new Action[0]);
                useraddpanel.nameField.focus();
                return false;
            }
            // The length check uses the untrimmed name, so leading and trailing spaces count
            // toward Limits.MAX_USER_NAME_LENGTH.
            if (((String) useraddpanel.nameField.getValue()).length() > Limits.MAX_USER_NAME_LENGTH) {
                useraddpanel.userForm.showError("User name too long (> "
                    + Limits.MAX_USER_NAME_LENGTH + " chars)", new Action[0]);
                useraddpanel.nameField.focus();
                return false;
            }
            // A passphrase is required only when a protocol is chosen. Text made only of
            // whitespace counts as missing.
            if (useraddpanel.roleField.getValue() != AuthProtocol.None
                    && useraddpanel.passphraseField.getText().trim().equals("")) {
                useraddpanel.userForm.showError(
                    "Authentication Passphrase must be entered", new Action[0]);
                useraddpanel.passphraseField.focus();
                return false;
            }
            if (useraddpanel.authTypeField.getValue() != PrivacyProtocol.None
                    && useraddpanel.privacyField.getText().trim().equals("")) {
                useraddpanel.userForm.showError(
                    "Privacy Passphrase must be entered", new Action[0]);
                useraddpanel.privacyField.focus();
                return false;
            }
            return true;
        }
        return false;
    }

}
