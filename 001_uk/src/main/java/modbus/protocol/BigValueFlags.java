package modbus.protocol;

// Record of the content of the flag fields that can be set
// for values that are too large for a single Modbus register
// and are multi-register values.
public final class BigValueFlags implements Cloneable
{
  /**
   * All fields are final, so an instance never changes after construction.
   */
  private final boolean highBit;
  private final boolean midBit;
  private final boolean lowBit;

  public BigValueFlags (boolean highBit, boolean midBit, boolean lowBit)
  {
    this.highBit = highBit;
    this.midBit = midBit;
    this.lowBit = lowBit;
  } // constructor

  public BigValueFlags ()
  {
    this (false, false, false);
  } // constructor

  public final boolean getHighBit ()
  {
    return (highBit);
  } // getHighBit

  public final boolean getMidBit ()
  {
    return (midBit);
  } // getMidBit

  public final boolean getLowBit ()
  {
    return (lowBit);
  } // getLowBit

  public final boolean isWordSwapped ()
  {
    // The high flag is the little-endian setting: the low word comes first.
    return (highBit);
  } // isWordSwapped

  public final int countFor (int registers)
  {
    // Example: 4 registers with midBit give 2, and 5 give 3. Two or fewer registers, or a clear
    // midBit, give 1.
    return (registers > 2 && midBit ? (registers + 1) / 2 : 1);
  } // countFor

  @Override
  public final boolean equals (Object object)
  {
    BigValueFlags bvf;

    // instanceof also rejects null.
    if (!(object instanceof BigValueFlags))
      return (false);

    bvf = (BigValueFlags) object;

    if (highBit != bvf.highBit)
      return (false);
    else if (midBit != bvf.midBit)
      return (false);
    else if (lowBit != bvf.lowBit)
      return (false);
    else
      return (true);
  } // equals

  @Override
  public final int hashCode ()
  {
    // Each flag adds a distinct bit, giving 0 to 7, so equal objects always hash alike.
    return ((highBit ? 4 : 0) + (midBit ? 2 : 0) + (lowBit ? 1 : 0));
  } // hashCode

  @Override
  public final String toString ()
  {
    return ("[BigValueFlags " + highBit + " " + midBit + " " +
            lowBit + "]");
  } // toString
} // BigValueFlags
