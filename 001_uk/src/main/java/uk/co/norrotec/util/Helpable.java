package uk.co.norrotec.util;

/** Help support for applications which implement this interface. */
public interface Helpable {
	/** Id of the help topic */
	String getHelpId();
}
