package snmp.agent;

/**
 * Defines the SNMP request processing loop
 */
final class ResponderLoop implements Runnable {
    private RequestResponder owner;

    /**
     * Creates a new ResponderLoop object
     * 
     * @param owner
     *            the responder that owns this loop
     */
    ResponderLoop(RequestResponder owner) {
        this.owner = owner;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public final void run() {
        while(true) {
            if(owner.stopped) { break; }
            // Thread.interrupted clears the flag, so the interrupt from stop ends the loop either
            // here or through the wait below.
            if(Thread.interrupted()) { break; }

            try {
                PendingRequest info = null;
                int waiting = 0;

                // Locked section.

                synchronized(owner.requestQueue) {
                    if(owner.requestQueue.isEmpty()) {
                        // The 200 ms bound lets stop and stale purging take effect even when no
                        // request arrives.
                        owner.requestQueue.wait(200);
                    }

                    // The wait may have timed out, or the queue may have
                    // been cleared by a stop() call.
                    if(!owner.requestQueue.isEmpty()) {
                        info = (PendingRequest)owner.requestQueue.removeFirst();
                    }
                    waiting = owner.requestQueue.size();
                }

                if(info != null) {
                    assert info.state == TaskState.READY;

                    // too many requests waiting: drop this one
                    if(waiting > 100) {
                        info.discard();
                    } else {
                        PendingRequest.handle(info);
                    }
                }

                // Remove stale requests.

                owner.purgeStaleRequests();
            } catch(InterruptedException e) {
                // An interrupt during the wait ends the worker.
                break;
            }
        }
    }
}
