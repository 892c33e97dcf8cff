package uk.co.norrotec.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names of the temporary directories made by {@link FileUtils#createTempDirectory()}
 */
final class TempFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.matches("f3yoq9\\d+\\.tmp");
	}
}
