/*
 * Answers incoming SNMP requests by routing each variable binding to the first MibSubtree that
 * claims its OID, building GET, GETNEXT, GETBULK and two-phase SET responses, and sending them
 * back through the event's message dispatcher. processPdu is the entry point: it marks the event
 * processed, checks the security name against a user table built from the USM at construction,
 * reads that user's read-write flag, caps the response size and calls dispatch. Handlers signal
 * errors by throwing MibException with a 1-based binding index, which dispatch turns into an error
 * response, mapping SNMPv2 codes to SNMPv1 ones for v1 requests. processPdu is synchronized, so
 * requests are handled one at a time.
 */
package app.snmp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.event.CounterEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

import uk.co.norrotec.util.ExceptionUtil;
import uk.co.norrotec.util.Logger;

public class RequestProcessor implements CommandResponder
{
	/**
	 * Searched in array order, so when two subtrees claim the same OID the earlier one wins in
	 * findModel.
	 */
	private final MibSubtree[]		models;
	private final Logger			logger;
	/**
	 * Filled once in the constructor from the USM user table, keyed by OctetString user name, so
	 * users added to the USM afterwards are not found here.
	 */
	private final Map				usersByName;
	/**
	 * Maps a user name to a Boolean read-write flag; processPdu unboxes the entry, so every user
	 * that can pass findUser needs one.
	 */
	private final Map				userFlags;
	/**
	 * Only gates the traffic messages written through log; trace and error output is unaffected.
	 */
	private boolean					debug;

	public RequestProcessor (final USM usm, final Logger logger,
		final Map userFlags,
		final MibSubtree ... models)
	{
		this.models = models;
		this.logger = logger;
		this.userFlags = userFlags;
		
		usersByName = new HashMap ();
		List users = usm.getUserTable().getUserEntries ();
		for (Object userObj : users)
		{
			UsmUserEntry user = (UsmUserEntry) userObj;
			usersByName.put (user.getUserName (), user);
		}
		debug = false;
	}

	public final void setDebug (boolean value)
	{
		debug = value;
	}
	
	private void log (String dir, String msg)
	{
		if (debug)
		{
			logger.info (dir + " " + msg);
		}
	}

	/**
	 * "S<" marks a message received from the peer, and logOutbound uses "S>" for one sent to it.
	 */
	private void logInbound (CommandResponderEvent event, String msg)
	{
		Address peerAddress = event.getPeerAddress ();
		log ("S<" + peerAddress.toString (), msg);
	}

	private void logOutbound (CommandResponderEvent event, String msg)
	{
		Address peerAddress = event.getPeerAddress ();
		log ("S>" + peerAddress.toString (), msg);
	}

	/**
	 * Clones the request so the response keeps its context, then clears the error fields. With
	 * resetBindings the bindings are emptied and the request ID copied back, because the handler
	 * will add its own bindings; without it the request's bindings are echoed, as SET success and
	 * error responses need.
	 */
	private static PDU newResponse (final PDU req,
		final boolean resetBindings)
	{
		PDU result = (PDU) req.clone ();

		if (resetBindings)
		{
			result.clear ();
			result.setRequestID ((Integer32) req.getRequestID ().clone ());
		}
		result.setType (PDU.RESPONSE);
		result.setErrorStatus (0);
		result.setErrorIndex (0);
		return result;
	}

	/**
	 * Find the module which handles an OID, given the module list.
	 * 
	 * @param oid
	 * @return the first module which handles the OID, or null
	 */

	private MibSubtree findModel (OID oid)
	{
		logger.trace ("findModel " + oid);

		for (MibSubtree m : models)
		{
			if (m.handles (oid))
			{
				logger.trace ("    " + m.getName ());
				return m;
			}
		}
		logger.trace ("    null");
		return null;
	}

	/**
	 * Find the module which has the next OID after a supplied OID, given the
	 * module list
	 * 
	 * @param oid
	 * @return the first module with an OID after the supplied OID, or null
	 */

	private MibSubtree findNextModel (OID oid)
	{
		logger.trace ("findNextModel " + oid);

		MibSubtree result = null;
		OID nextOid = null;

		// Asks every subtree for its next OID and keeps the smallest, so a walk follows global OID
		// order even when subtrees interleave. Only a strictly smaller OID replaces the current
		// choice, so a tie keeps the earlier subtree; e.g. 1.3.6.1.2.1.1.3.0 from one subtree
		// beats 1.3.6.1.4.1.5 from another.
		for (MibSubtree m : models)
		{
			OID nxtoid = m.next (oid);
			if (nxtoid != null)
			{
				if (result == null || nxtoid.compareTo (nextOid) < 0)
				{
					logger.trace ("       " + m.getName ()
						+ " " + nxtoid);
					// Found an earlier OID from another module

					result = m;
					nextOid = nxtoid;
				}
			}
		}
		if (result == null)
		{
			logger.trace ("    null");
		}
		else
		{
			logger.trace ("    " + result.getName () + " " + nextOid);
		}
		return result;
	}

	/**
	 * Builds one response binding per requested OID in request order; an OID no subtree handles
	 * gets noSuchObject.
	 */
	private PDU handleGet (CommandResponderEvent event, PDU req)
		throws MibException, InterruptedException
	{
		PDU resp = newResponse (req, true);

		VariableBinding[] binds = req.toArray ();
		int index = 1;

		String msg = "GET";
		if (binds.length > 0)
		{
			msg = msg + " " + binds[0].getOid ();
		}
		if (binds.length > 1)
		{
			msg = msg + " ...";
		}
		logInbound (event, msg);

		for (VariableBinding vb : binds)
		{
			try
			{
				OID oid = vb.getOid ();
				MibSubtree m = findModel (oid);
				Variable v =
					(m == null) ? Null.noSuchObject : m.get (oid);

				// SNMPv1 has neither exception values nor Counter64, so these cases fail the whole
				// request with noSuchName instead of producing a binding.
				if (req instanceof PDUv1
					&& (v instanceof Counter64
						|| v == Null.noSuchObject
						|| v == Null.noSuchInstance))
				{
					throw new MibException
						(PDU.noSuchName, index);
				}
				resp.add (new VariableBinding (oid, v));
				index++;
			}
			catch (MibException ex)
			{
				// Rethrows with the 1-based position of the failing binding, so a failure on the
				// third binding reports error index 3.
				throw new MibException
					(ex.getStatus(), index);
			}
		}
		return resp;
	}

	private PDU handleGetNext (CommandResponderEvent event, PDU req)
		throws MibException, InterruptedException
	{
		PDU resp = newResponse (req, true);

		VariableBinding[] binds = req.toArray ();
		int index = 1;

		String msg = "GETNEXT";
		if (binds.length > 0)
		{
			msg = msg + " " + binds[0].getOid ();
		}
		if (binds.length > 1)
		{
			msg = msg + " ...";
		}
		logInbound (event, msg);

		for (VariableBinding vb : binds)
		{
			try
			{
				OID oid = vb.getOid ();
				MibSubtree m = findNextModel (oid);
				OID nextOid = (m == null) ? null : m.next (oid);

				// No subtree has anything after this OID: SNMPv2 marks the binding endOfMibView,
				// while SNMPv1, lacking that value, fails the request.
				if (nextOid == null)
				{
					if (req instanceof PDUv1)
					{
						throw new MibException
							(PDU.noSuchName, index);
					}
					resp.add (new VariableBinding (oid,
						Null.endOfMibView));
				}
				else
				{
					Variable v = m.get (nextOid);

					// SNMPv1 can't handle Counter64 - skip
					// them.

					if (req instanceof PDUv1
						&& v instanceof Counter64)
					{
						// Keeps stepping forward until a value that is not Counter64 appears, so a
						// v1 walk skips 64-bit counters instead of stopping at them; running off
						// the end of the MIB gives noSuchName.
						do
						{
							m = findNextModel (nextOid);
							nextOid = (m == null) ? null
								: m.next (nextOid);

							if (nextOid == null)
							{
								throw new MibException
									(PDU.noSuchName, index);
							}
							v = m.get (nextOid);
						} while (v instanceof Counter64);
					}
					resp.add (new VariableBinding (nextOid, v));
				}
			}
			catch (MibException ex)
			{
				throw new MibException
					(ex.getStatus(), index);
			}
			index++;
		}
		return resp;
	}

	/**
	 * Runs in two passes: set is called for every binding first, and commit only after all of them
	 * were accepted, so a rejected binding stops the request before any commit runs.
	 */
	private PDU handleSet (CommandResponderEvent event, PDU req)
		throws MibException, InterruptedException
	{
		// A successful SET echoes the request's bindings unchanged.
		PDU resp = newResponse (req, false);

		VariableBinding[] binds = req.toArray ();
		int index;

		String msg = "SET";
		if (binds.length > 0)
		{
			msg = msg + " " + binds[0].getOid ()
				+ " " + binds[0].getVariable ();
		}
		if (binds.length > 1)
		{
			msg = msg + " ...";
		}
		logInbound (event, msg);

		// Set each binding in turn.
		// SNMPv1 can't handle Counter64, so return null to indicate
		// that the message should be dropped.
		// It's an error if a module can't be found.

		index = 1;
		for (VariableBinding vb : binds)
		{
			OID oid = vb.getOid ();
			Variable v = vb.getVariable ();
			if (req instanceof PDUv1
				&& (v instanceof Counter64))
			{
				return null;
			}
			MibSubtree m = findModel (oid);
			if (m == null)
			{
				// No subtree claims the OID; noAccess is later mapped to noSuchName for SNMPv1.
				throw new MibException
					(PDU.noAccess, index);
			}
			try
			{
				m.set (oid, v);
				index++;
			}
			catch (MibException ex)
			{
				throw new MibException
					(ex.getStatus(), index);
			}
		}

		// Commit all the bindings

		index = 1;
		for (VariableBinding vb : binds)
		{
			try
			{
				OID oid = vb.getOid ();
				Variable v = vb.getVariable ();
				MibSubtree m = findModel (oid);
				// The first pass already threw for any OID without a subtree, and the model list
				// is fixed, so the lookup finds the same subtree again.
				assert (m != null);
				m.commit (oid, v);
				index++;
			}
			catch (MibException ex)
			{
				// An undoFailed status on the first binding is
				// reported as commitFailed; on a later binding
				// it is reported with index 0.

				int st = ex.getStatus();
				if (st == PDU.undoFailed)
				{
					if (index == 1)
					{
						st = PDU.commitFailed;
					}
					else
					{
						index = 0;
					}
				}
				throw new MibException
					(st, index);
			}
		}
		return resp;
	}

	/**
	 * Only an INFORM is answered, with its own bindings echoed as the acknowledgement; a plain v2
	 * TRAP returns null, so nothing is sent. Every binding is logged, not just the first.
	 */
	private PDU handleNotification (CommandResponderEvent event, PDU req)
	{
		boolean isInform = (req.getType() == PDU.INFORM);
		PDU resp = isInform ? newResponse (req, false) : null;

		VariableBinding[] binds = req.toArray ();
		String msg = isInform ? "INFORM" : "NOTIFICATION";
		for (int i = 0; i < binds.length; i++)
		{
			msg = msg + " " + binds[i].getOid ()
				+ "=" + binds[i].getVariable ();
		}
		logInbound (event, msg);
		return resp;
	}

	private PDU handleTrap (CommandResponderEvent event, PDU req)
	{
		VariableBinding[] binds = req.toArray ();
		String msg = "TRAP";

		// dispatch routes only V1TRAP requests here, and those carry the enterprise and trap codes
		// read below.
		PDUv1 reqv1 = (PDUv1) req;
		OID enterprise = reqv1.getEnterprise ();
		int generic = reqv1.getGenericTrap ();
		int specific = reqv1.getSpecificTrap ();
		
		msg += " " + enterprise + ":" + generic + ":" + specific;
		for (int i = 0; i < binds.length; i++)
		{
			msg = msg + " " + binds[i].getOid ()
				+ "=" + binds[i].getVariable ();
		}
		logInbound (event, msg);
		// Traps are never answered.
		return null;
	}

	/**
	 * Returns the PDU to send, or null when nothing should be sent: traps, v2 notifications,
	 * unknown types, interrupted handlers and v1 SETs carrying Counter64.
	 */
	private PDU dispatch (CommandResponderEvent event, PDU req,
		boolean rwCommunity, int maxsize)
	{
		PDU resp;

		try
		{
			switch (req.getType ())
			{
				case PDU.V1TRAP:
					return handleTrap (event, req);

				case PDU.GET:
					return handleGet (event, req);

				case PDU.GETNEXT:
					return handleGetNext (event, req);

				case PDU.GETBULK:
					// GETBULK is handled inline: the first nonrep bindings get one successor each,
					// and the rest are walked as columns for up to maxrep rows, stopping early
					// when the encoding exceeds maxsize or every column has ended.
					resp = newResponse (req, true);

					int nonrep = req.getNonRepeaters ();
					int maxrep = req.getMaxRepetitions ();

					VariableBinding[] binds = req.toArray ();

					String msg = "GETBULK "
						+ nonrep
						+ " " + maxrep;
					if (binds.length > 0)
					{
						msg = msg + " " + binds[0].getOid ();
					}
					if (binds.length > 1)
					{
						msg = msg + " ...";
					}
					logInbound (event, msg);

					// Holds each binding's current position in its walk; null means that binding
					// has run past the end of the MIB.
					OID[] oids = new OID[binds.length];
					MibSubtree m;

					// Find the next OID after each requested OID.

					for (int i = 0; i < binds.length; i++)
					{
						OID oid = binds[ i ].getOid ();
						m = findNextModel (oid);
						oids[i] =
							(m == null) ? null
								: m.next (oid);
					}

					// The bound on binds.length lets a nonrep larger than the binding count treat
					// every binding as a non-repeater; with nonrep 2 and 5 bindings, bindings 1
					// and 2 are answered once here.
					for (int i = 1;
						i <= nonrep
							&& i <= binds.length;
						i++)
					{
						OID oid = oids[ i - 1 ];
						if (oid == null)
						{
							VariableBinding vb =
								binds[ i - 1 ];

							resp.add (new VariableBinding
								(vb.getOid(),
								Null.endOfMibView));
						}
						else
						{
							m = findModel (oid);
							assert (m != null);
							resp.add (new VariableBinding
								(oid, m.get (oid)));
						}

						// Can't create a packet larger
						// than the maximum size the
						// client can handle

						if (resp.getBERLength ()
							> maxsize)
						{
							// Drops the last binding, the one that pushed the encoding past
							// maxsize, so the client gets a shorter answer it can accept.
							resp.trim ();
							return resp;
						}
					}

					for (int i = 0; i < maxrep; i++)
					{
						// Stays true if every column has
						// reached the end of the MIB

						boolean lastRow = true;

						// Repeaters start after the non-repeaters; with nonrep 2 and 5 bindings,
						// each row holds bindings 3, 4 and 5.
						for (int j = nonrep+1;
							j <= binds.length; j++)
						{
							OID oid = oids[ j - 1 ];
							// A finished column still adds an endOfMibView entry to each later
							// row, so every row has the same width.
							if (oid == null)
							{
								VariableBinding vb =
									binds[ j - 1 ];

								resp.add (new VariableBinding
									(vb.getOid(),
									Null.endOfMibView));
							}
							else
							{
								m = findModel (oid);
								assert (m != null);
								resp.add (new VariableBinding
									(oid, m.get (oid)));
								lastRow = false;

								// Advance this column
								// to its next OID

								m = findNextModel (oid);
								oids[ j - 1 ] = (m == null)
									? null
									: m.next (oid);
							}

							// Can't create a packet 
							// larger than the maximum size
							// the client can handle

							if (resp.getBERLength ()
								> maxsize)
							{
								resp.trim ();
								return resp;
							}
						}

						// A row made only of endOfMibView entries is kept, but no later rows are
						// generated.
						if (lastRow) break;
					}
					return resp;

				case PDU.SET:
					// Users whose flag is false get authorizationError, which becomes noSuchName
					// for SNMPv1.
					if (!rwCommunity)
					{
						throw new MibException
							(PDU.authorizationError);
					}
					return handleSet (event, req);

				case PDU.INFORM:
				case PDU.TRAP:
					return handleNotification (event, req);

				default:
					// Any other PDU type is only logged, and dispatch then returns null so nothing
					// is sent.
					msg = "REQUEST " + req.getType ();
					logInbound (event, msg);
					break;
			}
		}
		catch (InterruptedException ex)
		{
			// Resets the interrupted state

			Thread.currentThread().interrupt ();
			// Nothing is sent for a request whose handler was interrupted.
			return null;
		}
		catch (MibException ex)
		{
			// Bad request.  Send error response.

			int st = ex.getStatus ();
			int idx = ex.getIndex ();

			// Map any SNMPv2 exception codes to their SNMPv1 equivalents.

			if (req instanceof PDUv1)
			{
				// Codes not listed here, such as noSuchName, tooBig or genErr, pass through
				// unchanged.
				switch (st)
				{
					case PDU.noAccess:
					case PDU.noCreation:
					case PDU.authorizationError:
					case PDU.notWritable:
					case PDU.inconsistentName:
						st = PDU.noSuchName;
						break;

					case PDU.wrongType:
					case PDU.wrongLength:
					case PDU.wrongEncoding:
					case PDU.wrongValue:
					case PDU.inconsistentValue:
						st = PDU.badValue;
						break;

					case PDU.resourceUnavailable:
					case PDU.commitFailed:
					case PDU.undoFailed:
						st = PDU.genErr;
						break;
				}
			}

			// Send error response.

			resp = newResponse (req, false);
			resp.setErrorStatus (st);
			resp.setErrorIndex (idx);
			return resp;
		}

		return null;
	}

	/**
	 * Logs the first binding, or the error text and index, then hands the PDU to the dispatcher
	 * with the request's model, security parameters and state reference, so it goes back on the
	 * same path; a send failure is only logged.
	 */
	private void sendResponse
		(CommandResponderEvent event, PDU resp)
	{
		if (resp.getErrorStatus() == 0)
		{
			String msg = (resp.getType() == PDU.REPORT)
				? "REPORT" : "RESPONSE";
			VariableBinding[] binds = resp.toArray ();

			if (binds.length > 0)
			{
				msg = msg + " " + binds[0].getOid ()
					+ " " + binds[0].getVariable ();
			}
			if (binds.length > 1)
			{
				msg = msg + " ...";
			}
			logOutbound (event, msg);
		}
		else
		{
			logOutbound (event, resp.getErrorStatusText ()
				+ " : " + resp.getErrorIndex());
		}

		try
		{
			MessageDispatcher dispatcher =
				event.getMessageDispatcher ();
			dispatcher.returnResponsePdu
				(
				event.getMessageProcessingModel (),
				event.getSecurityModel (),
				event.getSecurityName (),
				event.getSecurityLevel (), resp,
				event.getMaxSizeResponsePDU (),
				event.getStateReference (),
				null
				);
		}
		catch (MessageException ex)
		{
			logger.error (null, "Error when sending "
				+ "response: " + ExceptionUtil.getMessage (ex));
		}
	}

	/**
	 * Answers a message refused for its security level with a REPORT holding the counter's OID and
	 * value, but only if the message's state reference marks it reportable.
	 */
	private void sendCounterReport (CommandResponderEvent event,
		PDU req, OID counterOid)
	{
		if (!event.getStateReference().isReportable ())
		{
			// Not permitted.
			return;
		}

		CounterEvent c = new CounterEvent (this, counterOid);
		VariableBinding varBind = new VariableBinding (c.getOid (),
			c.getCurrentValue ());

		// Create a response PDU
		PDU report = (PDU) req.clone ();
		// Cleared bindings and a copied request ID, as newResponse does with resetBindings.
		report.clear ();
		report.setRequestID (
			(Integer32) req.getRequestID ().clone ());

		// Create a Report PDU and return it to the sender.
		report.setType (PDU.REPORT);
		report.setErrorStatus (PDU.noError);
		report.setErrorIndex (0);
		report.add (varBind);
		sendResponse (event, report);
	}
	
	/**
	 * Returns the user entry allowed to make this request, or null to drop it. Under USM the level
	 * must fit the user: a user with an authentication protocol needs at least authNoPriv, and a
	 * user with a privacy protocol needs authPriv, with a mismatch answered by an
	 * unsupportedSecLevels report. Under the other models the security name must belong to a known
	 * user with no authentication protocol.
	 */
	private UsmUserEntry findUser (CommandResponderEvent event)
	{
		// Check the security level of the message

		PDU pdu = event.getPDU (); 
		int sm = event.getSecurityModel ();
		int sl = event.getSecurityLevel ();
		
		// Check the user, if we know him

		OctetString name = new OctetString (event.getSecurityName ());
		// Looked up with an OctetString key, matching how the constructor filled the map from
		// getUserName.
		UsmUserEntry user = (UsmUserEntry) usersByName.get (name);
		if (sm == SecurityModel.SECURITY_MODEL_USM)
		{
			if (user == null)
			{
				// Under USM a missing entry throws instead of quietly dropping the message.
				throw new IllegalStateException
					("No user when using USM");
			}
			if (sl == SecurityLevel.NOAUTH_NOPRIV
				&& user.getUsmUser().getAuthenticationProtocol() != null)
			{
				sendCounterReport (event, pdu,
					SnmpConstants.usmStatsUnsupportedSecLevels);
				return null;
			}
			else if (sl == SecurityLevel.NOAUTH_NOPRIV
				|| sl == SecurityLevel.AUTH_NOPRIV)
			{
				if (user.getUsmUser().getPrivacyProtocol() != null)
				{
					sendCounterReport (event, pdu,
						SnmpConstants.usmStatsUnsupportedSecLevels);
					return null;
				}
			}
		}
		else if (user == null
			|| user.getUsmUser().getAuthenticationProtocol() != null)
		{
			// Message must not require authentication.
			return null;
		}

		return user;
	}
	
	synchronized public void processPdu (CommandResponderEvent event)
	{
		// Get the PDU, and return if null (doesn't make sense)

		PDU req = event.getPDU ();
		if (req == null) return;

		// Cancel SNMP4J's default processing

		event.setProcessed (true);

		// Check for a known user.  Return if not, or not allowed
		// to handle the request.

		UsmUserEntry user = findUser (event);

		if (user == null) return;
		// A true flag lets this user issue SET; false makes dispatch reject SET with
		// authorizationError.
		boolean rwCommunity = (Boolean) userFlags.get (user.getUserName ());

		// Generate the response PDU

		PDU resp;
		int maxsize = event.getMaxSizeResponsePDU ();
		// Caps the size at 1472 whatever the client advertises, so a client offering 65535 still
		// gets at most 1472; GETBULK trims against the same limit.
		if (maxsize > 1472)
		{
			maxsize = 1472;
		}

		resp = dispatch (event, req, rwCommunity, maxsize);
		if (resp == null) return;

		// If the response PDU is too big to send,
		// send a "tooBig" response instead

		if (resp.getBERLength () > maxsize)
		{
			// The other handlers cannot shorten their bindings, so an oversized result is replaced
			// by an empty response with error status tooBig.
			resp = newResponse (req, true);
			resp.setErrorStatus (PDU.tooBig);
		}

		// Send the response

		sendResponse (event, resp);
	}
}
