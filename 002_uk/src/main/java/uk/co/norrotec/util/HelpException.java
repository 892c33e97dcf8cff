package uk.co.norrotec.util;

/**
 * Implementation of an exception that supports context-sensitive help.
 */
@SuppressWarnings("serial")
public final class HelpException extends Exception implements HelpIdProvider {

    private final String helpId;

    /**
     * Construct exception without a help identifier.
     * 
     * @param message exception message
     */
    public HelpException(String message) {
        super(message);
        // With no help identifier, getHelpId() returns null, so callers must handle a null
        // identifier.
        this.helpId = null;
    }

    /**
     * Construct exception with a help identifier.
     * 
     * @param helpId help identifier
     * @param message exception message
     */
    public HelpException(String helpId, String message) {
        super(message);
        // The identifier is stored as given and may itself be null.
        this.helpId = helpId;
    }

    @Override
    public final String getHelpId() {
        return helpId;
    }

}
