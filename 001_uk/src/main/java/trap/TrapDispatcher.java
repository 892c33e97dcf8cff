/*
 * Runs on its own thread, taking trap messages off the shared queue and sending each to every
 * receiver in the list. While the queue is empty it waits on the queue's monitor, which enqueue
 * wakes with notifyAll. An interrupt during that wait ends the loop and the thread.
 */
package trap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.snmp4j.smi.VariableBinding;

import snmp.agent.TrapSender;
import uk.co.norrotec.util.Reporter;

class TrapDispatcher
implements Runnable
{
    private TrapQueue queue;
    private List receivers;
    
    private Reporter logger;
    
    TrapDispatcher(TrapQueue q, List rec, Reporter log) {
        if(rec == null) {
            throw new IllegalArgumentException("No list for receivers [" + rec + "]");
        }       
        
        queue = q;
        receivers = rec;
        logger = log;
    }
    
    
    public void run() {        
        TrapMessage msg;
        // The interrupt flag is checked only between messages, so an interrupt that arrives while
        // sending takes effect on the next pass.
        while(true && !Thread.currentThread().isInterrupted()) {
            
            synchronized(queue) {
                // Dequeue is retried after every wakeup, because wait can return without a new
                // message being present.
                while((msg = queue.dequeue()) == null) {
                    try {
                        queue.wait();
                    }
                    catch(InterruptedException ex) {
                        msg = null;
                        break;
                    }
                }
            }
            
            if(msg == null) {
                break;
            }
        
            List leading = msg.getLeadingBindings();
            List trailing = msg.getTrailingBindings();
            VariableBinding vb = msg.getBinding();
            // The message's own binding goes first, followed by the leading bindings and then the
            // trailing ones when those lists are present.
            List vbl = new LinkedList();
        
            vbl.add(vb);
        
            if(leading != null)
                vbl.addAll(leading);
        
            if(trailing != null)
                vbl.addAll(trailing);
            
            for(Iterator iter = receivers.iterator(); iter.hasNext();) {
                TrapSender recv = (TrapSender)iter.next();
                // Every receiver is given the same list instance for this message.
                recv.send(msg.getOid(), vbl);
                assert(logger.debug("TRAPG: TrapDispatcher: sent "+" msg for trap OID [" + msg.getOid() +"]"+
                                     " and VB list to the rcvr ["+recv.getName()+"]"));
            }
        }
    
        assert(logger.debug("TRAPG: shutting down trap dispatcher thread"));
    }
}
