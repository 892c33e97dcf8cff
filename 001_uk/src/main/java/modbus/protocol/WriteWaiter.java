package modbus.protocol;

import uk.co.norrotec.util.Callback;

// Handle the completion of a full set of write
// accesses. If successful, transfers the values from the
// cache to the actual device record and signals callback
// listeners.
final class WriteWaiter implements ErrorListener
{
  private final PendingTransaction ptran;
  private final int count;
  private final Callback completion;
  /**
   * Debug output appears only when assertions are enabled for ModbusCache.
   */
  private static boolean assertionsDisabled = !ModbusCache.class.desiredAssertionStatus();
  private ModbusCache owner;

  WriteWaiter (ModbusCache owner, PendingTransaction ptran, int count,
               Callback completion)
  {
    this.owner = owner;
    this.ptran = ptran;
    this.count = count;
    this.completion = completion;
  } // constructor

  @Override
  public final void requestDone (ModbusException error)
  {
    long now;

    if (!assertionsDisabled)
      owner.reporter.debug ("WriteWaiter.inform %s",
                            new Object[] {error == null ? "OK" : error.getMessage ()});

    now = System.nanoTime ();

    long[] preValues = new long[count];
    boolean[] preValid = new boolean[count];

    // Record the values before the write, as a base for
    // detecting a change in value
    synchronized (owner.lock)
    {
      PendingTransaction ptran = this.ptran;

      // Walks count consecutive registers from ptran. Each finishes one in-flight write, so
      // pendingWrites must be positive.
      for (int address = 0; address < count; ++address)
      {
        assert ptran.pendingWrites > 0;
        --ptran.pendingWrites;
        ptran.lastAccess = now;
        ptran.lastError = error;
        // Only a successful write moves writeValue into lastValue. The old value is kept first,
        // so a change can be detected.
        if (ptran.cacheWrite && error == null)
        {
          synchronized (ptran)
          {
            preValues[address] = ptran.lastValue;
            preValid[address] = ptran.exception == null;
            ptran.lastValue = ptran.writeValue;
            ptran.timestamp = now;
            ptran.exception = null;
          } // sync ptran
        } // if
        ptran = owner.nextRegister (ptran);
      } // for
    } // sync lock

    // Called after owner.lock is released, and before listeners are told of changes.
    completion.call ();

    // Inform listeners about any change between pre-write
    // values and post-write values, or where there was no
    // valid pre-write value.
    if (owner.listeners != null && owner.listeners.size () != 0)
    {
      PendingTransaction ptran = this.ptran;

      for (int address = 0; address < count; ++address)
      {
        // Listeners hear about a register whose value changed, or that had no valid value before
        // the write.
        if (!preValid[address] || ptran.lastValue != preValues[address])
          owner.notifyListeners (ptran.address, ptran.lastValue);

        ptran = owner.nextRegister (ptran);
      } // for
    } // if
  } // requestDone
} // WriteWaiter
