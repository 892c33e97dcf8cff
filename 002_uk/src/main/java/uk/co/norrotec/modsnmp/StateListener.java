/*
 * Observer that tells the owning StatusView to update on every server state change, without using
 * the state passed in.
 */
package uk.co.norrotec.modsnmp;

import common.ServerState;
import common.StateObserver;

final class StateListener
    implements StateObserver {

  private StatusView owner;

  StateListener(StatusView owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChanged(ServerState state) {
    owner.update();
  }
}
