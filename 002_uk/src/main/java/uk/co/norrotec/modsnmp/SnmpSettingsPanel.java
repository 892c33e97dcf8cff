/*
 * Builds the SNMP settings tab: transport type, host and port from the config's target settings,
 * plus the engine ID and its byte length. loadSettings copies the config into the fields, and
 * hasChanges compares the fields back against it. updateButtonState enables Apply and Reset only
 * when the context is not busy, the modified flag is clear and something differs. Field edits go
 * through one SnmpChangeListener. Apply goes through ApplySnmpSettingsListener, which may show an
 * engine-ID warning instead of calling saveSettings. Each button update is broadcast to registered
 * change listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import event.ChangeListener;
import event.ListenerList;
import gui.ButtonBar;
import gui.ComponentUtil;
import gui.GridPanel;

/**
 *
 * The SNMP settings panel.
 *
 */

public final class SnmpSettingsPanel
	implements gui.Tab {

	/* Constants. */

	private final static String[] PROTOCOLS = {"udp", "tcp"};

	/* Construction-time attributes. */

	final SnmpConfig snmpConfig;

	/* Internal attributes.. */
	private final common.AppContext context;
	/**
	 * Target settings taken from the config. loadSettings and hasChanges read them, saveSettings
	 * writes them, and the panel listens to them for changes.
	 */
	private final TargetSettings transportSettings;
	private final JPanel panel;
	final gui.SearchBar form;
	final gui.FormField engineLengthField;
	/**
	 * Compared byte by byte with the config's engine ID in hasChanges and in
	 * ApplySnmpSettingsListener.
	 */
	final common.EngineIdField engineIdField;
	final gui.FormField typeField;
	final gui.FormField hostField;
	final gui.FormField portField;
	private final JButton applyButton;
	private final JButton resetButton;

	private final ListenerList changeNotifier;

	/**
	 * Set by ApplySnmpSettingsListener when it shows the engine-ID warning; while it is true,
	 * updateButtonState keeps both buttons off.
	 */
	boolean modified;

	/**
	 * Creates a new settings panel.
	 *
	 * @param context
	 *            The application context.
	 *
	 * @param settings
	 *            The {@link ModbusSnmpSettings} object containing the settings
	 *            to edit.
	 */

	public SnmpSettingsPanel(
		common.AppContext context,
		ModbusSnmpSettings settings) {
		JPanel p;
		gui.FormField field;
		JLabel label;
		common.EngineIdField engineIdValue;

		this.context = context;
		// Config and target settings are fetched once; every later read and write uses these
		// references.
		snmpConfig = settings.getSnmp();
		transportSettings = snmpConfig.getTargetSettings();
		changeNotifier = new ListenerList();
		modified = false;

		form = new gui.SearchBar("snmp", context.getHelpSource());
		form.addListener(new SearchListener(this));

		p = panel = new JPanel();
		p.setLayout(new BorderLayout());
		label = ComponentUtil.createLabel("SNMP Settings");
		p.add(label, BorderLayout.NORTH);
		p.add(form, BorderLayout.SOUTH);

		JPanel p2 = new JPanel();
		p.add(p2, BorderLayout.CENTER);
		p = p2;

		p.setLayout(new BorderLayout());
		ButtonBar buttonBar = new ButtonBar();
		p.add(buttonBar, BorderLayout.SOUTH);

		GridPanel gridPanel2 = new GridPanel();
		p.add(gridPanel2, BorderLayout.CENTER);

		/* The interface fields. */
		GridBagConstraints gridBagConstraints2 = gridPanel2.getConstraints();
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.insets = new Insets(10, 5, 3, 5);
		gridPanel2.add(
			new JLabel("Interface:"), 
			gridBagConstraints2);

		GridPanel gridPanel3 = new GridPanel();
		gridBagConstraints2 = gridPanel2.getConstraints();
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(3, 8, 3, 0);
		gridPanel2.add(gridPanel3, gridBagConstraints2);

		// Offers the PROTOCOLS values alongside the upper-case labels and starts from the
		// configured transport type.
		field =
			new gui.ChoiceField(
				"Type",
				PROTOCOLS,
				new String[] {"UDP", "TCP"},
				transportSettings.getType(),
				false);
		field.setHint("Type of interface");
		field.setMnemonic('T');
		typeField = field;
		gridPanel3.add(typeField);

		field =
			new gui.TextField(form, "Host");
		field.setHint("<html>Host name or IP address on which to accept messages<br>Leave empty for any address");
		field.setMnemonic('O');
		field.setWidth(25);
		hostField = field;
		gridPanel3.add(hostField);

		field =
			new gui.NumberField(
				form,
				"Port",
				1,
				65535,
				transportSettings.getPort());
		field.setHint("Port on which to listen for messages");
		field.setMnemonic('P');
		field.setWidth(25);
		portField = field;
		gridPanel3.add(portField);

		/* The engine ID fields. */

		gridPanel2.setSpacing(20);
		gridBagConstraints2 = gridPanel2.getConstraints();
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.insets = new Insets(10, 5, 3, 5);
		gridPanel2.add(
			new JLabel("Engine ID:"),
			gridBagConstraints2);

		GridPanel gridPanel4 = new GridPanel();
		gridBagConstraints2 = gridPanel2.getConstraints();
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(3, 8, 3, 0);
		gridPanel2.add(gridPanel4, gridBagConstraints2);

		// Length starts at 5; loadSettings replaces it with the stored ID's byte count.
		field =
			new gui.NumberField(
				form,
				"Length",
				5,
				32,
				5);
		field.setHint("Number of bytes in Engine ID");
		field.setWidth(4);
		field.setMnemonic('L');
		engineLengthField = field;
		gridPanel4.add(engineLengthField);

		label = new JLabel("ID:");
		label.setDisplayedMnemonic('I');
		// Takes the length field's current value, which is still its initial 5 at this point.
		engineIdValue =
			new common.EngineIdField(
				null,
				(Integer) engineLengthField.getValue(),
				true,
				form,
				5,
				false);
		String hint = "Engine ID in hex";
		label.setToolTipText(hint);
		engineIdValue.setToolTipText(hint);
		engineIdField = engineIdValue;
		gridPanel4.addPair(label, engineIdField);
		// The ID and length fields each get a dedicated listener, in addition to the shared change
		// listener added below.
		engineIdField.addListener(new EngineIdListener(this));

		engineLengthField.addListener(new EngineLengthListener(this));

		/* Set up the change listeners for this panel. */

		SnmpChangeListener changeListener = new SnmpChangeListener(this);

		typeField.addChangeListener(changeListener);
		hostField.addChangeListener(changeListener);
		portField.addChangeListener(changeListener);
		engineLengthField.addChangeListener(changeListener);
		engineIdField.addChangeListener(changeListener);
		// These two actions are not placed on the bar; they go to ApplySnmpSettingsListener, which
		// passes them to the engine-ID warning.
		ClearAction clearAction = new ClearAction(this, "Apply");
		clearAction.putValue(Action.MNEMONIC_KEY, (int) 'A');
		ResetAction resetAction =  new ResetAction(this, "Cancel");
		resetAction.putValue(Action.MNEMONIC_KEY, (int) 'C');

		// Apply uses a plain listener rather than an action, so that the engine-ID check runs
		// before saving.
		applyButton = buttonBar.addButton(
			"Apply",
			null,
			new ApplySnmpSettingsListener(this, clearAction, resetAction));

		resetButton =
			buttonBar.addButton(
				"Reset",
				null,
				new ResetSettingsListener(this));

		resetButton.setMnemonic('R');
		buttonBar.addAction(getAction());
		// Context state changes and changes to the target settings both reach this panel through
		// listeners.
		context.addStateListener(new SettingsContextListener(this));
		transportSettings.addListener(new DataChangeListener(this));
		// Loads last, so every field and listener already exists; loadSettings ends with a button
		// update.
		loadSettings();
	}

	@Override
	public String getId() {
		return "snmp";
	}

	@Override
	public String getTitle() {
		return "SNMP";
	}

	/** Returns the menu action to show SNMP settings. */

	@Override
	public Action getAction() {
		return context.getAction("snmp#snmp_settings");
	}

	@Override
	public JButton getApplyButton() {
		return applyButton;
	}

	@Override
	public String getHelpText() {
		return null;
	}

	@Override
	public void refresh() {
	}

	/* Returns true if the panel has changed since last load/save. */

	@Override
	public boolean isModified() {
		return hasChanges();
	}

	/**
	 * Determines whether this panel's data is valid.
	 *
	 * @return True if the data is valid, false otherwise.
	 */

	@Override
	public boolean isValid() {
		return form.isValid();
	}

	/**
	 * Returns true if the form data is valid.
	 *
	 * @return True if all fields hold valid input, false otherwise.
	 */

	public boolean isValidInput() {
		// Returns false at the first invalid field, checked in the order length, type, host, port.
		if (!engineLengthField.isValid()) {
			return false;
		}
		if (!typeField.isValid()) {
			return false;
		}
		if (!hostField.isValid()) {
			return false;
		}
		if (!portField.isValid()) {
			return false;
		}
		return true;
	}

	/* Updates the state of the buttons. */

	void updateButtonState() {
		boolean enabled;

		// For example, with an idle context, no pending warning and an edited host, both buttons
		// are enabled. After the warning sets modified, both turn off even though the changes
		// remain.
		enabled = !context.isBusy() && !modified && hasChanges();
		ComponentUtil.setEnabled(applyButton, enabled);
		ComponentUtil.setEnabled(resetButton, enabled);
		fireChanged();
	}

	/* Loads the settings into the form. */

	public void loadSettings() {
		byte[] engineId;
		// Resets the search bar before filling the fields.
		form.reset();

		engineId = snmpConfig.getEngineId();
		// The ID is set first, and the length comes from the stored array; a 12-byte ID sets
		// Length to 12.
		engineIdField.setValue(engineId);
		engineLengthField.setValue(Integer.valueOf(engineId.length));
		typeField.setValue(transportSettings.getType());
		hostField.setValue(transportSettings.getHost());
		portField.setValue(Integer.valueOf(transportSettings.getPort()));
		updateButtonState();
	}

	/* Saves the settings from the form. */

	public void saveSettings() {
		// Writes the engine ID and passes the three transport values in one setTarget call. No
		// validation happens here, and ApplySnmpSettingsListener checks isValidInput before
		// calling it.
		snmpConfig.setEngineId(engineIdField.getValue());
		transportSettings.setTarget(
			(String) typeField.getValue(),
			(String) hostField.getValue(),
			((Integer) portField.getValue()).intValue());
		updateButtonState();
	}

	/* Returns true if settings have changed. */

	private boolean hasChanges() {
		byte[] engineId;

		engineId = snmpConfig.getEngineId();
		// Engine IDs are compared by content with Arrays.equals and the transport values with each
		// field's isSameAs; any difference gives true.
		if (Arrays.equals(engineId, engineIdField.getValue()) &&
			typeField.isSameAs((Object) transportSettings.getType()) &&
			hostField.isSameAs((Object) transportSettings.getHost()) &&
			portField.isSameAs(Integer.valueOf(transportSettings.getPort()))) {
			return false;
		}

		return true;
	}

	void fireChanged() {
		changeNotifier.fire(this, false);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		changeNotifier.add(listener);
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}
}
