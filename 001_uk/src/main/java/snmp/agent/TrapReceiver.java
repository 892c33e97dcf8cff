package snmp.agent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * {@code TrapReceiver} listens for SNMPv1, v2c and v3 messages on a UDP or
 * TCP endpoint and passes them to a {@code RequestResponder}.
 */
public final class TrapReceiver {
    //
    // Fields
    //

    /** The snmp4j facade */
    private Snmp snmp;

    /** The transport mapping used to listen for traps */
    private TransportMapping transport;

    /** The type of transport */
    private final TransportType type;

    /** The address to receive traps on */
    private final String address;

    /** The port to receive traps on */
    private final int port;

    /** The handler for received traps */
    private final RequestResponder responder;

    /** The SNMPv3 user security model */
    private final USM usm;

    /** The SNMPv3 engine ID */
    private final byte[] engineId;

    //
    // Construction
    //

    /**
     * Creates a {@code TrapReceiver} to receive SNMP traps.
     *
     * @param type the type of transport (UDP or TCP).
     * @param address the network address on which to listen for traps, or an
     *        empty string for any address
     * @param port the port on which to listen for traps
     * @param responder the handler for received traps
     * @param usm the user security database for traps sent in SNMPv3
     * @param engineId the local engine identifier
     */
    public TrapReceiver (
        final TransportType type,
        final String address,
        final int port,
        final RequestResponder responder,
        final USM usm,
        final byte[] engineId) {
        // Nothing is bound here; the endpoint is opened only by start.
        this.type = type;
        this.address = address;
        this.port = port;
        this.responder = responder;
        this.usm = usm;
        this.engineId = engineId;

        this.snmp = null;
    }

    //
    // Operations
    //

    /**
     * Starts listening for SNMP traps.
     *
     * @throws uk.co.norrotec.io.SerialException if the address is unknown or
     *         the endpoint can't be listened on
     */
    public final synchronized void start () throws uk.co.norrotec.io.SerialException {
        // Calling start again while already started does nothing.
        if (snmp != null) {
            return;
        }

        try {
            final MessageDispatcher dispatcher = new MessageDispatcherImpl ();
            // All three processing models are registered, so messages of any version are accepted
            // on one endpoint.
            dispatcher.addMessageProcessingModel (new MPv2c ());
            dispatcher.addMessageProcessingModel (new MPv1 ());
            final SecurityModelRegistry models = new SecurityModelRegistry ();
            models.addSecurityModel (usm);
            dispatcher.addMessageProcessingModel (
                new MPv3 (
                    engineId,
                    null,
                    SecurityProtocols.getInstance (),
                    models,
                    CounterSupport.getInstance ()));

            final InetAddress bindAddress;
            if (address.equals ("")) {
                // An InetSocketAddress built from just a port holds the wildcard address, so an
                // empty address listens on every interface.
                bindAddress = new InetSocketAddress (port).getAddress ();
            }
            else {
                bindAddress = InetAddress.getByName (address);
            }

            if (type == TransportType.tcp) {
                final TcpAddress listenAddress = new TcpAddress (bindAddress, port);
                final DefaultTcpTransportMapping transm = new DefaultTcpTransportMapping (listenAddress);
                snmp = new Snmp (dispatcher, transm);
                transport = transm;
            }
            else {
                final UdpAddress listenAddress = new UdpAddress (bindAddress, port);
                // The second argument asks for address reuse, so the port can be bound again soon
                // after stop.
                final DefaultUdpTransportMapping transm = new DefaultUdpTransportMapping (
                    listenAddress,
                    true);
                // The 200 ms socket timeout lets the listening thread wake regularly rather than
                // block indefinitely in a receive.
                transm.setSocketTimeout (200);
                snmp = new Snmp (dispatcher, transm);
                transport = transm;
            }
            // The session's local engine id, boots and time are taken from the USM, so SNMPv3
            // messages are checked against the same engine state.
            snmp.setLocalEngine (
                usm.getLocalEngineID ().getValue (),
                usm.getEngineBoots (),
                usm.getEngineTime ());

            //
            // The responder is registered before listening starts
            //
            snmp.addCommandResponder (responder);
            snmp.listen ();
        }
        catch (final UnknownHostException exc) {
            // This is reported under code SN002. An unresolvable name fails before any socket is
            // created.
            throw new uk.co.norrotec.io.SerialException ("SN002", "Unknown host: " + address);
        }
        catch (final IOException exc) {
            // A session that could not listen is closed, so a later start tries again.
            stop ();
            // The message depends on whether a specific interface was given: SN003 for all
            // interfaces, SN004 for a named one.
            if (address.equals ("")) {
                throw new uk.co.norrotec.io.SerialException (
                    "SN003",
                    "Can't listen on port " + port);
            }
            throw new uk.co.norrotec.io.SerialException (
                "SN004",
                "Can't listen on interface '" + address + "' port " + port);
        }
    }

    /**
     * Returns a string describing the network address and port of the
     * {@code TrapReceiver}
     *
     * @return a string describing the network address and port of the
     *         {@code TrapReceiver}
     */
    public final String getEndpoint () {
        // Example: an empty address on port 162 gives "*:162".
        return (address.equals ("") ? "*" : address) + ":" + port;
    }

    /**
     * Stops listening for SNMP traps.
     */
    public final synchronized void stop () {
        if (snmp != null) {
            try {
                // The transport is closed first. If it throws, the session close is skipped, but
                // the fields are still cleared below.
                transport.close ();
                snmp.close ();
            }
            catch (final IOException exc) {
                //
                // Errors on close are ignored
                //
            }
            // Clearing snmp lets start set up a fresh session later.
            snmp = null;
            transport = null;
        }
    }
}
