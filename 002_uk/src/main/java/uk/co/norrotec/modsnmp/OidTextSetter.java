/*
 * Parses configuration text into an SNMP4J OID stored on the owning MappingEntryParser. Any
 * failure while parsing becomes a HelpException that quotes the offending text.
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;

import config.ValueListener;
import uk.co.norrotec.util.HelpException;

final class OidTextSetter
    implements ValueListener {
  private MappingEntryParser owner;

  OidTextSetter(MappingEntryParser owner) {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value) throws HelpException {
    String text = (String) value;

    try {
      owner.oid = new OID(text);
    } catch (Exception ex) {
      throw new HelpException("Invalid OID: " + text);
    }
  }
}
