/*
 * Holds the mutable state of one monitored value: its OID, the event state (inactive, in progress
 * or active), the timer state (none, on delay or off delay) and the last accepted value. The
 * setters accept only the defined constants and throw on anything else, so the owner's state
 * machine fails fast on a bad code. A new state is always inactive, with no timer and no value.
 */
package trap;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public final class TrapState {
    
    static final int STATE_INACTIVE    = 1;  
    static final int STATE_INPROGRESS  = 2;
    static final int STATE_ACTIVE      = 3;
	
    /**
     * Timer codes 10 to 12 differ from event codes 1 to 3. Passing a code to the wrong setter
     * therefore throws, instead of quietly storing a wrong state.
     */
    static final int TIMER_ONTIMER   = 11;
    static final int TIMER_OFFTIMER  = 12;
		
    static final int TIMER_NONE      = 10;
       
    
    private OID oid;
    private int eventState;      
    private int timerState;      
    private Variable value;    
    
    
    TrapState() {
        oid = null;
        eventState = STATE_INACTIVE;
        timerState = TIMER_NONE;
        value = null;
    }    
    
    TrapState(OID oid, boolean needsTimer) {
        if(oid == null) {
            throw new IllegalArgumentException("No oid for monitored value");
        }
        
        this.oid = oid;
        eventState = STATE_INACTIVE;
        timerState = TIMER_NONE;
        value = null;
    }    
    
    
    /**
     * Null is rejected here, so clearValue is the only way to reset the value to null.
     */
    final void setValue(Variable newVal, long timestamp) {
        
        if(newVal == null) {
            throw new IllegalArgumentException("No value to update");
        }
        
        value = newVal;    
    }
    

    final void setEventState(int state) {
        
        if(state == STATE_ACTIVE || state == STATE_INACTIVE || state == STATE_INPROGRESS ) {
            eventState = state;
        }            
        else {
            throw new IllegalArgumentException("Unknown state for the trap event");
        }
    }
    

    final void setTimerState(int timerState) {
        
        if(timerState == TIMER_ONTIMER || timerState == TIMER_OFFTIMER || timerState == TIMER_NONE ) {
            this.timerState = timerState;
        }
        else {
            throw new IllegalArgumentException("Unknown value for timer");
        }
    }
    

    final int getTimerState() {
        return timerState;
    }    
    

    final int getEventState() {
        return eventState;
    }


    final void clearValue() {
        value = null;
    }


    final OID getOid() {
        return oid;
    }
    

    final Variable getValue() {
        return value;
    }
    
    
}
