package config;

/**
 * An object that writes its settings as elements of a settings file.
 */
public interface Persistable {
	/**
	 * Writes the settings as child elements of the element the writer has open.
	 * 
	 * @param writer
	 *            the settings file writer
	 */
	void save(ConfigWriter writer);
}
