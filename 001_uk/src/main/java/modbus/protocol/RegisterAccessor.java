package modbus.protocol;

// Accessor for register values held in the cache.
final class RegisterAccessor extends CacheDataMap {
  private ModbusCache owner;

  RegisterAccessor (ModbusCache owner, BigValueFlags bigValue,
                    RegisterMap regmap)
  {
    super (owner, bigValue, regmap);
    this.owner = owner;
  } // constructor

  // Set the cached value of a Modbus register if no write is pending.
  @Override
  public final void setValue (int address, long value) throws
          ModbusException
  {
    // pendingWrites counts writes still in flight, and WriteWaiter decrements it. While it is nonzero,
    // the cached value is left for the write to install.
    PendingTransaction ptran = owner.getRegister (address);

    // This is the same owner.lock that WriteWaiter holds while it updates pendingWrites and values.
    synchronized (owner.lock)
    {
      if (ptran.pendingWrites == 0)
        ptran.writeValue = value;
    } // sync lock
  } // setValue

  // Get the value of a Modbus register.
  @Override
  public final long getValue (int address) throws ModbusException
  {
    PendingTransaction ptran = owner.getRegister (address);

    synchronized (ptran)
    {
      return (ptran.lastValue);
    } // sync ptran
  } // getValue
} // RegisterAccessor
