/*
 * Config node that resolves only the child name "user", building a new UserSettings from the
 * context's snmp on every lookup.
 */
package uk.co.norrotec.modsnmp;

final class UserLookup extends config.Node {
    private SnmpEngineSettings context;

    UserLookup(SnmpEngineSettings context) {
        super();
        this.context = context;
    }

    @Override
    public final config.Node getChild(String name) {
        if (name.equals("user")) {
            return new UserSettings(context.snmp);
        }
        // Any other name has no child.
        return null;
    }
}
