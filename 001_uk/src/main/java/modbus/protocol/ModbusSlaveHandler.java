package modbus.protocol;

import uk.co.norrotec.util.Bytes;
import uk.co.norrotec.util.Reporter;

/**
 * Handle requests for one slave via a transport connection.
 * 
 * <p>A ModbusSlaveHandler instance reads and writes the values of a single
 * data map through a single connection.</p>
 */

public class ModbusSlaveHandler {
	/**
	 * Device interface.
	 */
	/*package*/ final DataMap device;

	/**
	 * Connection used to send the requests.
	 */
	/*package*/ final Session transport;

	/**
	 * Slave ID used in the requests sent.
	 */
	/*package*/ final int slaveId;

	/**
	 * Maximum PDU size in bytes.
	 */
	private final int maxPduSize;

	/**
	 * If true, warn when a count exceeds the recommended limit.
	 */
	private final boolean enforceCountLimit;

	/**
	 * If true, warn about zero counts and check response lengths exactly.
	 */
	/*package*/ final boolean rejectZeroCount;

	/**
	 * If true, allow byte counts that don't fit in a byte.
	 */
	/*package*/ final boolean allowWideByteCount;

	/**
	 * If true, use single-write Modbus functions.
	 * 
	 * <p>The alternative is to use the multi-write functions.</p>
	 */
	private final boolean useSingleWriteFunction;

	/**
	 * Smoothed response time of the messages sent.
	 */
	private final SmoothedAverage latency;

	/**
	 * Logging object, supplied by transport.
	 */
	private final Reporter log;

	/**
	 * Create a slave handler object.
	 * 
	 * <p>The maximum PDU size is always 253 bytes, count limits and zero
	 * counts are always checked and byte counts must fit in a byte; the
	 * corresponding arguments are not used.</p>
	 * 
	 * @param map is the local data map.
	 * 
	 * @param transport is the connection used to send requests.
	 * 
	 * @param slave_id is the slave ID used in the requests.
	 * 
	 * @param max_pdu_size is not used.
	 * 
	 * @param count_limit is not used.
	 * 
	 * @param zero_allowed is not used.
	 * 
	 * @param long_read is not used.
	 * 
	 * @param single_write selects the single-write functions.
	 */
	public ModbusSlaveHandler (
		DataMap map, Session transport, int slave_id, int max_pdu_size,
		boolean count_limit, boolean zero_allowed, boolean long_read,
		boolean single_write) {
		device = map;
		this.transport = transport;
		slaveId = slave_id;
		// These four values ignore the constructor arguments.
		maxPduSize = 253;
		enforceCountLimit = true;
		rejectZeroCount = true;
		allowWideByteCount = false;
		useSingleWriteFunction = single_write;
		log = transport.getReporter ();
		latency = new SmoothedAverage ();
	}

	/**
	 * Warn if this is a broadcast request.
	 */
	private void checkNotBroadcast () {
		if (slaveId == 0) {
			// Only a warning; the request is still built and sent.
			log.warn ("M123", "Invalid command: broadcasting a read request");
		}
	}

	/**
	 * Check the callback is not null.
	 * 
	 * @param waiter is the callback object.
	 */
	private static void requireCallback (final ErrorListener waiter) {
		if (waiter == null)
			throw new NullPointerException ("waiter");
	}

	/**
	 * Return the smoothed response time.
	 * 
	 * @return the smoothed response time in nanoseconds.
	 */
	public final long getAverageLatency () {
		return latency.getAverage ();
	}

	/**
	 * Return the smoothed mean deviation of the response time.
	 * 
	 * @return the mean deviation in nanoseconds.
	 */
	public final long getLatencyDeviation () {
		return latency.getDeviation ();
	}

	/**
	 * Read slave values into the data map.
	 *
	 * @param start is the first value address.
	 * @param count is the number of values to read.
	 * @param waiter is the caller callback when response received or error.
	 * 
	 * @throws ModbusException if the start address is not in any address
	 * range.
	 * @throws NullPointerException if the callback is null.
	 */
	public final void read (
		final int start, final int count, final ErrorListener waiter)
												throws ModbusException {
		requireCallback (waiter);
		checkNotBroadcast ();

		final RegisterMap config = device.getConfig ();
		final AddressBlock block = config.findRange (start);
		// An unknown address throws here, before anything is queued.
		if (block == null) {
			throw new ModbusException (2,
					"M010",
					"Address " + start + " is not in any address range");
		}
		if (block == config.getHoldingRegisters ()) {
			requireCallback (waiter);
			checkNotBroadcast ();
			final AddressBlock register_block =
					device.getConfig ().getHoldingRegisters ();
			final int reg_count =
					device.getRegisterCountEnd (start, count, register_block);
			// A zero count is only warned about and the request is still sent.
			if (rejectZeroCount && reg_count == 0) {
				log.warn ("M125", "Invalid read count (0)");
			}
			// The register count goes in a 16-bit field, so 0x10000 or more is refused.
			if (reg_count > 0xffff) {
				ModbusErrors.throwError ("M114", "Invalid read count ("
						+ reg_count + ") - will not fit in 16 bits");
			}
			// Data length the reply is expected to carry. The checks below only warn, and only the
			// first one that matches is logged.
			final int byte_count =
					device.getRegisterCountStart (start, count, register_block);
			// reply pdu is 1 byte function code, 1 byte count, data
			if (byte_count + 2 > maxPduSize) {
				// The reply adds function code and byte count. Example: 126 registers give 252
				// bytes, 254 with header, over the 253 limit.
				log.warn ("M103", "Invalid read count (" + count
						+ ") - response would exceed max PDU size ("
						+ maxPduSize + " bytes)");
			}
			else if (!allowWideByteCount && byte_count > 0xff) {
				log.warn ("M102", "Invalid read count ("
						+ count + ") - response byte count (" + byte_count
						+ ") would not fit in a byte");
			}
			else if (enforceCountLimit && byte_count > 250) {
				// 250 bytes is 125 registers.
				log.warn ("M104", "Invalid read count ("
						+ count + ") - exceeds count limit (125 * 2 bytes)");
			}
			// Address and count are written as two 16-bit fields.
			final int address = device.getRegisterAddress (start);
			final PduData pdu = new PduData ();
			pdu.writeShort (address);
			pdu.writeShort (reg_count);
			// function 3: read holding registers
			final QueuedMessage qm = transport.createMessage (slaveId,
				3, pdu.toBytes (),
				new ReadBytesHandler (
						this, byte_count, start, count, register_block, waiter)
			);
			qm.setStatistics (latency);
			transport.send (qm);
		}
		else if (block == config.getInputRegisters ()) {
			requireCallback (waiter);
			checkNotBroadcast ();
			final AddressBlock register_block =
					device.getConfig ().getInputRegisters ();
			final int reg_count =
					device.getRegisterCountEnd (start, count, register_block);
			if (rejectZeroCount && reg_count == 0) {
				log.warn ("M125", "Invalid read count (0)");
			}
			if (reg_count > 0xffff) {
				ModbusErrors.throwError ("M114", "Invalid read count ("
						+ reg_count + ") - will not fit in 16 bits");
			}
			final int byte_count =
					device.getRegisterCountStart (start, count, register_block);
			// reply pdu is 1 byte function code, 1 byte count, data
			if (byte_count + 2 > maxPduSize) {
				log.warn ("M103", "Invalid read count (" + count
						+ ") - response would exceed max PDU size ("
						+ maxPduSize + " bytes)");
			}
			else if (!allowWideByteCount && byte_count > 0xff) {
				log.warn ("M102", "Invalid read count ("
						+ count + ") - response byte count (" + byte_count
						+ ") would not fit in a byte");
			}
			else if (enforceCountLimit && byte_count > 250) {
				log.warn ("M104", "Invalid read count ("
						+ count + ") - exceeds count limit (125 * 2 bytes)");
			}
			final int address = device.getInputRegisterAddress (start);
			final PduData pdu = new PduData ();
			pdu.writeShort (address);
			pdu.writeShort (reg_count);
			// function 4: read input registers
			final QueuedMessage qm = transport.createMessage (slaveId,
				4, pdu.toBytes (),
				new ReadResponse (
						this, byte_count, start, count, register_block, waiter)
			);
			qm.setStatistics (latency);
			transport.send (qm);
		}
		else if (block == config.getCoils ()) {
			// Count is in values; a value with a non-zero size spans size * 8 coils. Since * binds
			// tighter than <<, 3 values of size 2 give 3 * 2 << 3 = 48 coils.
			int bytes_per_coil = device.getCoilValueSize ();
			int count_bits;
			if (bytes_per_coil == 0)
				count_bits = count;
			else
				count_bits = count * bytes_per_coil << 3;
			requireCallback (waiter);
			checkNotBroadcast ();
			if (rejectZeroCount && count_bits == 0) {
				log.warn ("M125", "Invalid read count (0)");
			}
			if (count_bits > 0xffff) {
				ModbusErrors.throwError ("M114", "Invalid read count ("
						+ count_bits + ") - will not fit in 16 bits");
			}
			// Coils pack 8 to a byte, rounded up: 10 coils need 2 bytes.
			final int byte_count = (count_bits + 7) / 8;
			if (byte_count + 2 > maxPduSize) {
				log.warn ("M103", "Invalid read count (" + count_bits
						+ ") - response would exceed max PDU size ("
						+ maxPduSize + " bytes)");
			}
			else if (!allowWideByteCount && byte_count > 0xff) {
				log.warn ("M102", "Invalid read count (" + count_bits
						+ ") - response byte count (" + byte_count
						+ ") would not fit in a byte");
			}
			else if (enforceCountLimit && count_bits > 2000) {
				// 2000 coils fill exactly 250 bytes.
				log.warn ("M104", "Invalid read count (" + count_bits
						+ ") - exceeds count limit (2000)");
			}
			final AddressBlock coil_block = device.getConfig ().getCoils ();
			final int coil_size = device.getCoilValueSize ();
			// Converts coils back to values, rounded up: 48 coils at 16 bits per value give 3
			// values.
			final int bits_per_coil = coil_size == 0 ? 1 : coil_size << 3;
			// convert from address to index
			final int index = device.getCoilAddress (new Range (start, 0));
			// convert count from bits to coils
			final int unpacked_count =
					(count_bits + bits_per_coil - 1) / bits_per_coil;
			final PduData pdu = new PduData ();
			pdu.writeShort (index);
			// The request count is in coils, not values.
			pdu.writeShort (count_bits);
			// function 1: read coils
			final QueuedMessage qm = transport.createMessage (slaveId,
				1, pdu.toBytes (),
				new ReadWordSwapHandler (this,
					byte_count, start, unpacked_count, coil_block, waiter)
			);
			qm.setStatistics (latency);
			transport.send (qm);
		}
		else if (block == config.getDiscreteInputs ()) {
			// Same coil arithmetic as above, but the size comes from getDiscreteInputValueSize.
			int bytes_per_coil = device.getDiscreteInputValueSize ();
			int count_bits;
			if (bytes_per_coil == 0)
				count_bits = count;
			else
				count_bits = count * bytes_per_coil << 3;
			requireCallback (waiter);
			checkNotBroadcast ();
			if (rejectZeroCount && count_bits == 0) {
				log.warn ("M125", "Invalid read count (0)");
			}
			if (count_bits > 0xffff) {
				ModbusErrors.throwError ("M114", "Invalid read count ("
						+ count_bits + ") - will not fit in 16 bits");
			}
			final AddressBlock input_block =
					device.getConfig ().getDiscreteInputs ();
			final int input_size = device.getDiscreteInputValueSize ();
			// Inputs pack 8 to a byte, rounded up.
			final int byte_count = (count_bits + 7) / 8;
			if (byte_count + 2 > maxPduSize) {
				log.warn ("M103", "Invalid read count (" + count_bits
						+ ") - response would exceed max PDU size ("
						+ maxPduSize + " bytes)");
			}
			else if (!allowWideByteCount && byte_count > 0xff) {
				log.warn ("M102", "Invalid read count (" + count_bits
						+ ") - response byte count (" + byte_count
						+ ") would not fit in a byte");
			}
			else if (enforceCountLimit && count_bits > 2000) {
				log.warn ("M104", "Invalid read count (" + count_bits
						+ ") exceeds count limit (2000)");
			}
			final int bits_per_input = input_size == 0 ? 1 : input_size << 3;
			// convert from address to index
			final int index = device.getDiscreteInputAddress (new Range (start, 0));
			// convert count from bits to inputs
			final int unpacked_count =
					(count_bits + bits_per_input - 1) / bits_per_input;
			final PduData pdu = new PduData ();
			pdu.writeShort (index);
			pdu.writeShort (count_bits);
			// function 2: read discrete inputs
			final QueuedMessage qm = transport.createMessage (slaveId,
				2, pdu.toBytes (),
				new ReadByteSwapHandler (this,
					byte_count, start, unpacked_count, input_block, waiter)
			);
			qm.setStatistics (latency);
			transport.send (qm);
		}
	}

	/**
	 * Update the slave with values from the local data map.
	 *
	 * @param start is the first value address.
	 *
	 * @param count is the number of values to write.
	 *
	 * @param waiter is the caller callback when response received or error.
	 * 
	 * @throws ModbusException if the request can't be sent for this address.
	 */
	public final void write (
		final int start, final int count, final ErrorListener waiter)
												throws ModbusException {
		final RegisterMap config = device.getConfig ();
		final AddressBlock block = config.findRange (start);
		if (block == null) {
			// If this returns, a null block matches no branch below and nothing is sent.
			ModbusErrors.throwWarning ("M010",
					"Address " + start + " is not in any address range");
		}
		if (block == config.getHoldingRegisters ()) {
			if (useSingleWriteFunction) {
				final int reg_count =
						device.getRegisterCountEnd (start, count, block);
				// Function 6 carries exactly one register, so a value spanning several registers
				// is refused.
				if (reg_count != 1) {
					throw new ModbusException (1, null,
							"Can't use Write Single Register for multi-register"
							+ " value at address " + start
							+ "(count " + reg_count + ")");
				}
				requireCallback (waiter);
				final AddressBlock holding_block =
						device.getConfig ().getHoldingRegisters ();
				final int address = device.getRegisterAddress (start);
				final TraceLog traceLog = new TraceLog ();
				final byte[] local_bytes = device.readRegisters (
							start, 1, holding_block, traceLog, slaveId, true);
				final PduData pdu = new PduData ();
				pdu.writeShort (address);
				pdu.writeBytes (local_bytes);
				// function 6: write single register
				final QueuedMessage qm = transport.createMessage (slaveId,
					6, pdu.toBytes (),
					new ReadVerifyHandler (
						this, address, waiter));
				qm.setStatistics (latency);
				qm.getMessage ().setTraceLog (traceLog);
				transport.send (qm);
			}
			else { // use multi-write function
				requireCallback (waiter);
				final AddressBlock holding_block =
						device.getConfig ().getHoldingRegisters ();
				final int reg_count =
						device.getRegisterCountEnd (start, count, holding_block);
				// A zero count is only warned about and the request is still sent.
				if (rejectZeroCount && reg_count == 0) {
					log.warn ("M126", "Invalid write count (0)");
				}
				if (reg_count > 0xffff) {
					ModbusErrors.throwError ("M115", "Invalid write count ("
						+ reg_count + ") - will not fit in 16 bits");
				}
				final int address = device.getRegisterAddress (start);
				final TraceLog traceLog = new TraceLog ();
				byte[] local_bytes = device.readRegisters (
						start, count, holding_block,
						traceLog, slaveId, true);
				// 1 byte function code, 2 bytes address, 2 bytes count,
				// 1 byte bytecount, data.
				if (local_bytes.length + 6 > maxPduSize) {
					// Unlike reads, size problems throw here. The header is 6 bytes: 124 registers
					// give 248 bytes + 6 = 254, over 253.
					ModbusErrors.throwError ("M106", "Invalid write count ("
							+ count + ") - request would exceed max PDU size ("
							+ maxPduSize + " bytes)");
				}
				if (!allowWideByteCount && local_bytes.length > 0xff) {
					ModbusErrors.throwError ("M105", "Invalid write count ("
							+ count + ") - byte count ("
							+ local_bytes.length + ") would not fit in a byte");
				}
				// 246 bytes is 123 registers.
				if (enforceCountLimit && local_bytes.length > 246) {
					log.warn ("M107", "Invalid write count ("
							+ count + ") - exceeds count limit"
							+ " (123 * 2 bytes)");
				}
				final PduData pdu = new PduData ();
				pdu.writeShort (address);
				pdu.writeShort (reg_count);
				// The byte count field is one byte; a length above 255 is written as 0.
				pdu.writeByte (local_bytes.length > 0xff ? 0 : local_bytes.length);
				pdu.writeBytes (local_bytes);
				// function 16: write multiple registers
				final QueuedMessage qm = transport.createMessage (slaveId,
					16, pdu.toBytes (),
					new ResponseCheckHandler (this,
						address, reg_count, waiter));
				qm.setStatistics (latency);
				qm.getMessage ().setTraceLog (traceLog);
				transport.send (qm);
			}
		}
		else if (block == config.getCoils ()) {
			final int register_count = device.getCoilValueSize ();
			if (useSingleWriteFunction) {
				// Function 5 writes one coil, so only a single one-bit value is allowed.
				if (count != 1 || register_count != 0) {
					throw new ModbusException (1, null,
							"Can't use Write Single Coil for multiple coils"
							+ " at address " + start);
				}
				requireCallback (waiter);
				final AddressBlock coil_block = device.getConfig ().getCoils ();
				final int coil_size = device.getCoilValueSize ();
				final int bytes_per_coil = coil_size == 0 ? 1 : coil_size;
				// convert from address to index
				final int index = device.getCoilAddress (new Range (start, 0));
				final TraceLog traceLog = new TraceLog ();
				final byte[] local_bytes = device.readRegisters (
						start, 1, coil_block, traceLog, slaveId, true);
				assert local_bytes.length == bytes_per_coil;
				// Both reorderings run before bit 0 of byte 0 is read, so they decide which bit is
				// sent.
				if (device.hasInputs ()) {
					Bytes.reverseBits (local_bytes);
				}
				if (device.hasSubRegisters ()) {
					Bytes.swapBytes (local_bytes);
				}
				// Function 5 accepts only 0xff00 for on and 0 for off.
				final int value = (local_bytes[0] & 1) != 0 ? 0xff00 : 0;
				final PduData pdu = new PduData ();
				pdu.writeShort (index);
				pdu.writeShort (value);
				final CoilWriteResponse handler =
						new CoilWriteResponse (this, index, value, waiter);
				// function 5: write single coil
				final QueuedMessage qm =
						transport.createMessage (slaveId,
							5, pdu.toBytes (), handler
					);
				qm.setStatistics (latency);
				qm.getMessage ().setTraceLog (traceLog);
				transport.send (qm);
			}
			else {
				// multiple coil write
				final int coil_count =
						register_count == 0 ? count 
						: count * register_count << 3;
				final int start_address = start;
				requireCallback (waiter);
				final AddressBlock coil_block = device.getConfig ().getCoils ();
				if (rejectZeroCount && coil_count == 0) {
					log.warn ("M126", "Invalid write count (0)");
				}
				if (coil_count > 0xffff) {
					ModbusErrors.throwError ("M115", "Invalid write count ("
						+ coil_count + ") - will not fit in 16 bits");
				}
				final int bytes_per_coil_value = device.getCoilValueSize ();
				final int byte_count = (coil_count + 7) / 8;
				final int bits_per_coil = bytes_per_coil_value == 0 ? 1
						: bytes_per_coil_value << 3;
				// convert from address to index
				final int index = device.getCoilAddress (new Range (start, 0));
				// convert count from bits to coils
				final int unpacked_count =
						(coil_count + bits_per_coil - 1) / bits_per_coil;
				// Both byte counts equal (coil_count + 7) / 8 when coil_count is a whole number of
				// values, which the asserts below rely on.
				final int expected_bytes = bytes_per_coil_value == 0 ?
						(unpacked_count + 7) / 8 : unpacked_count * bytes_per_coil_value;
				final TraceLog traceLog = new TraceLog ();
				final byte[] local_bytes = device.readRegisters (
					start_address, unpacked_count, coil_block, traceLog, slaveId, true);
				assert local_bytes.length == byte_count;
				assert local_bytes.length == expected_bytes;
				// 1 byte function code, 2 bytes address, 2 bytes count,
				// 1 byte bytecount, data.
				if (byte_count + 6 > maxPduSize) {
					// Example: 1976 coils take 247 bytes, 253 with header, the largest that fits.
					ModbusErrors.throwError ("M106", "Invalid write count ("
							+ coil_count + ") - request would exceed max PDU size ("
							+ maxPduSize + " bytes)");
				}
				if (!allowWideByteCount && byte_count > 0xff) {
					ModbusErrors.throwError ("M105", "Invalid write count ("
							+ coil_count + ") - byte count ("
							+ local_bytes.length + ") would not fit in a byte");
				}
				// 1968 coils fill 246 bytes.
				if (enforceCountLimit && coil_count > 1968) {
					log.warn ("M107", "Invalid write count ("
							+ coil_count + ") - exceeds count limit (1968)");
				}
				// Reordering comes after the size checks and before the bytes go into the PDU.
				if (device.hasInputs ()) {
					Bytes.reverseBits (local_bytes);
				}
				if (device.hasSubRegisters ()) {
					Bytes.swapBytes (local_bytes);
				}
				final PduData pdu = new PduData ();
				pdu.writeShort (index);
				pdu.writeShort (coil_count);
				pdu.writeByte (byte_count > 0xff ? 0 : byte_count);
				pdu.writeBytes (local_bytes);
				// function 15: write multiple coils
				final QueuedMessage qm = transport.createMessage (slaveId,
					15, pdu.toBytes (),
					new CountWriteResponse (
						this, index, coil_count, waiter));
				qm.setStatistics (latency);
				qm.getMessage ().setTraceLog (traceLog);
				transport.send (qm);
			}
		}
		else if (block == config.getInputRegisters ()) {
			// Input registers and discrete inputs are read-only; writes to them always throw.
			throw new ModbusException (1, null,
					"Writing to Input Register not allowed");
		}
		else if (block == config.getDiscreteInputs ()) {
			throw new ModbusException (1, null,
					"Writing to Discrete Input not allowed");
		}
	}

	/**
	 * Check the length of a read response and return its data byte count.
	 * 
	 * @param response is the response message.
	 * @param offset is the offset of the data in the response.
	 * @param count is the expected data byte count.
	 * 
	 * @return the data byte count.
	 */
	/*package*/ int checkByteCount (
		final ModbusMessage response, final int offset, final int count) throws ModbusException {
		// The one-byte count may have wrapped, so the length is taken from the response: 260 bytes
		// at offset 2 give 258.
		if (allowWideByteCount) {
			// the byte count may have overflowed; use the response length
			response.checkMinLength (offset);
			return response.getDataLength () - offset;
		}
		// With rejectZeroCount the response must be exactly offset + count bytes; otherwise longer
		// responses pass.
		if (rejectZeroCount) {
			response.checkLength (offset + count);
		}
		else {
			response.checkMinLength (offset + count);
		}
		return count;
	}

	/**
	 * Flush the trace logger, if any, and tell the callback the request is done.
	 * 
	 * @param waiter is the caller callback.
	 * @param error is the error to report, or null on success.
	 */
	/*package*/ void complete (
		final ErrorListener waiter, final ModbusException error) {
		final TraceLogger trace = transport.getTrace ();
		if (trace != null) {
			// Flushed first so the trace for the failed exchange is written before the callback
			// runs.
			trace.flush ();
		}
		waiter.requestDone (error);
	}
}
