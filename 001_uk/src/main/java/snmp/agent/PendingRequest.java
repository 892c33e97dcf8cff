package snmp.agent;

import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

import uk.co.norrotec.util.RequestContext;

/**
 * Holds one SNMP request of a RequestResponder until it has been answered
 * <p>
 * The worker thread handles the request against the MIB models. A model that has no current
 * value yet (a Modbus value still being polled or written) returns {@link Null#instance} from
 * get, or false from setChecked, and calls {@link #call()} once the data are there. The request
 * then waits in the retry queue and goes back to the request queue when called, and is handled
 * again from the start. The response is sent once every variable binding has its value.
 * <p>
 * States: READY while queued for handling, ACTIVE while being handled, ACTIVE_NEED_WAIT when a
 * value was missing during handling, ACTIVE_INFORMED when called during handling, WAITING in the
 * retry queue, DONE once answered or discarded.
 */
final class PendingRequest implements RequestContext {
    // fields
    private final RequestResponder owner;
    private final CommandResponderEvent event;
    private final String userName;
    private final boolean writeAllowed;
    /** System.nanoTime when received; also the time passed to the models for every try */
    final long receivedNanos;
    final long requestId;
    /** Changed only while holding this object */
    volatile TaskState state;
    /** Set while handling when a value is missing; used by the worker thread only */
    private boolean missing;

    /**
     * Creates a new PendingRequest object, in state READY
     * 
     * @param owner
     *            the responder that received the request
     * @param event
     *            the event of the request
     * @param userName
     *            the name of the user that made the request
     * @param writeAllowed
     *            true if the user may set variables
     */
    PendingRequest(RequestResponder owner, CommandResponderEvent event,
                    String userName, boolean writeAllowed) {
        this.owner = owner;
        this.event = event;
        this.userName = userName;
        this.writeAllowed = writeAllowed;
        receivedNanos = System.nanoTime();
        requestId = event.getPDU().getRequestID().getValue();
        state = TaskState.READY;
    }

    /**
     * Logs a message about this request, as the responder logs its responses
     * 
     * @param message
     *            what happened to the request
     */
    void log(String message) {
        PDU pdu = event.getPDU();
        String msg = "S<" + event.getPeerAddress() + " " + requestId + " "
                        + PDU.getTypeString(pdu.getType()) + " " + message;

        if(owner.verbose) {
            owner.reporter.trace(null, "%s", msg);
        } else {
            assert owner.reporter.debug("%s", msg);
        }
    }

    /** Drops this request without a response */
    void discard() {
        synchronized(this) {
            state = TaskState.DONE;
        }

        log("discarded");
    }

    /**
     * Tells this request that data it waits for have arrived, so that it is handled again
     * <p>
     * Called by the Modbus cache on its own threads.
     */
    @Override
    public void call() {
        if(owner.stopped) { return; }

        // Lock order as in RequestResponder: requestQueue, then retryQueue, then the request.
        synchronized(owner.requestQueue) {
            synchronized(owner.retryQueue) {
                synchronized(this) {
                    if(state == TaskState.ACTIVE || state == TaskState.ACTIVE_NEED_WAIT) {
                        state = TaskState.ACTIVE_INFORMED;
                    } else if(state == TaskState.WAITING && owner.retryQueue.remove(this)) {
                        state = TaskState.READY;
                        owner.requestQueue.add(this);
                        owner.requestQueue.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Handles a request taken from the request queue: answers it, or puts it back to wait for
     * its data
     * 
     * @param request
     *            the request, in state READY
     */
    static void handle(PendingRequest request) {
        synchronized(request) {
            request.state = TaskState.ACTIVE;
        }

        PDU pdu = request.event.getPDU();
        PDU response;

        try {
            response = request.process(pdu);
        } catch(ErrorStatusException e) {
            response = RequestResponder.errorResponse(pdu, e.getErrorStatus(),
                            e.getErrorIndex());
        }

        RequestResponder owner = request.owner;

        if(response == null && request.state != TaskState.DONE) {
            synchronized(owner.requestQueue) {
                synchronized(owner.retryQueue) {
                    synchronized(request) {
                        // Called while being handled: the data may already be there, so try again
                        // at once.
                        if(request.state == TaskState.ACTIVE_INFORMED) {
                            request.state = TaskState.READY;
                            owner.requestQueue.add(request);
                        } else {
                            request.state = TaskState.WAITING;
                            owner.retryQueue.add(request);
                        }
                    }
                }
            }

            return;
        }

        synchronized(request) {
            request.state = TaskState.DONE;
        }

        if(response != null) {
            owner.sendResponse(request.event, response);
        }
    }

    /**
     * Marks that a value is missing, so the request must wait
     */
    private synchronized void needWait() {
        missing = true;

        if(state == TaskState.ACTIVE) {
            state = TaskState.ACTIVE_NEED_WAIT;
        }
    }

    /**
     * Works out the response to a request
     * 
     * @param pdu
     *            the request PDU
     * @return the response PDU, or null if a value is missing (or for a PDU that gets no
     *         response, with the state set to DONE)
     * @throws ErrorStatusException
     *             if the request fails
     */
    private PDU process(PDU pdu) throws ErrorStatusException {
        missing = false;

        switch(pdu.getType()) {
            case PDU.GET:
                return get(pdu);
            case PDU.GETNEXT:
                return getNext(pdu);
            case PDU.GETBULK:
                return getBulk(pdu);
            case PDU.SET:
                return set(pdu);
            default:
                // Notifications and responses are not answered by the agent.
                synchronized(this) {
                    state = TaskState.DONE;
                }

                log("ignored");
                return null;
        }
    }

    /**
     * Gets the value of an OID from a model, marking a missing value
     * 
     * @return the value, or Null.noSuchObject if no model covers the OID
     */
    private Variable getValue(MibModel model, OID oid, int index, PDU pdu)
                    throws ErrorStatusException {
        Variable value;

        if(model == null) {
            value = Null.noSuchObject;
        } else {
            try {
                value = model.get(oid, userName, receivedNanos, this);
            } catch(ErrorStatusException e) {
                throw new ErrorStatusException(e.getErrorStatus(), index);
            }
        }

        if(value == null || value.getSyntax() == SMIConstants.SYNTAX_NULL) {
            needWait();
        } else if(value.isException() && pdu instanceof PDUv1) {
            // SNMPv1 has no exception values, only the noSuchName error.
            throw new ErrorStatusException(PDU.noSuchName, index);
        }

        return value;
    }

    /**
     * Finds the binding that follows an OID in the models
     * 
     * @return the next OID and its value, or the OID with endOfMibView
     */
    private VariableBinding getNextBinding(OID oid, int index, PDU pdu)
                    throws ErrorStatusException {
        MibModel model = owner.findNextModel(oid, userName);

        if(model == null) {
            if(pdu instanceof PDUv1) {
                throw new ErrorStatusException(PDU.noSuchName, index);
            }

            return new VariableBinding(oid, Null.endOfMibView);
        }

        OID next = model.nextOid(oid, userName);

        return new VariableBinding(next, getValue(model, next, index, pdu));
    }

    private PDU get(PDU pdu) throws ErrorStatusException {
        PDU response = RequestResponder.copyForResponse(pdu, false);

        for(int i = 0; i < response.size(); i++) {
            VariableBinding vb = response.get(i);
            MibModel model = owner.findModel(vb.getOid(), userName);

            vb.setVariable(getValue(model, vb.getOid(), i + 1, pdu));
        }

        return missing ? null : response;
    }

    private PDU getNext(PDU pdu) throws ErrorStatusException {
        PDU response = RequestResponder.copyForResponse(pdu, true);

        for(int i = 0; i < pdu.size(); i++) {
            response.add(getNextBinding(pdu.get(i).getOid(), i + 1, pdu));
        }

        return missing ? null : response;
    }

    /**
     * The non-repeaters get one following binding each; the other bindings are walked on for
     * up to max-repetitions rounds, until all of them reach the end of the MIB.
     */
    private PDU getBulk(PDU pdu) throws ErrorStatusException {
        PDU response = RequestResponder.copyForResponse(pdu, true);
        int size = pdu.size();
        int nonRepeaters = Math.min(Math.max(pdu.getNonRepeaters(), 0), size);
        int repetitions = Math.max(pdu.getMaxRepetitions(), 0);

        for(int i = 0; i < nonRepeaters; i++) {
            response.add(getNextBinding(pdu.get(i).getOid(), i + 1, pdu));
        }

        OID[] last = new OID[size - nonRepeaters];

        for(int i = 0; i < last.length; i++) {
            last[i] = pdu.get(nonRepeaters + i).getOid();
        }

        for(int r = 0; r < repetitions && last.length > 0; r++) {
            boolean allEnded = true;

            for(int i = 0; i < last.length; i++) {
                VariableBinding vb = getNextBinding(last[i], nonRepeaters + i + 1, pdu);

                response.add(vb);
                last[i] = vb.getOid();

                if(vb.getVariable().getSyntax() != SMIConstants.EXCEPTION_END_OF_MIB_VIEW) {
                    allEnded = false;
                }
            }

            if(allEnded) { break; }
        }

        return missing ? null : response;
    }

    /**
     * Every binding is first checked with checkSet, then written with setChecked. The response
     * repeats the bindings of the request.
     */
    private PDU set(PDU pdu) throws ErrorStatusException {
        // Only READ_WRITE users may set; the whole request is refused.
        if(!writeAllowed) {
            throw new ErrorStatusException(PDU.noAccess, 1);
        }

        MibModel[] models = new MibModel[pdu.size()];

        for(int i = 0; i < pdu.size(); i++) {
            VariableBinding vb = pdu.get(i);

            models[i] = owner.findModel(vb.getOid(), userName);

            if(models[i] == null) {
                throw new ErrorStatusException(PDU.notWritable, i + 1);
            }

            try {
                models[i].checkSet(vb.getOid(), userName, vb.getVariable());
            } catch(ErrorStatusException e) {
                throw new ErrorStatusException(e.getErrorStatus(), i + 1);
            }
        }

        for(int i = 0; i < pdu.size(); i++) {
            VariableBinding vb = pdu.get(i);

            try {
                if(!models[i].setChecked(vb.getOid(), userName, vb.getVariable(),
                                receivedNanos, this)) {
                    needWait();
                }
            } catch(ErrorStatusException e) {
                throw new ErrorStatusException(e.getErrorStatus(), i + 1);
            }
        }

        return missing ? null : RequestResponder.copyForResponse(pdu, false);
    }
}
