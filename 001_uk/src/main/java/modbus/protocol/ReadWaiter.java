package modbus.protocol;

import java.util.HashSet;
import java.util.Set;

import uk.co.norrotec.util.Callback;

/**
 * Gathers callers waiting on one read of count consecutive registers starting at first. Only one read
 * is outstanding at a time.
 */
final class ReadWaiter implements ErrorListener
{
  final PendingTransaction first;
  final int count;
  private final Set<Callback> waiters;
  private boolean pending;
  ModbusCache owner;

  ReadWaiter (ModbusCache owner, PendingTransaction first, int count)
  {
    this.owner = owner;
    this.first = first;
    this.count = count;
    waiters = new HashSet<Callback> ();
    pending = false;
  } // constructor

  synchronized void addWaiter (Callback waiter) throws ModbusException
  {
    waiters.add (waiter);

    // Later waiters just join, and the read issued for the first waiter calls them all.
    if (!pending)
    {
      pending = true;

      try
      {
        owner.dispatcher.read (first.address, count, this);
      }
      catch (ModbusException e)
      {
        // No read was issued: a later waiter starts a fresh one.
        pending = false;
        waiters.remove (waiter);
        throw e;
      } // try
    } // if
  } // addWaiter

  // Handle completion of the read
  @Override
  public final synchronized void requestDone (ModbusException error)
  {
    pending = false;

    if (error != null)
    {
      // On failure, every register in the range gets the same timestamp and error.
      long now = System.nanoTime ();
      PendingTransaction ptran = first;

      for (int index = 0; index < count; ++index)
      {
        assert ptran != null;
        assert ptran.pollGroup == this;

        synchronized (ptran)
        {
          ptran.timestamp = now;
          ptran.exception = error;
        } // sync ptran

        ptran = owner.nextRegister (ptran);
      } // for
    } // if error

    // Copy, then clear, so a callback that calls addWaiter again starts a fresh read instead of
    // disturbing this iteration.
    Set<Callback> set = new HashSet<Callback> (waiters);
    waiters.clear ();

    for (Callback waiter : set)
      waiter.call ();
  } // requestDone

  // Smallest of the first register's maxAge and the timeLeft
  // of each register in the range
  long minTimeLeft (long time)
  {
    // Example: a maxAge of 500 with timeLeft values of 300 and 700 gives 300.
    PendingTransaction ptran = first;
    long result = ptran.maxAge;

    for (int index = 0; index < count; ++index)
    {
      assert ptran != null;
      assert ptran.pollGroup == this;

      long left = ptran.remainingTime (time);
      if (left < result)
        result = left;

      ptran = owner.nextRegister (ptran);
    } // for

    return (result);
  } // minTimeLeft

  long getMaxAge ()
  {
    return (first.maxAge);
  } // getMaxAge

} // ReadWaiter
