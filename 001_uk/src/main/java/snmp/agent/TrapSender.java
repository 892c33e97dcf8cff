package snmp.agent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import uk.co.norrotec.util.Reporter;

/**
 * {@code TrapSender} sends SNMP traps and informs using the snmp4j
 * {@code Snmp} class.
 *
 * User code calls {@code send} to send a notification. If user code does not
 * call {@code open} explicitly, then {@code send} will do it.
 *
 * {@code TrapSender} should be closed by calling {@code close} when it is no
 * longer required. This frees up the transport it was using.
 */
public class TrapSender {
    //
    // Fields
    //

    /** A name used to identify this {@code TrapSender} for reporting. */
    final String name;

    /** The host name or address of the trap target. */
    private final String host;

    /** The type of transport to use */
    private final TransportType transport;

    /** The SNMP version */
    private final SnmpVersion version;

    /** Whether we are sending traps or informs */
    private final boolean inform;

    /** The snmp4j security database */
    private final USM usm;

    /** The snmp4j context name */
    private final String contextName;

    /** The snmp4j context engine identifier */
    private final byte[] contextEngineId;

    /** Used to report errors. */
    final Reporter reporter;

    /** The message dispatcher. */
    private MessageDispatcher dispatcher;

    /** The access point to the trap target. */
    private Target target;

    /** The transport mapping used to send notifications. */
    private TransportMapping transportMapping;

    /** The active snmp4j session. */
    private Snmp snmp;

    /** {@code false} when assertions are enabled, which turns on debug messages. */
    private static boolean quiet = !TrapSender.class.desiredAssertionStatus ();

    //
    // Construction
    //

    /**
     * Creates a new {@code TrapSender} object.
     *
     * @param name a name by which this {@code TrapSender} will be identified for reporting
     * @param host the IP or DNS name of the target
     * @param port the port to send traps
     * @param transport the transport protocol
     * @param version the SNMP version to use
     * @param inform {@code true} for SNMPv3 informs, {@code false} for SNMPv3 traps
     * @param community the community name (SNMPv1 and SNMPv2c) or SNMPv3 user name (SNMPv3)
     * @param usm the user security database
     * @param securityLevel the communications security level (SNMPv3)
     * @param contextName the context name (SNMPv3)
     * @param contextEngineId the context engine identifier (SNMPv3)
     * @param reporter used to report errors
     */
    public TrapSender (
        final String name,
        final String host,
        final int port,
        final TransportType transport,
        final SnmpVersion version,
        final boolean inform,
        final String community,
        final USM usm,
        final int securityLevel,
        final String contextName,
        final byte[] contextEngineId,
        final Reporter reporter) {
        //
        // Save parameters
        //
        this.name = name;
        // The constructor only stores settings and prepares the dispatcher and target; no socket
        // is opened until open or send runs.
        this.host = host;
        this.transport = transport;
        this.version = version;
        this.inform = inform;
        this.usm = usm;
        this.contextName = contextName;
        this.contextEngineId = contextEngineId;
        this.reporter = reporter;

        //
        // Initialize state
        //
        snmp = null;
        // The session and transport stay null until open succeeds. send treats a null session as a
        // sign that it must open first.
        transportMapping = null;

        //
        // Prepare snmp4j
        //
        dispatcher = new MessageDispatcherImpl ();

        // Only the model for the configured version is registered, so this dispatcher handles
        // messages of that version alone.
        switch (version) {
        case v1:
            //
            // Enable SNMPv1
            //
            dispatcher.addMessageProcessingModel (new MPv1 ());

            break;

        case v2c:
            //
            // Enable SNMPv2c
            //
            dispatcher.addMessageProcessingModel (new MPv2c ());

            break;

        case v3:
            //
            // Enable SNMPv3
            //
            final SecurityModelRegistry models = new SecurityModelRegistry ();
            models.addSecurityModel (usm);

            // The context engine id also serves as the local engine id of the v3 processing model.
            final MPv3 pv = new MPv3 (
                this.contextEngineId,
                null,
                SecurityProtocols.getInstance (),
                models,
                CounterSupport.getInstance ());
            dispatcher.addMessageProcessingModel (pv);

            break;

        default:
            // Reached only if a constant is added to SnmpVersion without a matching case here.
            throw new IllegalArgumentException (toString () + ": Unsupported SNMP version " + version);
        }

        //
        // Create the target
        //
        switch (version) {
        case v1:
            //
            // Trap/inform for SNMPv1
            //
            final CommunityTarget communityTarget1 = new CommunityTarget ();
            communityTarget1.setVersion (SnmpConstants.version1);
            communityTarget1.setCommunity (new OctetString (community));
            target = communityTarget1;

            break;

        case v2c:
            //
            // Trap/inform for SNMPv2c
            //
            final CommunityTarget communityTarget2c = new CommunityTarget ();
            communityTarget2c.setVersion (SnmpConstants.version2c);
            communityTarget2c.setCommunity (new OctetString (community));
            target = communityTarget2c;

            break;

        case v3:
            //
            // Trap/inform for SNMPv3
            //
            final UserTarget userTarget = new UserTarget ();
            userTarget.setVersion (SnmpConstants.version3);
            userTarget.setSecurityLevel (securityLevel);
            // For v3 the community argument is used as the security (user) name.
            userTarget.setSecurityName (new OctetString (community));
            //
            // Informs use an empty authoritative engine id, traps use the
            // context engine id
            //
            userTarget.setAuthoritativeEngineID (inform ? new byte[0] : contextEngineId);
            target = userTarget;

            break;

        default:
            throw new IllegalArgumentException (toString () + ": Unsupported SNMP version " + version);
        }

        try {
            // The host is resolved once, here, so later changes to its address are not picked up.
            final InetAddress hostAddress = InetAddress.getByName (host);
            final Address targetAddress;
            switch (transport) {
            case tcp:
                targetAddress = new TcpAddress (hostAddress, port);

                break;

            case udp:
                targetAddress = new UdpAddress (hostAddress, port);

                break;

            default:
                throw new IllegalArgumentException (toString () + ": Unsupported transport type " + transport);
            }
            target.setAddress (targetAddress);
        }
        catch (final UnknownHostException exc) {
            // An unknown host is reported, not thrown, so the object is still built, but its
            // target has no address set.
            reporter.error ("SN005", name + ": Unknown host: " + host);
        }

        // Retries and timeout only matter for informs, which wait for a reply. That is three
        // attempts of 5000 ms each, about 15 seconds before giving up.
        target.setRetries (2);
        target.setTimeout (5000);
    }

    //
    // Operations
    //

    /**
     * Opens the transport used to send notifications.
     *
     * It is not necessary to call this, as {@code send} calls it if the
     * {@code TrapSender} is not already open. Errors are reported rather than
     * thrown.
     */
    public final synchronized void open () {
        // Debug output appears only when assertions are enabled, because quiet is then
        // false.
        if (! quiet) {
            reporter.debug (toString () + ": opening");
        }
        try {
            // A host that did not resolve when the sender was built leaves the target without an
            // address, so nothing can be sent.
            if (target.getAddress () == null) {
                throw new UnknownHostException (host);
            }
            switch (transport) {
            case tcp:
                final DefaultTcpTransportMapping tcp = new DefaultTcpTransportMapping ();
                snmp = new Snmp (dispatcher, tcp);
                transportMapping = tcp;

                break;

            case udp:
                final DefaultUdpTransportMapping udp = new DefaultUdpTransportMapping ();
                // The 200 ms socket timeout lets the receiving thread wake regularly rather than
                // block indefinitely in a receive.
                udp.setSocketTimeout (200);
                snmp = new Snmp (dispatcher, udp);
                transportMapping = udp;

                break;

            default:
                throw new IllegalArgumentException (toString () + ": Unsupported transport type "
                    + transport);
            }
            // Listening is required to receive replies to informs. A failure here leaves the
            // sender closed.
            transportMapping.listen ();
        }
        catch (final UnknownHostException exc) {
            // Closing resets snmp to null, so send returns without sending, and the next send
            // tries to open again.
            close ();
            reporter.error ("SN005", name + ": Unknown host: " + host);
        }
        catch (final IOException exc) {
            close ();
            reporter.error (
                null,
                name + ": " + uk.co.norrotec.util.Exceptions.getMessage (exc));
        }
        if (! quiet) {
            reporter.debug (toString () + ": opened");
        }
    }

    /**
     * Send a trap/notification through this target session.
     *
     * Errors are reported rather than thrown.
     *
     * @param trapOid the notification OID
     * @param varBinds the variables to be sent in the notification
     */
    public final synchronized void send (
        final OID trapOid,
        final List varBinds) {
        if (! quiet) {
            reporter.debug (toString () + ": send");
        }
        // Opens lazily. If opening fails, the error has already been reported and nothing is sent.
        if (snmp == null) {
            open ();
        }
        if (snmp == null) {
            return;
        }

        // Engine time is in seconds and TimeTicks count hundredths of a second, so 42 s gives
        // 4200. The long multiply avoids int overflow.
        final long timeStamp = usm.getEngineTime () * 100L;

        final PDU pdu;
        switch (version) {
        case v1:
            {
                final PDUv1 pdv1 = new PDUv1 ();
                pdu = pdv1;
                pdv1.setTimestamp (timeStamp);
                // A negative result means the OID is not one of the standard generic traps.
                final int genericTrapID = SnmpConstants.getGenericTrapID (trapOid);
                if (genericTrapID < 0) {
                    //
                    // This is not a standard generic trap, so it is sent as
                    // enterprise specific with the last sub-identifier as the
                    // specific trap number.
                    //
                    pdv1.setGenericTrap (PDUv1.ENTERPRISE_SPECIFIC);
                    //
                    // If the second-last sub-identifier is zero, it is
                    // dropped along with the last one to form the enterprise.
                    //
                    if (trapOid.size () > 2
                        && trapOid.get (trapOid.size () - 2) == 0) {
                        // Example: 1.3.6.1.4.1.9999.0.5 gives enterprise 1.3.6.1.4.1.9999 and
                        // specific trap 5.
                        pdv1.setEnterprise (
                            new OID (
                                trapOid.getValue (),
                                0,
                                trapOid.size () - 2));
                    }
                    else {
                        // Example: 1.3.6.1.4.1.9999.5 gives enterprise 1.3.6.1.4.1.9999 and
                        // specific trap 5.
                        pdv1.setEnterprise (
                            new OID (trapOid.getValue (), 0, trapOid.size () - 1));
                    }
                    pdv1.setSpecificTrap (trapOid.last ());
                }
                else {
                    pdv1.setGenericTrap (genericTrapID);
                    // Generic traps carry the placeholder enterprise 0.0. The trap identity is in
                    // the generic trap number.
                    pdv1.setEnterprise (new OID (new int[] {0, 0}));
                }
                // The agent address field is always sent as 0.0.0.0.
                pdv1.setAgentAddress (new IpAddress ("0.0.0.0"));
                pdv1.setType (PDU.V1TRAP);

                break;
            }

        case v2c:
            {
                pdu = new PDU ();
                pdu.setType (PDU.TRAP);

                break;
            }

        case v3:
            {
                final ScopedPDU spdu = new ScopedPDU ();
                pdu = spdu;
                spdu.setContextName (new OctetString (contextName));
                spdu.setContextEngineID (new OctetString (contextEngineId));
                // Only v3 honours the inform flag; v2c always sends a trap.
                pdu.setType (inform ? PDU.INFORM : PDU.TRAP);

                break;
            }

        default:
            throw new IllegalStateException (toString () + ": Unsupported SNMP version " + version);
        }

        // v1 carries the timestamp and trap identity in the PDU header fields set above, not as
        // bindings.
        if (version != SnmpVersion.v1) {
            //
            // sysUpTime and snmpTrapOID are only added for v2c and v3
            //
            pdu.add (
                new VariableBinding (SnmpConstants.sysUpTime, new TimeTicks (timeStamp)));
            pdu.add (
                new VariableBinding (SnmpConstants.snmpTrapOID, new OID (trapOid)));
        }

        // The caller's bindings must follow sysUpTime and snmpTrapOID, which have to be first and
        // second in a v2c or v3 notification.
        pdu.addAll (varBinds);

        // A new listener is created for each send. It refers back to this sender only for
        // reporting.
        final TrapResponseListener rl = new TrapResponseListener (this);
        try {
            if (! quiet) {
                reporter.debug ("Calling snmp.send");
            }
            // A null transport mapping lets snmp4j choose one that matches the target address.
            // Errors in the reply are reported by the listener, not here.
            snmp.send (pdu, target, null, rl);
        }
        catch (final IOException exc) {
            reporter.error (
                null,
                name + ": " + uk.co.norrotec.util.Exceptions.getMessage (exc));
        }
    }

    /**
     * Closes a session with the device. If the {@code TrapSender} object was not
     * open this has no effect. After it has been called, the {@code TrapSender} may
     * be opened again by calling {@code open}.
     */
    public final synchronized void close () {
        try {
            if (! quiet) {
                reporter.debug (toString () + " closing");
            }
            // The transport is closed before the session, and an IOException from either is
            // ignored.
            if (transportMapping != null) {
                transportMapping.close ();
            }
            if (snmp != null) {
                snmp.close ();
            }
            if (! quiet) {
                reporter.debug (toString () + " closed");
            }
        }
        catch (final IOException exc) {
        }
        // The fields are cleared even after a failed close, so open always starts afresh.
        snmp = null;
        transportMapping = null;
    }

    /**
     * Returns the name of this {@code TrapSender}
     *
     * @return the name of this {@code TrapSender}
     */
    public final String getName () {
        return name;
    }

    //
    // Overrides
    //

    /**
     * Returns a string identifying the {@code TrapSender}
     *
     * @return a string identifying the {@code TrapSender}
     */
    @Override
    public String toString () {
        return "TrapSender " + name;
    }
}
