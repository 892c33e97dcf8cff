package uk.co.norrotec.modsnmp;

/**
 * Simple handler class which sets a writable field in a Modbus variable model.
 */
final class ModelBooleanSetter
	implements xml.ValueHandler {

	/**
	 * Model to modify.
	 */
	private ModbusAttributes model;

	/**
	 * Create handler.
	 * 
	 * @param model
	 *            The model to modify via the {@link #setValue} method.
	 */
	ModelBooleanSetter(ModbusAttributes model) {
		this.model = model;
	}

	/**
	 * Modify the writable value of the associated model.
	 * 
	 * @param newValue
	 *            The new value to set.
	 */
	@Override
	public final void setValue(Object newValue) {
		// newValue must be a Boolean. Any other type throws ClassCastException.
		Boolean b = (Boolean) newValue;
		model.writable = b;
	}
}
