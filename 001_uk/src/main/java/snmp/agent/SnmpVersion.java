package snmp.agent;

/**
 * {@code SnmpVersion} identifies a version of the SNMP standard.
 */
public enum SnmpVersion {
    /** SNMP version 1 */
    v1,

    /** SNMP version 2c, community based */
    v2c,

    /** SNMP version 3 */
    v3
}
