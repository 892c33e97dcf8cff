package uk.co.norrotec.util;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listens for changes in the delegate list model, and forwards the events to
 * the parent list model
 * 
 */
final class ListDataForwarder implements ListDataListener {
    /** Parent list model */
    private HeaderListModel parent;

    /**
     * Constructor
     * 
     * @param parent
     *            parent list model that will receive change events
     */
    ListDataForwarder(HeaderListModel parent) {
        this.parent = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent
     * )
     */
    @Override
    public void intervalAdded(ListDataEvent e) {
        // All three event kinds are passed unchanged to the single relayEvent method of the
        // parent.
        parent.relayEvent(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent
     * )
     */
    @Override
    public void intervalRemoved(ListDataEvent e) {
        parent.relayEvent(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent
     * )
     */
    @Override
    public void contentsChanged(ListDataEvent e) {
        parent.relayEvent(e);
    }
}
