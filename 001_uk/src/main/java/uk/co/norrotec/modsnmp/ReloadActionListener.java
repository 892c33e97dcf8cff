/*
 * Reloads the interface editor's fields on an action; when built with reuse false it first gives
 * the editor a fresh AgentAddress, otherwise it reloads the interface already held.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener
{
    private SnmpInterfaceEditor e;
    private boolean reuse;
    
    ReloadActionListener(SnmpInterfaceEditor e, boolean reuse)
    {
        this.e = e;
        this.reuse = reuse;
    }

    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        assert reuse || this.e.snmpInterface != null;
        if (! reuse)
            this.e.snmpInterface = new AgentAddress();
        this.e.loadFields();
    }
}
