/*
 * FIFO of trap messages shared by the code that fires traps and the dispatcher thread. Both
 * operations synchronize on the queue object itself. Enqueue calls notifyAll on that same monitor,
 * waking a dispatcher waiting for work.
 */
package trap;

import java.util.LinkedList;

import uk.co.norrotec.util.Reporter;

public class TrapQueue
{

    private LinkedList pending;

    private Reporter logger;

    TrapQueue(Reporter log)
    {
        pending = new LinkedList();
        logger = log;
    }

    public final synchronized void enqueue(TrapMessage msg)
    {
        if (msg == null)
            throw new IllegalArgumentException("No message provided");

        pending.add(msg);

        msg = (TrapMessage) pending.peekLast();

        assert (logger.debug("TRAPG: Adding trap to SEND QUEUE: OID [" + msg.getBinding().getOid().toString() + "] value: ["
                + msg.getBinding().getVariable().toString() + "]"));
        assert (logger.debug("TRAPG: After adding - queue SIZE [" + pending.size() + "]"));
        notifyAll();
    }

    /**
     * Removes and returns the oldest message, or returns null when the queue is empty. It never
     * blocks, so a consumer must wait on this object itself.
     */
    public final synchronized TrapMessage dequeue()
    {

        TrapMessage msg = null;
        if ((msg = (TrapMessage) pending.peekFirst()) != null)
        {
            assert (logger.debug("TRAPG: Getting trap from queue "
                    + " TO SEND: OID [" + msg.getBinding().getOid().toString() + "]" + " VALUE: ["
                    + msg.getBinding().getVariable().toString() + "]"));

            assert (logger.debug("TRAPG: After removing - queue SIZE [" + (pending.size() - 1) + "]"));
        }

        return (TrapMessage) pending.pollFirst();
    }

}
