package uk.co.norrotec.modsnmp;

import config.ValueListener;
import uk.co.norrotec.util.LogLevel;

final class LogLevelSetter
    implements ValueListener {
  private LoggingOwner owner;

  LogLevelSetter(LoggingOwner owner) {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value) {
    // The value must be a LogLevel. Levels other than TRACE pass through unchanged.
    LogLevel level = (LogLevel) value;

    // Without trace permission, a requested TRACE level is lowered to DEBUG
    if ((!owner.logging.traceAllowed)
        && (level == LogLevel.TRACE)) {
      level = LogLevel.DEBUG;
    }
    owner.logging.level = level;
  }
}
