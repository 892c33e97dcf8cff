package trap;

import java.util.TimerTask;

final class TimerExpiryTask extends TimerTask {

  private TrapInstance instance;
    
  /**
   * Runs on the timer thread; the null value tells the instance that its delay has expired.
   */
  TimerExpiryTask(TrapInstance owner, TrapInstance inst) {
    this.instance = inst;
  }

  public final void run() {
    synchronized (instance) {
      // A task cancelled after it started still runs; only the instance's pending task expires.
      if (instance.pendingTask == this)
        instance.onValueChanged(null, 0);
    }
  }
}
