package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Takes a valid size typed or chosen in the size combo into the register size field.
 */
final class SizeComboListener implements ChangeListener {
	private RegisterSizeField owner;

	SizeComboListener(RegisterSizeField owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		Object value = owner.sizeCombo.getValue();
		String text = value == null ? null : value.toString();
		if (text != null && owner.sizeCombo.isValidText(text)) {
			owner.size = owner.parseSize(text);
		}
	}
}
