/*
 * Validates and stores an engine ID: the byte array must be 5 to 32 bytes inclusive, so a 4-byte
 * value throws and leaves the owner's engineId unchanged.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;

final class EngineIdSetter
implements xml.ValueHandler
{
    private SnmpSessionConfig owner;

    EngineIdSetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value)
    throws HelpableException {
        byte[] id = (byte[])value;

        if (id.length < 5
            || id.length > 32) {
            throw new HelpableException
                ("Engine ID must be 5..32 bytes long");
        }
        owner.engineId = id;
    }
}
