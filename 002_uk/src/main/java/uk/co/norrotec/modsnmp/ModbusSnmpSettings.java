/*
 * Holds the whole application configuration: Modbus interfaces, SNMP settings, the OID mapping
 * table, constant OIDs, column layout, logging and a browser flag. The constructor builds each
 * part fresh and the getters expose them. saveTo writes each part under its own tag, with the
 * browser flag written as a plain boolean.
 */
package uk.co.norrotec.modsnmp;

import common.ColumnSettings;
import common.ProductInfo;
import config.Saveable;
import config.SettingsWriter;
import uk.co.norrotec.util.BooleanValue;
import uk.co.norrotec.util.ValueProperty;

public final class ModbusSnmpSettings
    implements Saveable {

  final ModbusConfig modbus;
  final SnmpConfig snmp;
  final EntryTableModel oidMap;
  final EntryListModel constantOids;
  final ColumnSettings columns;
  final LoggingSettings logging;
  final ValueProperty useBrowser;

  public ModbusSnmpSettings(ProductInfo productInfo,
      boolean traceAllowed) {
    modbus = new ModbusConfig(productInfo);
    snmp = new SnmpConfig();
    oidMap = new EntryTableModel();
    constantOids = new EntryListModel();
    columns = new ColumnSettings();
    logging = new LoggingSettings(traceAllowed);
    // The browser option starts as false.
    useBrowser = new BooleanValue(Boolean.valueOf(false));
  }

  public ModbusConfig getModbus() {
    return modbus;
  }

  public SnmpConfig getSnmp() {
    return snmp;
  }

  public EntryTableModel getOidMap() {
    return oidMap;
  }

  public EntryListModel getConstantOids() {
    return constantOids;
  }

  public ColumnSettings getColumns() {
    return columns;
  }

  public LoggingSettings getLogging() {
    return logging;
  }

  public ValueProperty getUseBrowser() {
    return useBrowser;
  }

  @Override
  public void saveTo(SettingsWriter dw) {
    dw.write("modbus", modbus);
    dw.write("snmp", snmp);
    dw.write("columns", columns);
    dw.write("oidmap", oidMap);
    dw.write("constantOids", constantOids);
    dw.write("logging", logging);
    // The stored value is cast to Boolean and unboxed, so useBrowser has to hold a non-null
    // Boolean when saving. Any other value makes this line throw.
    dw.writeBoolean("usebrowser", ((Boolean) useBrowser.getValue()).booleanValue());
  }
}
