package trap;

import java.util.TimerTask;

final class TimerExpiryTask extends TimerTask {

  private TrapInstance instance;
    
  /**
   * Runs on the timer thread; the null value tells the instance that its delay has expired.
   */
  TimerExpiryTask(TrapInstance agent, TrapInstance inst) {
    this.instance = inst;
  }

  public final void run() {
    instance.onValueChanged(null, 0);
  }
}
