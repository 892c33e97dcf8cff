/*
 * Copies a Boolean configuration value into the useBrowser property of the owning BrowserOption's
 * settings.
 */
package uk.co.norrotec.modsnmp;

import config.ValueListener;

final class EnabledSetter
    implements ValueListener {
  private BrowserOption owner;

  EnabledSetter(BrowserOption owner) {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value) {
    owner.settings.useBrowser.setValue((Boolean) value);
  }
}
