package uk.co.norrotec.util;

import event.ChangeListener;

/**
 * Holds data that can be selected from a list
 *
 */
public interface SelectionHolder {
    /**
     * Get the currently selected value
     * 
     * @return selected value
     */
    Object getSelection();

    /**
     * Set the selected value
     * 
     * @param selection
     *            the value to be selected
     */
    void setSelection(Object selection);

    /**
     * Add a listener for selection changes
     * 
     * @param listener
     *            the listener
     */
    void addChangeListener(ChangeListener listener);

    /**
     * Remove a listener for selection changes
     * 
     * @param listener
     *            the listener
     */
    void removeChangeListener(ChangeListener listener);
}
