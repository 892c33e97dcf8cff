/*
 * Stores a Boolean configuration value directly into the flag field of the ProcessFlags it was
 * built with.
 */
package uk.co.norrotec.modsnmp;

import config.ValueListener;

final class FlagSetter
    implements ValueListener {
  private ProcessFlags target;

  FlagSetter(ProcessFlags target) {
    this.target = target;
  }

  @Override
  public final void setValue(Object value) {
    target.flag = (Boolean) value;
  }
}
