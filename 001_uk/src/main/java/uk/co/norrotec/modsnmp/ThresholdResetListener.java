package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Listens for change to poll field.
 */
final class ThresholdResetListener implements ChangeListener {
    private AddObjectTypePanel	target;

    /**
     * Constructor.
     * @param panel Object type panel.
     */
    ThresholdResetListener(AddObjectTypePanel panel) {
        target = panel;
    }

    /** {@inheritDoc} */
    public final void stateChanged(ChangeEvent e) {
        // This only acts when polling is switched on. The unboxing here throws if either field
        // holds null.
        if ((Boolean) target.pollCheckBox.getValue()) {
            // A lifetime under 0.01, such as 0, is raised to 1.0.
            if ((Double) target.lifetimeField.getValue() < 0.01)
                target.lifetimeField.setValue(1.0);
        }
    }

}
