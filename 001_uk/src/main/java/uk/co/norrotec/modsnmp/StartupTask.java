package uk.co.norrotec.modsnmp;

import javax.swing.ToolTipManager;

import gui.TextWidths;
import uk.co.norrotec.util.FatalExceptionHandler;
import uk.co.norrotec.util.LogLevel;

final class StartupTask implements Runnable
{
	private ModSnmpApplication owner;
	
	StartupTask(ModSnmpApplication application)
	{
		super();
		owner = application;
	}

	@Override
	public final void run()
	{
		// Uncaught exceptions on this thread are passed to the application's error handler as
		// fatal.
		Thread.currentThread().setUncaughtExceptionHandler(
			new FatalExceptionHandler(owner.errorHandler));

		// Keep tooltips displayed for as long as possible
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		
		TextWidths.setApplicationName(owner.appInfo.getName());
		// The controller must exist before createWindow and before the automatic start below.
		owner.serviceController =
			new ServiceController(
					owner.project,
					owner.errorHandler,
					owner.appInfo,
					owner.startOnLaunch,
					owner.startOnLaunch,
					owner.settings);
		owner.createWindow();
		owner.history.addListener(owner.logHandler);
		owner.errorHandler.addReporter(owner.history);

		// The log handler is started only when logging is not set to NONE; before the history,
		// which passes on the messages of the start.
		if (owner.project.getLogging().getLevel().getSelection() != LogLevel.NONE)
			owner.logHandler.start();
		owner.history.start();

		// The frame is shown before the service starts automatically.
		owner.frame.setVisible(true);
		
		// The service starts without user action only when startOnLaunch is set.
		if (owner.startOnLaunch) {
			owner.serviceController.start();
		}
	}
}
