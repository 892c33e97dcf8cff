package uk.co.norrotec.util;

import java.awt.Desktop;
import java.net.URI;

public final class BrowserLauncher {
	public BrowserLauncher() {
	}

	/**
	 * Tried in order on other systems, and the first one that starts is used.
	 */
	private static String[] browsers = {
			"xdg-open",
			"firefox",
			"konqueror",
			"google-chrome",
			"opera",
			"epiphany",
			"seamonkey",
			"galeon",
			"mozilla"
	};

	/** Open the default browser and help it to navigate to the specified URI. If the desktop is
	 * not supported, platform commands or a list of known browsers are tried instead.
	 * @param uri
	 *            to navigate to
	 * @return true if presumed to be successful */
	public static boolean openInBrowser(URI uri) {
		Runtime rt;
		String osName;

		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(uri);
				return true;
			} catch (Exception e) {
			}
		}
		rt = Runtime.getRuntime();
		osName = System.getProperty("os.name");
		// On Mac and Windows there is no further fallback if the command fails.
		if (osName.startsWith("Mac OS")) {
			try {
				rt.exec("open " + uri);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else if (osName.startsWith("Windows")) {
			try {
				rt.exec("rundll32 url.dll,FileProtocolHandler " + uri);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			for (String browser : browsers) {
				try {
					// The array form passes the URI as one argument. Success means only that the
					// program started, not that the page opened.
					rt.exec(new String[] {browser, uri.toString()});
					return true;
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
}
