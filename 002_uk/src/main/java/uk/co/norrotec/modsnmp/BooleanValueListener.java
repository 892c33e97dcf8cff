package uk.co.norrotec.modsnmp;

import config.ValueListener;

/**
 * Value listener that stores the writable flag in the parser.
 */
final class BooleanValueListener implements ValueListener {
	private MappingEntryParser owner;

	BooleanValueListener(MappingEntryParser owner) {
		this.owner = owner;
	}

	@Override
	public void setValue(Object value) {
		// The config value arrives as a Boolean and is stored in writable.
		owner.writable = (Boolean) value;
	}
}
