package uk.co.norrotec.modsnmp;

import app.Product;
import uk.co.norrotec.util.AppVersion;

/**
 * Provide information about the ModSnmp application.
 */
final class AppInfo implements Product
{
	/**
	 * Get the application version. Exits if the major version is not 3.
	 * 
	 * @return the application version.
	 */
	@Override
	public final String getVersion ()
	{
		// The process exits with status 22 before any version is returned unless the major version
		// is 3.
		if (AppVersion.getMajorVersion () != 3)
			System.exit (22);
		return AppVersion.getVersion ();
	}

	/**
	 * Get the application name.
	 * 
	 * @return the application name.
	 */
	@Override
	public final String getName ()
	{
		return "ModSnmp";
	}
}
