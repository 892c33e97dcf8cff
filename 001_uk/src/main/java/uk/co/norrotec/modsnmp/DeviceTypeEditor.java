/*
 * Lists the device types in a single-selection JList whose selection is shared through the type
 * list's SelectionHolder: valueChanged publishes list changes, and syncSelection copies the
 * holder's selection into the list. Delete and Delete All are wired to DeleteSelectedListener and
 * DeleteAllListener together with the confirm and Cancel actions. The confirm action,
 * DeleteDeviceTypesAction, calls deleteSelected or deleteAll, clears confirming and calls refresh.
 * Both deletions stop with an error on the status bar while any affected type is used by a device.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.EditableForm;
import gui.StatusBar;
import gui.TextWidths;
import uk.co.norrotec.util.SelectionHolder;

/**
 * The device types page: the list of device types, with Delete and Delete All after confirmation. A
 * device type still used by a device is not deleted.
 */
public final class DeviceTypeEditor implements EditableForm, ListSelectionListener {
	private final AppContext context;
	private final DeviceTypeList deviceTypes;
	private final DeviceList devices;
	/**
	 * The shared device type selection is read by deleteSelected and refresh instead of reading
	 * the JList directly.
	 */
	final SelectionHolder selection;
	final StatusBar statusBar;
	/**
	 * confirming is true while a delete question is open. DeleteDeviceTypesAction clears it, and
	 * refresh uses it to disable the buttons and the list.
	 */
	boolean confirming;
	private final JList list;
	private final JPanel panel;
	private final JButton deleteButton;
	private final JButton deleteAllButton;
	private final ChangeFirer listeners;

	public DeviceTypeEditor(AppContext context, DeviceTypeList deviceTypes, DeviceList devices) {
		EventThread.check();
		this.context = context;
		this.deviceTypes = deviceTypes;
		this.devices = devices;
		listeners = new ChangeFirer();
		confirming = false;
		selection = deviceTypes.getChangeNotifier();

		statusBar = new StatusBar("devicetypes", context.getHelpViewer());
		panel = new JPanel(new BorderLayout());
		panel.add(TextWidths.createHeading("Device Types"), BorderLayout.NORTH);
		panel.add(statusBar, BorderLayout.SOUTH);

		JPanel body = new JPanel(new BorderLayout());
		panel.add(body, BorderLayout.CENTER);
		list = new JList(deviceTypes);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(10);
		list.addListSelectionListener(this);
		body.add(new JScrollPane(list), BorderLayout.CENTER);

		DeleteDeviceTypesAction deleteAction = new DeleteDeviceTypesAction(this, "Delete", false);
		deleteAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		DeleteDeviceTypesAction deleteAllAction = new DeleteDeviceTypesAction(this, "Delete All", true);
		deleteAllAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		CancelEditAction cancelAction = new CancelEditAction(this, "Cancel");
		cancelAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);

		ButtonPanel buttons = new ButtonPanel();
		body.add(buttons, BorderLayout.SOUTH);
		deleteButton = buttons.addButton("Delete", "Delete selected device type",
				new DeleteSelectedListener(this, deleteAction, cancelAction));
		deleteButton.setMnemonic(KeyEvent.VK_D);
		deleteAllButton = buttons.addButton("Delete All", "Delete all device types",
				new DeleteAllListener(this, deviceTypes, deleteAllAction, cancelAction));
		deleteAllButton.setMnemonic(KeyEvent.VK_A);
		buttons.addButton(getAction());

		selection.addChangeListener(new OwnerChangeListener(this));
		context.addListener(new RefreshCallback(this));

		syncSelection();
		refresh();
	}

	/**
	 * Shows the shared device type selection in the list.
	 */
	final void syncSelection() {
		Object selected = selection.getSelection();
		// The list is touched only when it differs from the holder. The selection it then sets
		// comes back through valueChanged as the same value, and the check stops that round trip
		// from repeating.
		if (list.getSelectedValue() != selected) {
			if (selected == null)
				list.clearSelection();
			else
				list.setSelectedValue(selected, true);
		}
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Only the settled selection is published, not every intermediate one while the user is
		// still dragging.
		if (!e.getValueIsAdjusting())
			selection.setSelection(list.getSelectedValue());
	}

	final void deleteSelected() {
		// With nothing selected, the method returns without changing anything or showing a
		// message.
		VariableRegistry type = (VariableRegistry) selection.getSelection();
		if (type == null)
			return;
		// A type still used by a device is kept, and its name is shown as the error.
		if (devices.containsType(type)) {
			statusBar.showError("Device type " + type.getName() + " is in use");
			return;
		}
		deviceTypes.remove(type);
		deviceTypes.fireChanged();
		statusBar.showMessage("Selected entries deleted");
	}

	final void deleteAll() {
		// Every type is checked before anything is removed, so the delete is all-or-nothing. For
		// example, with three types and only the third in use, none is deleted and the error names
		// the third. Only the first type found in use is reported.
		for (int i = 0; i < deviceTypes.getSize(); i++) {
			VariableRegistry type = deviceTypes.getElementAt(i);
			if (devices.containsType(type)) {
				statusBar.showError("Device type " + type.getName() + " is in use");
				return;
			}
		}
		deviceTypes.clear();
		deviceTypes.fireChanged();
		statusBar.showMessage("All entries deleted");
	}

	@Override
	public final void refresh() {
		boolean enabled = context.isEditable() && !confirming;
		// Delete needs an editable context, no open question and a selected type.
		TextWidths.setButtonEnabled(deleteButton, enabled && selection.getSelection() != null);
		TextWidths.setButtonEnabled(deleteAllButton, enabled && deviceTypes.getSize() != 0);
		// The list is disabled while a question is open, so the selection to be deleted cannot
		// change before the answer.
		list.setEnabled(!confirming);
		listeners.fire(this, false);
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getId() {
		return "devicetypes";
	}

	@Override
	public final String getTitle() {
		return "Device Types";
	}

	@Override
	public final JButton getDefaultButton() {
		return null;
	}

	@Override
	public final Action getAction() {
		return context.getAction("device_types");
	}

	@Override
	public final boolean hasChanges() {
		return false;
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
