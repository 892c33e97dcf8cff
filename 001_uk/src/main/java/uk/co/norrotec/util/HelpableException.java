package uk.co.norrotec.util;

/**
 * Exception that provides a help identifier
 * 
 */
public final class HelpableException extends Exception implements Helpable {
    /** Help identifier for this exception */
    private final String helpId;

    /**
     * @param msg
     *            error message
     */
    public HelpableException(String msg) {
        super(msg);
        // getHelpId returns null for exceptions built from a message alone.
        helpId = null;
    }

    /**
     * @param helpId
     *            help identifier
     * @param msg
     *            error message
     */
    public HelpableException(String helpId, String msg) {
        // Both arguments are Strings, so order matters: help identifier first, then message.
        super(msg);
        this.helpId = helpId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Helpable#getHelpId()
     */
    @Override
    public String getHelpId() {
        return helpId;
    }
}
