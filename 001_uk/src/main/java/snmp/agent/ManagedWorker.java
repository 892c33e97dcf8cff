package snmp.agent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.snmp4j.util.WorkerTask;

/**
 * Defines a worker thread object that maintains a reference to a pool
 */
final class ManagedWorker implements Runnable, WorkerTask {
    private final String name;
    private final WorkerTask task;
    /**
     * Null until run submits the task. Before then, interrupt and terminate act only on the task
     * itself, and join returns at once.
     */
    private volatile Future future;
    private ExecutorWorkerPool pool;

    /**
     * Creates a new ManagedWorker object
     * <p>
     * The task argument must implement the Runnable interface.
     * 
     * @param pool
     *            the pool to be associated with this object
     * @param name
     *            the name of the worker task -- used for identifying tasks in
     *            debugging messages
     * @param task
     *            the WorkerTask that should run on a thread in the pool
     */
    ManagedWorker(ExecutorWorkerPool pool, String name,
                    WorkerTask task) {
        this.pool = pool;
        this.name = name;
        this.task = task;

        future = null;
    }

    /** @see org.snmp4j.util.WorkerTask#interrupt() */
    @Override
    public final void interrupt() {
        assert pool.reporter.debug("WorkerThread.interrupt " + name);

        task.interrupt();

        if(future != null) {
            // cancel(true) interrupts the executor thread if the task has already started.
            future.cancel(true);
        }
    }

    /** @see org.snmp4j.util.WorkerTask#terminate() */
    @Override
    public final void terminate() {
        assert pool.reporter.debug("WorkerThread.terminate " + name);

        task.terminate();

        if(future != null) {
            future.cancel(true);
        }
    }

    /** @see org.snmp4j.util.WorkerTask#join() */
    @SneakyThrows
    public final void join() {
        if(future != null) {
            try {
                future.get();
                assert pool.reporter.debug("WorkerThread.join "
                                + name + " completed");
            } catch(InterruptedException e) {
                assert pool.reporter.debug("WorkerThread.join "
                                + name + " interrupted");
                // Rethrown unchanged; SneakyThrows lets this checked exception leave a method that
                // does not declare it.
                throw e;
            } catch(CancellationException e) {
                // a cancelled task is treated as finished
                assert pool.reporter.debug("WorkerThread.join "
                                + name + " cancelled");
            } catch(ExecutionException e) {
                Throwable cause = e.getCause();

                // Unchecked causes are rethrown as they are; any other cause lets join return
                // normally.
                if(cause instanceof RuntimeException) {
                    throw (RuntimeException)cause;
                } else if(cause instanceof Error) {
                    throw (Error)cause;
                }
            }
        }
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public final void run() {
        assert pool.reporter.debug("WorkerThread.run " + name);

        if(future == null) {
            // The task runs on a pool executor thread, not the caller's. A second run call submits
            // nothing.
            future = pool.executor.submit(task);
        }
    }
}
