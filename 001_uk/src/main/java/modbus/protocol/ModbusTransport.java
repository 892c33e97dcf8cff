/*
 * Builds the per-connection reader for Modbus traffic. It holds the settings that every connection
 * it creates shares: response handler, transport codec, reporter, statistics and trace factory.
 * newConnection wraps each incoming Connection in a ConnectionReader that is given this object, so
 * later calls to setLabel and setIdleTimeout reach those readers through it.
 */
package modbus.protocol;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionFactory;
import uk.co.norrotec.util.Reporter;

public class ModbusTransport implements ConnectionFactory {
  final ResponseHandler link;
  final Transport codec;
  final boolean strict;
  final Reporter reporter;
  final ProtocolStats statistics;
  final TraceFactory traceFactory;
  private int pending;

  String label;
  /**
   * Volatile so that a value set by setIdleTimeout is seen by connection threads without locking.
   */
  volatile int idleTimeout;

  public ModbusTransport (ResponseHandler link, Transport codec,
                          boolean suppressWarnings, Reporter reporter,
                          ProtocolStats statistics, TraceFactory traceFactory)
  {
    // Only the reporter is checked here; the other collaborators are stored even when null.
    if (reporter == null)
      throw new NullPointerException ("reporter must not be null");

    this.label = "";
    this.pending = 0;
    this.idleTimeout = 0;
    this.link = link;
    this.codec = codec;
    this.strict = true;
    this.reporter = reporter;
    this.statistics = statistics;
    this.traceFactory = traceFactory;
  } // constructor

  public final void setLabel (String value)
  {
    label = value;
  } // setLabel

  public final void setIdleTimeout (int value)
  {
    idleTimeout = value;
  } // setIdleTimeout

  @Override
  public final Connection newConnection (Connection connection)
  {
    // Each call makes a new reader around the given connection, and nothing here keeps a list of
    // the readers made.
    return new ConnectionReader (this, connection);
  } // newConnection
} // ModbusTransport
