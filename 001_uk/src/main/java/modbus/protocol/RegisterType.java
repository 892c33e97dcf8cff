/*
 * Lists the four kinds of Modbus data point, each with a readable name that getDescription
 * returns.
 */
package modbus.protocol;

public enum RegisterType {
	Holding	("Holding Register"),
	Input	("Input Register"),
	Coil	("Coil"),
	Discrete	("Discrete Input");

	private String description;
	RegisterType (String description)
	{
		this.description = description;
	} // constructor

	public final String getDescription ()
	{
		return (description);
	} // getDescription
} // RegisterType
