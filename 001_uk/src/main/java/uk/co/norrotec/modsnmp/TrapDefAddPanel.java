/*
 * Builds the Add Trap Definition form: a heading, a grid with name, description and a trap-at-end
 * check box, a button row, and a status bar the text fields report into. Add and Reset are handled
 * by listeners given this panel, session changes reach TrapDefSessionCallback, and trap definition
 * list changes are forwarded to an action obtained from the status bar. Unlike the device form,
 * enabling depends only on session editability, and refresh does nothing.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uk.co.norrotec.util.Reporter;

public final class TrapDefAddPanel
    implements gui.EditableForm
{
    /**
     * Package-visible, with trapDefs and reporter, for the listeners given this panel.
     */
    final app.AppContext             session;
    final TrapDefinitionListModel trapDefs;
    final Reporter              reporter;

    final gui.TextEntryField            nameField;
    final gui.TextAreaField     descriptionField;
    /**
     * Checked by default, both at construction and in resetFields.
     */
    final gui.CheckBoxField         trapAtEndBox;

    private final JPanel            panel;
    final JButton                   addButton;
    private final JButton           resetButton;
    final gui.StatusBar             form;
    final event.ChangeFirer      listeners;

    public TrapDefAddPanel
        (app.AppContext session,
         TrapDefinitionListModel trapDefs,
         Reporter reporter) {
        JPanel                  commandPanel;
        JLabel                  centreLabel;

        event.EventThread.check();
        this.session = session;
        this.trapDefs = trapDefs;
        this.reporter = reporter;
        listeners = new event.ChangeFirer();
        // Created first because the text fields take it as their reporting target.
        form = new gui.StatusBar("traptypeadd", session.getHelpViewer());
        form.addListener(new TrapDefFormListener(this));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        centreLabel = gui.TextWidths.createHeading
            ("Add Trap Definition");
        panel.add(centreLabel, BorderLayout.NORTH);
        panel.add(form, BorderLayout.SOUTH);

        commandPanel = new JPanel();
        panel.add(commandPanel, BorderLayout.CENTER);
        commandPanel.setLayout(new BorderLayout());

        gui.ButtonPanel        buttonPanel;
        buttonPanel = new gui.ButtonPanel();
        commandPanel.add(buttonPanel, BorderLayout.SOUTH);

        gui.GridPanel    attributePanel;
        attributePanel = new gui.GridPanel();
        commandPanel.add(attributePanel, BorderLayout.CENTER);

        // Name
        nameField = new gui.TextEntryField
            (form, "Name");
        nameField.setToolTip("Name of trap definition");
        nameField.setMnemonic(KeyEvent.VK_N);
        nameField.setColumns(35);
        nameField.setVerifier
            (new NameVerifier("Name", form));
        attributePanel.addField(nameField);

        // Description
        descriptionField = new gui.TextAreaField
            (form, "Description");
        descriptionField.setToolTip
            ("Description of trap definition");
        descriptionField.setMnemonic(KeyEvent.VK_D);
        descriptionField.setRows(2);
        descriptionField.setColumns(40);
        // Unlike the device form, the description here has its own verifier reporting to the
        // status bar.
        descriptionField.setVerifier
            (new DescriptionVerifier("Description", form));
        attributePanel.addField(descriptionField);

        // Trap at end
        trapAtEndBox = new gui.CheckBoxField
            ("Trap at end", "Send message when condition becomes false",
             true);
        trapAtEndBox.setMnemonicAndWidth(KeyEvent.VK_S, 20);
        attributePanel.addField(trapAtEndBox);

        // Buttons
        addButton = buttonPanel.addButton
            ("Add", "Add trap definition", new AddTrapDefinitionListener(this));
        resetButton = buttonPanel.addButton
            ("Reset", null, new RefreshActionListener(this));
        resetButton.setMnemonic(KeyEvent.VK_R);
        // A third button carries the shared traptype_add action from the session.
        buttonPanel.addButton(getAction());

        // Register for session changes
        session.addListener(new TrapDefSessionCallback(this));

        // Register for list model changes
        trapDefs.addListDataListener
            (new event.ListDataForwarder(form.clearAction("ca1")));

        // Set initial values
        resetFields();
    }

    // Implement EditableForm

    @Override
    public final String getId() {
        return "traptype.add";
    }

    @Override
    public final String getTitle() {
        return "Add Trap Definition";
    }

    @Override
    public final Action getAction() {
        return session.getAction("traptype_add");
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    @Override
    public final JButton getDefaultButton() {
        return addButton;
    }

    @Override
    public final String getToolTip() {
        return null;
    }

    /**
     * Empty, so refresh does not recompute enabled state; updateEnabled is not called anywhere in
     * this class.
     */
    @Override
    public final void refresh() {
    }

    /**
     * Always false, so typed but unadded input never counts as a change.
     */
    @Override
    public final boolean hasChanges() {
        return false;
    }

    /**
     * Reflects only the status bar's error state, not a fresh validation.
     */
    @Override
    public final boolean hasError() {
        return form.hasError();
    }

    /**
     * Restores blank texts and a checked box, then clears the status bar last; unlike the device
     * form, it leaves enabled state alone.
     */
    final void resetFields() {
        nameField.setText("");
        descriptionField.setText("");
        trapAtEndBox.setValue(Boolean.TRUE);
        form.clear();
    }

    @Override
    public final void addChangeListener(event.ChangeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Notifies change listeners with this panel as source.
     */
    final void fireChanged() {
        listeners.fire(this, false);
    }

    /**
     * Enables Add and all three fields exactly when the session is editable; the Reset button
     * stays enabled either way.
     */
    final void updateEnabled() {
        boolean enabled;

        enabled = session.isEditable();
        gui.TextWidths.setButtonEnabled(addButton, enabled);
        nameField.setEnabled(enabled);
        descriptionField.setEnabled(enabled);
        trapAtEndBox.setEnabled(enabled);
    }

    /**
     * Validates all three fields in order, stopping at the first invalid one.
     */
    final boolean checkFields() {
        return nameField.isValueValid()
            && descriptionField.isValueValid()
            && trapAtEndBox.isValueValid();
    }
}
