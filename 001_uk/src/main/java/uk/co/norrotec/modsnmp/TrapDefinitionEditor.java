/*
 * Editing form for the trap definition chosen in the list's selection model. The constructor
 * builds a heading, a field grid, Create and Reset buttons and a status bar, wires the listeners,
 * and then calls selectionChanged to show the first selection. reload copies the current
 * definition into the fields and disables both buttons. refresh enables the buttons again only
 * when hasChanges finds a field that differs from the stored definition. Every button state update
 * fires this form's change listeners, so any container holding the form hears about it.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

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
import gui.ChoiceField;
import gui.EditableForm;
import gui.GridPanel;
import gui.StatusBar;
import gui.TextAreaField;
import gui.TextEntryField;
import gui.TextWidths;
import uk.co.norrotec.util.ListComboBoxModel;
import uk.co.norrotec.util.Reporter;

/**
 * Form showing the trap definition selected in a TrapDefinitionListModel. A trap definition keeps
 * its name, so Create makes a new definition from the fields, under a name not yet used.
 */
public final class TrapDefinitionEditor implements EditableForm {
	private final AppContext context;
	final TrapDefinitionListModel definitions;
	private final Reporter errorReporter;
	private final ListComboBoxModel selection;
	TrapDefinition current;

	final StatusBar statusBar;
	private final JPanel panel;
	private final ChoiceField selectField;
	final TextEntryField nameField;
	final TextAreaField descriptionField;
	final CheckBoxField trapAtEndBox;
	private final JButton createButton;
	private final JButton resetButton;
	private final ChangeFirer listeners;

	public TrapDefinitionEditor(AppContext context, TrapDefinitionListModel definitions,
			Reporter errorReporter) {
		EventThread.check();
		this.context = context;
		this.definitions = definitions;
		this.errorReporter = errorReporter;
		selection = definitions.getNotifier();
		listeners = new ChangeFirer();

		statusBar = new StatusBar("traptypeedit", context.getHelpViewer());
		statusBar.addListener(new CloseHandler2(this));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JLabel label = TextWidths.createHeading("Edit Trap Definition");
		panel.add(label, BorderLayout.NORTH);
		panel.add(statusBar, BorderLayout.SOUTH);
		JPanel mainPanel = new JPanel();
		panel.add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout());
		ButtonPanel buttonPanel = new ButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		GridPanel fieldPanel = new GridPanel();
		mainPanel.add(fieldPanel, BorderLayout.CENTER);

		selectField = new ChoiceField("Select Trap Definition", selection);
		// Index 7 puts the underlined mnemonic on the "T" of "Select Trap Definition", since
		// "Select " is seven characters.
		selectField.setMnemonicIndex(KeyEvent.VK_T, 7);
		fieldPanel.addField(selectField);

		nameField = new TextEntryField(statusBar, "Name");
		nameField.setToolTip("Name of trap definition");
		nameField.setMnemonic(KeyEvent.VK_N);
		nameField.setColumns(35);
		nameField.setVerifier(new NameVerifier("Name", statusBar));
		fieldPanel.addField(nameField);

		descriptionField = new TextAreaField(statusBar, "Description");
		descriptionField.setToolTip("Description of trap definition");
		descriptionField.setMnemonic(KeyEvent.VK_D);
		descriptionField.setRows(2);
		descriptionField.setColumns(40);
		descriptionField.setVerifier(new DescriptionVerifier("Description", statusBar));
		fieldPanel.addField(descriptionField);

		trapAtEndBox = new CheckBoxField("Trap at end", "Send message when condition becomes false",
				true);
		trapAtEndBox.setMnemonicAndWidth(KeyEvent.VK_S, 20);
		fieldPanel.addField(trapAtEndBox);

		createButton = buttonPanel.addButton("Create", "Create trap definition",
				new NewTrapDefListener(this));
		resetButton = buttonPanel.addButton("Reset", null, new RefreshActionListener22(this));
		resetButton.setMnemonic(KeyEvent.VK_R);

		ErrorReportHandler changeHandler = new ErrorReportHandler(this);
		nameField.addListener(changeHandler);
		descriptionField.addListener(changeHandler);
		trapAtEndBox.addListener(changeHandler);
		selection.addChangeListener(new CancelHandler(this));
		context.addListener(new ReloadHandler(this));

		// current is still null at this point, so the first load happens here only if something is
		// already selected.
		selectionChanged();
	}

	/** Follow the selected trap definition. */
	final void selectionChanged() {
		TrapDefinition def = (TrapDefinition) selection.getSelection();
		// Comparison is by identity: reselecting the same object keeps unsaved edits, and only a
		// different object, or null, triggers a reload.
		if (def != current) {
			current = def;
			reload();
		}
	}

	/** Show the current definition again, discarding edits. */
	final void reload() {
		statusBar.clear();
		// With no current definition the fields keep whatever they last showed, and updateEnabled
		// then disables them.
		if (current != null) {
			nameField.setText(current.getName());
			descriptionField.setText(current.getDescription());
			trapAtEndBox.setValue(Boolean.valueOf(current.isSendOnFalse()));
		}
		updateEnabled();
		updateButtonState(false);
	}

	final void updateEnabled() {
		// Fields can be edited only when a definition is selected and the context is editable; the
		// selector also needs at least one definition to choose from.
		boolean enabled = current != null && context.isEditable();
		selectField.setEnabled(context.isEditable() && definitions.getSize() != 0);
		nameField.setEnabled(enabled);
		descriptionField.setEnabled(enabled);
		trapAtEndBox.setEnabled(enabled);
	}

	final void updateButtonState(boolean changed) {
		// Both buttons follow one rule: enabled only when there are changes and the context is
		// editable. reload passes false, so both buttons go grey after a reload.
		boolean enable = changed && context.isEditable();
		TextWidths.setButtonEnabled(createButton, enable);
		TextWidths.setButtonEnabled(resetButton, enable);
		fireChanged();
	}

	final boolean isValid() {
		return nameField.isValueValid() && descriptionField.isValueValid()
				&& trapAtEndBox.isValueValid();
	}

	/** Add a new trap definition made from the fields. */
	final void createDefinition() {
		// The name is taken from the field as typed, and current is not reassigned here.
		TrapDefinition def = new TrapDefinition(nameField.getText(), errorReporter);
		def.setDescription(descriptionField.getText());
		def.setSendOnFalse(((Boolean) trapAtEndBox.getValue()).booleanValue());
		definitions.add(def);
	}

	final void fireChanged() {
		listeners.fire(this, false);
	}

	@Override
	public final boolean hasChanges() {
		// With no definition selected there is nothing to compare against, so there are no
		// changes.
		if (current == null) {
			return false;
		}
		// Each field compares itself with the stored value; the flag is boxed so that the check
		// box can compare it as a Boolean.
		return nameField.isChanged(current.getName())
				|| descriptionField.isChanged(current.getDescription())
				|| trapAtEndBox.isChanged(Boolean.valueOf(current.isSendOnFalse()));
	}

	@Override
	public final JComponent getPanel() {
		return panel;
	}

	@Override
	public final String getId() {
		return "traptype.edit";
	}

	@Override
	public final String getTitle() {
		return "Edit Trap Definition";
	}

	@Override
	public final JButton getDefaultButton() {
		return createButton;
	}

	@Override
	public final void refresh() {
		// Order matters: selectionChanged may reload and reset the buttons first, and only then is
		// the button state recomputed from the real field differences.
		selectionChanged();
		updateEnabled();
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
