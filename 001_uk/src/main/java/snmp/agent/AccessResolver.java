package snmp.agent;

import org.snmp4j.security.UsmUserEntry;

/**
 * {@code AccessResolver} determines the access level granted to an SNMPv3
 * user.
 */
public interface AccessResolver {
    /**
     * Determines whether a particular network user should be allowed access to
     * read or write to an SNMP database.
     *
     * @param user SNMPv3 user trying to access the data
     *
     * @return the access allowed for this user
     */
    public AccessLevel accessFor (UsmUserEntry user);
}
