package app;

import javax.swing.Action;
import javax.swing.JFrame;

import gui.HelpViewer;
import uk.co.norrotec.util.Callback;

/**
 * What the settings screens need from the application.
 */
public interface AppContext {
	/**
	 * @return the application's action with the given id (menu or tool bar action)
	 */
	Action getAction(String id);

	/**
	 * @return an action that shows the given help topic
	 */
	Action getHelpAction(String topic);

	HelpViewer getHelpViewer();

	JFrame getFrame();

	/**
	 * @return whether the settings may be edited now
	 */
	boolean isEditable();

	/**
	 * Add a callback run whenever {@link #isEditable()} may have changed.
	 */
	void addListener(Callback listener);
}
