/*
 * Carries one trap from a trap instance to the dispatcher: the trap OID and the variable binding
 * whose value triggered it.
 */
package trap;

import java.util.List;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

final class TrapMessage {
    
    private OID oid;
    private VariableBinding binding;
    private List trailingBindings;
    private List leadingBindings;
    
    TrapMessage() {
        oid = null;
        binding = null;
        trailingBindings = null;
        leadingBindings = null;
    }
    
    /**
     * Rejects a null OID or a null binding. Whatever lists are passed in, both binding-list
     * getters return null, and the dispatcher skips null lists.
     */
    TrapMessage(OID id, VariableBinding vb, List leadBindings, List tailBindings) {
        if(id == null || vb == null)
            throw new IllegalArgumentException("No trap OID or OID pair");
        
        oid = id;
        binding = vb;
        
        // the extra binding lists are not kept
        leadingBindings = null;
        trailingBindings = null;
    }
    
    final VariableBinding getBinding() {
        return binding;
    }
    
    final List getLeadingBindings() {
        return leadingBindings;
    }
    
    
    final List getTrailingBindings() {
        return trailingBindings;
    }
    
    final OID getOid() {
        return oid;
    }

}
