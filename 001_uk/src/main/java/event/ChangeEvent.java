package event;

import java.util.EventObject;

/**
 * A change of its source; {@link #isChanging()} tells whether the change is still in progress.
 */
public class ChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final boolean changing;

	public ChangeEvent(Object source, boolean changing) {
		super(source);
		this.changing = changing;
	}

	public boolean isChanging() {
		return changing;
	}
}
