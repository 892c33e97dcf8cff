package modbus.protocol;

import java.util.ArrayList;

public final class TraceLog
{
  public final ArrayList readLines;
  public final ArrayList writeLines;

  public final void addLine (int position, boolean isWrite, int length,
                             int checksum, String text)
  {
    String string;

    // A zero length prints only the checksum. Otherwise, for example, length 8 and checksum 42
    // give "8:42".
    if (length == 0)
      string = String.format ("%d", checksum);
    else
      string = String.format ("%d:%d", length, checksum);

    // Writes and reads go to separate lists with the same layout, marked W or R.
    if (isWrite)
      writeLines.add (String.format ("        %s  %d  %s  %s", "W",
                                     position,
                                     string, text));
    else
      readLines.add (String.format ("        %s  %d  %s  %s", "R",
                                    position,
                                    string, text));
  } // addLine

  public TraceLog ()
  {
    readLines = new ArrayList ();
    writeLines = new ArrayList ();
  } // constructor
}
