package snmp.agent;

/**
 * {@code AccessLevel} represents the access provided to a particular
 * {@code UsmUserEntry}.
 */
public enum AccessLevel {
    /**
     * The {@code UsmUserEntry} is not authorised to read or write.
     */
    NONE,

    /**
    * The {@code UsmUserEntry} is only authorised to read.
    */
    READ_ONLY,

   /**
    * The {@code UsmUserEntry} is authorised to read and write.
    */
    READ_WRITE;
}
