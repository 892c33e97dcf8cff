package snmp.agent;

/**
 * {@code TransportType} is used to identify the type of network transport
 * used to communicate with an SNMP agent.
 */
public enum TransportType {
    /** User Datagram Protocol */
    udp ("UDP"),

    /** Transmission Control Protocol */
    tcp ("TCP");

    //
    // Fields
    //

    /** A label for the {@code TransportType}. */
    private final String label;

    //
    // Construction
    //

    /**
     * Creates a new {@code TransportType} object.
     */
    private TransportType (final String label) {
        this.label = label;
    }

    //
    // Operations
    //

    /**
     * Returns a string describing the {@code TransportType}
     *
     * @return a string describing the {@code TransportType}
     */
    @Override
    public final String toString () {
        // This returns "UDP" or "TCP", while name() returns lowercase "udp" or "tcp". valueOf
        // needs the lowercase form, not this label.
        return label;
    }
}
