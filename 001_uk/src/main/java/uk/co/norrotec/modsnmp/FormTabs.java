package uk.co.norrotec.modsnmp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import event.ChangeFirer;
import event.ChangeListener;
import gui.EditableForm;

/**
 * The forms of a window, one tab each. The form shown is refreshed when its tab is chosen, and
 * gives the window's default button and default (help) action.
 */
public final class FormTabs extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	private final List forms = new ArrayList();
	private final ChangeFirer listeners = new ChangeFirer();
	/** Column visibility menu of the Edit Device Type table */
	private final JMenu columnsMenu;

	FormTabs(JMenu columnsMenu) {
		super(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT);
		this.columnsMenu = columnsMenu;
		addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				EditableForm form = getSelectedForm();
				if (form != null)
					form.refresh();
				fire();
			}
		});
	}

	final void addForm(EditableForm form) {
		forms.add(form);
		addTab(form.getTitle(), null, form.getPanel(), form.getToolTip());
	}

	final JMenu getColumnsMenu() {
		return columnsMenu;
	}

	final EditableForm getSelectedForm() {
		int i = getSelectedIndex();
		return i < 0 ? null : (EditableForm) forms.get(i);
	}

	final Action getDefaultAction() {
		EditableForm form = getSelectedForm();
		return form == null ? null : form.getAction();
	}

	final JButton getDefaultButton() {
		EditableForm form = getSelectedForm();
		return form == null ? null : form.getDefaultButton();
	}

	/** Told whenever another form is shown */
	final void addListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	final void fire() {
		listeners.fire(this, false);
	}
}
