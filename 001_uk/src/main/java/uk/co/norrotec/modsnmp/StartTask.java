/*
 * Runnable that calls start on the ServiceController it was given.
 */
package uk.co.norrotec.modsnmp;

final class StartTask implements Runnable
{
	private ServiceController owner;
	
	StartTask(ServiceController controller)
	{
		super();
		owner = controller;
	}

	@Override
	public final void run()
	{
		owner.start();
	}
}
