package snmp.agent;

/**
 * {@code Limits} holds the longest user name allowed.
 */
public final class Limits {
    //
    // Static fields
    //

    public static int MAX_USER_NAME_LENGTH = 32;
}
