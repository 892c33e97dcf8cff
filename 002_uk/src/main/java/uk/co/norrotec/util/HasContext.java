package uk.co.norrotec.util;

/**
 * Something that carries a context (such as a help ID) apart from its message.
 */
public interface HasContext
{
    String getContext();
}
