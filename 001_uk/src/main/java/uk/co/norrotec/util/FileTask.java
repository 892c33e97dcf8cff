/*
 * Runnable wrapper that deletes the given file or directory tree recursively.
 */
package uk.co.norrotec.util;

import java.io.File;

final class FileTask implements Runnable {

	/* Fields */

	private File file;

	FileTask(File file) {
		this.file = file;
	}

	@Override
	public final void run() {
		FileUtils.deleteRecursively(file);
	}
}
