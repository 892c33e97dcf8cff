package uk.co.norrotec.modsnmp;

/**
 * Runnable that stops the given service controller when it runs.
 */
final class StopTask implements Runnable
{
	private ServiceController poller;
	
	StopTask(ServiceController controller)
	{
		super();
		poller = controller;
	}

	@Override
	public final void run()
	{
		poller.stop();
	}
}
