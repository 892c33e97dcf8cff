/*
 * A general I/O exception carrying a context string set once at construction; the message goes to
 * IOException and getContext returns the stored context.
 */
package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.HasContext;

/**
 * Overrides IOException to provide a getContext() method
 *
 */
public class HIOException extends IOException implements HasContext
{
    private final String context;

    public HIOException(String context, String message)
    {
        super(message);
        this.context = context;
    }
    
    public final String getContext()
    {
        return context;
    }
}
