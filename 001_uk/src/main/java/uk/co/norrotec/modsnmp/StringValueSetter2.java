package uk.co.norrotec.modsnmp;

/**
 * Handler used to set the trap definition description.
 */
final class StringValueSetter2
	implements xml.ValueHandler {

	/**
	 * Parser to update when value set.
	 */
	private TrapDefParser owner;

	/**
	 * Create setter for a trap definition parser.
	 * 
	 * @param owner
	 *            Parser to update.
	 */
	StringValueSetter2(TrapDefParser owner) {
		this.owner = owner;
	}

	@Override
	public final void setValue(Object newValue) {
		// Any non-String value throws ClassCastException. A null value is stored as the
		// description.
		owner.description = (String) newValue;
	}
}
