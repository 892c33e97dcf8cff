package uk.co.norrotec.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Standardized mechanism to retrieve the version number of this application */
public final class AppVersion {
	/**
	 * Cached after the first call, which also sets majorVersion.
	 */
	private static String version = null;
	private static int majorVersion = 1;

	private AppVersion() {
	}

	/** @return the full version, eg "1.05" */
	public static String getVersion() {
		InputStream in;
		BufferedReader reader;

		if (version != null)
			return version;
		in = ClassLoader.getSystemClassLoader().getResourceAsStream("VERSION");
		if (in == null) {
			// Default used when no VERSION resource is on the class path.
			version = "1.00";
		} else {
			reader = new BufferedReader(new InputStreamReader(in));
			try {
				version = reader.readLine();
			} catch (IOException e) {
			}
		}
		// The version must parse as a decimal number. Its integer part becomes the major version,
		// for example "1.05" gives 1.
		majorVersion = (int) Double.parseDouble(version);
		return version;
	}

	/** @return the major version, eg 1 for version "1.05" */
	public static int getMajorVersion() {
		// majorVersion is set only by getVersion, so that must run first.
		if (version == null)
			getVersion();
		return majorVersion;
	}
}
