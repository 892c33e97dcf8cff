/*
 * Builds the form for adding a constant OID entry: a heading, a grid of description, OID, type and
 * value fields, Add, Reset and Help buttons, and a status bar for messages at the bottom.
 * Behaviour lives in helper listeners that are given this panel and work through its
 * package-visible fields. Add goes to ConstantOidAddListener, Reset to ResetConstantListener, type
 * changes to ConstantSyntaxListener, context changes to ConstantAgentListener and status bar
 * events to ConstantFormListener. Any event on the constants list clears the status bar. The
 * constructor finishes by resetting every field to its default.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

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
import gui.ValueField;
import gui.GridPanel;
import gui.StatusBar;
import gui.TextEntryField;
import gui.TextWidths;
import snmp.agent.SnmpType;

public final class ConstantAddPanel implements EditableForm {

    /**
     * Package-visible so the helper listeners can read the editable state and reach the target
     * list.
     */
    final AppContext context;
    final EntryListModel constants;

    final ValueField oidField;
    final ValueField descriptionField;
    final ValueField typeField;
    final VariableField valueField;

    private final JPanel panel;
    final JButton addButton;
    private final JButton resetButton;

    /**
     * Status bar shared by the text fields built below and read by hasError, so a field error
     * blocks the form.
     */
    final StatusBar form;

    /**
     * Holds listeners added through addChangeListener; fireChanged notifies them with this panel
     * and false.
     */
    final ChangeFirer changeSupport;

    public ConstantAddPanel(AppContext context, EntryListModel constants) {
        // Runs before any Swing component is created, so construction is checked against the event
        // thread first.
        EventThread.check();
        this.context = context;
        this.constants = constants;
        changeSupport = new ChangeFirer();

        form = new StatusBar("constantadd", context.getHelpViewer());
        form.addListener(new ConstantFormListener(this));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JLabel title = TextWidths.createHeading("Add Constant OID");
        panel.add(title, BorderLayout.NORTH);

        panel.add(form, BorderLayout.SOUTH);

        // contentPanel has everything above error messages

        JPanel contentPanel = new JPanel();
        panel.add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout());

        ButtonPanel buttonPanel;

        contentPanel.add(buttonPanel = new ButtonPanel(), BorderLayout.SOUTH);

        GridPanel fieldPanel;

        contentPanel.add(fieldPanel = new GridPanel(), BorderLayout.CENTER);

        descriptionField = new TextEntryField(form, "Description");

        descriptionField.setToolTip("Description - for information only");
        descriptionField.setMnemonic(KeyEvent.VK_D);
        descriptionField.setColumns(30);
        fieldPanel.addField(descriptionField);

        oidField = new OidField(form, "OID");

        oidField.setToolTip("OID to be mapped");
        oidField.setMnemonic(KeyEvent.VK_O);
        oidField.setColumns(20);
        fieldPanel.addField(oidField);

        typeField = new SyntaxTypeSelector2();

        fieldPanel.addField(typeField);

        valueField = new VariableField(form, "Value");

        valueField.setToolTip("Value of constant");
        valueField.setMnemonic(KeyEvent.VK_V);
        valueField.setColumns(30);
        fieldPanel.addField(valueField);

        addButton = buttonPanel.addButton("Add", "Add constant OID", new ConstantOidAddListener(this));

        resetButton = buttonPanel.addButton("Reset", null, new ResetConstantListener(this));

        resetButton.setMnemonic(KeyEvent.VK_R);

        buttonPanel.addButton(getHelpAction());

        // Registered only after valueField exists, because the listener gets the whole panel and
        // may touch any field.
        typeField.addListener(new ConstantSyntaxListener(this));

        context.addListener(new ConstantAgentListener(this));

        // Any add, remove or change event on the constants list runs the status bar's clear
        // action, dropping an earlier message.
        constants.addListDataListener(new ListDataForwarder(form.clearAction("ca1")));

        // Opens the form with defaults and an empty status bar.
        resetForm();
    }

    @Override
    public final String getId() {
        return "constant.add";
    }

    @Override
    public final String getTitle() {
        return "Add Constant OID";
    }

    @Override
    public final Action getHelpAction() {
        return context.getAction("constoid_add");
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
     * Nothing to reload: the form holds only new input.
     */
    @Override
    public final void refresh() {}

    @Override
    public final boolean hasChanges() {
        // Always false: an add form keeps no edits that would need saving.
        return false;
    }

    @Override
    public final boolean hasError() {
        return form.hasError();
    }

    final void resetForm() {
        oidField.setValue(new OID());
        descriptionField.setValue("");
        typeField.setValue(SnmpType.OctetString);
        // Must come after the type is set, because the default value is taken from the type now
        // selected; with the reset type that is OctetString's default.
        valueField.setValue(((SnmpType) typeField.getValue()).defaultValue());
        // Cleared last, so any message raised while the fields were being reset is dropped.
        form.clear();
    }

    @Override
    public final void addChangeListener(ChangeListener listener) {
        changeSupport.addListener(listener);
    }

    @Override
    public final JComponent getPanel() {
        return panel;
    }

    /** Notify change listeners of this panel */

    final void fireChanged() {
        changeSupport.fire(this, false);
    }

    /** Enable or disable the add button and the fields according to the frontend's state */

    final void updateEnabledState() {
        // The one editable flag drives the Add button and all four fields alike.
        boolean enabled = context.isEditable();
        TextWidths.setButtonEnabled(addButton, enabled);
        oidField.setEnabled(enabled);
        descriptionField.setEnabled(enabled);
        typeField.setEnabled(enabled);
        valueField.setEnabled(enabled);
    }

    /** Check that every field holds a valid value */

    final boolean fieldsValid() {
        // The && chain stops at the first invalid field, so fields after it are not checked; the
        // order is OID, description, type, value.
        if (oidField.isValueValid() && descriptionField.isValueValid() && typeField.isValueValid()
                && valueField.isValueValid()) {
            return true;
        }
        return false;
    }

}
