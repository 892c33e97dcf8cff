/*
 * Builds a Swing form for entering a new SNMP user, with a name, authentication and privacy
 * protocols and passphrases, a write flag, a status bar for errors, and Add, Reset and Help
 * buttons. Button presses and field changes go to listener objects that are given this panel. The
 * package-private fields and the static helpers resetFields, fieldsValid and fireChanged are what
 * those listeners can reach. refreshState ties the passphrase and privacy controls to the chosen
 * protocols and to whether the context is editable. Construction must run on the event thread.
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
import snmp.agent.AuthProtocol;
import snmp.agent.PrivacyProtocol;
import snmp.agent.Limits;

/**
 * Panel used for adding SNMP users.
 */
public final class UserAddPanel implements EditableForm {
    /**
     * Its isEditable result gates every input in refreshState. It also supplies the help viewer
     * and the help action.
     */
    private final AppContext context;

    final SnmpUserModel settings;

    final TextEntryField nameField;
    final ValueField authProtocolField;
    final TextEntryField authPassField;
    final ValueField privProtocolField;
    final TextEntryField privPassField;
    final CheckBoxField allowWriteBox;

    private final JPanel panel;

    private final JButton addButton;
    private final JButton resetButton;

    final StatusBar statusBar;
    /**
     * Holds the listeners added through addChangeListener. fireChanged notifies them with this
     * form as the source.
     */
    final ChangeFirer listeners;

    /**
     * Constructor.
     * @param context GUI context.
     * @param model SnmpUserModel.
     */
    public UserAddPanel(AppContext context, SnmpUserModel model) {
        // The constructor creates and wires Swing components, so it must be called on the event
        // thread.
        EventThread.check();
        this.context = context;
        settings = model;
        listeners = new ChangeFirer();

        statusBar = new StatusBar("useradd", context.getHelpViewer());
        statusBar.addListener(new ForwardingListener(this));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JLabel label = TextWidths.createHeading("Add User");
        panel.add(label, BorderLayout.NORTH);
        panel.add(statusBar, BorderLayout.SOUTH);

        JPanel contentPanel = new JPanel();
        panel.add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout());
        ButtonPanel buttonPanel = new ButtonPanel();
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        GridPanel fieldsPanel = new GridPanel();
        contentPanel.add(fieldsPanel, BorderLayout.CENTER);

        nameField = new TextEntryField(
            statusBar, "Name", true);
        nameField.setToolTip("User name or community string");
        nameField.setMnemonic(KeyEvent.VK_N);
        nameField.setColumns(20);
        fieldsPanel.addField(nameField);

        authProtocolField = new AuthProtocolSelector();
        fieldsPanel.addField(authProtocolField);

        authPassField = new TextEntryField(
            statusBar, "Authentication Passphrase");
        authPassField.setVerifier(new MinLengthValidator(
            "Authentication Passphrase", statusBar));
        authPassField.setToolTip("Authentication key - at least 8 characters");
        authPassField.setColumns(20);
        fieldsPanel.addField(authPassField);

        privProtocolField = new PrivacyProtocolOptions();
        fieldsPanel.addField(privProtocolField);

        privPassField = new TextEntryField(
            statusBar, "Privacy Passphrase");
        privPassField.setVerifier(new MinLengthValidator(
            "Privacy Passphrase", statusBar));
        privPassField.setToolTip("Privacy key - at least 8 characters");
        privPassField.setColumns(20);
        fieldsPanel.addField(privPassField);

        allowWriteBox = new CheckBoxField(
            "Authorization", "Allow Write", false);
        allowWriteBox.setMnemonicAndWidth(KeyEvent.VK_W, 20);
        fieldsPanel.addField(allowWriteBox);

        addButton = buttonPanel.addButton(
            "Add", "Add user", new AddUserListener(this));

        resetButton = buttonPanel.addButton(
            "Reset", null, new RefreshActionListener2(this));
        resetButton.setMnemonic(KeyEvent.VK_R);
        buttonPanel.addHelpButton(getHelpAction());

        // A single listener serves both protocol selectors. The name, passphrase and write fields
        // get no listener here.
        RefreshOnChangeListener changeForwarder = new RefreshOnChangeListener(this);
        authProtocolField.addListener(changeForwarder);
        privProtocolField.addListener(changeForwarder);

        context.addListener(new RefreshOnEventListener(this));
        // Opens as Reset leaves it: no authentication, no privacy.
        resetFields(this);
    }

    /**
     * Enables the fields according to the context and the selected protocols.
     */
    final void refreshState() {
        // When the context is not editable, the Add button and every input are disabled. The
        // protocol checks below can then disable the passphrase and privacy controls even when the
        // context is editable.
        boolean enabled = context.isEditable();
        TextWidths.setButtonEnabled(addButton, enabled);
        nameField.setEnabled(enabled);
        authProtocolField.setEnabled(enabled);
        // With no authentication, the authentication passphrase is cleared and privacy is forced
        // to None. All three dependent controls are disabled, so privacy can only be chosen after
        // an authentication protocol.
        if (authProtocolField.getValue() == AuthProtocol.None) {
            authPassField.setText("");
            authPassField.setEnabled(false);
            privProtocolField.setValue(PrivacyProtocol.None);
            privProtocolField.setEnabled(false);
            privPassField.setEnabled(false);
        } else {
            authPassField.setEnabled(enabled);
            privProtocolField.setEnabled(enabled);
            // The privacy passphrase is enabled only when a privacy protocol other than None is
            // chosen, and its text is cleared when None is chosen.
            if (privProtocolField.getValue() == PrivacyProtocol.None) {
                privPassField.setText("");
                privPassField.setEnabled(false);
            } else {
                privPassField.setEnabled(enabled);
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
        // Always false, so this form never reports unsaved changes.
        return false;
    }

    /** {@inheritDoc} */
    public boolean hasError() {
        // The error state is the status bar's, so an error shown by fieldsValid keeps this true
        // until something such as resetFields clears the bar.
        return statusBar.hasError();
    }

    /** {@inheritDoc} */
    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    /** {@inheritDoc} */
    public JComponent getPanel() {
        return panel;
    }

    /**
     * Notifies the listeners of a change.
     */
    static void fireChanged(UserAddPanel form) {
        form.listeners.fire(form, false);
    }

    /**
     * Clears all fields.
     */
    static void resetFields(UserAddPanel form) {
        // The protocols are set to None before refreshState runs, so the passphrase and privacy
        // controls end up disabled. The status bar is cleared last so that no earlier validation
        // error remains.
        form.nameField.setValue("");
        form.authProtocolField.setValue(AuthProtocol.None);
        form.authPassField.setText("");
        form.privProtocolField.setValue(PrivacyProtocol.None);
        form.privPassField.setText("");
        form.allowWriteBox.setValue(Boolean.valueOf(false));
        form.refreshState();
        form.statusBar.clear();
    }

    /**
     * Checks the entered values, reporting the first problem found.
     */
    static boolean fieldsValid(UserAddPanel form) {
        // If any field's own verifier fails, the method returns false without showing a message of
        // its own.
        if (form.nameField.isValueValid()
                && form.authPassField.isValueValid()
                && form.privPassField.isValueValid()) {
            // The checks run in order: empty name, name length, authentication passphrase, privacy
            // passphrase. The first failure shows its error, focuses its field and returns false.
            // For example, a name of three spaces trims to "" and gives "You must enter a name".
            if (((String) form.nameField.getValue()).trim().equals("")) {
                form.statusBar.showError("You must enter a name", new Action[0]);
                form.nameField.focus();
                return false;
            }
            // The length check uses the untrimmed name, so leading and trailing spaces count
            // toward Limits.MAX_USER_NAME_LENGTH.
            if (((String) form.nameField.getValue()).length() > Limits.MAX_USER_NAME_LENGTH) {
                form.statusBar.showError("User name too long (> "
                    + Limits.MAX_USER_NAME_LENGTH + " chars)", new Action[0]);
                form.nameField.focus();
                return false;
            }
            // A passphrase is required only when its protocol is not None, and blank is judged
            // after trimming. For example, a chosen authentication protocol with a passphrase of "
            // " fails here.
            if (form.authProtocolField.getValue() != AuthProtocol.None
                    && form.authPassField.getText().trim().equals("")) {
                form.statusBar.showError(
                    "Authentication Passphrase must be entered", new Action[0]);
                form.authPassField.focus();
                return false;
            }
            if (form.privProtocolField.getValue() != PrivacyProtocol.None
                    && form.privPassField.getText().trim().equals("")) {
                form.statusBar.showError(
                    "Privacy Passphrase must be entered", new Action[0]);
                form.privPassField.focus();
                return false;
            }
            // The method only validates and reports. It writes nothing to the user model.
            return true;
        }
        return false;
    }

}
