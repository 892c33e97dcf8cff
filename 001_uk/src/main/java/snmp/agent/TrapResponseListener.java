package snmp.agent;

import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

/**
 * {@code TrapResponseListener} receives a response to a trap.
 */
final class TrapResponseListener implements ResponseListener {
    //
    // Fields
    //

    /** The sender of the trap */
    private TrapSender sender;

    //
    // Construction
    //

    /**
     * Creates a new {@code TrapResponseListener} object.
     *
     * @param sender the sender of the trap
     */
    TrapResponseListener (final TrapSender sender) {
        this.sender = sender;
    }

    //
    // Operations
    //

    /**
     * Cancels the request, then reports any error
     *
     * @param re a {@code ResponseEvent} containing the received response
     */
    public final void onResponse (final ResponseEvent re) {
        final Snmp session = (Snmp) re.getSource ();
        // Cancelling releases the pending request held by the session, whether or not an error
        // arrived.
        session.cancel (re.getRequest (), this);
        final Exception error = re.getError ();
        // Only an error is reported. The response PDU itself is never examined.
        if (error != null) {
            sender.reporter.error (
                null,
                sender.name + ": " + uk.co.norrotec.util.Exceptions.getMessage (error));
        }
    }
}
