package modbus.protocol;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dispatch messages to multiple slave handlers by slave ID.
 * 
 * <p>A message with slave ID zero is dispatched to every handler.</p>
 */
public class SlaveRouter implements ResponseHandler {
	/**
	 * Map of slave ID to slave handler.
	 */
	private final Map slaves;

	/**
	 * Create a router object.
	 */
	public SlaveRouter () {
		// A TreeMap makes a broadcast visit handlers in ascending slave ID order.
		slaves = new TreeMap ();
	}

	/**
	 * Add a slave handler to the map.
	 * 
	 * @param index is the handler's slave ID.
	 * @param slave_handler is the dispatcher for messages with this ID.
	 */
	public final void addSlave (final int index,
								final ResponseHandler slave_handler) {
		slaves.put (index, slave_handler);
	}

	/**
	 * Dispatch the queued message to the appropriate slave handler.
	 * 
	 * <p>If the message has slave ID zero, do not release it until all of the
	 * slaves have had a chance to process it.</p>
	 * 
	 * @param qm is the QueuedMessage to process.
	 */
	@Override
	public final void handleResponse (QueuedMessage qm) {
		int slave_id;
		ResponseHandler handler;

		slave_id = qm.getMessage ().getSlaveId ();
		if (slave_id == 0) {
			// broadcast
			qm.hold ();
			for (ResponseHandler slave :
					(Collection<ResponseHandler>) slaves.values ()) {
				final QueuedMessage message =
						new QueuedMessage (qm.getMessage (), qm.getSequence ());
				slave.handleResponse (message);
				assert message.isSuccess () : message.getDescription ();
			}
			qm.release ();
			assert qm.isSuccess () : qm.getDescription ();
		}
		else {
			handler = (ResponseHandler)slaves.get (slave_id);
			if (handler != null) {
				handler.handleResponse (qm);
			}
			else {
				qm.hold ();
				// An unknown slave ID fails the message with code 10.
				qm.fail (new ModbusException (
						10, "S101",
						"No such slave ID: " + slave_id));
			}
		}
		// Any message still not done is completed here, so each dispatched message ends done.
		if (!qm.isDone ()) {
			qm.complete ();
		}
	}
}
