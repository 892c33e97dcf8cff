/*
 * Pairs a trap OID with the condition that decides when it fires. Equality, hash code, ordering
 * and string form all use the OID alone, so two configs with the same OID but different conditions
 * compare equal.
 */
package trap;

import org.snmp4j.smi.OID;

public final class TrapConfig  
implements Comparable
{
    private final OID oid;
    private final TrapCondition condition;
    
    public TrapConfig(OID oid, TrapCondition cond, String trapType) {
        this.oid = oid;
        this.condition = cond;
    }
    
    
    public final OID getOid() {
        return oid;
    }

    
    public final TrapCondition getCondition() {
        return condition;
    }
    
    

    
    public final boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null)  return false;
        if(obj.getClass() != this.getClass()) return false;
        TrapConfig a = (TrapConfig) obj;       
        return a.oid.equals(oid);
    }



    public final int hashCode() {
        return oid.hashCode();
    }


    public final String toString() {
        return oid.toString();
    }


    /**
     * Throws ClassCastException if o is not a TrapConfig.
     */
    public final int compareTo(Object o) {
        TrapConfig c = (TrapConfig) o;
        return oid.compareTo(c.oid);
    }
    
}
