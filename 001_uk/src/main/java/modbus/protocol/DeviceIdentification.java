package modbus.protocol;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The objects of Modbus function 43/14, Read Device Identification, by
 * object ID: 0 vendor name, 1 product code, 2 version and so on. They are set
 * with setItem or read from a device with read.
 */
public class DeviceIdentification {

	private final Map<Integer, String> items = new TreeMap<Integer, String>();

	public final synchronized void setItem(int objectId, String value) {
		items.put(Integer.valueOf(objectId), value);
	}

	/**
	 * @return the object IDs held, in ascending order.
	 */
	public final synchronized ArrayList getAddresses() {
		return new ArrayList<Integer>(items.keySet());
	}

	/**
	 * @return the value of an object, or null if it is not held.
	 */
	public final synchronized String getNameAt(int objectId) {
		return items.get(Integer.valueOf(objectId));
	}

	/**
	 * Reads identification objects from a device, waiting for the answer.
	 * 
	 * @param session
	 *            The session to the device.
	 * @param slaveId
	 *            The unit identifier.
	 * @param readCode
	 *            1 basic, 2 regular, 3 extended, 4 one object.
	 * @param objectId
	 *            The first object to read.
	 * @param single
	 *            If true, only the first response is read even if the
	 *            device has more objects to give.
	 * @throws ModbusException
	 *             If the device answers with an exception, does not answer,
	 *             or gives a malformed answer.
	 * @throws InterruptedException
	 *             If the wait for the answer is interrupted.
	 */
	public final void read(Session session, int slaveId, int readCode,
			int objectId, boolean single) throws ModbusException,
			InterruptedException {
		int next = objectId;
		while (true) {
			ModbusMessage response = request(session, slaveId, readCode, next);
			// MEI type, read code, conformity, more follows, next object ID,
			// number of objects, then ID, length and value of each object.
			response.checkMinLength(6);
			if (response.getByte(0) != 14)
				ModbusErrors.throwError("M130", "Wrong MEI type in response: "
						+ response.getByte(0));
			int more = response.getByte(3);
			next = response.getByte(4);
			int count = response.getByte(5);
			int offset = 6;
			for (int ix = 0; ix < count; ++ix) {
				response.checkMinLength(offset + 2);
				int id = response.getByte(offset);
				int length = response.getByte(offset + 1);
				response.checkMinLength(offset + 2 + length);
				setItem(id, new String(response.getBytes(offset + 2, length),
						java.nio.charset.StandardCharsets.ISO_8859_1));
				offset += 2 + length;
			}
			if (single || more != 0xff || readCode == 4)
				return;
		}
	}

	private static ModbusMessage request(Session session, int slaveId,
			int readCode, int objectId) throws ModbusException,
			InterruptedException {
		final QueuedMessage[] result = new QueuedMessage[1];
		ResponseHandler handler = new ResponseHandler() {
			@Override
			public void handleResponse(QueuedMessage message) {
				synchronized (result) {
					result[0] = message;
					result.notifyAll();
				}
			}
		};
		QueuedMessage qm = session.createMessage(slaveId, 43, new byte[] {
				14, (byte) readCode, (byte) objectId }, handler);
		session.send(qm);
		synchronized (result) {
			while (result[0] == null)
				result.wait();
		}
		if (qm.getException() != null)
			throw qm.getException();
		return qm.getResponse();
	}
}
