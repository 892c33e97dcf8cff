package modbus.protocol;

import uk.co.norrotec.util.Reporter;

// Interface used to obtain TraceLogger instances
public interface TraceFactory
{
  // Create a trace logger for the given reporter
  public TraceLogger createTrace (Reporter reporter);

  // Attach a trace logger
  public void attachTrace (TraceLogger trace);
} // TraceFactory
