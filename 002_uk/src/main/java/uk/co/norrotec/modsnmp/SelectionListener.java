/*
 * When the constant-OID selection changes, finds the selected entry in the list and stores the
 * result in the list's selected field.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class SelectionListener
    implements ChangeListener {
  private EntryListModel constantOids;

  SelectionListener(EntryListModel constantOids) {
    this.constantOids = constantOids;
  }

  @Override
  public void onChange(ChangeEvent e) {
    ValueEntry entry = (ValueEntry) constantOids
        .selection.getValue();

    // A cleared selection leaves the previous selected value unchanged.
    if (entry != null) {
      constantOids.selected
          = constantOids.find(entry);
    }
  }
}
