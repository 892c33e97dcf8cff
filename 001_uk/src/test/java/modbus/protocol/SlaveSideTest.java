package modbus.protocol;

import static org.junit.Assert.*;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ghgande.j2mod.modbus.ModbusSlaveException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import uk.co.norrotec.io.SocketServer;

/**
 * The slave side: a j2mod master asks the program's Modbus server
 * (ModbusTransport over SocketServer, SlaveRouter, SlaveRequestHandler) for
 * registers it serves from a ModbusCache, whose device is a j2mod slave.
 */
public class SlaveSideTest {

	private ModbusSlave device;

	private SimpleProcessImage image;

	private Session session;

	private SocketServer server;

	private ModbusTCPMaster master;

	private ModbusCache cache;
	private int serverPort;

	@Before
	public void setUp() throws Exception {
		image = new SimpleProcessImage(1);
		for (int i = 0; i < 10; ++i)
			image.addRegister(new SimpleRegister(500 + i));
		int devicePort = SessionTest.freePort();
		device = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), devicePort, 2, false);
		// Unit 1 of the server is the device's unit 2.
		device.addProcessImage(2, image);
		device.open();
		session = SessionTest.connect(devicePort);

		cache = new ModbusCache(new RegisterMap(), new BigValueFlags(), false, session, 2,
				SessionTest.REPORTER);
		for (int i = 2; i < 5; ++i)
			cache.register(RegisterType.Holding, i, 2, 0, false, true);
		cache.initialize();

		SlaveRouter router = new SlaveRouter();
		router.addSlave(1, cache.getVariable(1));
		ModbusTransport transport = new ModbusTransport(router, new MbapCodec(), true,
				SessionTest.REPORTER, new ProtocolStats(), null);
		int port = SessionTest.freePort();
		serverPort = port;
		server = new SocketServer("127.0.0.1", port, transport, SessionTest.REPORTER);
		new Thread(server).start();
		master = new ModbusTCPMaster("127.0.0.1", port);
		master.setRetries(0);
		master.connect();
	}

	@After
	public void tearDown() {
		if (master != null)
			master.disconnect();
		if (server != null)
			server.stop();
		if (session != null)
			session.close();
		ModbusSlaveFactory.close(device);
	}

	@Test
	public void servesCachedRegistersAndWritesThrough() throws Exception {
		SessionTest.poll(cache, 2, 3);
		Register[] r = master.readMultipleRegisters(1, 2, 3);
		assertEquals(502, r[0].getValue());
		assertEquals(504, r[2].getValue());

		master.writeSingleRegister(1, 3, new SimpleRegister(4321));
		assertEquals(4321, image.getRegister(3).getValue());
		master.writeMultipleRegisters(1, 2, new Register[] { new SimpleRegister(11),
				new SimpleRegister(12) });
		assertEquals(12, image.getRegister(3).getValue());
		assertEquals(12, master.readMultipleRegisters(1, 3, 1)[0].getValue());
	}

	@Test
	public void refusesUnknownUnitsAndAddresses() throws Exception {
		try {
			master.readMultipleRegisters(7, 2, 1);
			fail("no exception");
		} catch (ModbusSlaveException ex) {
			assertEquals(10, ex.getType());
		}
		try {
			master.readMultipleRegisters(1, 8, 1);
			fail("no exception");
		} catch (ModbusSlaveException ex) {
			assertEquals(2, ex.getType());
		}
	}

	/** a function the cache does not serve (22, mask write) is forwarded to the device. */
	@Test
	public void forwardsOtherFunctionsToTheDevice() throws Exception {
		byte[] request = { 0, 7, 0, 0, 0, 8, 1, 22, 0, 3, 0, 0, 0x12, 0x34 };
		byte[] response = new byte[request.length];
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", serverPort)) {
			s.setSoTimeout(10000);
			s.getOutputStream().write(request);
			new java.io.DataInputStream(s.getInputStream()).readFully(response);
		}
		assertArrayEquals(request, response);
		assertEquals(0x1234, image.getRegister(3).getValue());
	}
}
