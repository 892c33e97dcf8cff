package uk.co.norrotec.io;

/**
 * Thrown when received bytes were lost because the receiver was not read in time
 */
public class OverrunException
	extends HIOException
{
	public OverrunException(String helpId, String message){
		super(helpId, message);
	}
}
