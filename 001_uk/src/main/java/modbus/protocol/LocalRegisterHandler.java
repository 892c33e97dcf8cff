package modbus.protocol;

import uk.co.norrotec.util.Callback;

/**
 * Answers the requests of functions 1 to 6, 15 and 16 received by the Modbus
 * server from the values of a device cache. Reads are answered from the
 * cache; writes go to the device and are answered when it has been written.
 * A request that cannot be served fails with its Modbus exception code.
 */
final class LocalRegisterHandler implements ResponseHandler {

	private final RegisterMap config;

	private final int slaveId;

	private CacheBackend backend;

	LocalRegisterHandler(RegisterMap config, int slaveId) {
		this.config = config;
		this.slaveId = slaveId;
	}

	void setBackend(CacheBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void handleResponse(final QueuedMessage qm) {
		ModbusMessage request = qm.getRequest();
		try {
			try {
				request.decode(true);
			} catch (ModbusException ex) {
				throw new ModbusException(3, ex.getHelpId(), ex.getDetail());
			}
			int function = request.getFunctionCode();
			int start = request.getWord(0);
			int count = request.getWord(2);
			PduData pdu = new PduData();
			switch (function) {
			case 1:
			case 2: {
				if (count < 1 || count > 2000)
					throw new ModbusException(3);
				long[] values = backend.read(toInternal(function == 1 ? config
						.getCoils() : config.getDiscreteInputs(), start), count);
				byte[] bits = new byte[(count + 7) / 8];
				for (int ix = 0; ix < count; ++ix)
					if (values[ix] != 0)
						bits[ix / 8] |= 1 << (ix % 8);
				pdu.writeByte(bits.length);
				pdu.writeBytes(bits);
				break;
			}
			case 3:
			case 4: {
				if (count < 1 || count > 125)
					throw new ModbusException(3);
				long[] values = backend.read(toInternal(function == 3 ? config
						.getHoldingRegisters() : config.getInputRegisters(),
						start), count);
				pdu.writeByte(count * 2);
				for (int ix = 0; ix < count; ++ix)
					pdu.writeShort((int) values[ix]);
				break;
			}
			case 5:
				if (count != 0xff00 && count != 0)
					throw new ModbusException(3);
				pdu.writeBytes(request.getData());
				write(qm, toInternal(config.getCoils(), start),
						new long[] { count != 0 ? 1 : 0 }, pdu);
				break;
			case 6:
				pdu.writeBytes(request.getData());
				write(qm, toInternal(config.getHoldingRegisters(), start),
						new long[] { count }, pdu);
				break;
			case 15: {
				if (count < 1 || count > 1968)
					throw new ModbusException(3);
				long[] values = new long[count];
				for (int ix = 0; ix < count; ++ix)
					values[ix] = (request.getByte(5 + ix / 8) >> (ix % 8)) & 1;
				pdu.writeShort(start);
				pdu.writeShort(count);
				write(qm, toInternal(config.getCoils(), start), values, pdu);
				break;
			}
			case 16: {
				if (count < 1 || count > 123)
					throw new ModbusException(3);
				long[] values = new long[count];
				for (int ix = 0; ix < count; ++ix)
					values[ix] = request.getWord(5 + 2 * ix);
				pdu.writeShort(start);
				pdu.writeShort(count);
				write(qm, toInternal(config.getHoldingRegisters(), start),
						values, pdu);
				break;
			}
			default:
				throw new ModbusException(1);
			}
			if (function <= 4)
				qm.setResponseData(pdu.toBytes());
		} catch (ModbusException ex) {
			qm.fail(ex);
		}
	}

	/**
	 * @return the internal address of a message address in a block.
	 */
	private static int toInternal(AddressBlock block, int address) {
		return block.getStart() + address;
	}

	/**
	 * Writes values through the cache. The answer, set first, waits until the
	 * device has been written.
	 */
	private void write(final QueuedMessage qm, int address, long[] values,
			PduData answer) throws ModbusException {
		qm.setResponseData(answer.toBytes());
		qm.defer();
		boolean written = backend.write(address, values, new Callback() {
			@Override
			public void call() {
				qm.respond();
			}
		});
		if (written)
			qm.respond();
	}
}
