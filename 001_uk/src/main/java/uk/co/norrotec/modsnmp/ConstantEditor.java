/*
 * Builds a Swing form for editing one constant OID entry from a shared list, where the list's
 * selection holder decides which entry the fields show. The constructor attaches listeners to each
 * field, to the selection, to the application context and to the list's data. Field values stay
 * apart from the entry until the static apply method copies them in. hasChanges compares the two
 * to decide whether Apply and Reset are enabled, and each such update is announced to registered
 * change listeners through fireChanged.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.snmp4j.smi.OID;

import app.AppContext;
import event.ChangeFirer;
import event.ChangeListener;
import event.EventThread;
import event.ListDataForwarder;
import gui.ButtonPanel;
import gui.EditableForm;
import gui.ChoiceField;
import gui.GridPanel;
import gui.ValueField;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.SelectionHolder;

/**
 * A panel used to edit a constant OID.
 */
public final class ConstantEditor implements EditableForm {
	final EntryListModel constantList;

	final StatusBar form;

	private final AppContext context;

	private final JPanel panel;

	private final JButton applyButton;

	final ValueField constantTypeField;

	private final JButton resetButton;

	final VariableField valueField;

	final ValueField oidField;

	final ValueField descriptionField;

	private final SelectionHolder constantSelection;

	/**
	 * The entry the fields currently show; null when nothing is selected, which disables editing
	 * and makes hasChanges return false.
	 */
	SnmpEntry constant;

	private final ValueField oidSelector;

	private final ChangeFirer listeners;

	/**
	 * Instantiate this form.
	 * 
	 * @param context
	 *            the owner of this form
	 * @param constantList
	 *            the list holding the constants available for editing
	 */
	public ConstantEditor(AppContext context,
			EntryListModel constantList) {
		// Construction is checked to be on the event thread, since it builds Swing components.
		EventThread.check();

		this.context = context;
		this.constantList = constantList;

		listeners = new ChangeFirer();

		form = new StatusBar("constantedit", context
				.getHelpViewer());
		form.addListener(new FlushListener(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel label = TextWidths.createHeading("Edit Constant OID");
		panel.add(label, BorderLayout.NORTH);

		panel.add(form, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel();
		panel.add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout());

		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		constantSelection = constantList.getSelectionHolder();
		// Starts null, so the constructor's final loadConstant only clears the message and
		// disables the buttons; the fields fill in on the first syncSelection that finds a
		// selection.
		constant = null;

		GridPanel fieldPanel = new GridPanel();
		mainPanel.add(fieldPanel, BorderLayout.CENTER);

		oidSelector = new ChoiceField("Select OID",
				constantList.getSelectionHolder());
		oidSelector.setMnemonicIndex('E', 7);
		oidSelector.setColumns(20);
		// Starts disabled; updateFieldEnablement turns it on only with a loaded entry, an editable
		// context and a non-empty list.
		oidSelector.setEnabled(false);
		fieldPanel.addField(oidSelector);

		descriptionField = new TextEntryField(form, "Description");
		descriptionField.setToolTip("Description - for information only");
		descriptionField.setMnemonic('D');
		descriptionField.setColumns(30);
		fieldPanel.addField(descriptionField);

		oidField = new OidField(form, "OID");
		oidField.setToolTip("OID to be mapped");
		oidField.setMnemonic('O');
		oidField.setColumns(20);
		fieldPanel.addField(oidField);

		constantTypeField = new SyntaxTypeSelector2();
		fieldPanel.addField(constantTypeField);

		valueField = new VariableField(form, "Value");
		valueField.setToolTip("Value of constant");
		valueField.setMnemonic('V');
		valueField.setColumns(30);
		fieldPanel.addField(valueField);

		applyButton = buttonPanel.addButton("Apply", null,
				new OidActionListener(this));

		resetButton = buttonPanel.addButton("Reset", null,
				new ActionHandler(this));
		resetButton.setMnemonic('R');

		buttonPanel.addHelpButton(getHelpAction());

		// One listener instance is shared by all four value fields.
		ApplyListener2 applyListener = new ApplyListener2(
				this);
		oidField.addListener(applyListener);
		descriptionField.addListener(applyListener);
		constantTypeField.addListener(applyListener);
		valueField.addListener(applyListener);

		// The type field gets a second listener of its own besides the shared one.
		constantTypeField.addListener(new SnmpTypeListener(this));

		constantSelection.addChangeListener(new RefreshListener4(this));
		context.addListener(new ApplyTask(this));
		constantList.addListDataListener(new ListDataForwarder(form
				.clearAction("ce1")));

		// Load initial constant fields
		loadConstant();
	}

	@Override
	public final String getId() {
		return "constant.edit";
	}

	@Override
	public final String getTitle() {
		return "Edit Constant OID";
	}

	@Override
	public final Action getHelpAction() {
		return context.getHelpAction("constoid_edit");
	}

	@Override
	public final JButton getDefaultButton() {
		return applyButton;
	}

	@Override
	public final String getToolTip() {
		return null;
	}

	/**
	 * Compares by identity. Reselecting the same entry does nothing, so unsaved edits survive. A
	 * new non-null selection reloads the fields. A switch to null keeps the old text but disables
	 * it.
	 */
	final void syncSelection() {
		// Has the selection changed?
		SnmpEntry selection = (SnmpEntry) constantSelection
				.getSelection();
		if (selection != constant) {
			constant = selection;
			if (constant != null)
				// Set field values
				loadConstant();
			updateFieldEnablement();
		}
	}

	final void updateFieldEnablement() {
		// Editing needs both a loaded entry and an editable context; the selector also needs a
		// non-empty list.
		boolean enabled = (constant != null && context.isEditable());
		oidSelector.setEnabled(enabled && constantList.getSize() != 0);
		oidField.setEnabled(enabled);
		descriptionField.setEnabled(enabled);
		constantTypeField.setEnabled(enabled);
		valueField.setEnabled(enabled);
	}

	@Override
	public final void refresh() {
		syncSelection();
		// Apply and Reset are on only while some field differs from the entry.
		setButtonsEnabled(hasChanges());
	}

	/** Refresh all fields, even if the constant has not changed. */
	public final void refreshFields() {
		loadConstant();
		updateFieldEnablement();
	}

	@Override
	public final boolean hasChanges() {
		if (constant == null)
			return false;
		boolean changed = false;
		if (oidField.isChanged(constant.getOid()))
			changed = true;
		if (descriptionField.isChanged(constant
				.getDescription()))
			changed = true;
		if (constantTypeField.isChanged(constant.getType()))
			changed = true;
		if (valueField.valueDiffers(constant.getValue()))
			changed = true;
		return changed;
	}

	@Override
	public final boolean hasError() {
		return form.hasError();
	}

	private void setButtonsEnabled(boolean flag) {
		// A read-only context overrides the caller, so the buttons stay off even with pending
		// changes.
		if (!context.isEditable())
			flag = false;
		TextWidths.setButtonEnabled(applyButton, flag);
		TextWidths.setButtonEnabled(resetButton, flag);
		fireChanged();
	}

	private void loadConstant() {
		form.clearMessage("ce2");
		if (constant != null) {
			oidField.setValue(constant.getOid());
			descriptionField.setValue(constant.getDescription());
			constantTypeField.setValue(constant.getType());
			// The value field is given the entry's type before it receives the value, so the value
			// is loaded under that syntax.
			valueField.setSyntax(constant.getType());
			valueField.setValue(constant.getValue());
		}
		// After loading, the fields match the entry, so both buttons go off.
		setButtonsEnabled(false);
	}

	final void fireChanged() {
		listeners.fire(this, false);
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	/** Checks that all fields hold valid input. */
	static boolean fieldsValid(ConstantEditor editor) {
		// Short-circuits: once one field is invalid the rest are not checked.
		return editor.oidField.isValueValid()
				&& editor.descriptionField.isValueValid()
				&& editor.constantTypeField.isValueValid()
				&& editor.valueField.isValueValid();
	}

	/** Copies the field values to the constant being edited. */
	static void apply(ConstantEditor editor) {
		// With no entry loaded, only the buttons are disabled.
		if (editor.constant != null) {
			// The OID is the model's key, so the constant is taken out while it changes.
			editor.constantList.remove(editor.constant);
			editor.constant.setOid((OID) editor.oidField.getValue());
			editor.constantList.add(editor.constant);
			editor.constant.setDescription((String) editor.descriptionField
					.getValue());
			editor.constant.setType((SnmpType) editor.constantTypeField
					.getValue());
			editor.constant.setValue(editor.valueField.getValue());
		}
		// Fields and entry now match, so the buttons go off.
		editor.setButtonsEnabled(false);
	}
}
