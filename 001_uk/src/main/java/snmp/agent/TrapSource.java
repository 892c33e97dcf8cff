package snmp.agent;

/**
 * {@code TrapSource} is implemented by objects whose variables can raise
 * notifications, so that a trap generator can listen to their value changes.
 */
public interface TrapSource {
    /**
     * Adds a listener to be told of each change of a variable's value.
     *
     * @param listener the listener to add
     */
    public void addListener (NotificationListener listener);
}
