package modbus.protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * A cache for a nominated set of Modbus registers, each having a specified
 * maximum age.
 * 
 */
public class ModbusCache {

	/**
	 * TreeMap (keyed on register address) of all registers required by our
	 * user.
	 */
	private final TreeMap registers;

	/**
	 * Register map used to read the registers.
	 */
	private final SessionRegisterMap reader;

	/**
	 * Register map used to write the registers.
	 */
	final RegisterAccessor writer;

	/**
	 * Addresses of all registers required by our user.
	 */
	int[] addresses;

	/**
	 * Sizes of all registers required by our user.
	 */
	int[] sizes;

	/**
	 * Poll groups that have poll set true.
	 */
	private List pollGroups;

	/**
	 * The list of listeners to which CacheEvents are sent.
	 */
	List listeners = null;

	/**
	 * The session to the modbus slave, used to fetch data.
	 */
	final Session session;

	/**
	 * The unit identifier of the Modbus slave.
	 */
	final int unitId;

	/**
	 * Report object for status.
	 */
	final uk.co.norrotec.util.Reporter reporter;

	/**
	 * Whether a single expired register is sent on its own as soon as it is
	 * found, rather than together with the following registers.
	 */
	private final boolean autoPoll;

	/**
	 * The handler that sends requests to the Modbus slave.
	 */
	final ModbusSlaveHandler dispatcher;

	/**
	 * Error recorded for a register whose value has been requested but not
	 * yet received.
	 */
	static final ModbusException defaultError = new ModbusException(11);

	/**
	 * Object used to synchronize accesses to the registers.
	 */
	final Object lock;

	/**
	 * The register map, for the requests served from this cache.
	 */
	final RegisterMap config;

	/**
	 * Debug reporting happens only when assertions are enabled for this class.
	 */
	private static boolean assertionsDisabled = !ModbusCache.class
			.desiredAssertionStatus();

	/**
	 * Constructor.
	 * 
	 * @param config
	 *            The register map.
	 * @param bigValueFlags
	 *            Flags for multi-register values.
	 * @param autoPoll
	 *            The auto-poll setting.
	 * @param session
	 *            The session to the slave.
	 * @param unitId
	 *            The unit ID used to identify this slave.
	 * @param reporter
	 *            The place to send status reports, must not be null.
	 */
	public ModbusCache(RegisterMap config,
			BigValueFlags bigValueFlags, boolean autoPoll,
			Session session, int unitId, uk.co.norrotec.util.Reporter reporter) {
		// Initialize instance variables.
		if (reporter == null)
			throw new NullPointerException("reporter must not be null");
		this.session = session;
		this.unitId = unitId;
		this.reporter = reporter;
		this.autoPoll = autoPoll;
		this.config = config;
		registers = new TreeMap();
		reader = new SessionRegisterMap(this, bigValueFlags,
				config);
		writer = new RegisterAccessor(this, bigValueFlags, config);
		dispatcher = new ModbusSlaveHandler(reader, session, unitId,
				253, true, true, false, autoPoll);
		lock = new Object();
		// A null addresses array marks the cache as uninitialized, and checkInitialized relies on
		// it.
		addresses = null;
	}

	/**
	 * Initialize the ModbusCache before using otherwise IllegalStateException
	 * will be thrown.
	 * 
	 * @throws HelpableException
	 *             If there is an error within the configuration.
	 */
	public final void initialize() throws uk.co.norrotec.util.HelpableException {
		// Only registers added before this call are captured. TreeMap iterates in ascending key
		// order, so addresses and sizes come out sorted by address, which buildPollGroups depends
		// on.
		addresses = new int[registers.size()];
		sizes = new int[registers.size()];

		// Copy the register addresses into an int array.
		int idx = 0;
		Iterator i = registers.values().iterator();
		while (i.hasNext()) {
			PendingTransaction reg = (PendingTransaction) i.next();
			addresses[idx] = reg.address;
			sizes[idx] = reg.size;
			idx++;
		}

		pollGroups = new ArrayList();
		buildPollGroups();
		reader.initialize();
		writer.initialize();
	}

	/**
	 * Check that the cache has been initialized.
	 */
	private void checkInitialized() {
		if (addresses == null)
			throw new IllegalStateException("ModbusCache not initialized");
	}

	/**
	 * Register a desire to cache a register.
	 * 
	 * @param type
	 *            The type of register.
	 * @param address
	 *            The address of the Modbus register.
	 * @param length
	 *            The length (size) of the register.
	 * @param maxAge
	 *            The lifetime of the cached value.
	 * @param poll
	 *            True if we are to poll the modbus slave registers.
	 * @param cacheWrite
	 *            The cache-write setting.
	 * @throws HelpableException
	 *             If the settings differ from those of an earlier registration
	 *             at the same address.
	 */
	public final void register(RegisterType type, int address,
			int length, long maxAge, boolean poll, boolean cacheWrite)
			throws uk.co.norrotec.util.HelpableException {
		// See if we have already got a register at that address.
		PendingTransaction pending = (PendingTransaction) registers
				.get(address);
		// Registering the same address again with identical settings does nothing. Any differing
		// setting throws.
		if (pending != null) {
			// We have already got a client for this register. The settings
			// must be consistent.
			if (pending.type != type)
				throw new uk.co.norrotec.util.HelpableException(
						"Inconsistent types for Modbus register");
			if (pending.size != length)
				throw new uk.co.norrotec.util.HelpableException(
						"Inconsistent sizes for Modbus register");
			if (pending.maxAge != maxAge)
				throw new uk.co.norrotec.util.HelpableException(
						"Inconsistent lifetimes for Modbus register");
			if (pending.poll != poll)
				throw new uk.co.norrotec.util.HelpableException(
						"Inconsistent poll settings for Modbus register");
			if (pending.cacheWrite != cacheWrite)
				throw new uk.co.norrotec.util.HelpableException(
						"Inconsistent cache-write settings for Modbus register");
		} else {
			pending = new PendingTransaction(type, address, length, maxAge,
					poll, cacheWrite);
			registers.put(address, pending);
		}
	}

	/**
	 * Return the register at the next higher address.
	 * 
	 * @param register
	 *            The variable associated with the preceding address.
	 * @return The variable associated with the next higher address, or null
	 *         if there is none.
	 */
	PendingTransaction nextRegister(PendingTransaction register) {
		PendingTransaction nextRegister = null;
		// higherKey gives the next registered address, not address + 1, so gaps between addresses
		// are skipped.
		Integer nextAddr = (Integer) registers
				.higherKey(register.address);
		if (nextAddr != null)
			nextRegister = (PendingTransaction) registers.get(nextAddr);
		return nextRegister;
	}

	/**
	 * Groups registers into poll groups.
	 * 
	 * This is done by stepping through the addresses, creating a new
	 * ReadWaiter object any time there is a change in the size, max age or
	 * poll flag. Every register is linked to the ReadWaiter of its group.
	 */
	private void buildPollGroups() {

		int i = 0;
		while (i < addresses.length) {
			// Continue stepping through the addresses until we find ourselves
			// at a new poll group.
			int addr = addresses[i];
			// countRegisters must return at least 1 for a registered address, or i below never
			// advances.
			int contigRegs = reader.countRegisters(addr,
					250, false);

			PendingTransaction first = (PendingTransaction) registers
					.get(addr);
			int size = first.size;
			long maxAge = first.maxAge;
			boolean poll = first.poll;

			// Stop the group at the first register whose settings differ.
			for (int offset = 1; offset < contigRegs; offset++) {

				// Only size, lifetime and poll split a group. Type and cache-write settings do
				// not.
				PendingTransaction reg = (PendingTransaction) registers.get(new Integer(
						addresses[i + offset]));
				if (reg.size != size || reg.maxAge != maxAge
						|| reg.poll != poll) {
					contigRegs = offset;
					break;
				}
			}

			ReadWaiter rw = new ReadWaiter(this, first, contigRegs);
			// Point all values in the group at their shared poll group.
			for (int pos = 0; pos < contigRegs; pos++) {
				PendingTransaction reg = (PendingTransaction) registers.get(new Integer(
						addresses[i + pos]));
				// Every register ends up with a non-null pollGroup, which readRegisters asserts.
				reg.pollGroup = rw;
			}

			// Increment i for next iteration.
			i += contigRegs;

			// Groups with poll false are still built, but they are polled only through
			// readRegisters.
			if (poll) {
				// Add poll group to the list of groups that will auto poll.
				pollGroups.add(rw);
			}
		}
	}

	/**
	 * Polls every poll group whose values have expired, allowing for the
	 * expected latency.
	 * 
	 * @return The number of milliseconds before the next poll is due.
	 */
	public final int nextPollDelay() {
		checkInitialized();

		// Expected latency, in nanoseconds like the times it is subtracted from.
		long latency = dispatcher.getAverageLatency() + 2 * dispatcher
				.getLatencyDeviation();

		// Step through all poll groups, keeping track of the minimum time left.
		long now = System.nanoTime();
		// This is the longest delay returned. With no poll groups, 100000 is returned.
		int minTime = 100000;
		/*
		 * A poll is started a little before the cache has expired, to allow
		 * time for the poll to take place.
		 */
		Iterator i = pollGroups.iterator();
		while (i.hasNext()) {
			ReadWaiter rw = (ReadWaiter) i.next();
			long timeLeft = rw.minTimeLeft(now) - latency;
			if (!assertionsDisabled)
				reporter.debug("cache.poll: time left %d, lifetime %d",
						Long.valueOf(timeLeft), Long.valueOf(rw.getMaxAge()));
			// After a poll, the next wait is based on the full lifetime minus latency, not on the
			// stale time left.
			if (timeLeft <= 0) {

				try {
					rw.addWaiter(new ExpiryCallback(this));
				} catch (ModbusException ex) {
					reporter.error(ex.getHelpId(),
							uk.co.norrotec.util.Exceptions.getMessage(ex));
				}
				timeLeft = rw.getMaxAge() - latency;
			}
			// Integer division truncates toward zero. For example, 2,500,000 gives 2 and
			// -2,500,000 gives -2.
			long timeLeftMilli = timeLeft / (1000 * 1000);
			if (timeLeftMilli < minTime)
				minTime = (int) timeLeftMilli;
		}

		return minTime;
	}

	/**
	 * Gets the register at the specified address.
	 * 
	 * @param addr
	 *            The register address.
	 * @return The register.
	 * @throws ModbusException
	 *             If there is no register at that address.
	 */
	PendingTransaction getRegister(int addr) throws ModbusException {
		PendingTransaction result = (PendingTransaction) registers
				.get(addr);
		// Exception code 2 is thrown for an address with no registered register.
		if (result == null)
			throw new ModbusException(2);
		return result;
	}

	/**
	 * Returns a ResponseHandler that can be used to get the value from this
	 * cache.
	 * 
	 * @param addr
	 *            The register address.
	 * @return The ResponseHandler that gets the value from this cache for the
	 *         specified register address.
	 */
	public final ResponseHandler getVariable(int addr) {
		checkInitialized();
		return new SlaveRequestHandler(this, addr);
	}

	/**
	 * Reads consecutive registers from the cache.
	 * 
	 * @param addr
	 *            The first register address.
	 * @param size
	 *            The number of registers.
	 * @param threshold
	 *            The time (System.nanoTime) before which a value must not expire.
	 * @param callback
	 *            If not null, registers whose values are too old are polled
	 *            with this callback.
	 * @return The values, or null if any register had to be polled.
	 * @throws ModbusException
	 *             If a register is missing or has an error.
	 */
	public final long[] readRegisters(int addr, int size, long threshold,
			uk.co.norrotec.util.Callback callback) throws ModbusException {
		checkInitialized();

		/*
		 * Loop over all the addresses that are part of this request. If callback
		 * is not null then poll each register whose value is too old.
		 */
		long[] result = new long[size];
		// Advancing with higherKey means the result holds consecutive registered registers, not
		// consecutive addresses.
		int address = addr;
		boolean fullyCached = true;
		for (int ix = 0; ix < result.length; ++ix) {

			PendingTransaction reg = getRegister(address);
			assert reg != null;
			assert reg.pollGroup != null;
			// Staleness triggers a poll only when a callback is given. With a null callback, stale
			// values are returned or their errors thrown.
			if (callback != null && reg.remainingTime(threshold) < 0) {
				// Need to make sure our data is fresh before testing for value.

				fullyCached = false;
				// An existing error is kept. Otherwise defaultError is recorded until the poll
				// result arrives.
				if (reg.exception == null)
					reg.exception = defaultError;
				reg.pollGroup.addWaiter(callback);
			} else {
				// This synchronizes on the register itself, not on lock.
				synchronized (reg) {
					if (reg.exception != null)
						throw reg.exception;

					result[ix] = reg.lastValue;
				}
			}

			// Move to the next address, if there is one.
			Integer i = (Integer) registers.higherKey(address);
			// Running out of registers is an error only while more values are still needed.
			if (i != null)
				address = i.intValue();
			else if (ix != result.length - 1)
				throw new ModbusException(2,
						null, "No variable at address " + address + " offset "
								+ (ix + 1));
		}

		return fullyCached ? result : null;
	}

	/**
	 * Sends the values of the expired registers to the slave.
	 * 
	 * @param register
	 *            The first modbus register.
	 * @param size
	 *            The number of registers, these must be contiguous.
	 * @param timeNow
	 *            The current time in nanoSeconds, obtained by calling
	 *            {@code System.nanoTime()}.
	 * @param callback
	 *            The callback passed with the request.
	 * @return True if none of the registers had expired.
	 */
	private boolean scheduleWrite(PendingTransaction register, int size,
			long timeNow, uk.co.norrotec.util.Callback callback) {
		try {
			boolean allCached = true;
			boolean needToSend = false;

			// All expiry checks and pendingWrites updates are made under lock.
			synchronized (lock) {
				PendingTransaction next = register;
				for (int i = 0; i < size; i++) {
					long timeLeft = next.lastAccess - timeNow;
					if (timeLeft > 0) {
						// The register has not expired.
						if (next.lastError != null)
							// No point sending it, we already have an error
							throw next.lastError;
					} else {
						// It has expired
						allCached = false;

						// Check that it has not already been submitted.
						if (next.pendingWrites == 0) {
							// With autoPoll, each expired register is sent on its own while lock
							// is held. Without it, one request covering all size registers is sent
							// after lock is released.
							if (autoPoll)
								sendWrite(next, callback);
							else
								needToSend = true;
						}
					}
					next = nextRegister(next);
				}
			}

			// The block request starts at the first register and covers every register in the
			// range, expired or not.
			if (needToSend)
				sendWrite(register, callback, size);

			return allCached;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Sends a single register to the slave and counts the outstanding
	 * request. Used when auto poll is set.
	 * 
	 * @param register
	 *            The register.
	 * @param callback
	 *            The callback passed with the request.
	 */
	private void sendWrite(PendingTransaction register, uk.co.norrotec.util.Callback callback) throws ModbusException {
		dispatcher.write(register.address, 1,
				new WriteWaiter(this, register, 1, callback));

		// Callers hold lock while this is incremented.
		++register.pendingWrites;
	}

	/**
	 * Counts an outstanding request for each register and sends them all to
	 * the slave in one request. Used when auto poll is not set.
	 * 
	 * @param firstRegister
	 *            The first register.
	 * @param callback
	 *            The callback passed with the request.
	 * @param size
	 *            The number of registers.
	 */
	private void sendWrite(PendingTransaction firstRegister,
			uk.co.norrotec.util.Callback callback, int size) throws ModbusException {

		synchronized (lock) {
			PendingTransaction next = firstRegister;
			for (int i = 0; i < size; i++) {
				// The counts are raised under lock before dispatch, so a concurrent scheduleWrite
				// sees these registers as already submitted.
				++next.pendingWrites;
				next = nextRegister(next);
			}
		}
		dispatcher.write(firstRegister.address, size, new WriteWaiter(
				this, firstRegister, size, callback));

	}

	/**
	 * Write multiple contiguous modbus variables.
	 * 
	 * @param addr
	 *            The first Modbus register.
	 * @param values
	 *            The values to be written to the consecutive registers.
	 * @param now
	 *            The current time in nanoSeconds, obtained by calling
	 *            {@code System.nanoTime()}.
	 * @param callback
	 *            The callback passed with the request.
	 * @return True if none of the registers had expired.
	 */
	public final boolean writeRegisters(int addr, final long[] values,
			long now, uk.co.norrotec.util.Callback callback) throws ModbusException {
		checkInitialized();

		/*
		 * Find the register at the specified address.
		 */
		PendingTransaction reg = (PendingTransaction) registers
				.get(addr);
		if (reg == null)
			ModbusErrors.throwWarning(null, "No variable at address "
					+ addr);

		/*
		 * Store the values of the registers that have no outstanding request.
		 */

		synchronized (lock) {
			PendingTransaction next = reg;
			for (int i = 0; i < values.length; i++) {

				if (next == null)
					ModbusErrors.throwWarning("R101",
							"No variable at address " + addr + " offset " + i);

				// Values for registers with an outstanding request are dropped, not kept for
				// later.
				if (next.pendingWrites == 0)
					next.writeValue = values[i];

				// Move to the next address.
				next = nextRegister(next);
			}
		}

		return scheduleWrite(reg, values.length, now, callback);
	}

	/**
	 * The listener list is created on first use. Both methods lock the cache first and then the
	 * list.
	 */
	public final synchronized void addListener(CacheListener listener) {
		if (listeners == null)
			listeners = new LinkedList();
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public final synchronized void removeListener(CacheListener listener) {
		if (listeners == null)
			return;
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Sends a CacheEvent for the register at the specified address to all
	 * listeners.
	 * 
	 * @param address
	 *            The register address.
	 * @param value
	 *            The value passed in the event.
	 */
	void notifyListeners(int address, long value) {
		if (listeners != null) {
			synchronized (listeners) {
				// Listeners are called while the list lock is held, so adds and removes from other
				// threads wait until every listener has been notified.
				if (listeners.size() == 0)
					return;
				CacheEvent event = new CacheEvent(this, address, value);
				Iterator i = listeners.iterator();
				while (i.hasNext()) {
					CacheListener listener = (CacheListener) i.next();
					listener.valueChanged(event);
				}
			}
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// Because of erasure, this cast does nothing at run time. The RuntimeException return type
		// lets callers write "throw sneakyThrow(ex)".
		throw (T) thrown;
	}
}
