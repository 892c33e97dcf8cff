package app;

/**
 * Name and version of the product, as reported to users and in the SNMP system group.
 */
public interface Product {
	String getName();

	String getVersion();
}
