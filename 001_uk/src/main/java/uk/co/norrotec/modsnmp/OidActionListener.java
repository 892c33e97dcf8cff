package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import event.EventThread;

final class OidActionListener implements ActionListener {
	private ConstantEditor editor;

	OidActionListener(ConstantEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EventThread.check();
		if (!ConstantEditor.fieldsValid(editor)) {
			return;
		}
		ConstantEditor.apply(editor);
		editor.constantList.rebuildIndex();
		editor.form.clear();
	}
}
