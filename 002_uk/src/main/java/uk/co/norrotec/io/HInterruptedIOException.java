/*
 * An interrupted-I/O exception that pairs its message with a context string; both are fixed by the
 * constructor, and getContext returns the context exactly as given.
 */
package uk.co.norrotec.io;

import java.io.InterruptedIOException;

import uk.co.norrotec.util.HasContext;

/**
 * Overrides InterruptedIOException to provide a getContext() method
 *
 */
public class HInterruptedIOException extends InterruptedIOException
    implements HasContext
{
    private final String context;

    public HInterruptedIOException(String context, String message)
    {
        super(message);
        this.context = context;
    }
    
    public final String getContext()
    {
        return context;
    }
}
