package uk.co.norrotec.modsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ToolTipManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.security.USM;

import modbus.protocol.TraceLogger;
import snmp.agent.RequestResponder;
import uk.co.norrotec.util.AppVersion;

/**
 * start from the arguments, A-05/A-06 settings load/save, A-12..A-15 device type and
 * register files, A-24 MIB, A-38 help pages, A-04 exit, A-34/A-35 trace toggles, A-37 message
 * history, A-41 further window. The tests of the window's tasks need a
 * display (run them under Xvfb with -Djava.awt.headless=false); headless they are skipped.
 */
public class ApplicationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static final String HOME = System.getProperty("user.home");

	@After
	public void restoreHome() {
		System.setProperty("user.home", HOME);
	}

	/** Builds the application from its arguments, with its log file in the temporary folder. */
	ModSnmpApplication app(String... args) throws Exception {
		System.setProperty("user.home", tmp.getRoot().getPath());
		return new ModSnmpApplication(args);
	}

	@Test
	public void argumentsLoadTheSettingsFileAndAutoSetsStartOnLaunch() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		String file = write("site.xml", SettingsFileTest.FULL).getPath();
		assertTrue(app("-auto", file).startOnLaunch);
		ModSnmpApplication app = started(file);
		assertFalse(app.startOnLaunch);
		SettingsFileTest.checkFull(app.project);
		// A-02 saves the settings to the file loaded at start.
		assertTrue(app.settings.save());
		app.frame.dispose();
	}

	@Test
	public void versionResourceIsOfMajorVersion3() {
		// AppInfo ends the program with status 22 for any other major version.
		assertEquals(3, AppVersion.getMajorVersion());
		assertEquals(AppVersion.getVersion(), new AppInfo().getVersion());
	}

	@Test
	public void helpTopicsOfTheMenusResolveToPagesAndTheirLinksToo() throws Exception {
		for (String topic : new String[] { "modsnmp", "troubleshoot", "releases" })
			assertNotNull(topic, getClass().getResource("/help/" + topic + ".html"));
		String contents = new String(Files.readAllBytes(
				new File(getClass().getResource("/help/modsnmp.html").toURI()).toPath()),
				StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("href=\"([^\"#]+)").matcher(contents);
		while (m.find())
			assertNotNull(m.group(1), getClass().getResource("/help/" + m.group(1)));
	}

	/** Runs the start-up as main does and waits for it. */
	ModSnmpApplication started(String... args) throws Exception {
		ModSnmpApplication app = app(args);
		EventQueue.invokeAndWait(new StartupTask(app));
		return app;
	}

	static void onEdt(Runnable task) throws Exception {
		EventQueue.invokeAndWait(task);
	}

	@Test
	public void autoStartIsRefusedByTheLicenceCheckAndShownInTheHistory() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		SettingsFileTest.Errors errors = new SettingsFileTest.Errors();
		ModSnmpApplication app = app("-auto", write("site.xml", SettingsFileTest.FULL).getPath());
		app.errorHandler.addReporter(errors);
		EventQueue.invokeAndWait(new StartupTask(app));
		for (int i = 0; i < 50 && errors.messages.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[Another ModSnmp instance is already running]", errors.messages.toString());
		assertFalse(app.isRunning());
		app.frame.dispose();
	}

	@Test
	public void settingsSaveAndLoadTasksWriteAndReadTheFile() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final ModSnmpApplication app = started(write("site.xml", SettingsFileTest.FULL).getPath());
		final File out = new File(tmp.getRoot(), "saved.xml");
		onEdt(new SettingsSaveTask(app, out));
		assertEquals("Settings saved", app.statusBar.getMessage());
		assertTrue(read(out).contains("<name>m1</name>"));

		File other = write("other.xml", SettingsFileTest.FULL.replace("<name>m1</name>", "<name>m2</name>"));
		onEdt(new SettingsLoadTask(app, other));
		assertEquals("Settings loaded", app.statusBar.getMessage());
		assertEquals("m2", app.project.getDevices().getDevice(0).getName());
		app.frame.dispose();
	}

	@Test
	public void deviceTypeRegisterAndMibTasksWriteAndReadTheirFiles() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final ModSnmpApplication app = started(write("site.xml", SettingsFileTest.FULL).getPath());
		final DeviceTypeList types = app.project.getDeviceTypes();
		final VariableRegistry meter = types.find("meter");

		File xml = new File(tmp.getRoot(), "meter.xml");
		onEdt(new DeviceTypeSaveTask(app, meter, xml, "meter"));
		assertEquals("Device type meter saved", app.statusBar.getMessage());
		onEdt(new DeviceTypeLoadTask(app, types, xml));
		assertEquals("Loaded device type from " + xml.getPath(), app.statusBar.getMessage());
		assertEquals(1, types.getSize());
		assertTrue(types.find("meter").matches(meter));

		File csv = new File(tmp.getRoot(), "meter.csv");
		onEdt(new DeviceTypeSaveTask2(app, csv, types.find("meter"), "meter"));
		assertEquals("Device type meter registers saved", app.statusBar.getMessage());
		assertTrue(read(csv).contains("volts"));
		onEdt(new Runnable() {
			@Override
			public void run() {
				types.getChangeNotifier().setSelection(types.find("meter"));
			}
		});
		onEdt(new DeviceTypeLoadTask2(app, csv));
		assertEquals("Loaded device type from " + csv.getPath(), app.statusBar.getMessage());

		File mib = new File(tmp.getRoot(), "gw.mib");
		onEdt(new MibGenerateTask(app, mib));
		assertEquals("MIB file generated", app.statusBar.getMessage());
		assertTrue(read(mib).startsWith("ACME-GW-MIB DEFINITIONS ::= BEGIN"));
		app.frame.dispose();
	}

	@Test
	public void shutdownHookStopsTheServiceWithoutEndingTheProgram() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ModSnmpApplication app = started(write("site.xml", SettingsFileTest.FULL).getPath());
		new ShutdownHook(app).run();
		assertTrue(app.shuttingDown);
		assertFalse(app.isRunning());
		assertTrue(app.serviceController.getState().failed);
		app.frame.dispose();
	}

	/** the trace toggles switch the Modbus sessions' traces and the SNMP responder's. */
	@Test
	public void traceTogglesReachTheModbusSessionsAndTheSnmpResponder() throws Exception {
		ModSnmpApplication app = app();
		TraceLogger session = app.project.getInterfaceList().createTrace(app.errorHandler);
		ServiceController service = new ServiceController(app.project, app.errorHandler,
				app.appInfo, false, false, app.settings);
		RequestResponder responder = new RequestResponder(new USM(), app.errorHandler, null);
		service.snmpResponder = responder;
		Field verbose = RequestResponder.class.getDeclaredField("verbose");
		verbose.setAccessible(true);
		try {
			JToggleButton modbus = new JToggleButton(new EnableToggleAction(app, "Modbus Trace"));
			JToggleButton snmp = new JToggleButton(new FlagToggleAction(app, "SNMP Trace"));
			// Both traces are on by default, as the buttons show in the window.
			modbus.setSelected(true);
			snmp.setSelected(true);
			modbus.doClick();
			snmp.doClick();
			assertFalse(session.isEnabled());
			assertFalse(verbose.getBoolean(responder));
			modbus.doClick();
			snmp.doClick();
			assertTrue(session.isEnabled());
			assertTrue(verbose.getBoolean(responder));
		} finally {
			responder.stop();
		}
	}

	/** the Clear action empties the message history. */
	@Test
	public void clearActionEmptiesTheMessageHistory() throws Exception {
		ModSnmpApplication app = app();
		JTextArea text = (JTextArea) ((JScrollPane) app.history.getComponent()).getViewport().getView();
		app.history.start();
		app.history.info(null, "Settings %s", "loaded");
		onEdt(() -> { });
		assertTrue(text.getText(), text.getText().contains("INFO: Settings loaded"));
		new ClearAction(app, "Clear Messages").actionPerformed(null);
		onEdt(() -> { });
		assertEquals("", text.getText());
	}

	/** New Window opens a further window with the forms of every screen. */
	@Test
	public void newWindowActionOpensAWindowWithTheForms() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final ModSnmpApplication app = started();
		onEdt(new Runnable() {
			@Override
			public void run() {
				new OpenWindowAction(app, "New Window").actionPerformed(null);
			}
		});
		JFrame window = null;
		for (Frame f : Frame.getFrames())
			if (f != app.frame && f.isVisible() && f instanceof JFrame
					&& ((JFrame) f).getContentPane().getComponent(0) instanceof FormTabs)
				window = (JFrame) f;
		assertNotNull(window);
		assertEquals(app.frame.getTitle(), window.getTitle());
		window.dispose();
		app.frame.dispose();
	}

	/** View > Tool Tips switches tool tips off and on. */
	@Test
	public void toolTipsMenuItemSwitchesToolTips() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ModSnmpApplication app = started();
		JMenuItem item = app.frame.getJMenuBar().getMenu(2).getItem(0);
		onEdt(item::doClick);
		assertFalse(ToolTipManager.sharedInstance().isEnabled() || item.isSelected());
		onEdt(item::doClick);
		assertTrue(ToolTipManager.sharedInstance().isEnabled() && item.isSelected());
		app.frame.dispose();
	}

	/** the columns that the settings file of the arguments names are shown. */
	@Test
	public void columnsOfTheSettingsFileOfTheArgumentsAreShown() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ModSnmpApplication app = started(write("cols.xml",
				"<settings><columns><snmptype>true</snmptype></columns></settings>").getPath());
		assertTrue(((JMenu) app.frame.getJMenuBar().getMenu(2).getItem(1)).getItem(3).isSelected());
		app.frame.dispose();
	}

	/** a message of the start, the load error of the settings file, reaches the log file. */
	@Test
	public void messagesOfTheStartReachTheLogFile() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ModSnmpApplication app = started(write("bad.xml",
				"<settings><logging><level>LOUD</level></logging></settings>").getPath());
		assertTrue(read(new File(tmp.getRoot(), "modsnmp.log")).contains("LOUD: Value not allowed"));
		app.frame.dispose();
	}
}
