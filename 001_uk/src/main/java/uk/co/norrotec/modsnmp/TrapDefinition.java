package uk.co.norrotec.modsnmp;

import config.ConfigWriter;
import config.Persistable;
import trap.TrapCondition;
import uk.co.norrotec.util.Reporter;

/**
 * A named trap definition that object types refer to. Saved as a "trapDef" element and read back
 * by TrapBuilder.
 */
public final class TrapDefinition implements Persistable {

	private final String name;
	private String description;
	private boolean sendOnFalse;
	private final Reporter reporter;

	public TrapDefinition(String name, Reporter reporter) {
		this.name = name;
		this.reporter = reporter;
		description = "";
		sendOnFalse = false;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final boolean isSendOnFalse() {
		return sendOnFalse;
	}

	/** Sets whether a message is also sent when the condition becomes false. */
	public final void setSendOnFalse(boolean sendOnFalse) {
		this.sendOnFalse = sendOnFalse;
	}

	/** Each call gives a new condition, so every variable using the definition has its own. */
	public final TrapCondition getCondition() {
		return new TrapCondition(reporter, sendOnFalse);
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final void save(ConfigWriter w) {
		w.put("name", name);
		w.put("description", description);
		w.put("sendonfalse", sendOnFalse);
	}
}
