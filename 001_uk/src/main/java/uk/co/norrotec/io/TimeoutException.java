package uk.co.norrotec.io;

import java.io.InterruptedIOException;

import uk.co.norrotec.util.Helpable;

/**
 * Thrown by Connection traffic execution when a read timeout occurs
 */
public final class TimeoutException
	extends InterruptedIOException
		implements Helpable
{
	/**
	 * Because this extends InterruptedIOException, it is also caught as an IOException. read
	 * throws it with help id I120.
	 */
	private final String helpId;
	
	public TimeoutException(String helpId, String message){
		super(message);
		this.helpId = helpId;
	}

	@Override
	public final String getHelpId() {
		return (helpId);
	}

}
