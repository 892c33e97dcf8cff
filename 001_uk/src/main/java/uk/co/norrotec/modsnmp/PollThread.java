/*
 * Loop run for a ServiceController. Until the thread is interrupted, it sleeps for the shortest
 * poll interval among the model's devices, capped at 5000 ms.
 */
package uk.co.norrotec.modsnmp;

final class PollThread implements Runnable
{
	private ServiceController owner;
	private static boolean assertionsDisabled = !ServiceController.class.desiredAssertionStatus();

	PollThread(ServiceController controller)
	{
		super();
		owner = controller;
	}

	@Override
	public void run()
	{
		DeviceList devices = owner.model.getDevices();
		while (!Thread.interrupted()) {
			try {
				// First compute the poll interval
				int poll = 5000;
				// The device list is read again on each pass, so added or removed devices change
				// the next interval. A shortest interval of zero or less skips the sleep entirely.
				for (int i = 0; i < devices.getSize(); ++i) {
					ModbusDevice dev = devices.getDevice(i);
					int p = dev.getPollInterval();
					if (p < poll)
						poll = p;
				}
				if (poll > 0)
					Thread.sleep(poll);
			} catch (InterruptedException exc) {
				// An interrupt during sleep clears the thread's interrupt flag, so the loop is
				// left here explicitly.
				break;
			}
		}
		// Only reported when assertions are enabled
		if (!assertionsDisabled)
			owner.reporter.debug("Poll thread stopping");
	}
}
