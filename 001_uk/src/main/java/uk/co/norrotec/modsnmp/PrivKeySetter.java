/*
 * Stores a parsed byte array as the owning SnmpSessionConfig's privacy key, with no length check.
 */
package uk.co.norrotec.modsnmp;

final class PrivKeySetter
implements xml.ValueHandler
{
    private SnmpSessionConfig owner;

    PrivKeySetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.privKey = (byte[])value;
    }
}
