/*
 * On every change event, reloads the owner's table model and then refreshes the owner, in that
 * order.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ReloadListener implements ChangeListener {
  private TableOwner owner;

  ReloadListener(TableOwner o) {
    owner = o;
  }

  @Override
  public void onChange(ChangeEvent e) {
    owner.tableModel.reload();
    owner.refresh();
  }
}
