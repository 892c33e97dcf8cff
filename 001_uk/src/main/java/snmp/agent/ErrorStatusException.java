package snmp.agent;

/**
 * {@code ErrorStatusException} carries an SNMP error status and error index.
 */
public final class ErrorStatusException extends Exception {
    //
    // Properties
    //

    /** The SNMP error status. */
    private final int errorStatus;

    /** The SNMP error index. */
    private final int errorIndex;

    //
    // Construction
    //

    /**
     * Creates a new {@code ErrorStatusException} object with an error index of 0.
     *
     * @param errorStatus the SNMP error status
     */
    public ErrorStatusException (final int errorStatus) {
        this.errorStatus = errorStatus;
        // Error index 0 means the error is not tied to a particular variable binding; indexes of
        // real bindings start at 1.
        this.errorIndex = 0;
    }

    /**
     * Creates a new {@code ErrorStatusException} object.
     *
     * @param errorStatus the SNMP error status
     * @param errorIndex the SNMP error index
     */
    public ErrorStatusException (final int errorStatus, final int errorIndex) {
        this.errorStatus = errorStatus;
        this.errorIndex = errorIndex;
    }

    //
    // Operations
    //

    /**
     * Gets the SNMP error status.
     *
     * @return the SNMP error status
     */
    public final int getErrorStatus () {
        return errorStatus;
    }

    /**
     * Gets the SNMP error index.
     *
     * @return the error index, or 0 if none was given
     */
    public final int getErrorIndex () {
        return errorIndex;
    }
}
