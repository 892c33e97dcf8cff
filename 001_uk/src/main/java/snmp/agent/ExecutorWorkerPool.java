package snmp.agent;

import java.util.concurrent.ExecutorService;

import org.snmp4j.util.ThreadFactory;
import org.snmp4j.util.WorkerPool;
import org.snmp4j.util.WorkerTask;

import uk.co.norrotec.util.Reporter;

/**
 * {@code ExecutorWorkerPool} implements the SNMP4J {@code ThreadFactory} and
 * {@code WorkerPool} interfaces in terms of a {@code ExecutorService}.
 */
public class ExecutorWorkerPool implements ThreadFactory, WorkerPool {
    //
    // Fields
    //

    /** The {@code ExecutorService} to which this delegates. */
    final ExecutorService executor;

    /** Used to report errors. */
    final Reporter reporter;

    //
    // Construction
    //

    /**
     * Creates a new {@code ExecutorWorkerPool} object.
     *
     * @param executor the {@code ExecutorService} to which we delegate
     * @param reporter used to report errors
     */
    public ExecutorWorkerPool (
        final ExecutorService executor,
        final Reporter reporter) {
        this.executor = executor;
        this.reporter = reporter;
    }

    //
    // Operation
    //

    /**
     * Creates a new {@code ManagedWorker} to run the given task.
     *
     * @param name the thread name
     * @param task the task to run
     * @param daemon whether to run the thread as a daemon (ignored)
     *
     * @return the newly created {@code ManagedWorker}
     */
    @Override
    public WorkerTask createWorkerThread (
        final String name,
        final WorkerTask task,
        final boolean daemon) {
        // The daemon flag has no effect, because threads come from the executor.
        return new ManagedWorker (this, name, task);
    }

    //
    // Interface WorkerPool
    //

    /**
     * Submits a task to the executor.
     *
     * @param task the task to execute
     */
    @Override
    public void execute (final WorkerTask task) {
        // The returned Future is discarded, so an exception thrown by the task is held in it and
        // never surfaces here.
        executor.submit (task);
    }

    /**
     * Submits a task to the executor.
     *
     * @param task the task to execute
     *
     * @return {@code true}
     */
    @Override
    public boolean tryToExecute (final WorkerTask task) {
        // Returns true whenever submit does not throw. Once the executor is shut down, submit
        // throws RejectedExecutionException instead.
        execute (task);
        return true;
    }

    /**
     * Shuts down the executor immediately.
     */
    @Override
    public void cancel () {
        // shutdownNow interrupts running tasks and drops queued ones.
        executor.shutdownNow ();
    }

    /**
     * Shuts down the executor, letting previously submitted tasks run.
     */
    @Override
    public void stop () {
        executor.shutdown ();
    }

    /**
     * Gets the idle state of the {@code ExecutorWorkerPool}
     * @return false
     */
    @Override
    public boolean isIdle () {
        // Executor activity is not tracked, so this never reports idle.
        return false;
    }
}
