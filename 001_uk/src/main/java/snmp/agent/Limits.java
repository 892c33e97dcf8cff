package snmp.agent;

/**
 * {@code Limits} holds a shared default length.
 */
public final class Limits {
    //
    // Static fields
    //

    public static int DEFAULT_LENGTH = 32;
}
