/*
 * Logs the name of a thread that died from an uncaught throwable, then prints that throwable's
 * stack trace to standard error.
 */
package trap;

import uk.co.norrotec.util.Reporter;

final class ThreadExceptionHandler
implements Thread.UncaughtExceptionHandler
{

    private Reporter logger;
    
    ThreadExceptionHandler(Reporter report) {
        logger = report;
    }

    public final void uncaughtException(Thread t, Throwable e) {
        logger.error(null,"UncaughtException in thread ["+t.getName()+"]");
        e.printStackTrace();
    }

}
