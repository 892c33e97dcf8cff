/*
 * Represents a Modbus failure keyed by an integer error code, built either from explicit values or
 * from an error response. Both public constructors delegate to the private one, which substitutes
 * the ModbusErrors description when none is given; getContext returns that description.
 */
package uk.co.norrotec.modbus;

import uk.co.norrotec.util.HasContext;

public class ModbusException extends Exception implements HasContext
{
    private final int errorCode;
    private final String description;
    private final String detail;
    
    static
    {
        new ModbusException(0, null, null, false);
    }
    
    private final boolean errorResponse;

    public ModbusException(
        int errorCode, String description,
        String detail)
    {
        this(errorCode, description, detail, false);
    }
    /**
     * Construct ModbusException from error-response code
     *
     * @param response
     */
    public ModbusException(ModbusResponse response)
    {
        // The response's first byte becomes the error code, and the error-response flag makes
        // getMessage add its prefix.
        this(response.getByte(0), null, null, true);
    }
    
    private ModbusException(
        int errorCode, String description,
        String detail, boolean errorResponse)
    {
        this.errorCode = errorCode;
        this.description = description == null ? 
            ModbusErrors.getDescription(errorCode) : description;
        this.detail = detail;
        this.errorResponse = errorResponse;
    }
    
    public final String getDetail()
    {
        return detail;
    }
    
    @Override
    public String getMessage()
    {
        // For an error response whose detail is "bad CRC", the result is "Error response: ", the
        // code's text, a newline, then "bad CRC".
        String s = "";
        if (errorResponse)
            s += "Error response: ";
        s += ModbusErrors.getText(errorCode);
        if (detail != null)
            s += "\n" + detail;
        return s;
    }

    public final int getErrorCode()
    {
        return errorCode;
    }

    public final String getContext()
    {
        return description;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain
        // ModbusException.
        if (obj.getClass() != this.getClass())
            return false;
        ModbusException other = 
            (ModbusException)obj;
        if (other.errorCode != errorCode)
            return false;
        if (other.errorResponse != errorResponse)
            return false;
        if (!other.description.equals(description))
            return false;
        // Don't compare detail
        return true;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, which only treats exceptions with matching error codes as equal.
        return errorCode;
    }
}
