package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.snmp4j.smi.OctetString;

import app.AppContext;
import app.PropertyMap;
import gui.HelpViewer;
import gui.ValueField;
import snmp.agent.AuthProtocol;
import snmp.agent.SnmpVersion;
import uk.co.norrotec.util.Callback;

/** the trap definition and trap target forms, driven through their buttons. */
public class TrapScreensTest {
	static final class Context implements AppContext {
		public Action getAction(String id) { return null; }
		public Action getHelpAction(String topic) { return null; }
		public HelpViewer getHelpViewer() { return null; }
		public JFrame getFrame() { return null; }
		public boolean isEditable() { return true; }
		public void addListener(Callback listener) { }
	}

	interface Step { void run() throws Exception; }

	/** Runs a step on the Swing thread, as the forms require. */
	static void edt(final Step step) throws Exception {
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { step.run(); } catch (Throwable e) { failure[0] = e; }
			}
		});
		if (failure[0] instanceof Exception) throw (Exception) failure[0];
		if (failure[0] != null) throw (Error) failure[0];
	}

	/** Presses the first button labelled text inside c. */
	static void press(Container c, String text) {
		AbstractButton b = find(c, text);
		assertNotNull(text, b);
		b.doClick();
	}

	static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Types text into a field and presses Enter. */
	static void type(ValueField field, String text) {
		JTextField t = (JTextField) field.getComponent();
		t.setText(text);
		t.postActionEvent();
	}

	final Project project = new Project(null, new PropertyMap());
	final Context ctx = new Context();

	@Test
	public void trapDefinitionIsAddedAndDuplicateRefused() throws Exception {
		edt(() -> {
			TrapDefAddPanel form = new TrapDefAddPanel(ctx, project.getTrapDefs(), new SettingsFileTest.Errors());
			form.nameField.setText("alarm");
			form.descriptionField.setText("Level high");
			press(form.getPanel(), "Add");
			assertEquals("Trap definition added", form.form.getMessage());
			assertEquals("Level high", project.getTrapDefs().findByName("alarm").getDescription());

			press(form.getPanel(), "Add");
			assertEquals("There is already a trap definition with name alarm", form.form.getMessage());
			form.nameField.setText("Alarm2");
			press(form.getPanel(), "Add");
			assertEquals("Name: Must start with a lower case letter", form.form.getMessage());
			assertEquals(1, project.getTrapDefs().getSize());

			TrapDefinitionEditor editor = new TrapDefinitionEditor(ctx, project.getTrapDefs(),
					new SettingsFileTest.Errors());
			project.getTrapDefs().getNotifier().setSelection(project.getTrapDefs().findByName("alarm"));
			editor.refresh();
			type(editor.nameField, "alarm2");
			press(editor.getPanel(), "Create");
			assertEquals("Level high", project.getTrapDefs().findByName("alarm2").getDescription());
		});
	}

	@Test
	public void trapDefinitionInUseIsNotDeleted() throws Exception {
		File f = File.createTempFile("traps", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<settings><trapDefs>"
				+ "<trapDef><name>alarm</name><description>A</description><sendonfalse>true</sendonfalse></trapDef>"
				+ "<trapDef><name>spare</name><description>S</description><sendonfalse>false</sendonfalse></trapDef>"
				+ "</trapDefs><deviceTypes><deviceType><name>meter</name><description>M</description>"
				+ "<objType><name>volts</name><description>V</description><number>1</number>"
				+ "<snmpType>Integer32</snmpType><modbusType>Holding</modbusType><modbusSize>16</modbusSize>"
				+ "<address>100</address><trapDef>alarm</trapDef></objType></deviceType></deviceTypes>"
				+ "</settings>").getBytes(StandardCharsets.UTF_8));
		assertEquals(true, new SettingsFile(project, new SettingsFileTest.Errors()).load(f));
		final TrapDefinitionListModel defs = project.getTrapDefs();
		edt(() -> {
			TrapDefinitionsPanel page = new TrapDefinitionsPanel(ctx, defs, project.getDeviceTypes());
			int row = defs.indexOf(defs.findByName("alarm"));
			page.trapTable.setRowSelectionInterval(row, row);
			press(page.getPanel(), "Delete");
			assertEquals("Delete selected trap definitions?", page.statusBar.getMessage());
			press(page.statusBar, "Delete");
			assertEquals("Trap definition alarm is in use", page.statusBar.getMessage());
			assertEquals(2, defs.getSize());

			press(page.getPanel(), "Delete All");
			press(page.statusBar, "Delete All");
			assertEquals("Trap definition alarm is in use", page.statusBar.getMessage());
			assertEquals(2, defs.getSize());

			row = defs.indexOf(defs.findByName("spare"));
			page.trapTable.setRowSelectionInterval(row, row);
			press(page.getPanel(), "Delete");
			press(page.statusBar, "Delete");
			assertEquals("Selected trap definitions deleted", page.statusBar.getMessage());
			assertNull(defs.findByName("spare"));
		});
	}

	@Test
	public void trapTargetsAreAddedEditedAndDeleted() throws Exception {
		final TrapTargetList targets = project.getTrapTargets();
		edt(() -> {
			TrapTargetAddPanel form = new TrapTargetAddPanel(ctx, targets, project.getSnmpUsers());
			form.nameField.setText("nms");
			form.hostField.setText("127.0.0.1");
			form.userNameField.setText("public");
			press(form.getPanel(), "Add");
			assertEquals("Trap target added", form.form.getMessage());
			SnmpTarget v2c = targets.getTarget("nms");
			assertEquals(162, v2c.getPort());
			assertEquals(SnmpVersion.v2c, v2c.getSnmpVersion());

			form.nameField.setText("secure");
			form.hostField.setText("");
			press(form.getPanel(), "Add");
			assertEquals("You must enter a host", form.form.getMessage());
			form.hostField.setText("127.0.0.1");
			form.versionField.setValue(SnmpVersion.v3);
			form.authTypeField.setValue(AuthProtocol.SHA);
			form.authPassField.setText("short");
			press(form.getPanel(), "Add");
			assertEquals("Authentication Passphrase: Must be at least 8 characters long", form.form.getMessage());
			form.authPassField.setText("longenough");
			press(form.getPanel(), "Add");
			SnmpTarget v3 = targets.getTarget("secure");
			assertEquals(2, v3.getSecurityLevel());
			assertArrayEquals(project.getSnmpUsers().getEngineId(), v3.getEngineId());

			TrapTargetEditor editor = new TrapTargetEditor(ctx, targets);
			targets.getSelectionHolder().setSelection(v2c);
			type(editor.portField, "1162");
			press(editor.getPanel(), "Apply");
			assertEquals(1162, v2c.getPort());

			TrapTargetsPanel page = new TrapTargetsPanel(ctx, targets);
			page.table.setRowSelectionInterval(targets.indexOf(v2c), targets.indexOf(v2c));
			press(page.getPanel(), "Delete");
			assertEquals("Delete selected targets?", page.statusBar.getMessage());
			press(page.statusBar, "Delete");
			assertNull(targets.getTarget("nms"));
			press(page.getPanel(), "Delete All");
			assertEquals("Delete ALL trap targets?", page.statusBar.getMessage());
			press(page.statusBar, "Delete All");
			assertEquals(0, targets.getSize());
			assertEquals("All trap targets deleted", page.statusBar.getMessage());
		});
	}

	/** the Engine ID field of Add Trap Target is wide enough for an engine ID of 32 bytes. */
	@Test
	public void engineIdFieldShowsThirtyTwoBytes() throws Exception {
		edt(() -> {
			TrapTargetAddPanel form = new TrapTargetAddPanel(ctx, project.getTrapTargets(), project.getSnmpUsers());
			JTextField t = (JTextField) form.engineIdField.getComponent();
			String hex = new OctetString(new byte[32]).toHexString();
			assertTrue(t.getPreferredSize().width >= t.getFontMetrics(t.getFont()).stringWidth(hex));
		});
	}
}
