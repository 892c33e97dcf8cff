package snmp.agent;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedList;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.event.CounterEvent;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StateReference;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.Threads;

/**
 * Receives SNMP requests and queues them for processing by a worker thread
 * <p>
 * Each request is checked against the user-based security model, and the
 * access level of the user is looked up. Requests from unknown users or users
 * without access are rejected, and retries of requests that are still queued
 * are ignored.
 * 
 * <p>
 * The requests are queued for processing to leave the oldest packets at the
 * front of the queue. Requests older than {@link #staleAgeMillis} are
 * discarded.
 */
public class RequestResponder implements CommandResponder {
    // static data
    // 10 seconds
    static int staleAgeMillis = 10 * 1000;
    static final OID snmpTrapOid = new OID("1.3.6.1.6.3.1.1.4.1.0");

    // fields
    final Reporter reporter;
    private final USM usm;
    final MibModel[] models;
    /**
     * Both queues hold PendingRequest objects and are also used as their own locks. Any code
     * locking both takes requestQueue before retryQueue, as isDuplicate does.
     */
    final LinkedList requestQueue;
    final LinkedList retryQueue;
    private final AccessResolver accessPolicy;
    private final Thread thread;
    /**
     * Both flags are read by the worker thread and the SNMP4J receive thread without locking,
     * hence volatile.
     */
    volatile boolean verbose;
    volatile boolean stopped;

    /**
     * Removes from a queue any requests older than a specified age and discards them
     * 
     * @param queue
     *            the request queue to process
     * @param maxAgeMillis
     *            the maximum age to allow, in milliseconds
     */
    private static void purgeExpired(LinkedList queue, long maxAgeMillis) {
        // Each pass removes at most one expired entry and discards it outside the lock, so discard
        // never runs while the queue is held. The scan restarts from the head after each removal,
        // and an empty queue returns on the first pass.
        while(true) {
            PendingRequest task = null;

            // Locked section

            synchronized(queue) {
                Iterator iter = queue.iterator();
                long now = System.nanoTime();

                while(iter.hasNext()) {
                    PendingRequest info = (PendingRequest)iter.next();
                    // Nanoseconds to milliseconds, truncating: 12,500,000,000 ns gives 12500 ms,
                    // which exceeds the default 10000 ms limit. receivedNanos must come from the
                    // System.nanoTime clock for this difference to mean anything.
                    long taskAge = (now - info.receivedNanos) / (1000 * 1000);

                    // The test is strictly greater, so a request exactly maxAgeMillis old is kept.
                    if(taskAge > maxAgeMillis) {
                        iter.remove();
                        task = info;
                        break;
                    }
                }
            }

            if(task == null) { return; }

            task.discard();
        }
    }

    /**
     * Creates a new RequestResponder object and starts its worker thread
     * 
     * @param usm
     *            the user-based security model to use
     * @param reporter
     *            for accepting report message
     * @param accessPolicy
     *            for translating a user entry into an access level
     * @param models
     *            the models to map to the tree
     */
    public RequestResponder(USM usm, Reporter reporter, AccessResolver accessPolicy,
                MibModel... models) {
        // The worker thread and all logging use the reporter. The other arguments are not checked.
        if(reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }

        this.models = models;
        this.reporter = reporter;
        this.accessPolicy = accessPolicy;
        this.usm = usm;
        requestQueue = new LinkedList();
        retryQueue = new LinkedList();
        verbose = false;
        stopped = false;

        // The worker starts before the constructor returns, so it may already be polling the empty
        // queue.
        thread = Threads.create
                        ("SnmpResponder", reporter, new ResponderLoop(this));
        thread.start();
    }

    /** Stops this RequestResponder, causing its worker task to terminate */
    public final void stop() {
        // A second call does nothing. The flag is set before the interrupt, so the loop sees
        // stopped whichever check it reaches first.
        if(stopped) { return; }

        stopped = true;
        thread.interrupt();

        // Requests still queued are dropped without discard or response.
        synchronized(requestQueue) {
            requestQueue.clear();
        }

        synchronized(retryQueue) {
            retryQueue.clear();
        }
    }

    /**
     * Controls whether request and response are traced in the
     * activity text
     * 
     * @param state
     *            True if we want to log requests and responses in the activity text
     */
    public final void setVerbose(boolean state) {
        verbose = state;
    }

    /**
     * Creates a trace message and logs it
     * 
     * @param event
     *            the event of the request being responded to
     * @param message
     *            result of the operation
     */
    private void logResponse(CommandResponderEvent event, String message) {
        Address peerAddress = event.getPeerAddress();
        PDU pdu = event.getPDU();
        long reqId = pdu.getRequestID().getValue();
        String msg = "S>" + peerAddress.toString() + " " + reqId + " "
                        + message;

        // In non-verbose mode the message appears only when assertions are enabled. reporter.debug
        // must return true, or the assert itself fails.
        if(verbose) {
            reporter.trace(null, msg);
        } else {
            assert reporter.debug(msg);
        }
    }

    /**
     * Copies a PDU to be used as a response on a specified event
     * 
     * @param pdu
     *            the original Request PDU
     * @param clearVarBinds
     *            if true, the new copy does not have those var binds
     * @return the copy of the PDU
     */
    static PDU copyForResponse(PDU pdu, boolean clearVarBinds) {
        // The clone keeps the request's var binds and other settings; only the type and error
        // fields are overwritten below.
        PDU result = (PDU)pdu.clone();

        if(clearVarBinds) {
            // clear() also resets the request ID, so it is restored from the request; otherwise
            // the manager could not match the response.
            result.clear();
            result.setRequestID((Integer32)pdu.getRequestID().clone());
        }

        result.setType(PDU.RESPONSE);
        result.setErrorStatus(SnmpConstants.SNMP_ERROR_SUCCESS);
        result.setErrorIndex(0);

        return result;
    }

    /**
     * Copies a request PDU to be used as an error response
     * <p>
     * For SNMPv1 requests the error status is mapped onto one of the error codes that
     * SNMPv1 knows.
     * 
     * @param pdu
     *            the original Request PDU
     * @param errorStatus
     *            the error status to report
     * @param errorIndex
     *            the index of the variable binding that caused the error
     * @return the error response PDU
     */
    static PDU errorResponse(PDU pdu, int errorStatus, int errorIndex) {
        // SNMPv1 has only a few error codes, so the newer statuses are folded into noSuchName,
        // badValue or genErr. Any status not listed, and every status for other PDU types, passes
        // through unchanged.
        if(pdu instanceof PDUv1) {
            switch(errorStatus) {
                case PDU.noAccess:
                case PDU.noCreation:
                case PDU.authorizationError:
                case PDU.notWritable:
                case PDU.inconsistentName:
                    errorStatus = PDU.noSuchName;
                    break;
                case PDU.wrongType:
                case PDU.wrongLength:
                case PDU.wrongEncoding:
                case PDU.wrongValue:
                case PDU.inconsistentValue:
                    errorStatus = PDU.badValue;
                    break;
                case PDU.resourceUnavailable:
                case PDU.commitFailed:
                case PDU.undoFailed:
                    errorStatus = PDU.genErr;
                    break;
                default:
                    break;
            }
        }

        // The error response keeps all request var binds, so errorIndex points into the same list
        // the manager sent.
        PDU response = copyForResponse(pdu, false);

        response.setErrorStatus(errorStatus);
        response.setErrorIndex(errorIndex);

        return response;
    }

    /**
     * Sends a response to an SNMP request PDU
     * 
     * @param event
     *            the event to respond to
     * @param pdu
     *            the response PDU
     */
    void sendResponse(CommandResponderEvent event, PDU pdu) {
        // Only the first binding is logged, and " ..." marks that more follow.
        if(pdu.getErrorStatus() == SnmpConstants.SNMP_ERROR_SUCCESS) {
            String message = pdu.getType() == PDU.REPORT ? "REPORT"
                            : "RESPONSE";
            VariableBinding[] vbs = pdu.toArray();

            if(vbs.length > 0) {
                message += " " + vbs[0].getOid() + " "
                                + vbs[0].getVariable();
            }

            if(vbs.length > 1) {
                message += " ...";
            }

            logResponse(event, message);
        } else {
            logResponse(event, pdu.getErrorStatusText() + " : "
                            + pdu.getErrorIndex());
        }

        // A send failure is reported and swallowed, so one bad response never ends the worker
        // loop.
        try {
            MessageDispatcher disp = event.getMessageDispatcher();

            disp.returnResponsePdu(
                            event.getMessageProcessingModel(),
                            event.getSecurityModel(),
                            event.getSecurityName(),
                            event.getSecurityLevel(),
                            pdu,
                            event.getMaxSizeResponsePDU(),
                            event.getStateReference(),
                            null);
        } catch(MessageException e) {
            reporter.error(null, "Error when sending response: %s",
                            Exceptions.getMessage(e));
        }
    }

    /**
     * Sends a report for a known enumerable event to a manager using the specified response
     * base PDU
     * 
     * @param event
     *            the event to respond to
     * @param response
     *            the base PDU to modify for a report
     * @param eventId
     *            an ID that uniquely identifies this event
     */
    private void sendCounterReport(CommandResponderEvent event, PDU response,
                    OID eventId) {
        StateReference stateRef = event.getStateReference();

        // A report is sent only when the incoming message allows one; otherwise the rejection is
        // silent.
        if(stateRef == null || !stateRef.isReportable()) {
            return;
        }

        CounterEvent evt = new CounterEvent(this, eventId);
        CounterSupport.getInstance().fireIncrementCounter(evt);
        VariableBinding vb = new VariableBinding(evt.getOid(),
                        evt.getCurrentValue());
        // The clone keeps the settings of the PDU passed in. Its bindings are replaced by the
        // single counter binding, and the request ID is restored because clear() resets it.
        PDU report = (PDU)response.clone();

        report.clear();
        report.setRequestID((Integer32)response.getRequestID().clone());
        report.setType(PDU.REPORT);
        report.setErrorStatus(SnmpConstants.SNMP_ERROR_SUCCESS);
        report.setErrorIndex(0);
        report.add(vb);

        sendResponse(event, report);
    }

    /**
     * Determines the validity of an SNMP request message
     * 
     * @param event
     *            the event to process
     * @return the entry of the requesting user, or null if the request is rejected
     */
    private UsmUserEntry authenticate(CommandResponderEvent event) {
        PDU pdu = event.getPDU();
        int secModel = event.getSecurityModel();
        int secLevel = event.getSecurityLevel();
        OctetString securityName = new OctetString(event.getSecurityName());
        // Users are looked up under the local engine ID, except that a v3 TRAP is looked up under
        // its context engine ID.
        OctetString engineId = usm.getLocalEngineID();

        if(pdu.getType() == PDU.TRAP && pdu instanceof ScopedPDU) {
            engineId = ((ScopedPDU)pdu).getContextEngineID();
        }

        UsmUserEntry user = usm.getUser(engineId, securityName);

        // Check for V3 authentication
        if(secModel == SecurityModel.SECURITY_MODEL_USM) {
            // Every v3 rejection sends an authenticationFailure report when one is allowed, then
            // returns null; the caller drops the request.
            if(user == null) {
                assert reporter.debug("Unknown v3 user: %s %s",
                                securityName, engineId);

                sendCounterReport(event, pdu,
                                SnmpConstants.authenticationFailure);
                return null;
            }

            // unauthenticated request for a user that requires authentication
            if(secLevel == SecurityLevel.NOAUTH_NOPRIV
                            && user.getUsmUser().getAuthenticationProtocol() != null) {
                sendCounterReport(event, pdu,
                                SnmpConstants.authenticationFailure);
                return null;
            }

            // unencrypted request for a user that requires privacy
            if((secLevel == SecurityLevel.NOAUTH_NOPRIV || secLevel == SecurityLevel.AUTH_NOPRIV)
                            && user.getUsmUser().getPrivacyProtocol() != null) {
                sendCounterReport(event, pdu,
                                SnmpConstants.authenticationFailure);
                return null;
            }
        } else {
            // we don't authenticate v1 and v2 users
            if(user == null
                            || user.getUsmUser().getAuthenticationProtocol() != null) {
                // For v1 and v2c the security name carries the community. It must match a user
                // entry with no authentication protocol, or the request is ignored without any
                // reply.
                String msg = "Request from unknown v1/v2c user: "
                                + securityName + " - ignored";

                if(verbose) {
                    reporter.trace(null, msg);
                } else {
                    assert reporter.debug(msg);
                }

                return null;
            }
        }

        // Reached only when the checks pass. For v3, the message's security level then covers the
        // authentication and privacy the user entry requires.
        return user;
    }

    /**
     * Determines if a request is already listed in a queue
     * 
     * @param requestId
     *            the request id of the requested command
     * @param queue
     *            a queue of request info records
     * @return true if the request is already in the queue
     */
    private static boolean containsRequest(long requestId, LinkedList queue) {
        // A match is logged against the queued entry, not the new request.
        for(Object element : queue) {
            PendingRequest info = (PendingRequest)element;

            if(info.requestId == requestId) {
                info.log("Ignored retry of request");
                return true;
            }
        }

        return false;
    }

    /**
     * Determines if this request is a repetition of a previous request
     * <p>
     * Only the request ID is compared with the requests that are still queued.
     * 
     * @param requestId
     *            the request id of the requested command
     * @return true if the request is already in the queue
     */
    private boolean isDuplicate(long requestId) {
        // The locks are taken requestQueue first, then retryQueue; the opposite order elsewhere
        // could deadlock. Request IDs are compared across all peers. A retry whose original has
        // already left both queues is accepted as new.
        synchronized(requestQueue) {
            synchronized(retryQueue) {
                return containsRequest(requestId, requestQueue)
                                || containsRequest(requestId, retryQueue);
            }
        }
    }

    /**
     * Processes a request or trap received by the SNMP4J library, checks security,
     * validates user authentication, and stores pending requests in an internal queue for
     * later processing
     * 
     * @param event
     *            an event describing the received request or trap
     */
    @Override
    public void processPdu(CommandResponderEvent event) {
        // Returns before setProcessed, so after stop() the event stays unmarked.
        if(stopped) { return; }

        PDU pdu = event.getPDU();

        if(pdu == null) { return; }

        // Marked as handled before authentication, so rejected PDUs are also marked handled.
        event.setProcessed(true);

        UsmUserEntry userEntry = authenticate(event);

        if(userEntry == null) { return; }

        Address peer = event.getPeerAddress();
        // A non-IP transport gives a null address, which prints as "null" in the denial message.
        InetAddress peerAddress = peer instanceof IpAddress ? ((IpAddress)peer)
                        .getInetAddress()
                        : null;
        String userName = userEntry.getUserName().toString();
        AccessLevel accessLevel = accessPolicy.accessFor(userEntry);

        if(accessLevel == AccessLevel.NONE) {
            String msg = "User " + userName + " at IP " + peerAddress
                            + " denied access";

            if(verbose) {
                reporter.trace(null, msg);
            } else {
                assert reporter.debug(msg);
            }

            // Only USM requests get a report on denial; v1 and v2c are denied silently.
            if(event.getSecurityModel() == SecurityModel.SECURITY_MODEL_USM) {
                sendCounterReport(event, pdu,
                                SnmpConstants.authenticationFailure);
            }

            return;
        }

        long requestId = pdu.getRequestID().getValue();

        // A retry of a request that is still waiting is dropped without reply.
        if(isDuplicate(requestId)) { return; }

        // Only READ_WRITE grants write. Any other level that is not NONE gives a read-only
        // request.
        PendingRequest request = new PendingRequest(this, event, userName,
                        accessLevel == AccessLevel.READ_WRITE);

        assert request.state == TaskState.READY;

        // Adding and notifying under the lock the worker waits on wakes it at once instead of
        // after its 200 ms timeout.
        synchronized(requestQueue) {
            request.log("new");
            requestQueue.add(request);
            requestQueue.notifyAll();
        }
    }

    /**
     * Finds the model that covers a specified OID
     * 
     * @param oid
     *            the OID to look up
     * @param userName
     *            the name of the user that made the request
     * @return the first model covering the OID, or null if there is none
     */
    MibModel findModel(OID oid, String userName) {
        assert reporter.debug("findModel: oid %s user %s", oid, userName);

        // The first covering model wins, so the order of models decides which one serves
        // overlapping subtrees. An empty array always yields null.
        for(MibModel model : models) {
            if(model.covers(oid, userName)) {
                assert reporter.debug("findModel: model %s", model.modelName());
                return model;
            }
        }

        assert reporter.debug("findModel: none");
        return null;
    }

    /**
     * Finds the model that holds the lowest OID following a specified OID
     * 
     * @param oid
     *            the preceding OID
     * @param userName
     *            the name of the user that made the request
     * @return the model holding the next OID, or null if there is none
     */
    MibModel findNextModel(OID oid, String userName) {
        assert reporter.debug("findNextModel %s", oid);

        MibModel bestModel = null;
        OID bestOid = null;

        for(MibModel model : models) {
            OID nextOid = model.nextOid(oid, userName);

            // The strict comparison keeps the earlier model on a tie. For example, next OIDs
            // 1.3.6.1.2.1.1.5.0 and 1.3.6.1.2.1.2.1.0 select the first model. bestOid is non-null
            // whenever bestModel is.
            if(nextOid != null && (bestModel == null || nextOid.compareTo(bestOid) < 0)) {
                assert reporter.debug("       %s %s", model.modelName(), nextOid);
                bestModel = model;
                bestOid = nextOid;
            }
        }

        if(bestModel == null) {
            assert reporter.debug("    null");
        } else {
            assert reporter.debug("    %s %s", bestModel.modelName(), bestOid);
        }

        return bestModel;
    }

    /** Discards the requests in both queues that are older than the stale age */
    void purgeStaleRequests() {
        // Each queue is locked separately, so the two are not purged as one step. The limit is the
        // static staleAgeMillis, shared by every instance.
        purgeExpired(retryQueue, staleAgeMillis);
        purgeExpired(requestQueue, staleAgeMillis);
    }
}
