/*
 * Collects formatted trace lines in two lists, one for reads and one for writes. addLine builds
 * each line from the slave id, an optional length, the address and free text, and marks it R or W.
 */
package modbus.protocol;

import java.util.ArrayList;

public final class TraceLog
{
  public final ArrayList readLines;
  public final ArrayList writeLines;

  public final void addLine (int slaveId, boolean isWrite, int length,
                             int address, String text)
  {
    String string;

    // A zero length prints only the address. Otherwise, for example, length 8 and address 42
    // give "8:42".
    if (length == 0)
      string = String.format ("%d", address);
    else
      string = String.format ("%d:%d", length, address);

    // Each line is eight spaces and then the letter, slave id, length:address and text, separated
    // by two spaces. For example, slave 1, length 8 and address 42 give "R  1  8:42  text" after
    // the indent.
    if (isWrite)
      writeLines.add (String.format ("        %s  %d  %s  %s", "W",
                                     slaveId,
                                     string, text));
    else
      readLines.add (String.format ("        %s  %d  %s  %s", "R",
                                    slaveId,
                                    string, text));
  } // addLine

  public TraceLog ()
  {
    readLines = new ArrayList ();
    writeLines = new ArrayList ();
  } // constructor
}
