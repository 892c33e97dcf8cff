package uk.co.norrotec.modsnmp;

import xml.ValueListener;

/**
 * 
 * Applies the tracing value read from the settings.
 *
 */
final class TracingChangeListener
	implements ValueListener {

	/* Construction-time attributes. */
	
	private SettingsElementHandler handler;
	TracingChangeListener(SettingsElementHandler handler){
		this.handler = handler;
	}
	@Override
	public void setValue(Object value) {
		// The value is expected to be a Boolean; another type throws ClassCastException.
		handler.settings.tracing.setEnabled((Boolean) value);
	}
} // TracingChangeListener
