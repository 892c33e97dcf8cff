/*
 * Builds and runs the SNMP users page. The constructor lays out a heading, an engine ID field, a
 * user table and Apply, Delete and Delete All buttons, whose listeners call back into
 * applyEngineId, deleteSelected and deleteAll. The SnmpUserModel in settings holds the data:
 * reload copies its engine ID into the field and its users into the table model, and applyEngineId
 * writes to the model before reloading. Enabling of the field and buttons follows
 * context.isEditable, checked again on refresh and on each context callback, and each such check
 * notifies the panel's change listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.snmp4j.security.UsmUserEntry;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.EditableForm;
import gui.GridPanel;
import gui.StatusBar;
import gui.TextWidths;

/**
 * Page showing the SNMP engine ID, which can be changed with Apply, and the table of SNMP users,
 * which can be deleted. Changing the engine ID drops the authenticated users keyed under the old
 * one (see SnmpUserModel.setEngineId).
 */
public final class EngineIdPanel implements EditableForm {
	private final AppContext context;
	/**
	 * Model shared with the user table; every read and write of the engine ID and users in this
	 * page goes through it.
	 */
	final SnmpUserModel settings;
	/**
	 * Status bar for messages and errors; hasError reports its error state to whoever holds this
	 * form.
	 */
	final StatusBar form;
	final EngineIdField engineIdField;
	final UserTable users;
	final JTable table;
	private final JPanel panel;
	private final JButton applyButton;
	private final JButton deleteButton;
	private final JButton deleteAllButton;
	private final ChangeFirer listeners;

	public EngineIdPanel(AppContext context, SnmpUserModel settings) {
		EventThread.check();
		this.context = context;
		this.settings = settings;
		listeners = new ChangeFirer();

		form = new StatusBar("engineid", context.getHelpViewer());
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JLabel label = TextWidths.createHeading("SNMP Users");
		panel.add(label, BorderLayout.NORTH);
		panel.add(form, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel();
		panel.add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout());
		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		GridPanel gridPanel = new GridPanel();
		mainPanel.add(gridPanel, BorderLayout.CENTER);

		engineIdField = new EngineIdField(form, "Engine ID");
		engineIdField.setToolTip("Engine ID of this agent in hex");
		engineIdField.setMnemonic(KeyEvent.VK_E);
		// Narrows the field from the 60 columns that EngineIdField sets for itself to 40.
		engineIdField.setColumns(40);
		gridPanel.addField(engineIdField);

		users = new UserTable(this, settings);
		table = new JTable(users);
		// The table asks for room for 80 characters by 15 rows before it scrolls.
		table.setPreferredScrollableViewportSize(new Dimension(TextWidths.charsWidth(80),
				table.getRowHeight() * 15));
		GridBagConstraints constraints = gridPanel.createConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		gridPanel.add(new JScrollPane(table), constraints);

		applyButton = buttonPanel.addButton("Apply", "Set the engine ID",
				new EngineIdApplyListener(this));
		deleteButton = buttonPanel.addButton("Delete", "Delete the selected users",
				new DeleteUsersListener(this));
		deleteButton.setMnemonic(KeyEvent.VK_D);
		deleteAllButton = buttonPanel.addButton("Delete All", "Delete all users",
				new DeleteAllUsersListener(this));
		deleteAllButton.setMnemonic(KeyEvent.VK_A);

		// Lets the application context run updateEnabled again whenever it calls back, so the
		// editors follow changes in editability.
		context.addListener(new EngineIdPanelCallback(this));
		// Fills the field and table from the model before the first enabling pass.
		reload();
		updateEnabled();
	}

	/** Show the model's engine ID and users again. */
	final void reload() {
		// setBytes shows the bytes as hex, so an empty engine ID in the model gives an empty
		// field.
		engineIdField.setBytes(settings.getEngineId());
		users.loadRows();
	}

	final void updateEnabled() {
		// A single flag governs the field and all three buttons, so read-only mode blocks applying
		// and deleting alike.
		boolean enabled = context.isEditable();
		engineIdField.setEnabled(enabled);
		TextWidths.setButtonEnabled(applyButton, enabled);
		TextWidths.setButtonEnabled(deleteButton, enabled);
		TextWidths.setButtonEnabled(deleteAllButton, enabled);
		listeners.fire(this, false);
	}

	/** Apply the engine ID in the field to the model. */
	final void applyEngineId() {
		// Stops when the field's own check fails, leaving the text as typed.
		if (!engineIdField.isValueValid()) {
			return;
		}
		byte[] engineId = engineIdField.getBytes();
		// A blank field decodes to zero bytes, which decode accepts, so a missing entry is caught
		// here; for example "80:00:13:70:01" decodes to 5 bytes and passes.
		if (engineId.length == 0) {
			form.showError("Engine ID must be entered");
			engineIdField.focus();
			return;
		}
		// The model is updated first; reload then shows what the model kept, and the table is told
		// that every row may have changed.
		settings.setEngineId(engineId);
		reload();
		users.fireTableDataChanged();
		form.showMessage("Engine ID changed");
	}

	final void deleteSelected() {
		// View row indices, passed straight to the user table model.
		int[] rows = table.getSelectedRows();
		UsmUserEntry[] entries = new UsmUserEntry[rows.length];
		// Every entry is looked up before any is removed, so a removal that changes the user list
		// cannot make a later row index name a different user.
		for (int i = 0; i < rows.length; ++i) {
			entries[i] = users.getUser(rows[i]);
		}
		for (int i = 0; i < entries.length; ++i) {
			settings.removeUser(entries[i]);
		}
		form.showMessage("Selected users deleted");
	}

	final void deleteAll() {
		settings.removeAllUsers();
		form.showMessage("All users deleted");
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getId() {
		return "snmp_users";
	}

	@Override
	public final String getTitle() {
		return "SNMP Users";
	}

	@Override
	public final JButton getDefaultButton() {
		return applyButton;
	}

	@Override
	public final void refresh() {
		updateEnabled();
	}

	@Override
	public final boolean hasChanges() {
		// Compares the field text with the hex form of the model's engine ID, so text that has not
		// been applied counts as a change.
		return engineIdField.isChanged(settings.getEngineId());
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
