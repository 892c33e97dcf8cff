/*
 * Declares an empty listener interface with no methods to implement.
 */
package modbus.protocol;

public interface DataListener {

}
