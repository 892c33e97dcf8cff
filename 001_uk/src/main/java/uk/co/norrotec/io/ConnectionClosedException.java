package uk.co.norrotec.io;

import java.io.EOFException;

import uk.co.norrotec.util.Helpable;

/**
 * Thrown by Connection methods on detecting that the connection is closed
 */
public final class ConnectionClosedException
	extends EOFException
		implements Helpable
{
	/**
	 * Because this extends EOFException, callers catching EOFException or IOException treat a
	 * closed connection as end of stream.
	 */
	private final String helpId;
	
	public ConnectionClosedException(String helpId, String message){
		super(message);
		this.helpId = helpId;
	}

	@Override
	public final String getHelpId() {
		return (helpId);
	}

}
