/*
 * Provides the "Add Entry" tab, where the user fills in one SNMP-to-Modbus mapping. The
 * constructor lays out a description field and three labelled groups (SNMP, Modbus, Access) on a
 * grid, with Add and Reset buttons below. Most input fields are built against a SearchBar form,
 * which also supplies validity and a reporter for the table model. updateEnabled enables inputs
 * only when the application is editable and at least one Modbus interface is configured. It then
 * narrows the writable, offset and scale fields by register type. Listeners on the type fields,
 * application context and Modbus configuration hold this panel and can reach its fields.
 */
package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.snmp4j.smi.OID;

import agent.ValueType;
import common.AppContext;
import event.ChangeListener;
import event.EdtGuard;
import event.ListenerList;
import gui.ButtonBar;
import gui.CheckField;
import gui.DecimalField;
import gui.FormField;
import gui.GridPanel;
import gui.InterfaceField;
import gui.NumberField;
import gui.SearchBar;
import gui.Tab;
import gui.TextField;
import gui.util;

/**
 * The package-visible fields can be read by the listener and action classes that this panel
 * constructs with itself.
 */
@SuppressWarnings("serial")
public final class OidEntryPanel
    implements Tab {
  private final AppContext appContext;
  final EntryTableModel oidMapModel;
  private final ModbusConfig modbusConfig;
  final FormField oidField;
  final FormField descriptionField;
  final FormField firstInstanceField;
  final FormField numberField;
  final FormField dataTypeField;
  final FormField addressField;
  final FormField interfaceField;
  final FormField slaveIdField;
  final FormField registerTypeField;
  final RegisterField registerField;
  final FormField offsetField;
  final FormField scaleField;
  final FormField writableField;
  private JLabel snmpLabel;
  private JLabel modbusLabel;
  private JLabel accessLabel;
  private final JPanel panel;
  private final JButton addButton;
  private final JButton resetButton;
  final SearchBar form;
  /**
   * Holds the listeners registered through addChangeListener; fireChanged notifies them.
   */
  final ListenerList notifier;

  public OidEntryPanel(AppContext appContext,
      EntryTableModel oidMapModel, ModbusConfig modbusConfig) {
    // The constructor creates Swing components, so it first calls EdtGuard.checkThread to check
    // that it is running on the event dispatch thread.
    EdtGuard.checkThread();
    this.appContext = appContext;
    this.oidMapModel = oidMapModel;
    this.modbusConfig = modbusConfig;
    this.notifier = new ListenerList();
    // The SearchBar is passed to the text, number and decimal fields below and sits at the bottom
    // of the panel. Its listener is a SearchListener bound to this panel.
    form = new SearchBar("entryadd",
        appContext.getFrame());
    form.addListener(new SearchListener(this));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JLabel label = util.createTitle("Add Modbus OID Entry");
    panel.add(label, BorderLayout.NORTH);
    panel.add(form, BorderLayout.SOUTH);
    JPanel bottom = new JPanel();
    panel.add(bottom, BorderLayout.CENTER);
    bottom.setLayout(new BorderLayout());
    ButtonBar buttons = new ButtonBar();
    bottom.add(buttons, BorderLayout.SOUTH);
    GridPanel grid = new GridPanel();
    bottom.add(grid, BorderLayout.CENTER);

    descriptionField = new TextField(form,
        "Description");
    descriptionField.setToolTip(
        "Description - for information only");
    descriptionField.setMnemonic('D');
    descriptionField.setColumns(20);
    grid.addField(descriptionField);

    // Each section heading spans both grid columns and has a 10-pixel top inset, which separates
    // the SNMP, Modbus and Access groups.
    GridBagConstraints gbc = grid.createConstraints();
    gbc.gridwidth = 2;
    gbc.insets = new Insets(10, 5, 3, 5);
    snmpLabel = new JLabel("SNMP:");
    grid.add(snmpLabel, gbc);

    GridPanel row = new GridPanel();
    gbc = grid.createConstraints();
    gbc.gridwidth = 2;
    // The row keeps its preferred size.
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 20, 3, 0);
    grid.add(row, gbc);

    oidField = new OidField(form, "OID");
    oidField.setToolTip("SNMP OID to be mapped");
    oidField.setMnemonic('O');
    oidField.setColumns(20);
    row.addField(oidField);
    // First Instance accepts 0 up to Integer.MAX_VALUE and starts at 0.
    firstInstanceField
        = new NumberField(form,
            "First Instance", 0, Integer.MAX_VALUE, 0);
    firstInstanceField.setToolTip(
        "SNMP identifier of first instance");
    firstInstanceField.setMnemonic('F');
    firstInstanceField.setColumns(10);
    row.addField(firstInstanceField);
    // Number allows 1 to 65536 instances and starts at 1.
    numberField = new NumberField(form, "Number", 1,
        65536, 1);
    numberField.setToolTip("Number of SNMP instances");
    numberField.setMnemonic('N');
    numberField.setColumns(10);
    row.addField(numberField);
    dataTypeField = new DataTypeField();
    row.addField(dataTypeField);

    gbc = grid.createConstraints();
    gbc.gridwidth = 2;
    gbc.insets = new Insets(10, 5, 3, 5);
    modbusLabel = new JLabel("Modbus:");
    grid.add(modbusLabel, gbc);

    GridPanel row2 = new GridPanel();
    gbc = grid.createConstraints();
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 20, 3, 0);
    grid.add(row2, gbc);

    interfaceField = new InterfaceField("Interface", modbusConfig);
    interfaceField.setToolTip("Name of interface");
    interfaceField.setMnemonic('I');
    interfaceField.setColumns(20);
    row2.addField(interfaceField);
    // Slave ID is limited to the range 1 to 255 and starts at 1.
    slaveIdField
        = new NumberField(form,
            "Slave ID", 1, 255, 1);
    slaveIdField.setToolTip("Modbus slave identifier");
    slaveIdField.setMnemonic('S');
    slaveIdField.setColumns(10);
    row2.addField(slaveIdField);
    registerTypeField = new RegisterTypeField();
    row2.addField(registerTypeField);
    // RegisterField is seeded with the current values of the data type and register type fields.
    // Those two fields must therefore be created before this line. reset sets the same values
    // again later.
    registerField = new RegisterField(form,
        (ValueType) dataTypeField.getValue(),
        (RegisterType) registerTypeField.getValue());
    row2.addField(registerField);
    // Address covers the 16-bit range 0 to 65535.
    addressField
        = new NumberField(form,
            "Address", 0, 65535, 0);
    addressField.setToolTip("Address of Modbus register");
    addressField.setMnemonic('A');
    addressField.setColumns(10);
    row2.addField(addressField);
    offsetField = new DecimalField(form, "Offset");
    offsetField.setToolTip(
        "Offset to be used when converting value");
    offsetField.setMnemonic('O');
    offsetField.setColumns(10);
    row2.addField(offsetField);
    scaleField = new DecimalField(form, "Scale");
    // Scale starts at 1.0 here, while offset gets 0.0 only from reset.
    scaleField.setValue(Double.valueOf(1.0));
    scaleField.setToolTip("Scale to be used when converting value");
    scaleField.setMnemonic('S');
    scaleField.setColumns(10);
    row2.addField(scaleField);

    gbc = grid.createConstraints();
    gbc.gridwidth = 2;
    gbc.insets = new Insets(10, 5, 3, 5);
    accessLabel = new JLabel("Access:");
    grid.add(accessLabel, gbc);

    GridPanel row3 = new GridPanel();
    gbc = grid.createConstraints();
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 20, 3, 0);
    grid.add(row3, gbc);

    // Writable is a checkbox that starts ticked. updateEnabled later allows it only for some
    // register types.
    writableField = new CheckField(
        "Writable", true);
    writableField.setToolTip("Whether the values may be modified");
    writableField.setMnemonic('W');
    row3.addField(writableField);

    addButton = buttons.addButton("Add", "Add OID map entry",
        new AddAction(this));
    resetButton = buttons.addButton("Reset",
        null, new ResetAction(this));
    resetButton.setMnemonic('R');
    // The help action from getAction is placed in the button bar beside Add and Reset.
    buttons.addAction(getAction());

    // These listeners are registered only after every field exists, and before reset runs.
    dataTypeField.addValueListener(new DataTypeListener(this));
    registerTypeField.addValueListener(new RegisterTypeListener(this));
    appContext.addListener(new ModbusOidsListener(this));
    modbusConfig.addChangeListener(new EntryRefresh(this, modbusConfig));

    // The table model reports its problems through a reporter that the form creates under the key
    // "ra1".
    oidMapModel.setReporter(form.createReporter("ra1"));
    // reset fills in the defaults, then updateEnabled sets the initial enabled state from
    // editability and the interface count.
    reset();
    updateEnabled();
  }

  /**
   * Recomputes which inputs are usable. Everything is disabled unless the application is editable
   * and the Modbus configuration has at least one interface. The register type then limits
   * Writable to Holding and Coil, and Offset and Scale to Holding and Input. For example, an
   * editable setup with Input selected enables Offset and Scale but disables Writable, while Coil
   * enables only Writable.
   */
  void updateEnabled() {
    boolean enabled = (appContext.isEditable())
        && (modbusConfig.getSize() != 0);
    RegisterType type = (RegisterType) registerTypeField.getValue();
    util.setEnabled(addButton, enabled);
    oidField.setEnabled(enabled);
    descriptionField.setEnabled(enabled);
    firstInstanceField.setEnabled(enabled);
    numberField.setEnabled(enabled);
    dataTypeField.setEnabled(enabled);
    interfaceField.setEnabled(enabled);
    slaveIdField.setEnabled(enabled);
    registerTypeField.setEnabled(enabled);
    registerField.setEnabled(enabled);
    addressField.setEnabled(enabled);
    writableField.setEnabled((enabled) && ((type == RegisterType.Holding) || (type == RegisterType.Coil)));
    offsetField.setEnabled((enabled) && ((type == RegisterType.Holding) || (type == RegisterType.Input)));
    scaleField.setEnabled((enabled) && ((type == RegisterType.Holding) || (type == RegisterType.Input)));
    snmpLabel.setEnabled(enabled);
    modbusLabel.setEnabled(enabled);
    accessLabel.setEnabled(enabled);
  }

  @Override
  public String getKey() {
    return "entry.add";
  }

  @Override
  public String getTitle() {
    return "Add Entry";
  }

  @Override
  public Action getAction() {
    // The help action points at the modbusoid_add section of the modbusoids help topic.
    return appContext.getHelpAction("modbusoids#modbusoid_add");
  }

  @Override
  public JButton getButton() {
    return addButton;
  }

  @Override
  public String getHelpId() {
    return null;
  }

  @Override
  public void onSelect() {
  }

  /**
   * This form never reports itself dirty, whatever has been typed into it.
   */
  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public boolean isValid() {
    // Validity is delegated to the SearchBar form. isInputValid instead checks the fields one by
    // one.
    return form.isValid();
  }

  /**
   * Restores the default entry values. The interface field takes the first element of the Modbus
   * configuration.
   */
  void reset() {
    interfaceField.setValue(modbusConfig.getElementAt(0));
    oidField.setValue(new OID());
    descriptionField.setValue("");
    writableField.setValue(Boolean.valueOf(true));
    offsetField.setValue(Double.valueOf(0.0));
    scaleField.setValue(Double.valueOf(1.0));
    firstInstanceField.setValue(Integer.valueOf(0));
    numberField.setValue(Integer.valueOf(1));
    dataTypeField.setValue(ValueType.Integer32);
    slaveIdField.setValue(Integer.valueOf(1));
    registerTypeField.setValue(RegisterType.Holding);
    // The register field is brought back in line with the data type and register type just set,
    // and its size is set to 16.
    registerField.setValueType((ValueType) dataTypeField.getValue());
    registerField.setRegisterType((RegisterType) registerTypeField.getValue());
    registerField.setSize(Integer.valueOf(16));
    addressField.setValue(Integer.valueOf(0));
  }

  @Override
  public void addChangeListener(ChangeListener listener) {
    notifier.addListener(listener);
  }

  @Override
  public JComponent getComponent() {
    return panel;
  }

  // Tells the panel's change listeners that the panel has changed
  static void fireChanged(OidEntryPanel entryPanel) {
    entryPanel.notifier.fireChange(entryPanel, false);
  }

  // True when every checked input field holds a valid value
  static boolean isInputValid(OidEntryPanel entryPanel) {
    // The interface and writable fields are not part of this check. The && chain stops at the
    // first invalid field.
    if (entryPanel.oidField.isValueValid()
        && entryPanel.descriptionField.isValueValid()
        && entryPanel.firstInstanceField.isValueValid()
        && entryPanel.numberField.isValueValid()
        && entryPanel.dataTypeField.isValueValid()
        && entryPanel.slaveIdField.isValueValid()
        && entryPanel.registerTypeField.isValueValid()
        && entryPanel.registerField.isValueValid()
        && entryPanel.addressField.isValueValid()
        && entryPanel.offsetField.isValueValid()
        && entryPanel.scaleField.isValueValid()) {
      return true;
    }
    return false;
  }
}
