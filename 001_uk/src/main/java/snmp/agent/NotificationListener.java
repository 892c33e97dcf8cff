package snmp.agent;

import java.util.EventListener;

/**
 * {@code NotificationListener} is the interface which must be implemented to
 * receive {@code NotificationEvent}s.
 */
public interface NotificationListener extends EventListener {
    /**
     * Called with a notification event.
     *
     * @param event the event containing parameters relevant to this event
     */
    public void onEvent (final NotificationEvent event);
}
