/*
 * Stores a parsed byte array as the auth key of the owning SnmpSessionConfig, with no length
 * check.
 */
package uk.co.norrotec.modsnmp;

final class AuthKeySetter
implements xml.ValueHandler
{
    private SnmpSessionConfig owner;

    AuthKeySetter(SnmpSessionConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.authKey = (byte[])value;
    }
}
