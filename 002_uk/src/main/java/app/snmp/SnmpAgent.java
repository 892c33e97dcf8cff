/*
 * Owns the SNMP listening session. The constructor stores transport, engine and USM settings and
 * installs a thread factory over the given executor into SNMP4J's global settings. start binds a
 * TCP or UDP transport to the address and port, builds a multi-threaded dispatcher with v1, v2c
 * and v3 processing, registers the RequestProcessor and begins listening; stop closes the session.
 * A null snmp field means not running, so repeated start or stop calls do nothing, and both are
 * synchronized against each other.
 */
package app.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;

import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;

import uk.co.norrotec.io.CodedException;

public final class SnmpAgent
{
	private Snmp snmp;
	private TransportMapping transport;
	private final boolean useTcp;
	private final String bindAddress;
	private final int port;
	private final RequestProcessor responder;
	private final int engineBoots;
	private final byte[] engineId;
	private final USM usm;
	private ExecutorThreadFactory threadFactory;

	public SnmpAgent (final boolean useTcp, final String bindAddress,
					  final int port, final RequestProcessor responder, final USM usm,
					  final byte[] engineId, final int engineBoots,
					  final ExecutorService exec)
	{
		this.useTcp = useTcp;
		this.bindAddress = bindAddress;
		this.port = port;
		this.engineId = engineId;
		this.engineBoots = engineBoots;
		this.responder = responder;
		this.usm = usm;
		this.snmp = null;
		threadFactory = new ExecutorThreadFactory (exec);
		// These setters are static in SNMP4J and affect the whole process, so constructing a
		// second agent replaces the thread factory installed by the first.
		SNMP4JSettings.setThreadFactory (threadFactory);
		SNMP4JSettings.setForwardRuntimeExceptions (true);
	}

	public final synchronized void start () throws CodedException
	{
		if (snmp != null ) return;
		try
		{
			if (useTcp)
			{
				Address listenAddress = new TcpAddress(InetAddress.getByName(bindAddress), port);
				transport = new DefaultTcpTransportMapping((TcpAddress) listenAddress);
			}
			else
			{
				Address listenAddress = new UdpAddress(InetAddress.getByName(bindAddress), port);
				transport = new DefaultUdpTransportMapping ((UdpAddress) listenAddress);
				((DefaultUdpTransportMapping) transport).setSocketTimeout (200);
			}
	
			MessageDispatcher md = new MultiThreadedMessageDispatcher
				(threadFactory, new MessageDispatcherImpl ());
			md.addMessageProcessingModel (new MPv2c ());
			md.addMessageProcessingModel (new MPv1 ());
			MPv3 mpv3 = new MPv3 (usm);
			md.addMessageProcessingModel (mpv3);
	
			snmp = new Snmp (md, transport);
			// Engine ID and boot count come from the caller; engine time starts at 0.
			snmp.setLocalEngine (engineId, engineBoots, 0);
			snmp.addCommandResponder (responder);
			snmp.listen ();
		}
		catch (UnknownHostException ex)
		{
			// Name resolution fails before any transport is created, so nothing needs closing
			// here.
			throw new CodedException
				("SN002", "Unknown host: " + bindAddress);
		}
		catch (IOException ex)
		{
			// An agent that could not listen is closed, so a later start tries again.
			stop ();
			// The message names the interface only when a bind address was given.
			if (bindAddress.equals (""))
			{
				throw new CodedException
					("SN003", "Can't listen on port " + port);
			}
			else
			{
				throw new CodedException
					("SN004", "Can't listen on interface '" + bindAddress + "' port " + port);
			}
		}
	}

	public final synchronized void stop ()
	{
		if (snmp == null) return;

		try
		{
			// Both are closed, and the fields cleared even after an IOException, so a later start
			// builds a fresh session.
			transport.close ();
			snmp.close ();
		}
		catch (IOException ex)
		{
			// Ignored while stopping.
		}
		snmp = null;
		transport = null;
	}
}
