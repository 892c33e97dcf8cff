package app;

import java.util.Map;
import java.util.TreeMap;

import config.ConfigWriter;
import config.Persistable;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.SelectionHolder;
import uk.co.norrotec.util.SimpleSelectionHolder;
import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.ValueHandler;

/**
 * Named settings, each held in a {@link SelectionHolder} that screens can watch, such as the
 * visibility of each table column. The Boolean ones are saved as elements named by their keys.
 */
public final class PropertyMap implements Persistable {
	private final Map<String, SelectionHolder> properties = new TreeMap<>();

	/**
	 * @return the holder of the named property; created, holding null, on first use
	 */
	public synchronized SelectionHolder getProperty(String key) {
		SelectionHolder holder = properties.get(key);
		if (holder == null) {
			holder = new SimpleSelectionHolder(null);
			properties.put(key, holder);
		}
		return holder;
	}

	public void putBoolean(String key, boolean value) {
		getProperty(key).setSelection(Boolean.valueOf(value));
	}

	@Override
	public synchronized void save(ConfigWriter writer) {
		for (Map.Entry<String, SelectionHolder> e : properties.entrySet()) {
			Object value = e.getValue().getSelection();
			if (value instanceof Boolean)
				writer.put(e.getKey(), ((Boolean) value).booleanValue());
		}
	}

	/**
	 * @return the handler reading the saved properties back, each element's name being the key
	 */
	public AttributeHandler createHandler() {
		return new AttributeHandler() {
			@Override
			public AttributeHandler child(final String name) {
				return new BooleanHandler(new ValueHandler() {
					@Override
					public void setValue(Object value) throws HelpableException {
						putBoolean(name, ((Boolean) value).booleanValue());
					}
				});
			}
		};
	}
}
