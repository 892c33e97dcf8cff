/*
 * Builds one Modbus interface definition from configuration tags. The constructor creates a fresh
 * ModbusInterface. getChild returns a node for each recognised tag, and most of those nodes are
 * backed by a setter that receives this object. commit then passes the finished interface to the
 * applier given at construction.
 */
package uk.co.norrotec.modsnmp;

import common.ProductInfo;
import config.ChoiceNode;
import config.FlagNode;
import config.RangeNode;
import config.SettingsNode;
import config.ValueListener;
import uk.co.norrotec.util.HelpException;
import uk.co.norrotec.util.MessageLog;

final class BackendSettings extends SettingsNode {
  final ModbusInterface modbus;
  final MessageLog context;
  private final ValueListener applier;

  BackendSettings(ProductInfo productInfo, MessageLog log,
      ValueListener applier) {
    this.context = log;
    this.applier = applier;
    this.modbus = new ModbusInterface(productInfo, log);
  }

  @Override
  public SettingsNode getChild(String tag) {
    if (tag.equals("name")) {
      return new ChoiceNode(new NameSetter(this));
    }
    if (tag.equals("interfaces")) {
      return new InterfacesNode(this);
    }
    if (tag.equals("interface")) {
      // Two spellings are offered for the network types. InterfaceTypeSetter maps "socket" and
      // "tcp" alike to tcp, and "udpsocket" and "udp" to udp.
      String[] ty = { "socket", "udpsocket", "serial", "tcp",
          "udp" };
      return new ChoiceNode(ty, new InterfaceTypeSetter(this));
    }
    if (tag.equals("packet")) {
      return new ChoiceNode(ModbusInterface.packetTypes,
          new PacketSetter(this));
    }
    if (tag.equals("eomTimeout")) {
      return new RangeNode(1, 10000, new EomTimeoutSetter(this));
    }
    if (tag.equals("alwaysRespond")) {
      return new FlagNode(new AlwaysRespondSetter(this));
    }
    if (tag.equals("retries")) {
      return new RangeNode(0, 100, new RetriesSetter(this));
    }
    if (tag.equals("replytimeout")) {
      return new RangeNode(0, Integer.MAX_VALUE,
          new ReplyTimeoutSetter(this));
    }
    if (tag.equals("bigvalues")) {
      return modbus.bigValues.createNode();
    }
    // Any other tag gets no child node from this level.
    return null;
  }

  @Override
  public void commit(String body) throws HelpException {
    // An interface left with an empty name is stored as "default" before the applier receives it.
    if (modbus.name.equals("")) {
      modbus.name = "default";
    }
    applier.set(modbus);
  }
}
