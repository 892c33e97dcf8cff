/*
 * Editing form for device types. A selector picks one VariableRegistry from the DeviceTypeList.
 * Fields show and edit its name, description, 32/64-bit value flags, write-single setting and
 * device-identification setting, and a table lists its object types with delete buttons. Changing
 * the type goes through updateCurrentType, which moves the selection listener to the new type's
 * selection holder and reloads the fields. hasChanges compares the fields with the registry, and
 * saveToCurrentType writes them back. updateEnabledState recomputes which controls are enabled and
 * fires a change event to listeners of this panel.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import app.AppContext;
import app.BigValueSetting;
import app.PropertyMap;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import gui.ButtonPanel;
import gui.CheckBoxField;
import gui.ChoiceField;
import gui.DataTable;
import gui.EditableForm;
import gui.GridPanel;
import gui.SettingsEditor;
import gui.StatusBar;
import gui.TableSupport;
import gui.TextEntryField;
import gui.TextWidths;
import gui.ValueField;
import modbus.protocol.BigValueFlags;
import uk.co.norrotec.util.SelectionHolder;

public class DeviceTypeEditPanel implements EditableForm {
	final StatusBar form;
	private final ChoiceField typeSelector;
	private final JPanel panel;
	final TextEntryField nameField;
	final TextEntryField descriptionField;
	final ValueField littleEndianCheck;
	final ValueField wordCountCheck;
	final ValueField wordRegistersCheck;
	final ValueField writeSingleCheck;
	final ValueField identificationCheck;
	private final JLabel valuesLabel;
	final JTable table;
	/**
	 * TableColumnInfo2 entries, read in list order by createTableModel and createColumnsMenu.
	 */
	final ArrayList columns;
	private final SettingsEditor tableModel;
	private final ObjectTypeTableModel tableAdapter;
	final DeviceTypeList deviceTypes;
	/**
	 * The registry being edited, or null when none is selected; only updateCurrentType changes it.
	 */
	VariableRegistry currentType;
	private JLabel deviceLabel;
	private final JLabel countLabel;
	private final JButton deleteButton;
	private final JButton deleteAllButton;
	private final JScrollPane tableScroll;
	private final JButton applyButton;
	private final JButton resetButton;
	private final AppContext context;
	/**
	 * Holds one visibility property per column name; a property must exist for each column,
	 * because createTableModel and createColumnsMenu use it without a null check.
	 */
	final PropertyMap propertyModels;
	/**
	 * While true, both delete buttons stay disabled whatever the selection.
	 */
	boolean busy;

	public DeviceTypeEditPanel(AppContext ctx, DeviceTypeList list, PropertyMap models) {
		// The constructor creates Swing components, so it must run on the event thread.
		EventThread.check();

		context = ctx;
		deviceTypes = list;
		propertyModels = models;

		busy = false;
		changeNotifier = new ChangeFirer();
		currentType = null;
		// No selection holder is attached yet; refresh() attaches one through updateCurrentType
		// once a type is chosen.
		selection = null;

		form = new StatusBar("oidmaptab", ctx.getHelpViewer());
		form.addListener(new TableUpdateListener(this));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JLabel heading = TextWidths.createHeading("Edit Device Type");
		panel.add(heading, BorderLayout.NORTH);
		panel.add(form, BorderLayout.SOUTH);

		JPanel lower = new JPanel();
		panel.add(lower, BorderLayout.CENTER);
		lower.setLayout(new BorderLayout());

		GridPanel selectionPanel = new GridPanel();
		lower.add(selectionPanel, BorderLayout.CENTER);

		typeSelector = new ChoiceField("Select Device Type", list.getChangeNotifier());
		typeSelector.setToolTip("Select Device Type");
		// Index 7 of "Select Device Type" is the D of Device, so the mnemonic underline falls on
		// that letter.
		typeSelector.setMnemonicIndex(KeyEvent.VK_D, 7);
		typeSelector.setColumns(20);
		// Starts disabled; updateEnabledState enables it once the list holds at least one device
		// type.
		typeSelector.setEnabled(false);
		selectionPanel.addField(typeSelector);
		selectionPanel.addGap(15);

		GridPanel typeFields = new GridPanel();
		selectionPanel.addComponent(typeFields);

		nameField = new TextEntryField(form, "Name");
		nameField.setToolTip("Name of device type");
		nameField.setMnemonic(KeyEvent.VK_N);
		nameField.setColumns(35);
		typeFields.addField(nameField);

		descriptionField = new TextEntryField(form, "Description");
		descriptionField.setToolTip("Description of device type");
		descriptionField.setMnemonic(KeyEvent.VK_D);
		descriptionField.setColumns(40);
		typeFields.addField(descriptionField);

		littleEndianCheck = new CheckBoxField("Little-endian", false);
		littleEndianCheck
		.setToolTip("<html>Whether least-significant word (16 bit)<br>"
				+ "of 32 and 64 bit values is sent first</html>");
		littleEndianCheck.setMnemonic(KeyEvent.VK_L);

		wordRegistersCheck = new CheckBoxField("Word Registers", false);
		wordRegistersCheck
		.setToolTip("<html>Whether each 16-bit word of a value has its own address (selected)<br>"
				+ "or a single address is used for the whole value (unselected)</html>");
		wordRegistersCheck.setMnemonic(KeyEvent.VK_W);

		wordCountCheck = new CheckBoxField("Word Count", false);
		wordCountCheck
		.setToolTip("<html>Whether count in packet is number of 16-bit words (selected)<br>"
				+ "or values (unselected)</html>");
		wordCountCheck.setMnemonic(KeyEvent.VK_C);

		// The 32/64-bit label spans both grid columns of typeFields, with extra space above it to
		// set off the group.
		GridBagConstraints c = typeFields.createConstraints();
		c.gridwidth = 2;
		c.insets = new Insets(7, 5, 1, 5);
		valuesLabel = new JLabel("32/64-bit Values:");
		typeFields.add(valuesLabel, c);

		GridPanel valueFields = new GridPanel();
		// The three flag check boxes sit in a nested panel indented 20 pixels under that label,
		// and are not stretched to fill the row.
		c = typeFields.createConstraints();
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(3, 20, 3, 0);
		typeFields.add(valueFields, c);

		// Each flag check box takes its own column in row 0 of the nested panel, so the three sit
		// side by side.
		c = GridPanel.constraintsAt(0, 0);
		valueFields.add(littleEndianCheck.getComponent(), c);
		c = GridPanel.constraintsAt(1, 0);
		valueFields.add(wordRegistersCheck.getComponent(), c);
		c = GridPanel.constraintsAt(2, 0);
		valueFields.add(wordCountCheck.getComponent(), c);

		writeSingleCheck = new CheckBoxField("Use Write-Single function", false);
		writeSingleCheck
		.setToolTip("<html>Whether to use function 6 (Write Single Register)<br>"
				+ "instead of function 16 (Write Multiple Registers)<br>"
				+ "for Modbus writes</html>");
		writeSingleCheck.setMnemonic(KeyEvent.VK_S);
		typeFields.addField(writeSingleCheck);

		identificationCheck = new CheckBoxField("Supports Device Identification", false);
		identificationCheck
		.setToolTip("<html>Whether function 43/14 (Read Device Identification)<br>"
				+ "is supported by the device");
		identificationCheck.setMnemonic(KeyEvent.VK_I);
		typeFields.addField(identificationCheck);

		c = typeFields.createConstraints();
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		ButtonPanel buttonPanel = new ButtonPanel();
		typeFields.add(buttonPanel, c);

		applyButton = buttonPanel.addButton("Apply", "Add Device Type",
				new DeviceTypeNameListener(this));
		resetButton = buttonPanel.addButton("Reset", null,
				new RefreshActionHandler(this));
		resetButton.setMnemonic(KeyEvent.VK_R);

		selectionPanel.addGap(10);

		c = selectionPanel.createConstraints();
		c.gridwidth = 2;
		c.insets = new Insets(7, 5, 3, 5);
		deviceLabel = new JLabel("Object types:");
		selectionPanel.add(deviceLabel, c);

		tableAdapter = new ObjectTypeTableModel(this);

		columns = new ArrayList();
		// Entries are added in order of model index, 0 to 9, and both the table model and the
		// columns menu walk this list in that order.
		columns.add(new TableColumnInfo2(this, 0, "name", "Name", KeyEvent.VK_D,
				15, SwingConstants.LEFT, String.class, true));
		columns.add(new TableColumnInfo2(this, 1, "description", "Description",
				KeyEvent.VK_D, 30, SwingConstants.LEFT, String.class, true));
		columns.add(new TableColumnInfo2(this, 2, "number", "Instances",
				KeyEvent.VK_N, 8, SwingConstants.RIGHT, String.class, true));
		columns.add(new TableColumnInfo2(this, 3, "snmptype", "SNMP Type",
				KeyEvent.VK_T, 8, SwingConstants.LEFT, String.class, false));
		columns.add(new TableColumnInfo2(this, 4, "type", "Modbus Type",
				KeyEvent.VK_Y, 12, SwingConstants.LEFT, String.class, true));
		columns.add(new TableColumnInfo2(this, 5, "size", "Size", KeyEvent.VK_Z,
				5, SwingConstants.RIGHT, String.class, false));		
		columns.add(new TableColumnInfo2(this, 6, "address", "Address",
				KeyEvent.VK_A, 9, SwingConstants.RIGHT, String.class, true));
		columns.add(new TableColumnInfo2(this, 7, "offset", "Offset",
				0, 9, SwingConstants.RIGHT,
				String.class, false));
		columns.add(new TableColumnInfo2(this, 8, "scale", "Scale",
				0, 9, SwingConstants.RIGHT,
				String.class, false));
		columns.add(new TableColumnInfo2(this, 9, "writable", "Writable",
				KeyEvent.VK_W, 9, SwingConstants.LEFT, Boolean.class, false));
		// createTableModel reads columns and propertyModels, so it must run after both have been
		// assigned.
		tableModel = createTableModel();
		table = new DataTable(tableAdapter, tableModel);
		TableSupport.install(table);
		// The viewport width is the sum of the columns' preferred widths, and its height fits nine
		// rows; for example, a 16-pixel row height gives 144 pixels.
		int tableWidth = totalColumnWidth();
		int rows = 9;
		table.setPreferredScrollableViewportSize(new Dimension(tableWidth, table
				.getRowHeight()
				* rows));
		tableScroll = new JScrollPane(table);
		c = selectionPanel.createConstraints();
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		selectionPanel.add(tableScroll, c);
		// One CloseHandler3 instance listens to all seven edit fields.
		CloseHandler3 ch = new CloseHandler3(this);
		nameField.addListener(ch);
		descriptionField.addListener(ch);
		littleEndianCheck.addListener(ch);
		wordRegistersCheck.addListener(ch);
		wordCountCheck.addListener(ch);
		writeSingleCheck.addListener(ch);
		identificationCheck.addListener(ch);
		typeSelector.addListener(new ReloadListener4(this));
		table.getSelectionModel().addListSelectionListener(
				new ElementSelectionListener(this));
		ResetAction4 deleteAction = new ResetAction4(this, "Delete");
		deleteAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		RunAction deleteAllAction = new RunAction(this, "Delete All");
		deleteAllAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		// Both delete buttons share this one cancel action.
		CancelAction2 cancelAction = new CancelAction2(this, "Cancel");
		cancelAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		ButtonPanel tableButtons = new ButtonPanel();
		c = selectionPanel.createConstraints();
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		selectionPanel.add(tableButtons, c);
		deleteButton = tableButtons.addButton("Delete", null,
				new DeleteConfirmListener(this, deleteAction, cancelAction));
		deleteButton.setMnemonic(KeyEvent.VK_D);
		deleteButton.setToolTipText("Delete selected object types");
		// Both delete buttons start disabled until updateEnabledState finds a type and, for
		// Delete, a selected element.
		TextWidths.setButtonEnabled(deleteButton, false);
		deleteAllButton = tableButtons.addButton("Delete All", null,
				new DeleteAllActionListener(this, deleteAllAction, cancelAction));
		deleteAllButton.setMnemonic(KeyEvent.VK_A);
		deleteAllButton.setToolTipText("Delete all object types");
		TextWidths.setButtonEnabled(deleteAllButton, false);
		tableButtons.addButton(getAction());
		// Must be assigned before refresh(), which attaches it to the current type's selection
		// holder.
		selectionListener = new UpdateListener4(this);
		selectionPanel.addGap(10);
		countLabel = new JLabel();
		updateCountLabel();
		selectionPanel.addComponent(countLabel);
		ctx.addListener(new ResetListener2(this));

		// Loads the type now chosen in the selector, syncs the table selection and sets every
		// control's enabled state.
		refresh();
	}

	/**
	 * Copies the selection holder's element into the table. indexOf finds the element's row in the
	 * current type, and the table selection changes and scrolls only when that row differs from
	 * the table's selected row. A null element or an element not found gives -1, which clears the
	 * table selection. Nothing happens without a holder.
	 */
	final void updateSelection() {
		if (selection == null)
			return;

		ModbusVariable element = (ModbusVariable) selection.getSelection();
		int row = element == null ? -1 : currentType
				.indexOf(element);
		if (row != table.getSelectedRow()) {
			if (row < 0) {
				table.getSelectionModel().clearSelection();
			} else {
				table.getSelectionModel().setSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row,
						0, true));
			}
		}
		updateEnabledState();
	}

	/**
	 * Switches the panel to the type now in the selector, and does nothing if that type is already
	 * current.
	 */
	final void updateCurrentType() {
		VariableRegistry t = (VariableRegistry) typeSelector.getValue();
		if (t != currentType) {
			// The listener is removed from the old holder first, so selection changes in a type no
			// longer shown do not reach this panel.
			if (selection != null) {
				selection.removeChangeListener(selectionListener);
			}
			currentType = t;
			if (currentType == null) {
				selection = null;
				tableAdapter.setRegistry(null);
			} else {
				selection = currentType.getSelectionHolder();
				selection.addChangeListener(selectionListener);
				// The element is read before setRegistry and set again afterwards, so the type's
				// stored selection is reapplied once the table holds the new rows.
				ModbusVariable element = (ModbusVariable) selection.getSelection();
				tableAdapter.setRegistry(currentType);
				selection.setSelection(element);
			}
			loadFromCurrentType();
			updateEnabledState();
		}
	}

	final void updateEnabledState() {
		typeSelector.setEnabled(deviceTypes.getSize() != 0);
		// Fields are editable only when a type is chosen and the context allows editing.
		boolean enabled = currentType != null && context.isEditable();
		nameField.setEnabled(enabled);
		descriptionField.setEnabled(enabled);
		littleEndianCheck.setEnabled(enabled);
		// Word Registers and Write-Single exclude each other: with Write-Single ticked, Word
		// Registers is disabled, and the reverse.
		wordRegistersCheck.setEnabled(enabled && ! ((Boolean) writeSingleCheck.getValue()).booleanValue());
		wordCountCheck.setEnabled(enabled);
		writeSingleCheck.setEnabled(enabled && ! ((Boolean) wordRegistersCheck.getValue()).booleanValue());
		identificationCheck.setEnabled(enabled);
		valuesLabel.setEnabled(enabled);
		// Apply and Reset are enabled only when at least one field differs from the stored type.
		TextWidths.setButtonEnabled(applyButton, enabled && hasChanges());
		TextWidths.setButtonEnabled(resetButton, enabled && hasChanges());
		deviceLabel.setEnabled(enabled);

		ModbusVariable element = selection == null ? null : (ModbusVariable) selection.getSelection();
		TextWidths.setButtonEnabled(deleteButton, enabled && element != null && !busy);
		// currentType.getSize() is reached only when enabled is true, and enabled requires a
		// non-null currentType.
		TextWidths.setButtonEnabled(deleteAllButton, enabled && currentType.getSize() != 0 && !busy);
		// Every call ends with a change event, even when no enabled state changed.
		fireChanged();
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getId() {
		return "oidmap";
	}

	@Override
	public final String getTitle() {
		return "Edit Device Type";
	}

	@Override
	public final JButton getDefaultButton() {
		return null;
	}

	@Override
	public final Action getAction() {
		return context.getAction("device_type_edit");
	}

	@Override
	public final String getToolTip() {
		return null;
	}

	public final void updateCountLabel() {
		// Shows 0 when no type is selected.
		int count = currentType == null ? 0 : currentType.getVariableCount();
		countLabel.setText("Number of variables: " + count);
	}

	@Override
	public final void refresh() {
		updateCountLabel();
		// updateCurrentType must attach the new selection holder before updateSelection can sync
		// the table with it.
		updateCurrentType();
		updateSelection();
		updateEnabledState();
	}

	public final void reset() {
		// Discards unsaved edits by reloading the fields from the current type.
		loadFromCurrentType();
	}

	@Override
	public final boolean hasChanges() {
		// With no type there is nothing to compare against, so there are no changes.
		if (currentType == null)
			return false;
		else {
			boolean changed = false;
			// Check-box-to-flag mapping, also used in load and save: little-endian is the high
			// bit, word registers the mid bit, word count the low bit.
			BigValueFlags flags = currentType.getBigValueSetting().getFlags();
			// Each field is checked even after a change has been found, so the result is true if
			// any one of the seven fields differs.
			if (littleEndianCheck.isChanged(Boolean.valueOf(flags.getHighBit())))
				changed = true;
			if (wordRegistersCheck.isChanged(Boolean.valueOf(flags.getMidBit())))
				changed = true;
			if (wordCountCheck.isChanged(Boolean.valueOf(flags.getLowBit())))
				changed = true;
			if (nameField.isChanged(currentType.getName()))
				changed = true;
			if (descriptionField.isChanged(currentType.getDescription()))
				changed = true;
			if (writeSingleCheck.isChanged(Boolean.valueOf(currentType.isWriteSingle())))
				changed = true;
			if (identificationCheck.isChanged(Boolean.valueOf(currentType.supportsDeviceIdentification())))
				changed = true;
			return changed;
		}
	}

	@Override
	public final boolean hasError() {
		return form.hasError();
	}

	private void loadFromCurrentType() {
		// Clears the status bar first, then copies the type into the fields. With no type, only
		// the two text fields are blanked.
		form.clear();
		if (currentType == null) {
			nameField.setText("");
			descriptionField.setText("");
		} else {
			nameField.setText(currentType.getName());
			descriptionField.setText(currentType.getDescription());
			BigValueFlags flags = currentType.getBigValueSetting().getFlags();
			littleEndianCheck.setValue(Boolean.valueOf(flags.getHighBit()));
			wordRegistersCheck.setValue(Boolean.valueOf(flags.getMidBit()));
			wordCountCheck.setValue(Boolean.valueOf(flags.getLowBit()));
			writeSingleCheck.setValue(Boolean.valueOf(currentType.isWriteSingle()));
			identificationCheck.setValue(Boolean.valueOf(currentType.supportsDeviceIdentification())); 
		}
		updateEnabledState();
	}

	public final void saveToCurrentType() {
		if (currentType != null) {
			currentType.setName(nameField.getText());
			currentType.setDescription(descriptionField.getText());
			BigValueSetting v = currentType.getBigValueSetting();
			// A new flags object is built from the three check boxes in high, mid, low order,
			// matching the mapping in hasChanges.
			v.setFlags(new BigValueFlags(
					((Boolean) littleEndianCheck.getValue()).booleanValue(),
					((Boolean) wordRegistersCheck.getValue()).booleanValue(), 
					((Boolean) wordCountCheck.getValue()).booleanValue()));
			currentType.setWriteSingle(((Boolean) writeSingleCheck.getValue()).booleanValue());
			currentType.setDeviceIdentification(((Boolean) identificationCheck.getValue()).booleanValue());
		}
		// Runs even without a type, so Apply and Reset are re-evaluated against the values just
		// saved.
		updateEnabledState();
	}

	/**
	 * Calculate total width of table columns.
	 * 
	 * @return total width of columns in the object type table.
	 */
	private int totalColumnWidth() {
		// Only columns in the table's column model add to the total.
		TableColumnModel model = table.getColumnModel();
		int columns = model.getColumnCount();
		int width = 0;
		for (int i = 0; i < columns; i++) {
			TableColumn column = model.getColumn(i);
			width += column.getPreferredWidth();
		}
		return width;
	}

	private SettingsEditor createTableModel() {
		SettingsEditor tm = new SettingsEditor();
		// Each column is added to the model and shown or hidden according to its visible flag. The
		// column's named property then gets a BooleanSettingListener that holds the model and the
		// column spec.
		for (Iterator i = columns.iterator(); i.hasNext();) {
			TableColumnInfo2 col = (TableColumnInfo2) i.next();
			tm.addColumn(col.tableColumn);
			tm.setColumnVisible(col.tableColumn, col.visible);
			SelectionHolder property = propertyModels.getProperty(col.name);
			property.addChangeListener(new BooleanSettingListener(this, tm, col, property));
		}
		return tm;
	}

	public final void deleteSelected() {
		EventThread.check();
		EventThread.check();
		// Every selected element is looked up before any is removed, because removing by row index
		// would shift later rows. For example, deleting rows 2 and 5 one at a time would make the
		// second lookup hit the row that was 6.
		int[] selection = table.getSelectedRows();
		ModbusVariable[] elements = new ModbusVariable[selection.length];
		for (int i = 0; i < selection.length; i++)
			elements[i] = (ModbusVariable) currentType
			.getElementAt(selection[i]);
		for (int i = 0; i < elements.length; i++)
			currentType.removeVariable(elements[i]);
		// One change notification follows the whole batch of removals, rather than one per
		// element.
		currentType.notifyChanged();
		updateCountLabel();
		form.showMessage("Selected entries deleted");
	}

	public final JMenu createColumnsMenu(String name, int mnemonic) {
		JMenu menu = new JMenu(name);
		menu.setMnemonic(KeyEvent.VK_C);
		Iterator i = columns.iterator();
		while (i.hasNext()) {
			// Each column gets a check-box item whose label is the column header.
			final TableColumnInfo2 col = (TableColumnInfo2) i.next();
			JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(
					col.header);
			// Columns given mnemonic 0, here Offset and Scale, get no mnemonic.
			if (col.mnemonic != 0)
				menuItem.setMnemonic(col.mnemonic);
			final SelectionHolder property = propertyModels.getProperty(
					col.name);
			// The property's selection must be a Boolean, or this cast fails.
			menuItem
			.setSelected(((Boolean) property.getSelection())
					.booleanValue());
			// The item gets an action listener and the property gets a change listener, both
			// holding the item and the property.
			menuItem.addActionListener(new CheckBoxActionListener(this, property, menuItem));
			property.addChangeListener(new CheckBoxBinding(this, menuItem, property));
			menu.add(menuItem);
		}
		return menu;
	}

	private final ChangeFirer changeNotifier;
	/**
	 * Attached only to the selection holder of currentType, and moved by updateCurrentType.
	 */
	private final ChangeListener selectionListener;
	/**
	 * Selection holder of currentType; it is null whenever currentType is null.
	 */
	SelectionHolder selection;

	final void fireChanged() {
		// Notifies the registered listeners, with this panel as the source.
		changeNotifier.fire(this, false);
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		changeNotifier.addListener(listener);
	}

	// True when every editable field holds a valid value
	final boolean fieldsValid() {
		// Stops at the first field whose value is invalid.
		return nameField.isValueValid() && descriptionField.isValueValid()
				&& littleEndianCheck.isValueValid() && wordRegistersCheck.isValueValid()
				&& wordCountCheck.isValueValid() && writeSingleCheck.isValueValid()
				&& identificationCheck.isValueValid();
	}

	final void setColumnAlignment(TableColumn column, int alignment) {
		// The column's renderer must already be set and must be a JLabel, or the cast fails.
		JLabel renderer = (JLabel) column.getCellRenderer();
		renderer.setHorizontalAlignment(alignment);
	}

}
