package snmp.agent;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.util.SimpleOIDTextFormat;

/**
 * {@code UsmStatsOidFormat} is used to display human-readable names for
 * SNMPv3 statistics.
 */
public final class UsmStatsOidFormat extends SimpleOIDTextFormat {
    //
    // Operations
    //

    /**
     * Formats the given OID as a human-readable string.
     *
     * @param oid the OID
     *
     * @return a human-readable name for the SNMPv3 statistic
     */
    @Override
    public final String format (final int [] oid) {
        // Matching is by exact OID equality, so an OID with extra or missing sub-identifiers is
        // not named here.
        final OID o = new OID (oid);
        if (o.equals (SnmpConstants.usmStatsUnsupportedSecLevels)) {
            return "usmStatsUnsupportedSecLevels";
        }
        if (o.equals (SnmpConstants.usmStatsNotInTimeWindows)) {
            return "usmStatsNotInTimeWindows";
        }
        if (o.equals (SnmpConstants.usmStatsUnknownUserNames)) {
            return "usmStatsUnknownUserNames";
        }
        if (o.equals (SnmpConstants.usmStatsUnknownEngineIDs)) {
            return "usmStatsUnknownEngineIDs";
        }
        if (o.equals (SnmpConstants.usmStatsWrongDigests)) {
            return "usmStatsWrongDigests";
        }
        if (o.equals (SnmpConstants.usmStatsDecryptionErrors)) {
            return "usmStatsDecryptionErrors";
        }
        // Any other OID falls back to the default text format of SimpleOIDTextFormat.
        return super.format (oid);
    }
}
