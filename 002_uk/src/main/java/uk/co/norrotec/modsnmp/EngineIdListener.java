/*
 * Checks a new engine ID and stores it in the SNMP settings of an EngineConfig.
 */
package uk.co.norrotec.modsnmp;

import field.ValueListener;
import uk.co.norrotec.util.HelpException;

final class EngineIdListener implements ValueListener {

    private EngineConfig target;

    EngineIdListener(EngineConfig target) {
        this.target = target;
    }

    public final void setValue(Object value) throws HelpException {
        byte[] bytes = (byte[]) value;
        // Lengths outside 5 to 32 bytes are rejected with a HelpException and leave the stored ID
        // unchanged, so a 4-byte value fails.
        if (bytes.length < 5 || bytes.length > 32)
            throw new HelpException(
                    "Engine ID must be 5..32 bytes long");
        target.snmp.engineId = bytes;
    }

}
