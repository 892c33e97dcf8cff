/*
 * Decides whether a new SNMP value counts as an IN state or an OUT state. It does this by
 * comparing the value's long form against a stored reference value, using a stored operator. It
 * also reports the on and off delays and whether leaving the active state fires a trap. Both
 * constructors use the default references and operators, with no on or off delay. So a value whose
 * long form is non-zero is IN, and zero is OUT.
 */
package trap;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

import uk.co.norrotec.util.Reporter;

public class TrapCondition {

    // value tests understood by testState
    static final int TEST_IN_STATE  = 20;
    static final int TEST_OUT_STATE = 21;

    // comparison operators
    private static final int CONDITION_IS    = 1;
    private static final int CONDITION_ISNOT = 2;
    private static final int CONDITION_GT    = 3;
    private static final int CONDITION_LT    = 4;
    private static final int CONDITION_GOE   = 5;
    private static final int CONDITION_LOE   = 6;

    /**
     * Reference value for the IN test. With the default ISNOT operator, any value whose long form
     * is not 0 is an IN state.
     */
    private Variable inValue  = new Integer32(0);

    /**
     * Reference value for the OUT test. With the default IS operator, only a value of 0 is an OUT
     * state, so under the defaults every value is either IN or OUT, never in between.
     */
    private Variable outValue = new Integer32(0);
    
    private int inOperator = CONDITION_ISNOT;
    
    private int outOperator = CONDITION_IS;
    
    /**
     * Delay before an IN state fires. The caller passes it to Timer.schedule, so it is in
     * milliseconds. Zero means fire at once.
     */
    private long onDelay;
    
    private long offDelay = 0;
    
    /**
     * When true, moving from active to the OUT state also fires a trap.
     */
    private boolean outEvent;
    
    private Reporter logger;
        
    
    public TrapCondition() {
        onDelay = 0;        
        logger = uk.co.norrotec.util.ConsoleLogger.getInstance();
        outEvent = false;
        // The debug call sits inside assert, so it runs only when assertions are enabled. It must
        // return true, or the assert itself throws AssertionError.
        assert(logger.debug("TRAPG: Condition 1: ALL defaults  No OUT event, No OFFDELAY and No ONDELAY  and an IN state is true i "+
                         "it is NOT EQUAL to inval [" + inValue.toLong() + "] and an OUT state is true if "+
                         " it is EQUAL outval [" + outValue.toLong() + "]"));
    }
    

    public TrapCondition(Reporter log, boolean outev) {       
        onDelay = 0;
        logger = log;
        outEvent = outev;
        assert(log.debug("TRAPG: Condition 2: Out event " + outev + " with defaults:  No OFFDELAY and No ONDELAT, "+
                             " and IN state is NOTEQUAL to inval [" + inValue.toLong() + "] and OUT state is EQUAL to  outval [" + outValue.toLong() + "]"));        
    }
    
    
    
    /**
     * Picks the operator and reference value for the requested test. Any state code other than the
     * two TEST constants throws IllegalArgumentException.
     */
    final boolean testState(Variable newVal, int state)  {
        if(state == TEST_IN_STATE) {
            assert(logger.debug("TRAPG: Test for IN state"));
            return compareValue(newVal, inOperator, inValue);            
        }
        else if(state == TEST_OUT_STATE) {
            assert(logger.debug("TRAPG: Test for OUT state"));
            return compareValue(newVal, outOperator, outValue);
        }
        
        else // should not happen - when in PROGRESS, there is no need to test
          throw new IllegalArgumentException("Illegal state of a value");
    }
    
    
    /**
     * Converts both values with toLong and applies the operator. Example: new value 3 under the
     * defaults gives an OUT test of 3 == 0, which is false, and an IN test of 3 != 0, which is
     * true. A null or OctetString new value throws before any comparison.
     */
    private boolean compareValue(Variable newVal, int operator, Variable snmpVal) {
        
        if(newVal == null) {            
            throw new IllegalArgumentException("A Null value in "+
                                               " expression new value [" +  newVal + "] compared with ["+snmpVal+ "]");
        }
        
        if(newVal instanceof OctetString) {
            throw new IllegalArgumentException("Not yet implemented");
        }
        
        long newval = newVal.toLong();
        long stateval = snmpVal.toLong();
    
        if(operator == CONDITION_IS) {
            assert(logger.debug("TRAPG: testing newv ["  + newval + "] == statev["+stateval+"]"));
            if(newval == stateval) return true;
            else
              return false;
        }            
        else if(operator == CONDITION_ISNOT) {
            assert(logger.debug("TRAPG: testing newv ["  + newval + "] != stateva["+stateval+"]"));
            if(newval != stateval)  return true;
            else
              return false;
        }            
        else if(operator == CONDITION_GT) {
            if(newval > stateval)  return true;
            else
              return false;
        }
        else if(operator == CONDITION_LT) {
            if(newval < stateval)  return true;
            else
              return false;
        }
        else if(operator == CONDITION_LOE) {
            if(newval <= stateval)  return true;
            else
              return false;
        }
        else if(operator == CONDITION_GOE) {
            if(newval >= stateval)  return true;
            else
              return false;
        }
        else { // should not happen - programming error
            throw new IllegalArgumentException("Illegal operator in expression");
        }
    }

    /**
     * Any non-positive delay counts as no delay, so a negative value behaves like zero.
     */
    final boolean hasOnDelay() {
        if(onDelay <= 0) return false;
        return true;        
    }
    

    final boolean hasOffDelay() {
        if(offDelay <= 0) return false;        
        return true;
    }

    final long getOnDelay() {
        return onDelay;
    }

    
    final long getOffDelay() {
        return offDelay;
    }

    
    final boolean isOutEvent() {
        return outEvent;
    }
    
    
}
