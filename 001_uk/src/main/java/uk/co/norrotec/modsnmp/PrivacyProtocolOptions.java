/*
 * Choice field listing six privacy protocols in a fixed order, from None through the three AES
 * sizes, each labelled with its own toString, with a tooltip and mnemonic set.
 */
package uk.co.norrotec.modsnmp;

import snmp.agent.PrivacyProtocol;

public final class PrivacyProtocolOptions
extends gui.ChoiceField
{
    public PrivacyProtocolOptions() {
        // Values and labels are parallel arrays: index i of one must match index i of the other,
        // so adding a protocol means adding it to both at the same position.
        super
            ("Privacy Protocol",
             new PrivacyProtocol[] {
                 PrivacyProtocol.None,
                 PrivacyProtocol.DES,
                 PrivacyProtocol.DES3,
                 PrivacyProtocol.AES128,
                 PrivacyProtocol.AES192,
                 PrivacyProtocol.AES256,
             },
             new String[] {
                 PrivacyProtocol.None.toString(),
                 PrivacyProtocol.DES.toString(),
                 PrivacyProtocol.DES3.toString(),
                 PrivacyProtocol.AES128.toString(),
                 PrivacyProtocol.AES192.toString(),
                 PrivacyProtocol.AES256.toString(),
             });
        setToolTip("SNMP privacy protocol");
        setMnemonic(80);
    }
}
