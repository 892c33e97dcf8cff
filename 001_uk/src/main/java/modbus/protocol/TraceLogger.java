package modbus.protocol;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.Reporter;

// Log interaction with a device
public final class TraceLogger
{
  private final Reporter reporter;
  private final DataListener formatter;

  /**
   * Output needs enabled to be set. logMessage and logMessageWithContext also need started, which
   * this class never clears once start has run.
   */
  private boolean enabled = true;

  private boolean started = false;
  private boolean traceRequests = false;
  private boolean traceResponses = false;
  private boolean traceErrors = false;
  /**
   * hideHeader clears this and nothing here sets it again. After that, logSeparator writes
   * nothing.
   */
  private boolean showHeader = true;

  private String separator = "------------";

  private String prefix;
  private Connection context;

  public TraceLogger (Reporter reporter)
  {
    // The null check is done up front, so write can call reporter without testing it.
    if (reporter == null)
      throw new NullPointerException ("reporter must not be null");

    this.reporter = reporter;
    this.formatter = null;
    prefix = "";
    context = null;
  } // constructor

  // Set the connection whose name is added to traced lines
  public final void setContext (Connection context)
  {
    this.context = context;
  } // setContext

  // Set the prefix written at the start of each line
  public final void setPrefix (String prefix)
  {
    this.prefix = prefix;
  } // setPrefix

  // Enable or disable logging
  public final void setEnabled (boolean value)
  {
    enabled = value;
  } // setEnabled

  // Get logging status
  public final boolean isEnabled ()
  {
    return enabled;
  } // isEnabled

  // Ensure trace is active
  public final void start (boolean doWrites)
  {
    started = true;
  } // start

  // Hide the separator line
  public final void hideHeader (boolean doWrites)
  {
    showHeader = false;
  } // hideHeader

  // Is data tracing active
  public final boolean isStarted ()
  {
    return started;
  } // isStarted

  // Write a line to the trace if enabled
  private void write (String sign, String text)
  {
    if (!enabled)
      return;

    reporter.trace (sign, text);
  } // write

  // Write a formatted debug line; always true, so it can be called in an assert
  public final boolean trace (String format, Object... args)
  {
    if (enabled)
      reporter.debug (prefix + format, args);
    return true;
  } // trace

  // Writes nothing
  public final void logStatistics (TraceLog traceLog)
  {
    if (enabled && traceLog != null)
      return;
  } // logStatistics

  // Log the string if logging is enabled and started
  public final void logMessage (String sign, String text)
  {
    if (enabled && started)
      write (sign, prefix + text);
  } // logMessage

  // Log the string with the connection name if logging is enabled and started
  public final void logMessageWithContext (String sign, String text,
                                           String info)
  {
    String name;

    if (!enabled || !started)
      return;

    if (context != null)
      name = context.getName ();
    else
      name = "";

    // Text, connection name and info are joined with no separator. With no context, the name is
    // empty.
    write (sign, prefix + text + name + info);
  } // logMessageWithContext

  // End the trace of an exchange with a separator line
  public final void flush ()
  {
    logSeparator ();
  } // flush

  // Log separator line
  public final void logSeparator ()
  {
    if (!enabled)
      return;

    // The separator line is written with a null sign.
    if (showHeader && started)
      write (null, separator);
  } // logSeparator
} // TraceLogger
