/*
 * Holds an SNMP error status and error index as integers fixed at construction; when only the
 * status is given, the index is 0.
 */
package uk.co.norrotec.snmp;

public class SnmpException extends Exception
{
    private final int errorStatus;
    private final int errorIndex;

    public SnmpException(int errorStatus)
    {
        this.errorStatus = errorStatus;
        errorIndex = 0;
    }
    public SnmpException(int errorStatus, int errorIndex) 
    {
        this.errorStatus = errorStatus;
        this.errorIndex = errorIndex;
    }

    public final int getErrorStatus()
    {
        return errorStatus;
    }

    public final int getErrorIndex()
    {
        return errorIndex;
    }
}
