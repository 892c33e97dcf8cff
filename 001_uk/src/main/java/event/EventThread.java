package event;

import javax.swing.SwingUtilities;

/**
 * Check that the caller runs on the Swing event thread.
 */
public final class EventThread {

	private EventThread() {
	}

	public static void check() {
		if (!SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("Not on the Swing event thread: "
					+ Thread.currentThread().getName());
	}
}
