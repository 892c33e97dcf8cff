package uk.co.norrotec.modsnmp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.PropertyMap;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.Reporter;
import xml.XmlFiles;

/**
 * The settings file of a project: loads a file into the project and saves the project to it.
 * Errors are reported, not thrown.
 */
public final class SettingsFile {

	/** The document element of a settings file. */
	static final String ROOT = "settings";

	private final Project project;
	private final Reporter reporter;
	private File file;

	public SettingsFile(Project project, Reporter reporter) {
		this.project = project;
		this.reporter = reporter;
		file = null;
	}

	/**
	 * Loads the settings of a file into the project. Sections the file lacks keep their settings;
	 * a file that is refused changes none.
	 *
	 * @return true if the file was read without error
	 */
	public final boolean load(File file) {
		try {
			// The file is read into a copy of the settings first, so that a file that is refused
			// changes none of them. The copy is read from a temporary file (readable by the owner
			// alone); settings that do not read back leave it in part.
			Project copy = new Project(null, new PropertyMap());
			File saved = Files.createTempFile("settings", ".xml").toFile();
			try {
				XmlFiles.save(ROOT, project, saved);
				XmlFiles.load(ROOT, new ConfigRootNode(copy, reporter), saved);
			} catch (HelpableException e) {
			} finally {
				saved.delete();
			}
			XmlFiles.load(ROOT, new ConfigRootNode(copy, reporter), file);
			XmlFiles.load(ROOT, new ConfigRootNode(project, reporter), file);
			this.file = file;
			return true;
		} catch (HelpableException e) {
			reporter.error(e.getHelpId(), "Can't load from %s: %s", file.getPath(), e.getMessage());
		} catch (IOException e) {
			reporter.error(null, "Can't load settings: %s", Exceptions.getMessage(e));
		}
		return false;
	}

	/**
	 * Saves the project to a file, which becomes the current file.
	 *
	 * @return true if the file was written
	 */
	public final boolean save(File file) {
		try {
			XmlFiles.save(ROOT, project, file);
			this.file = file;
			return true;
		} catch (IOException e) {
			reporter.error(null, "Can't save settings: %s", Exceptions.getMessage(e));
			return false;
		}
	}

	/** Saves the project to the current file; does nothing if there is none. */
	public final boolean save() {
		if (file == null) {
			return false;
		}
		return save(file);
	}
}
