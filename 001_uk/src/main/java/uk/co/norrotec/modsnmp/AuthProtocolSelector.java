/*
 * Offers a labelled choice of SNMP authentication protocols, from None through MD5 and the SHA
 * family, with each protocol shown by its own toString text.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.KeyEvent;

import gui.ChoiceField;
import snmp.agent.AuthProtocol;

public final class AuthProtocolSelector extends ChoiceField {

	public AuthProtocolSelector() {
		// Values and labels are paired by position, so the two arrays must keep the same length
		// and order.
		super("Authentication Protocol",
				new AuthProtocol[] {
				AuthProtocol.None,
				AuthProtocol.MD5,
				AuthProtocol.SHA,
				AuthProtocol.SHA224,
				AuthProtocol.SHA256,
				AuthProtocol.SHA384,
				AuthProtocol.SHA512
				},
				new String[]{
				AuthProtocol.None.toString(),
				AuthProtocol.MD5.toString(),
				AuthProtocol.SHA.toString(),
				AuthProtocol.SHA224.toString(),
				AuthProtocol.SHA256.toString(),
				AuthProtocol.SHA384.toString(),
				AuthProtocol.SHA512.toString()
				});
		
		setToolTip("SNMP authentication protocol");
		setMnemonic(KeyEvent.VK_A);
	}
}
