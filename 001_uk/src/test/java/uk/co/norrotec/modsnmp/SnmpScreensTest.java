package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.norrotec.modsnmp.TrapScreensTest.edt;
import static uk.co.norrotec.modsnmp.TrapScreensTest.press;
import static uk.co.norrotec.modsnmp.TrapScreensTest.type;

import org.junit.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;

import app.PropertyMap;
import snmp.agent.AuthProtocol;
import snmp.agent.PrivacyProtocol;
import snmp.agent.SnmpType;

/** the constant OID, SNMP interface, SNMP user and engine ID forms. */
public class SnmpScreensTest {
	final Project project = new Project(null, new PropertyMap());
	final TrapScreensTest.Context ctx = new TrapScreensTest.Context();

	@Test
	public void constantOidIsAddedCheckedEditedAndDeleted() throws Exception {
		final EntryListModel constants = project.getConstantOids();
		edt(() -> {
			ConstantAddPanel form = new ConstantAddPanel(ctx, constants);
			type(form.oidField, "1.3.x");
			press(form.getPanel(), "Add");
			assertEquals("OID: Invalid OID", form.form.getMessage());
			type(form.oidField, "1.3.6.1.4.1.32473.1");
			form.typeField.setValue(SnmpType.Integer32);
			type(form.valueField, "many");
			press(form.getPanel(), "Add");
			assertTrue(form.form.getMessage().startsWith("Value: "));
			type(form.valueField, "42");
			press(form.getPanel(), "Add");
			assertEquals("Constant OID added", form.form.getMessage());
			SnmpEntry entry = constants.getEntry(new OID("1.3.6.1.4.1.32473.1"));
			assertEquals(new Integer32(42), entry.getValue());

			ConstantEditor editor = new ConstantEditor(ctx, constants);
			constants.getSelectionHolder().setSelection(entry);
			editor.refresh();
			type(editor.descriptionField, "Answer");
			type(editor.valueField, "7");
			type(editor.oidField, "1.3.6.1.4.1.32473.2");
			press(editor.getPanel(), "Apply");
			assertEquals("Answer", entry.getDescription());
			assertEquals(new Integer32(7), entry.getValue());
			assertEquals(entry, constants.getEntry(new OID("1.3.6.1.4.1.32473.2")));
			assertEquals(1, constants.getSize());

			ConstantOidsPanel page = new ConstantOidsPanel(ctx, constants);
			page.table.setRowSelectionInterval(0, 0);
			press(page.getPanel(), "Delete");
			press(page.form, "Delete");
			assertEquals(0, constants.getSize());
		});
	}

	@Test
	public void snmpInterfaceIsAddedAndDuplicateRefused() throws Exception {
		final SnmpUserModel users = project.getSnmpUsers();
		edt(() -> {
			SnmpInterfaceEditor form = new SnmpInterfaceEditor(ctx, users, false);
			press(form.getPanel(), "Add");
			assertEquals("This interface already exists", form.formBar.getMessage());
			type(form.portField, "1161");
			press(form.getPanel(), "Add");
			assertEquals("Interface added", form.formBar.getMessage());
			assertEquals(2, users.getSize());
			assertEquals(1161, users.getElementAt(1).getPort());
		});
	}

	@Test
	public void userIsAddedAndEngineIdChangeDropsIt() throws Exception {
		final SnmpUserModel users = project.getSnmpUsers();
		edt(() -> {
			UserAddPanel form = new UserAddPanel(ctx, users);
			type(form.nameField, "admin");
			form.authProtocolField.setValue(AuthProtocol.SHA);
			form.privProtocolField.setValue(PrivacyProtocol.AES128);
			form.authPassField.setText("secret");
			form.privPassField.setText("privacy-pass");
			press(form.getPanel(), "Add");
			assertEquals("Authentication Passphrase: Must be at least 8 characters long",
					form.statusBar.getMessage());
			form.authPassField.setText("secret-pass");
			press(form.getPanel(), "Add");
			assertEquals("User added", form.statusBar.getMessage());
			assertTrue(users.hasUser("admin", users.getEngineId()));

			EngineIdPanel page = new EngineIdPanel(ctx, users);
			assertEquals(2, page.users.getRowCount());
			type(page.engineIdField, "80:00:00:00:01:02:03:04");
			press(page.getPanel(), "Apply");
			assertArrayEquals(new byte[] { (byte) 0x80, 0, 0, 0, 1, 2, 3, 4 }, users.getEngineId());
			assertFalse(users.hasUser("admin", users.getEngineId()));
			assertEquals(1, page.users.getRowCount());
		});
	}

	/** Add User opens with no authentication and no privacy, so a name alone adds a community. */
	@Test
	public void nameAloneAddsCommunity() throws Exception {
		final SnmpUserModel users = project.getSnmpUsers();
		edt(() -> {
			UserAddPanel form = new UserAddPanel(ctx, users);
			type(form.nameField, "ops");
			press(form.getPanel(), "Add");
			assertEquals("User added", form.statusBar.getMessage());
			assertTrue(users.hasUser("ops", users.getEngineId()));
		});
	}
}
