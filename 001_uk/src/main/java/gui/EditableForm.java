package gui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import event.ChangeListener;

/**
 * A settings form shown as one page of the settings window.
 */
public interface EditableForm {
	/**
	 * @return the form's panel
	 */
	JComponent getPanel();

	/**
	 * @return the form's id
	 */
	String getId();

	String getTitle();

	/**
	 * @return secondary text shown for the page, or null
	 */
	default String getToolTip() {
		return null;
	}

	/**
	 * @return the button pressed by Enter, or null
	 */
	JButton getDefaultButton();

	/**
	 * @return the action that opens the form, or null
	 */
	default Action getAction() {
		return null;
	}

	/**
	 * @return the action showing the form's help, or null
	 */
	default Action getHelpAction() {
		return null;
	}

	/**
	 * Bring the form up to date before it is shown.
	 */
	void refresh();

	/**
	 * @return whether the form holds edits not applied yet
	 */
	boolean hasChanges();

	/**
	 * @return whether the form shows an error
	 */
	boolean hasError();

	/**
	 * Add a listener told whenever {@link #hasChanges()} or {@link #hasError()} may have changed.
	 */
	void addChangeListener(ChangeListener listener);

	/**
	 * Drop the edits not applied yet.
	 */
	default void cancelEdit() {
	}
}
