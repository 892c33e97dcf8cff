/*
 * Builds the Swing form that edits the Modbus server settings: five fields in a grid above Apply
 * and Reset buttons, with a status bar at the bottom. All field edits go to one shared model
 * listener. loadFields copies the settings into the fields and apply copies the fields back. Both
 * end in updateButtons, which enables Apply and Reset only when the application is editable and
 * some field differs from the stored settings. updateButtons then fires this panel's own change
 * listeners.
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
import gui.ButtonPanel;
import gui.CheckBoxField;
import gui.EditableForm;
import gui.GridPanel;
import gui.ValueField;
import gui.IntegerField;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;

/** Modbus server settings panel. */
public final class ModbusServerPanel implements EditableForm {

	/**
	 * The settings being edited; hasChanges compares the fields against them and apply writes into
	 * them.
	 */
	final ModbusServerSettings settings;

	/**
	 * Listeners added through addChangeListener; notifyListeners fires them on every button
	 * update.
	 */
	private final ChangeFirer listeners;

	final ValueField enabled;
	final ValueField host;
	final ValueField port;
	final ValueField eomTimeout;
	ValueField idleTimeout;

	private final JButton applyButton;
	private final JButton resetButton;

	private final JPanel panel;

	final AppContext app;
	final StatusBar statusBar;

	/**
	 * Creates a ModbusServerPanel for the Modbus server settings.
	 * @param app the application
	 * @param settings the settings being edited
	 */
	public ModbusServerPanel(final AppContext app,
			final ModbusServerSettings settings) {

		this.app = app;
		this.settings = settings;

		listeners = new ChangeFirer();

		// This status bar is passed to the text and integer fields below, and hasError reports its
		// error state.
		statusBar = new StatusBar("snmp-interface", app.getHelpViewer());
		statusBar.addListener(new ModbusServerStatusListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel label = TextWidths.createHeading("Modbus Server");
		panel.add(label, BorderLayout.NORTH);
		panel.add(statusBar, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel();
		panel.add(mainPanel, BorderLayout.CENTER);

		mainPanel.setLayout(new BorderLayout());

		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		GridPanel gridPanel = new GridPanel();
		mainPanel.add(gridPanel, BorderLayout.CENTER);

		// One listener instance is shared by all five fields, so every edit reaches the same
		// handler.
		ModelChangeListener modelListener = new ModelChangeListener(this);

		enabled = new CheckBoxField("Enabled", true);
		enabled.setToolTip("Whether to start the Modbus server");
		enabled.setMnemonic(KeyEvent.VK_E);
		gridPanel.addField(enabled);
		enabled.addListener(modelListener);

		host = new TextEntryField(statusBar, "Host");
		host.setToolTip("<html>"
				+ "Host name or IP address on which to accept connections"
				+ "<br>Leave empty for any address");
		host.setMnemonic(KeyEvent.VK_O);
		host.setColumns(25);
		gridPanel.addField(host);
		host.addListener(modelListener);

		// The bounds 1 to 65535 cover the valid port numbers.
		port = new IntegerField(statusBar, "Port", 1, 65535, 502);
		port.setToolTip("Port on which to listen for connections");
		port.setMnemonic(KeyEvent.VK_P);
		port.setColumns(10);
		gridPanel.addField(port);
		port.addListener(modelListener);

		eomTimeout = new IntegerField(statusBar, "EOM Timeout", 1, 10000, 1);
		eomTimeout.setToolTip(
				"Timeout for end-of-message (in milliseconds)");
		eomTimeout.setMnemonic(KeyEvent.VK_M);
		eomTimeout.setColumns(10);
		gridPanel.addField(eomTimeout);
		eomTimeout.addListener(modelListener);

		// Zero is allowed, which the tooltip says turns the timeout off, and the upper bound is
		// Integer.MAX_VALUE.
		idleTimeout = new IntegerField(statusBar, "Idle timeout", 0, Integer.MAX_VALUE, 0);
		idleTimeout.setToolTip("<html>"
				+ "Period in seconds after which a connection will be "
				+ "closed if idle."
				+ "<br>A value of 0 will disable the timeout.");
		idleTimeout.setMnemonic(KeyEvent.VK_I);
		idleTimeout.setColumns(10);
		gridPanel.addField(idleTimeout);
		idleTimeout.addListener(modelListener);

		applyButton = buttonPanel.addButton("Apply", null,
				new ActionHandler2(this));
		resetButton = buttonPanel.addButton("Reset", null,
				new ModbusServerResetListener(this));
		resetButton.setMnemonic(KeyEvent.VK_R);
		// Adds a third button for the same application action that getAction returns.
		buttonPanel.addButton(getAction());

		app.addListener(new ModelListener(this));
		settings.addListener(new RefreshListener5(this));

		// Loading comes last, after every field and listener exists, and it also sets the first
		// button state.
		loadFields();

	}

	/** Return the form identifier. */
	@Override
	public final String getId() {
		return "modbus_server";
	}

	/** Return the form title. */
	@Override
	public final String getTitle() {
		return "Modbus Server";
	}

	/** Return the form action. */
	@Override
	public final Action getAction() {
		return app.getAction("mbserver");
	}

	/** Return the default button. */
	@Override
	public final JButton getDefaultButton() {
		return applyButton;
	}

	/** Return the help text. */
	@Override
	public final String getToolTip() {
		return null;
	}

	/** Refresh the button enablement. */
	@Override
	public final void refresh() {
		updateButtons();
	}

	/** Reload the form from its underlying data. */
	public final void reload() {
		loadFields();
	}

	/** Return whether the user has made changes. */
	@Override
	public final boolean hasChanges() {

		// Every field is compared, with no early exit; the result is true if any one field
		// differs. Each stored value is boxed to match the field's value type.
		boolean result = false;

		if (enabled.isChanged(Boolean.valueOf(settings.isEnabled()))) {
			result = true;
		}

		if (host.isChanged(settings.getHost())) {
			result = true;
		}

		if (port.isChanged(Integer.valueOf(settings.getPort()))) {
			result = true;
		}

		if (eomTimeout.isChanged(Integer.valueOf(settings.getEomTimeout()))) {
			result = true;
		}

		if (idleTimeout.isChanged(Integer.valueOf(settings.getIdleTimeout()))) {
			result = true;
		}

		return result;

	}

	/** Return whether changes can be applied. */
	@Override
	public final boolean hasError() {
		return statusBar.hasError();
	}

	final void updateButtons() {

		// Both buttons share one condition. For example, if the port is edited from 502 to 503
		// while the application is editable, both are enabled; if it is edited back to 502, both
		// are disabled.
		boolean enable = app.isEditable() && hasChanges();
		TextWidths.setButtonEnabled(applyButton, enable);
		TextWidths.setButtonEnabled(resetButton, enable);

		// Listeners are fired on every call, whether or not the enablement changed.
		notifyListeners();

	}

	final void loadFields() {

		// Clears first, so no error from earlier edits is left showing after a reload.
		statusBar.clear();
		enabled.setValue(Boolean.valueOf(settings.isEnabled()));
		host.setValue(settings.getHost());
		port.setValue(Integer.valueOf(settings.getPort()));
		eomTimeout.setValue(Integer.valueOf(settings.getEomTimeout()));
		idleTimeout.setValue(Integer.valueOf(settings.getIdleTimeout()));
		// Recomputes the buttons against the values just loaded.
		updateButtons();

	}

	/** Notify listeners that the state has changed. */
	final void notifyListeners() {
		listeners.fire(this, false);
	}

	/** Add a listener for change events. */
	@Override
	public final void addChangeListener(final ChangeListener l) {
		listeners.addListener(l);
	}

	/** Return the GUI component. */
	@Override
	public final JComponent getPanel() {
		return panel;
	}

	/** Enables or disables the fields according to the application state. */
	final void updateFieldsEnabled() {

		// Uses the same editable flag as updateButtons, so fields and buttons follow the
		// application state together.
		boolean editable = app.isEditable();
		enabled.setEnabled(editable);
		host.setEnabled(editable);
		port.setEnabled(editable);
		eomTimeout.setEnabled(editable);
		idleTimeout.setEnabled(editable);

	}

	/** Return whether all fields hold valid values. */
	final boolean fieldsValid() {

		// All five fields must hold valid values, and the check stops at the first invalid one.
		if (enabled.isValueValid() && host.isValueValid()
				&& port.isValueValid() && eomTimeout.isValueValid()
				&& idleTimeout.isValueValid()) {
			return true;
		}
		return false;

	}

	/** Copies the field values into the settings. */
	final void apply() {

		// The casts rely on each field's value type: Boolean for the check box, String for the
		// host, Integer for the three numeric fields.
		settings.setEnabled(((Boolean) enabled.getValue()).booleanValue());
		settings.setHost((String) host.getValue());
		settings.setPort(((Integer) port.getValue()).intValue());
		settings.setEomTimeout(((Integer) eomTimeout.getValue()).intValue());
		settings.setIdleTimeout(((Integer) idleTimeout.getValue()).intValue());
		// Settings listeners are notified once, after all five values are written, so they see the
		// full new set.
		settings.notifyListeners();
		// The buttons are refreshed after the write, so they now compare against the new settings.
		updateButtons();

	}

}
