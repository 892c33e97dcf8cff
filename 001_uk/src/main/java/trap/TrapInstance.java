package trap;

import java.util.Timer;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

import snmp.agent.TrapSource;
import uk.co.norrotec.util.Reporter;

/**
 * One state machine per monitored OID. An in value moves INACTIVE to ACTIVE and fires the trap, or
 * starts the on timer in INPROGRESS. An out value moves ACTIVE to INACTIVE, firing only for out
 * events, or starts the off timer. On timer expiry fires and goes ACTIVE; off timer expiry fires
 * for out events and goes INACTIVE.
 */
class TrapInstance
{

    private TrapCondition condition;

    private OID trapOid;

    private TrapState state;

    private Timer timer;

    TimerExpiryTask pendingTask;

    private TrapQueue sendQueue;

    private Reporter logger;

    TrapInstance()
    {
        timer = null;
        sendQueue = null;
        condition = null;
        trapOid = null;
        pendingTask = null;
        state = null;
        logger = null;
    }

    TrapInstance(OID monitoredOid, TrapConfig info, TrapSource snmpAgent, Timer tmr, TrapQueue queue, Reporter log)
    {
        timer = tmr;
        sendQueue = queue;
        logger = log;
        condition = info.getCondition();
        trapOid = info.getOid();
        pendingTask = null;
        boolean needTimer = false;
        if (condition.hasOnDelay() || condition.hasOffDelay())
            needTimer = true;

        state = new TrapState(monitoredOid, needTimer);
    }

    // A null value means the pending delay timer has expired.
    public final synchronized void onValueChanged(Variable newVal, long timestamp)
    {
        // Value events and timer expiries arrive on different threads; the method is synchronized,
        // so a timer task waits here until the current call returns.
        if (state.getEventState() == TrapState.STATE_ACTIVE)
        {

            if (state.getTimerState() != TrapState.TIMER_NONE)
            {
                throw new IllegalStateException("Timer should be inactive");
            }

            // Stored before testing so that fireTrap below sends this out value.
            state.setValue(newVal, timestamp);

            // Active - does the new state constitute an out state?
            boolean isOutState = true;

            isOutState = condition.testState(newVal, TrapCondition.TEST_OUT_STATE);

            boolean isInState = false;

            // A between value keeps the instance ACTIVE; only an out value ends it.
            if (isOutState == false)
            {
                // Active & isOutState.false: need to check between or inbound state
                isInState = condition.testState(newVal, TrapCondition.TEST_IN_STATE);

                if (isInState == true)
                {
                    assert (logger.debug("TRAPG: Last event state ACTIVE:  "
                            + "Value INSTATE (still): do nothing"));
                }
                else
                {
                    assert (logger.debug("TRAPG: Last event state ACTIVE:  "
                            + "Value now BETW STATE: do nothing"));
                }
            }
            else // and isOutState == true
            {
                // Active & isOutState.true: leave directly or start the off delay timer
                if (condition.hasOffDelay() == false)
                {
                    assert (logger.debug("TRAPG: Last event state ACTIVE:  "
                            + "Value now OUTSTATE, timer is NODELAY"));

                    // test if out event or not: if yes fire trap

                    if (condition.isOutEvent() == true)
                    {
                        assert (logger.debug("TRAPG: Is OUT event:"));
                        // fireTrap must run before renderInactive, which clears the value fireTrap
                        // sends.
                        fireTrap();
                    }

                    else
                    {
                        assert (logger.debug("TRAPG: No OUT event"));
                    }

                    renderInactive(false);
                }

                else
                {
                    assert (logger.debug("TRAPG: Last event state ACTIVE:  "
                            + "Value now OUTSTATE, timer is OFFDELAY"));
                    // The out value stays stored while the off timer runs; later values are
                    // compared with it.
                    makeInProgress(TrapState.TIMER_OFFTIMER, condition.getOffDelay());
                }
            }
        }

        else if (state.getEventState() == TrapState.STATE_INPROGRESS)
        {

            //
            // When in state INPROGRESS, it is either on or off timer
            // state.getTimerState() == TrapState.TIMER_ONTIMER or TIMER_OFFTIMER
            //

            Variable lastVal = null;
            boolean isInState = false;
            boolean isOutState = false;

            if (newVal != null)
            {

                // Under the on timer the stored value is the in value that started it, and under
                // the off timer the out value, so anything else throws.
                lastVal = state.getValue();

                isInState = condition.testState(lastVal, TrapCondition.TEST_IN_STATE);

                isOutState = condition.testState(lastVal, TrapCondition.TEST_OUT_STATE);

                if (isInState == false && isOutState == false)
                {
                    throw new IllegalStateException("Invalid last state");
                }

                state.setValue(newVal, timestamp);

                // In is tested before out, so a value that passes both counts as in.
                if (condition.testState(newVal, TrapCondition.TEST_IN_STATE) == true)
                {
                    if (isInState == false)
                    {
                        assert (logger.debug("TRAPG: Last event state INPROGRESS:  "
                                + "Value now INSTATE (from OUT)"));
                        // Back to an in value under the off timer: the timer is cancelled and the
                        // instance stays ACTIVE without sending another trap.
                        returnToActive();
                    }
                    else
                    {
                        assert (logger.debug("TRAPG: Last event state INPROGRESS:  "
                                + "Value INSTATE (still): do nothing"));
                    }

                }
                else if (condition.testState(newVal, TrapCondition.TEST_OUT_STATE) == true)
                {
                    if (isOutState == false)
                    {
                        assert (logger.debug("TRAPG: Last event state INPROGRESS:  "
                                + "Value now OUT or BETW STATE (from IN)"));
                        // An out value under the on timer means the in value did not last for the
                        // delay, so no trap fires.
                        renderInactive(true);
                    }
                    else
                    {
                        assert (logger.debug("TRAPG: Last event state INPROGRESS:  "
                                + "Value OUTSTATE (still): do nothing"));
                    }
                }
                else
                // it is not in or out state, so it is in between
                {
                    // A between value ends the pending delay the same way: under the on timer it
                    // goes INACTIVE with no trap, and under the off timer it goes back to ACTIVE.
                    if (isInState == true)
                    {
                        assert (logger.debug("TRAPG: Last event state INPROGRESS:  "
                                + "Value now BETW STATE: (was INSTATE)"));
                        renderInactive(true);
                    }
                    else
                    {
                        assert (logger.debug("TRAPG: Last event state INPROGRESS:  "
                                + "Value now BETW STATE: (was OUTSTATE)"));
                        returnToActive();
                    }
                }
            } // end if new value is not null
            else
            {
                // Only the pending task's expiry gets here: TimerExpiryTask drops the late expiry
                // of a task that was cancelled or replaced.
                // on delay timer expired
                if (state.getTimerState() == TrapState.TIMER_ONTIMER)
                {
                    assert (logger.debug("TRAPG: Last event state INPROGRESS :  "
                            + "timer ONTIMER expired"));

                    /* no change before expiry of the on delay timer:
                    * fire the trap and go into ACTIVE state.
                    */
                    fireTrap();

                    if (state.getTimerState() != TrapState.TIMER_ONTIMER)
                    {
                        throw new IllegalStateException("Timer should be ON delay");
                    }
                    // The task being cancelled is the one now running, so cancel returns false.
                    cancelTimer();
                    state.setTimerState(TrapState.TIMER_NONE);
                    state.setEventState(TrapState.STATE_ACTIVE);
                    assert (logger.debug("TRAPG: makeActive: event state now ACTIVE, "
                            + " with NOTIMER and the ONTIMER that expired now cancelled"));
                }
                else if (state.getTimerState() == TrapState.TIMER_OFFTIMER)
                {
                    assert (logger.debug("TRAPG: Last event state INPROGRESS:  "
                            + "timer OFFIMER expired"));

                    // here again check the conditon if we are for OUT event.
                    if (condition.isOutEvent() == true)
                    {
                        assert (logger.debug("TRAPG: Is OUT event"));
                        // As above, fireTrap must come before renderInactive clears the stored
                        // value.
                        fireTrap();
                    }
                    renderInactive(true);
                }
                else // should not happen
                {
                    throw new IllegalStateException("Trap event in unknown state for timer task");
                }
            }
        }

        else if (state.getEventState() == TrapState.STATE_INACTIVE)
        {

            if (state.getTimerState() != TrapState.TIMER_NONE)
            {
                throw new IllegalStateException("Timer should be inactive");
            }

            //
            // Is the new state constitute an in state? if not stay in inactive state
            //

            if (condition.testState(newVal, TrapCondition.TEST_IN_STATE) == false)
            {
                assert (logger.debug("TRAPG: Last event state INACTIVE: "
                        + " Value now OUTSTATE : do nothing"));
                return;
            }

            // From INACTIVE only in values are stored, and fireTrap needs a value, so this comes
            // before it.
            state.setValue(newVal, timestamp);

            // Is there any on delay time out period?
            // if no, then go to active state
            if (condition.hasOnDelay() == false)
            {
                assert (logger.debug("TRAPG: Last event state INACTIVE: "
                        + " Value now INSTATE, Timer is NODELAY"));

                state.setEventState(TrapState.STATE_ACTIVE);

                /* this is where a value changes without any delay period specified.
                 * then it should go into ACTIVE state. The IN state constitutes an ALERT state
                 **/

                fireTrap();

            }
            else
            {
                assert (logger.debug("TRAPG: Last event state INACTIVE: "
                        + " Value now INSTATE, timer is ONDELAY"));
                //
                // create timertask with current trap,
                // and see what value has at end of period
                //
                makeInProgress(TrapState.TIMER_ONTIMER, condition.getOnDelay());
            }
        }
        else
        // should not happen
        {
            throw new IllegalStateException("Unknown state for trap instance");

        }

    }

    /*
     * Will cancel the timer task as neccessary and set state of timer  data
     * and flags for most other flags.
     */

    private void renderInactive(boolean flagTimer)
    {

        // flagTimer false requires that no timer is running. flagTimer true requires an on or off
        // timer, which is then cancelled. The stored value is cleared, so any trap must be fired
        // first.
        if ((flagTimer == false && state.getTimerState() != TrapState.TIMER_NONE) || flagTimer == true
                && (state.getTimerState() != TrapState.TIMER_ONTIMER && state.getTimerState() != TrapState.TIMER_OFFTIMER))
        {
            throw new IllegalStateException("Inconsistent state of  timer[ " + flagTimer + "] [" + state.getTimerState()
                    + "]");
        }

        if (flagTimer == true)
        {
            cancelTimer();
        }

        state.setTimerState(TrapState.TIMER_NONE);
        state.setEventState(TrapState.STATE_INACTIVE);

        state.clearValue();

        assert (logger.debug("TRAPG: renderInactive: event state now INACTIVE, " + " with  NOTIMER "
                + " and timer cancelled if one [" + flagTimer + "]"));

    }

    /**
     * Should be called only when timer is running to allow the state to be re-initialised.
     * Cancels the timer task; a task that has already started is no longer the pending one, so its
     * expiry is dropped.
     * **/
    private void cancelTimer()
    {
        // TimerTask.cancel returns false for a one-time task that has already run or is running.
        boolean isCancelled = pendingTask.cancel();
        pendingTask = null;
        assert (logger.debug("TRAPG: result of cancelling time task: "
                + " iscancelled [" + isCancelled + "]"));
    }

    private void returnToActive()
    {

        // Only valid under the off timer; the on timer never returns to ACTIVE without firing.
        if (state.getTimerState() != TrapState.TIMER_OFFTIMER)
        {
            throw new IllegalStateException("Timer should be for OFF delay");
        }

        cancelTimer();

        state.setTimerState(TrapState.TIMER_NONE);
        state.setEventState(TrapState.STATE_ACTIVE);

        assert (logger.debug("TRAPG: returnToActive: event state now ACTIVE, "
                + " with NOTIMER and a timer cancelled when not yet expired"));

    }

    /**
     * delayPeriod is in milliseconds and is positive here, because callers check hasOnDelay or
     * hasOffDelay first. The event and timer state change only after schedule has succeeded.
     */
    private void makeInProgress(int timerKind, long delayPeriod)
    {

        pendingTask = new TimerExpiryTask(this, this);
        timer.schedule(pendingTask, delayPeriod);
        state.setTimerState(timerKind);
        state.setEventState(TrapState.STATE_INPROGRESS);

        assert (logger.debug("TRAPG: makeInProgress: event state now INPROGRESS: "
                + " TIMER now set to: (" + timerKind + ")*ON=" + TrapState.TIMER_ONTIMER + ",OFF=" + TrapState.TIMER_OFFTIMER + ")"
                + " with delay [" + delayPeriod + "]"));
    }

    private void fireTrap()
    {

        // Queue the trap message for sending later

        if (trapOid == null)
        {
            throw new IllegalStateException("No trap oid");
        }
        TrapMessage msg;

        OID currOid = state.getOid();
        Variable currVal = state.getValue();

        if (currOid == null || currVal == null)
        {
            throw new IllegalStateException("Null value "
                    + " in the OID-value in the message: ["
                    + currOid + "] snmpval [" + currVal + "]");
        }

        // The trap OID comes from the config; the binding pairs the monitored OID with its stored
        // value, and both must be set.
        msg = new TrapMessage(trapOid, new VariableBinding(currOid, currVal), null, null);
        sendQueue.enqueue(msg);
    }

}
