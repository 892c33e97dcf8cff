/*
 * Validates OID text for an OidField with snmp4j's OID parser: the first call passes the text
 * through unchanged, and later calls return the parsed OID's string form, or null on failure.
 * Errors go to the owner's status bar when it has one, prefixed with the field name when set; a
 * name of Target gives "Target: Invalid OID".
 */
package uk.co.norrotec.modsnmp;

import org.snmp4j.smi.OID;

final class OidTextValidator
implements gui.Validator
{
    private OidField owner;

    OidTextValidator(OidField owner) {
        this.owner = owner;
    }

    @Override
    public final String validate
        (String text, boolean first) {
        if (first) {
            if (owner.statusBar != null) {
                owner.statusBar.clear();
            }
            return text;
        }
        try {
            OID oid = new OID(text);

            if (owner.statusBar != null) {
                owner.statusBar.clear();
            }
            // Returning oid.toString() gives back snmp4j's dotted form rather than the typed text.
            return oid.toString();
        }
        catch (Exception ex) {
            String message = "Invalid OID";

            if (owner.name != null) {
                message = owner.name + ": " + message;
            }
            if (owner.statusBar != null) {
                owner.statusBar.showError(message);
            }
            return null;
        }
    }
}
