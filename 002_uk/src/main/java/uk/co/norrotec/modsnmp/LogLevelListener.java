/*
 * Stores a Severity value into the panel's log settings, lowering TRACE to DEBUG when those
 * settings do not allow tracing.
 */
package uk.co.norrotec.modsnmp;

final class LogLevelListener implements config.ValueListener {

    private LogSettingsPanel panel;

    LogLevelListener(LogSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void setValue(Object value) {
        // A value that is not a Severity throws ClassCastException here.
        uk.co.norrotec.util.Severity level = (uk.co.norrotec.util.Severity) value;
        // Other levels pass through unchanged.
        if (!panel.settings.traceAllowed && level == uk.co.norrotec.util.Severity.TRACE) {
            level = uk.co.norrotec.util.Severity.DEBUG;
        }
        panel.settings.logLevel = level;
    }

}
