/*
 * Reads the SNMP engine section of the configuration into a SnmpConfig by returning a node for
 * each recognised tag. apply then sets the USM local engine from the stored engine ID and boot
 * count, with engine time 0, and fires the config's change listeners.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OctetString;

import config.FlagNode;
import config.RangeNode;
import config.SettingsNode;
import config.TextNode;

final class SnmpEngineSettings extends SettingsNode {
  final SnmpConfig snmp;

  SnmpEngineSettings(SnmpConfig snmp) {
    this.snmp = snmp;
  }

  @Override
  public SettingsNode getChild(String tag) {
    if (tag.equals("tracing")) {
      return new FlagNode(new TracingSetter(this));
    }
    if (tag.equals("engineId")) {
      return new TextNode(new EngineIdListener(this));
    }
    if (tag.equals("engineBoots")) {
      return new RangeNode(0, Integer.MAX_VALUE,
          new EngineBootsSetter(this));
    }
    if (tag.equals("interface")) {
      return snmp.interfaces.settingsNode();
    }
    // Asking for the users child first empties the USM and the stored user list. The users read
    // next therefore replace any earlier set rather than adding to it.
    if (tag.equals("users")) {
      snmp.usm.removeAllUsers();
      snmp.users.clear();
      return new UsersNode(this);
    }
    return null;
  }

  @Override
  public void apply() {
    snmp.usm.setLocalEngine(new OctetString(snmp.engineId),
        snmp.engineBoots, 0);
    snmp.listeners.fireChange(this, false);
  }
}
