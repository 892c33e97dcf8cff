package uk.co.norrotec.util;

import event.ChangeFirer;
import event.ChangeListener;
import event.ListenerList;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * {@link ComboBoxModel} that derives its data from a {@link ListModel} (rather
 * than replicating it). Changes to the underlying list model propagate
 * automatically.
 * 
 */
public final class ListComboBoxModel implements ComboBoxModel,
        SelectionHolder {
    /** Delegate model */
    private final ListModel lm;

    /** Whether to keep missing selection in list */
    private final boolean keepMissingSelection;

    /**
     * Construct empty combobox data model
     */
    public ListComboBoxModel() {
        // Starts empty and keeps the selection when the list changes.
        this(new EmptyListModel(), true);
    }

    /**
     * Construct combobox data model around existing list
     * 
     * @param list
     *            existing list model to delegate to
     * @param keepMissingSelection
     *            false: if selected value is removed or list changes, reset
     *            selection
     */
    public ListComboBoxModel(ListModel list, boolean keepMissingSelection) {
        lm = list;
        this.keepMissingSelection = keepMissingSelection;
        // All fields are set before the listener is registered and updateSelection runs, because
        // both can fire events through them.
        selectedItem = null;
        selectedIndex = -1;
        listDataSupport = new ListenerList();
        changeListeners = new ChangeFirer();
        // The listener is given this model so changes to the underlying list can reach it.
        list.addListDataListener(new ListModelListener(this));
        updateSelection();
    }

    /** Selected value */
    private Object selectedItem;

    /** Index of selected value */
    private int selectedIndex;

    /** Object that generates events when the selection changes */
    private final ChangeFirer changeListeners;

    /** Object that generates events when the list changes */
    private final ListenerList listDataSupport;

    /**
     * Get the delegate model
     * 
     * @return delegate model
     */
    public ListModel getModel() {
        return lm;
    }

    /**
     * Compare objects, coping correctly with null values
     * 
     * @param obj1
     *            first object
     * @param obj2
     *            second object
     * @return true if objects are both null, or both non-null and equal
     */
    private static boolean equalsNullSafe(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if ((obj1 == null) || (obj2 == null)) {
            return false;
        }
        return obj1.equals(obj2);
    }

    /**
     * Updates the stored selection to match the list. Called when the list
     * changes to make sure we still have a selected value.
     */
    final synchronized void updateSelection() {
        // Clamp the index to 0..size-1, so index 5 in a 3-element list becomes 2. An empty list
        // leaves -1 and a null value. No selection (-1) becomes 0, so a non-empty list selects its
        // first element.
        int size = lm.getSize();
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= size) {
            selectedIndex = size - 1;
        }
        Object newValue = (size == 0) ? null : lm.getElementAt(selectedIndex);
        if (!equalsNullSafe(newValue, selectedItem)) {
            // When keepMissingSelection is false, a changed value clears the selection instead of
            // moving it. The index is kept.
            selectedItem = (keepMissingSelection ? newValue : null);
            // Listeners are told through both channels. A contents change with -1, -1 tells list
            // listeners that the selection changed.
            changeListeners.fire(this, false);
            listDataSupport.fireContentsChanged(this, -1, -1);
        }
    }

    /**
     * Get the selected value
     * 
     * @return selected value
     */
    @Override
    public synchronized Object getSelection() {
        return selectedItem;
    }

    /**
     * Set the selected value
     * 
     * @param selection
     *            the value to be selected
     */
    @Override
    public synchronized void setSelection(Object selection) {
        // equals decides whether anything changed, but the index search below matches by identity.
        // An equal but distinct object therefore gets index -1.
        if (!equalsNullSafe(selection, selectedItem)) {
            selectedItem = selection;
            if (selection == null) {
                selectedIndex = -1;
            }
            else {
                selectedIndex = lm.getSize() - 1;
                while ((selectedIndex >= 0)
                        && (lm.getElementAt(selectedIndex) != selection)) {
                    --selectedIndex;
                }
            }
            changeListeners.fire(this, false);
            listDataSupport.fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeListeners.addListener(listener);

    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        changeListeners.removeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#getSize()
     */
    @Override
    public int getSize() {
        return lm.getSize();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#getElementAt(int)
     */
    @Override
    public Object getElementAt(int index) {
        return lm.getElementAt(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#addListDataListener(javax.swing.event.
     * ListDataListener)
     */
    @Override
    public void addListDataListener(ListDataListener listener) {
        // List listeners see element changes from the underlying model and selection changes from
        // this model.
        lm.addListDataListener(listener);
        listDataSupport.addListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.
     * ListDataListener)
     */
    @Override
    public void removeListDataListener(ListDataListener listener) {
        lm.removeListDataListener(listener);
        listDataSupport.removeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
     */
    @Override
    public void setSelectedItem(Object item) {
        setSelection(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ComboBoxModel#getSelectedItem()
     */
    @Override
    public synchronized Object getSelectedItem() {
        return selectedItem;
    }
}
