/*
 * Turns every change event into a call to MainController.handleChange for the controller it was
 * built with.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ReloadTrigger
    implements ChangeListener {

  private MainController owner;

  ReloadTrigger(MainController owner) {
    this.owner = owner;
  }

  @Override
  public void onChange(ChangeEvent e) {
    MainController.handleChange(owner);
  }
}
