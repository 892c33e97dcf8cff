/*
 * An IOException that carries a help id, which SerialConnection and SocketServer use to report
 * port, setting and bind failures.
 */
package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.Helpable;

/**
 * I/O failure that carries a help id.
 */
public final class SerialException
	extends IOException
		implements Helpable
{
	/**
	 * Kept exactly as given, with no check; getHelpId returns it unchanged.
	 */
	private final String helpId;
	
	public SerialException(String helpId, String message){
		super(message);
		this.helpId = helpId;
	}

	@Override
	public final String getHelpId() {
		return (helpId);
	}

}
