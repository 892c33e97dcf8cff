package uk.co.norrotec.util;

/**
 * A request being served, passed down to where data may not be ready yet; {@link #call()} tells
 * it that the data has arrived, so it can be tried again.
 */
public interface RequestContext extends Callback {
}
