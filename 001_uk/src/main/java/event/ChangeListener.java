package event;

import java.util.EventListener;

/**
 * Listener for changes of a model, form or setting.
 */
public interface ChangeListener extends EventListener {
	void stateChanged(ChangeEvent e);
}
