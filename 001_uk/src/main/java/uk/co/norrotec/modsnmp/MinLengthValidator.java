/*
 * Checks a text value. An empty field clears the error display and returns the value untouched.
 * Otherwise the trimmed value must be non-blank and at least 8 bytes long in UTF-8; if it is not,
 * an error goes to the status bar and null is returned.
 */
package uk.co.norrotec.modsnmp;

import java.io.UnsupportedEncodingException;

import javax.swing.Action;

import gui.StatusBar;
import gui.Validator;

/**
 * Validate that a value is at least 8 bytes long when encoded as UTF-8.
 */
public final class MinLengthValidator implements Validator
{
	private final String label; // Prefix for error messages, or null
	private final StatusBar errorDisplay;

	public MinLengthValidator (String label, StatusBar errorDisplay)
	{
		super ();

		this.label = label;
		this.errorDisplay = errorDisplay;
	}

	@Override
	public final String validate (String value, boolean empty)
	{
		String trimmed;
		byte[] utf8;
		String text;

		if (empty)
		{
			if (errorDisplay != null)
				errorDisplay.clear ();
			return value;
		}
		trimmed = value.trim ();
		if (trimmed.equals (""))
		{
			text = "Value missing";
			if (label != null)
				text = label + ": " + text;
			errorDisplay.showError (text, new Action[0]);
			return null;
		}
		try
		{
			utf8 = trimmed.getBytes ("UTF-8");
		}
		catch (UnsupportedEncodingException exc)
		{
			// Every Java platform must support UTF-8, so this branch cannot be reached.
			throw new AssertionError ("Unreachable");
		}
		// The count is in UTF-8 bytes, not characters. For example, "café ab" has 7 characters,
		// but its é takes 2 bytes, so it counts as 8 and passes.
		if (utf8.length < 8)
		{
			text = "Must be at least 8 characters long";
			if (label != null)
				text = label + ": " + text;
			errorDisplay.showError (text, new Action[0]);
			return null;
		}
		return trimmed;
	}
}
