/*
 * Marks an invalid value, optionally with a context string; the message-only constructor leaves
 * context null, which getContext then returns.
 */
package uk.co.norrotec.util;

/**
 * Indicates that a value is invalid
 *
 */
public class ValueException extends Exception implements HasContext
{
    private final String context;

    public ValueException(String message)
    {
        super(message);
        this.context = null;
    }
    
    public ValueException(String context, String message)
    {
        super(message);
        this.context = context;
    }
    
    public final String getContext()
    {
        return context;
    }
}
