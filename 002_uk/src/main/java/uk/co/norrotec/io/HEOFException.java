/*
 * An end-of-file exception that keeps a context string beside its message; getContext returns the
 * constructor's context argument unchanged, null included.
 */
package uk.co.norrotec.io;

import java.io.EOFException;

import uk.co.norrotec.util.HasContext;

/**
 * Overrides EOFException to provide a getContext() method
 *
 */
public class HEOFException extends EOFException implements HasContext
{
    private final String context;

    public HEOFException(String context, String message)
    {
        super(message);
        this.context = context;
    }
    
    public final String getContext()
    {
        return context;
    }
}
