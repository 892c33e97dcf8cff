/*
 * Editing form for the SNMP target chosen in the list's selection holder. The constructor builds
 * the fields, the Apply, Reset and Help buttons and the status bar, sends every field's changes to
 * one AmErrorHandler, listens to the selection and the context, and shows the initial selection.
 * reloadTarget copies a target into the fields, blanks both passphrases and disables the buttons.
 * updateEnabledState then enables fields according to the version, the message type and the
 * security protocols, resetting protocols that cannot apply. fieldsValid checks the input and
 * apply writes it back, calling configureUser only when security settings or passphrases changed.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Arrays;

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
import gui.ChoiceField;
import gui.EditableForm;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import gui.ValueField;
import snmp.agent.AuthProtocol;
import snmp.agent.Limits;
import snmp.agent.PrivacyProtocol;
import snmp.agent.SnmpVersion;
import snmp.agent.TransportType;
import uk.co.norrotec.util.ListComboBoxModel;

/**
 * Form for editing the trap target selected in a TrapTargetList. Its fields are those of the
 * TrapTargetAddPanel. The passphrases are needed only when the user name, the protocols or the
 * engine ID change, because only then must the keys be localized again.
 */
public final class TrapTargetEditor implements EditableForm {

	private final AppContext context;
	final TrapTargetList targetList;
	private final ListComboBoxModel selection;
	SnmpTarget currentTarget;

	final StatusBar statusBar;
	private final JPanel panel;
	private final JButton applyButton;
	private final JButton resetButton;
	private final ChoiceField selectTarget;
	final TextEntryField nameField;
	final TextEntryField hostField;
	final ValueField portField;
	final ValueField transportField;
	final SnmpVersionSelector versionField;
	final ValueField messageTypeField;
	final TextEntryField userNameField;
	final ValueField authTypeField;
	final TextEntryField authPassField;
	final ValueField privTypeField;
	final TextEntryField privPassField;
	final EngineIdField engineIdField;
	private final ChangeFirer listeners;

	public TrapTargetEditor(AppContext context, TrapTargetList targetList) {
		EventThread.check();
		this.context = context;
		this.targetList = targetList;
		selection = targetList.getSelectionHolder();
		listeners = new ChangeFirer();

		statusBar = new StatusBar("traptargetedit", context.getHelpViewer());
		statusBar.addListener(new AmCloseHandler(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JLabel label = TextWidths.createHeading("Edit Trap Target");
		panel.add(label, BorderLayout.NORTH);
		panel.add(statusBar, BorderLayout.SOUTH);
		JPanel mainPanel = new JPanel();
		panel.add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout());
		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		GridPanel fieldPanel = new GridPanel();
		mainPanel.add(fieldPanel, BorderLayout.CENTER);

		selectTarget = new ChoiceField("Select Target", selection);
		selectTarget.setToolTip("Trap target to edit");
		// Index 7 underlines the "T" of "Select Target", since "Select " is seven characters.
		selectTarget.setMnemonicIndex(KeyEvent.VK_T, 7);
		fieldPanel.addField(selectTarget);

		nameField = new TextEntryField(statusBar, "Name", false);
		nameField.setToolTip("Name of target");
		nameField.setMnemonic(KeyEvent.VK_N);
		nameField.setColumns(25);
		fieldPanel.addField(nameField);

		hostField = new TextEntryField(statusBar, "Host", false);
		hostField.setToolTip("Host name or IP address to send traps to");
		hostField.setMnemonic(KeyEvent.VK_O);
		hostField.setColumns(25);
		fieldPanel.addField(hostField);

		// The bounds 1 and 65535 cover every valid non-zero port number; 162 is the well-known
		// SNMP trap port.
		portField = new IntegerField(statusBar, "Port", 1, 65535, 162);
		portField.setToolTip("Port to send traps to");
		portField.setMnemonic(KeyEvent.VK_P);
		portField.setColumns(10);
		fieldPanel.addField(portField);

		transportField = new SnmpTransportProtocolOption();
		fieldPanel.addField(transportField);

		versionField = new SnmpVersionSelector();
		fieldPanel.addField(versionField);

		// The values false and true map to TRAP and INFORM, so the field's Boolean value is
		// exactly the target's inform flag.
		messageTypeField = new ChoiceField("Message Type", new Boolean[] { false, true },
				new String[] { "TRAP", "INFORM" }, false, false);
		messageTypeField.setToolTip("Type of message to send");
		messageTypeField.setMnemonic(KeyEvent.VK_M);
		fieldPanel.addField(messageTypeField);

		userNameField = new TextEntryField(statusBar, "User Name", false);
		userNameField.setToolTip("v2c community string or v3 security name");
		userNameField.setMnemonic(KeyEvent.VK_U);
		userNameField.setColumns(20);
		fieldPanel.addField(userNameField);

		authTypeField = new AuthProtocolSelector();
		fieldPanel.addField(authTypeField);

		// Passphrase fields are blank after every load; typing in one counts as a change and makes
		// apply call configureUser.
		authPassField = new TextEntryField(statusBar, "Authentication Passphrase");
		authPassField.setVerifier(new MinLengthValidator("Authentication Passphrase", statusBar));
		authPassField.setToolTip("Authentication passphrase - at least 8 characters");
		authPassField.setColumns(20);
		fieldPanel.addField(authPassField);

		privTypeField = new PrivacyProtocolOptions();
		fieldPanel.addField(privTypeField);

		privPassField = new TextEntryField(statusBar, "Privacy Passphrase");
		privPassField.setVerifier(new MinLengthValidator("Privacy Passphrase", statusBar));
		privPassField.setToolTip("Privacy passphrase - at least 8 characters");
		privPassField.setColumns(20);
		fieldPanel.addField(privPassField);

		engineIdField = new EngineIdField(statusBar, "Engine ID");
		engineIdField.setToolTip("Engine ID in hex");
		engineIdField.setMnemonic(KeyEvent.VK_E);
		fieldPanel.addField(engineIdField);

		applyButton = buttonPanel.addButton("Apply", null, new ApplyActionListener(this));
		resetButton = buttonPanel.addButton("Reset", null, new AmRefreshListener(this));
		resetButton.setMnemonic(KeyEvent.VK_R);
		buttonPanel.addHelpButton(getHelpAction());

		AmErrorHandler changeHandler = new AmErrorHandler(this);
		nameField.addListener(changeHandler);
		hostField.addListener(changeHandler);
		portField.addListener(changeHandler);
		transportField.addListener(changeHandler);
		versionField.addListener(changeHandler);
		messageTypeField.addListener(changeHandler);
		userNameField.addListener(changeHandler);
		authTypeField.addListener(changeHandler);
		authPassField.addListener(changeHandler);
		privTypeField.addListener(changeHandler);
		privPassField.addListener(changeHandler);
		engineIdField.addListener(changeHandler);

		selection.addChangeListener(new AmSaveHandler(this));
		context.addListener(new AmReloadListener(this));

		// currentTarget is still null, so this first call loads the target only if one is already
		// selected.
		selectionChanged();
	}

	/** Follow the selected target. */
	final void selectionChanged() {
		SnmpTarget target = (SnmpTarget) selection.getSelection();
		// Comparison is by identity: the same target selected again keeps unsaved edits.
		if (target != currentTarget) {
			currentTarget = target;
			reloadTarget();
		}
	}

	/** Show the current target's settings again, discarding edits. */
	final void reloadTarget() {
		statusBar.clear();
		// With no target selected the fields keep their previous contents, and updateEnabledState
		// then disables them.
		if (currentTarget != null) {
			nameField.setValue(currentTarget.getName());
			hostField.setValue(currentTarget.getHost());
			portField.setValue(Integer.valueOf(currentTarget.getPort()));
			transportField.setValue(currentTarget.getTransport());
			versionField.setValue(currentTarget.getSnmpVersion());
			messageTypeField.setValue(Boolean.valueOf(currentTarget.isInform()));
			userNameField.setValue(currentTarget.getUser());
			authTypeField.setValue(currentTarget.getAuthProtocol());
			privTypeField.setValue(currentTarget.getPrivProtocol());
			engineIdField.setBytes(currentTarget.getEngineId());
		}
		// Passphrases are never read back from the target, so both are blanked on every load,
		// including when no target is selected.
		authPassField.setText("");
		privPassField.setText("");
		updateEnabledState();
		updateButtonState(false);
	}

	/** Enable the fields that apply to the chosen version and security settings. */
	final void updateEnabledState() {
		boolean enabled = currentTarget != null && context.isEditable();
		selectTarget.setEnabled(context.isEditable() && targetList.getSize() != 0);
		nameField.setEnabled(enabled);
		hostField.setEnabled(enabled);
		portField.setEnabled(enabled);
		transportField.setEnabled(enabled);
		versionField.setEnabled(enabled);
		// The version is read from the field rather than the target, so the enabled state follows
		// unapplied edits.
		SnmpVersion version = (SnmpVersion) versionField.getValue();
		// SNMPv1 has no inform message, so the message type is fixed for v1.
		messageTypeField.setEnabled(enabled && version != SnmpVersion.v1);
		userNameField.setEnabled(enabled);
		// Outside v3 there is no user-based security, so authentication is forced to None, which
		// also sends control into the None branch below.
		if (version != SnmpVersion.v3) {
			authTypeField.setValue(AuthProtocol.None);
		}
		authTypeField.setEnabled(enabled && version == SnmpVersion.v3);
		// Without authentication, privacy and the engine ID cannot apply either. For example,
		// switching a v3 target to v2c sets authentication to None above, which here resets
		// privacy to None and clears both passphrases.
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
			// The privacy passphrase applies only once a privacy protocol other than None is
			// chosen.
			if (privTypeField.getValue() == PrivacyProtocol.None) {
				privPassField.setText("");
				privPassField.setEnabled(false);
			} else {
				privPassField.setEnabled(enabled);
			}
			// The engine ID is enabled only for informs that use authentication, which is the same
			// case in which fieldsValid requires it.
			engineIdField.setEnabled(enabled && ((Boolean) messageTypeField.getValue()).booleanValue());
		}
	}

	final void updateButtonState(boolean changed) {
		// Both buttons follow one rule: enabled only when there are changes and the context is
		// editable.
		boolean enable = changed && context.isEditable();
		TextWidths.setButtonEnabled(applyButton, enable);
		TextWidths.setButtonEnabled(resetButton, enable);
		notifyListeners();
	}

	final void notifyListeners() {
		listeners.fire(this, false);
	}

	/** True if the user name, the protocols or the engine ID differ from the target's. */
	private boolean securityChanged() {
		// Requires a non-null currentTarget. Arrays.equals compares the engine IDs by content, so
		// two arrays holding the same bytes count as unchanged.
		return userNameField.isChanged(currentTarget.getUser())
				|| authTypeField.isChanged(currentTarget.getAuthProtocol())
				|| privTypeField.isChanged(currentTarget.getPrivProtocol())
				|| !Arrays.equals(engineIdField.getBytes(), currentTarget.getEngineId());
	}

	@Override
	public final boolean hasChanges() {
		if (currentTarget == null) {
			return false;
		}
		// Any non-empty passphrase counts as a change, so typing one enables Apply even when
		// nothing else differs.
		return nameField.isChanged(currentTarget.getName())
				|| hostField.isChanged(currentTarget.getHost())
				|| portField.isChanged(Integer.valueOf(currentTarget.getPort()))
				|| transportField.isChanged(currentTarget.getTransport())
				|| versionField.isChanged(currentTarget.getSnmpVersion())
				|| messageTypeField.isChanged(Boolean.valueOf(currentTarget.isInform()))
				|| !authPassField.getText().equals("") || !privPassField.getText().equals("")
				|| securityChanged();
	}

	/** Check the field values, reporting the first problem found. */
	final boolean fieldsValid() {
		// && stops at the first field whose own check fails, so later fields are not checked.
		if (!(nameField.isValueValid() && hostField.isValueValid() && portField.isValueValid()
				&& userNameField.isValueValid() && authPassField.isValueValid()
				&& privPassField.isValueValid() && engineIdField.isValueValid())) {
			return false;
		}
		// The name is checked after trimming, and the exact, case-sensitive lookup allows a match
		// on the current target itself. For example, " t1 " becomes "t1", which passes if "t1" is
		// this target's own name.
		String name = nameField.getText().trim();
		SnmpTarget other = targetList.getTarget(name);
		if (other != null && other != currentTarget) {
			statusBar.showError("There is already a trap target with name " + name);
			nameField.focus();
			return false;
		}
		// The length limit is checked against the untrimmed text, which is what apply stores.
		if (userNameField.getText().length() > Limits.MAX_USER_NAME_LENGTH) {
			statusBar.showError("User name too long (> " + Limits.MAX_USER_NAME_LENGTH + " chars)");
			userNameField.focus();
			return false;
		}
		// Passphrases are required only when the security settings change; if only the name or
		// host changes, blank passphrases are accepted and configureUser is not called.
		if (securityChanged()) {
			if (authTypeField.getValue() != AuthProtocol.None
					&& authPassField.getText().trim().equals("")) {
				statusBar.showError("Authentication Passphrase must be entered");
				authPassField.focus();
				return false;
			}
			if (privTypeField.getValue() != PrivacyProtocol.None
					&& privPassField.getText().trim().equals("")) {
				statusBar.showError("Privacy Passphrase must be entered");
				privPassField.focus();
				return false;
			}
		}
		// Informs with authentication always need an engine ID, whether or not anything else
		// changed; an empty byte array counts as missing.
		if (authTypeField.getValue() != AuthProtocol.None
				&& ((Boolean) messageTypeField.getValue()).booleanValue()
				&& engineIdField.getBytes().length == 0) {
			statusBar.showError("Engine ID must be entered");
			engineIdField.focus();
			return false;
		}
		return true;
	}

	/** Copy the fields into the current target. */
	final void apply() {
		// rekey must be computed before the setters run, because afterwards securityChanged would
		// compare the fields with the already updated target and return false.
		boolean rekey = securityChanged() || !authPassField.getText().equals("")
				|| !privPassField.getText().equals("");
		// The name is stored trimmed, matching the duplicate check in fieldsValid; the host and
		// the user are stored as typed.
		currentTarget.setName(nameField.getText().trim());
		currentTarget.setHost(hostField.getText());
		currentTarget.setPort(((Integer) portField.getValue()).intValue());
		currentTarget.setTransport((TransportType) transportField.getValue());
		currentTarget.setSnmpVersion((SnmpVersion) versionField.getValue());
		currentTarget.setInform(((Boolean) messageTypeField.getValue()).booleanValue());
		currentTarget.setUser(userNameField.getText());
		currentTarget.setAuthProtocol((AuthProtocol) authTypeField.getValue());
		currentTarget.setPrivProtocol((PrivacyProtocol) privTypeField.getValue());
		currentTarget.setEngineId(engineIdField.getBytes());
		if (rekey) {
			// For a protocol left at None the matching passphrase is an empty string here, because
			// updateEnabledState clears that field.
			currentTarget.configureUser(authPassField.getText(), privPassField.getText());
		}
		// Blanking the passphrases stops hasChanges from reporting them again, so the buttons can
		// be disabled.
		authPassField.setText("");
		privPassField.setText("");
		updateButtonState(false);
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getId() {
		return "traptarget.edit";
	}

	@Override
	public final String getTitle() {
		return "Edit Trap Target";
	}

	@Override
	public final Action getHelpAction() {
		return context.getHelpAction("trap_targets");
	}

	@Override
	public final JButton getDefaultButton() {
		return applyButton;
	}

	@Override
	public final void refresh() {
		// Order matters: selectionChanged may reload first, then the enabled state and the button
		// state are recomputed from the actual field differences.
		selectionChanged();
		updateEnabledState();
		updateButtonState(hasChanges());
	}

	@Override
	public final boolean hasError() {
		return statusBar.hasError();
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}
}
