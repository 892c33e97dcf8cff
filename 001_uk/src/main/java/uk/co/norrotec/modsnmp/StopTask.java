/*
 * Runnable that calls stop on the ServiceController it was given.
 */
package uk.co.norrotec.modsnmp;

final class StopTask implements Runnable
{
	private ServiceController owner;
	
	StopTask(ServiceController controller)
	{
		super();
		owner = controller;
	}

	@Override
	public final void run()
	{
		owner.stop();
	}
}
