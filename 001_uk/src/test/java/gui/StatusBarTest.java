/*
 * Drives a StatusBar and the buttons it shows: an error carries an id that only the matching clear
 * removes, listeners hear each change of error state, and action buttons empty the bar before
 * their action runs.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

import org.junit.Test;

import event.ChangeEvent;
import event.ChangeListener;
import uk.co.norrotec.util.HelpableException;

public class StatusBarTest {
	private final StatusBar bar = new StatusBar("form", new HelpViewer(null));
	private final List<String> done = new ArrayList<String>();

	private Action action(final String name) {
		return new AbstractAction(name) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Records the bar's message at the moment the action runs, which shows whether the
				// bar was cleared first.
				done.add(name + ":" + bar.getMessage());
			}
		};
	}

	/**
	 * Walks nested containers depth first so buttons inside inner panels are found too, in
	 * component order.
	 */
	private List<JButton> buttons(Container c) {
		List<JButton> found = new ArrayList<JButton>();
		for (Component child : c.getComponents()) {
			if (child instanceof JButton)
				found.add((JButton) child);
			else if (child instanceof Container)
				found.addAll(buttons((Container) child));
		}
		return found;
	}

	@Test
	public void errorIsClearedOnlyByItsOwnId() {
		final List<Boolean> told = new ArrayList<Boolean>();
		bar.addListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				told.add(bar.hasError());
			}
		});
		bar.showError("re3", new Action[] { action("Fix") });
		assertTrue(bar.hasError());
		// A different id leaves the error in place and tells no listener, as the two entries in
		// told later show.
		bar.clearMessage("ce2");
		assertEquals("re3", bar.getMessage());
		// clearAction returns an action bound to the id; running it clears both the message and
		// the error state.
		bar.clearAction("re3").actionPerformed(null);
		assertNull(bar.getMessage());
		assertFalse(bar.hasError());
		assertEquals("[true, false]", told.toString());
	}

	@Test
	public void actionButtonsClearTheMessageThenRun() {
		bar.showQuestion("Delete ALL?", action("Yes"), action("No"));
		assertFalse(bar.hasError());
		List<JButton> shown = buttons(bar);
		assertEquals(2, shown.size());
		assertEquals("Yes", shown.get(0).getText());
		shown.get(0).doClick();
		// Yes saw a null message, so the bar was cleared before the action ran, and its buttons
		// went with it.
		assertEquals("[Yes:null]", done.toString());
		assertTrue(buttons(bar).isEmpty());
		// Errors offer the form's help; an exception offers its own help topic.
		bar.showError("Name missing", new Action[] { action("Fix") });
		assertEquals(2, buttons(bar).size());
		bar.showException(new HelpableException("I101", "Serial comms not available"));
		assertEquals("Serial comms not available", bar.getMessage());
		assertEquals("Help", buttons(bar).get(0).getText());
	}
}
