package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.snmp4j.log.LogFactory;

import app.AppContext;
import app.PropertyMap;
import event.ChangeEvent;
import event.ChangeListener;
import gui.EditableForm;
import gui.HelpViewer;
import gui.StatusBar;
import model.ServiceState;
import snmp.agent.SnmpLogFactory;
import uk.co.norrotec.util.Callback;
import uk.co.norrotec.util.CompositeReporter;
import uk.co.norrotec.util.ConsoleLogger;
import uk.co.norrotec.util.FileLogger;
import uk.co.norrotec.util.SelectionHolder;

/**
 * The application: the settings model, the settings file, the message history and log, the
 * service and the main window (menus, tool bar with the Run toggle and the two trace toggles,
 * the forms of every screen, the message history and the status bar).
 * <p>
 * Arguments: an optional settings file, loaded at start, and {@code -auto}, which starts the
 * service as soon as the window is shown.
 */
public final class ModSnmpApplication implements AppContext {

	final AppInfo appInfo = new AppInfo();
	/** Start the service at launch; a failed start then ends the program */
	boolean startOnLaunch;
	final Project project = new Project(null, new PropertyMap());
	/** Messages shown in the main window; each is passed on to the log as well */
	final MessageHistory history = new MessageHistory();
	/** Passes messages on to the log file */
	final LogHandler logHandler;
	/** Reporter of the service and of uncaught exceptions */
	final CompositeReporter errorHandler = new CompositeReporter();
	final SettingsFile settings;
	ServiceController serviceController;
	volatile boolean shuttingDown;
	/** Whether the program ends once the service has stopped (false in the JVM shutdown hook) */
	private volatile boolean exitWhenStopped;

	JFrame frame;
	HelpViewer helpViewer;
	StatusBar statusBar;
	/** The forms of the main window; the selected form gives the default button */
	FormTabs formTabs;
	/** Modbus trace, SNMP trace and "use web browser for help" settings */
	final SelectionHolder modbusTracing;
	final SelectionHolder snmpTracing;
	final SelectionHolder useBrowser;

	/** The settings file of the arguments, loaded once the forms exist (they set the columns) */
	private File startFile;
	private JToggleButton runButton;
	private final JFileChooser fileChooser = new JFileChooser();
	/** Told whenever isEditable() may have changed */
	private final List listeners = new ArrayList();

	ModSnmpApplication(String[] args) {
		for (String arg : args) {
			if (arg.equals("-auto"))
				startOnLaunch = true;
			else
				startFile = new File(arg);
		}
		// The log file reports its own failures to the console, since the history passes every
		// message on to it.
		logHandler = new LogHandler(new FileLogger(
				new File(System.getProperty("user.home"),
						appInfo.getName().toLowerCase() + ".log").getPath(),
				project.getLogging().getLevel(), ConsoleLogger.getInstance()));
		settings = new SettingsFile(project, history);
		modbusTracing = project.getInterfaceList().getTracing();
		snmpTracing = project.getSnmpUsers().getTracing();
		useBrowser = project.useBrowser;
	}

	public static void main(String[] args) {
		ModSnmpApplication application = new ModSnmpApplication(args);
		// SNMP4J's own messages go to the application's reporter; its debug output only with
		// assertions enabled.
		LogFactory.setLogFactory(new SnmpLogFactory(application.errorHandler,
				ModSnmpApplication.class.desiredAssertionStatus()));
		Runtime.getRuntime().addShutdownHook(
				new Thread(new ShutdownHook(application), "Shutdown"));
		EventQueue.invokeLater(new StartupTask(application));
	}

	/**
	 * Builds the main window and connects it to the service; StartupTask calls this on the Swing
	 * thread once the service controller exists.
	 */
	final void createWindow() {
		frame = new JFrame(appInfo.getName() + " V" + appInfo.getVersion());
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowCloseAdapter(this));
		helpViewer = new HelpViewer(frame);
		helpViewer.setUseBrowser(((Boolean) useBrowser.getSelection()).booleanValue());
		statusBar = new StatusBar(null, helpViewer);

		formTabs = createForms();
		formTabs.addListener(new RootPaneUpdater(this));
		formTabs.addListener(new ClearListener(this));

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		runButton = new JToggleButton(new BackendToggleAction(this, "Run"));
		runButton.setToolTipText("Start or stop the service");
		toolBar.add(runButton);
		toolBar.addSeparator();
		JToggleButton modbusTrace = new JToggleButton(new EnableToggleAction(this, "Modbus Trace"));
		modbusTrace.setToolTipText("Trace Modbus messages");
		modbusTrace.setSelected(((Boolean) modbusTracing.getSelection()).booleanValue());
		modbusTracing.addChangeListener(new ToggleBinding(this, modbusTrace));
		toolBar.add(modbusTrace);
		JToggleButton snmpTrace = new JToggleButton(new FlagToggleAction(this, "SNMP Trace"));
		snmpTrace.setToolTipText("Trace SNMP messages");
		snmpTrace.setSelected(((Boolean) snmpTracing.getSelection()).booleanValue());
		snmpTracing.addChangeListener(new AltToggleBinding(this, snmpTrace));
		toolBar.add(snmpTrace);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, formTabs,
				history.getComponent());
		split.setResizeWeight(0.8);
		JPanel content = new JPanel(new BorderLayout());
		content.add(toolBar, BorderLayout.NORTH);
		content.add(split, BorderLayout.CENTER);
		content.add(statusBar, BorderLayout.SOUTH);
		frame.setContentPane(content);
		frame.setJMenuBar(createMenus());
		if (startFile != null)
			settings.load(startFile);
		frame.pack();
		frame.setLocationRelativeTo(null);
		formTabs.fire();

		final UpdateOnChangeListener updater = new UpdateOnChangeListener(this);
		serviceController.addStateListener(new Callback() {
			@Override
			public void call() {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						updater.onStateChanged(isRunning());
					}
				});
			}
		});
		serviceController.addStateListener(new ShutdownTask(this));
	}

	private JMenuBar createMenus() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.setMnemonic(KeyEvent.VK_F);
		file.add(new ReloadAction(this, "Load Settings..."));
		file.add(new SaveAction2(this, "Save Settings..."));
		file.addSeparator();
		file.add(new ReloadAction2(this, "Load Device Type..."));
		file.add(new RefreshAction2(this, "Save Device Type..."));
		file.add(new ImportAction(this, "Import Registers..."));
		file.add(new ExportAction(this, "Export Registers..."));
		file.add(new RefreshAction3(this, "Generate MIB..."));
		file.addSeparator();
		file.add(new OpenWindowAction(this, "New Window"));
		bar.add(file);

		JMenu service = new JMenu("Service");
		service.setMnemonic(KeyEvent.VK_S);
		service.add(new DisconnectAction(this, "Stop"));
		bar.add(service);

		JMenu view = new JMenu("View");
		view.setMnemonic(KeyEvent.VK_V);
		JCheckBoxMenuItem toolTips = new JCheckBoxMenuItem("Tool Tips");
		toolTips.setModel(new ToolTipToggleModel(this));
		view.add(toolTips);
		view.add(formTabs.getColumnsMenu());
		view.add(new ClearAction(this, "Clear Messages"));
		bar.add(view);

		JMenu help = new JMenu("Help");
		help.setMnemonic(KeyEvent.VK_H);
		help.add(new OpenHelpAction(this, "Help Contents"));
		help.add(new TroubleshootAction(this, "Troubleshooting"));
		help.add(new ReleasesAction(this, "Release Notes"));
		final JCheckBoxMenuItem useBrowserItem = new JCheckBoxMenuItem(
				new StateToggleAction(this, "Use Web Browser"));
		useBrowserItem.setSelected(((Boolean) useBrowser.getSelection()).booleanValue());
		useBrowser.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				boolean on = ((Boolean) useBrowser.getSelection()).booleanValue();
				useBrowserItem.setSelected(on);
				helpViewer.setUseBrowser(on);
			}
		});
		help.add(useBrowserItem);
		help.addSeparator();
		help.add(new FeedbackAction(this, "Send Feedback..."));
		bar.add(help);
		return bar;
	}

	/**
	 * @return the forms of every screen, on the project, as tabs; the main window and each
	 *         further window (app.WindowFactory) have their own
	 */
	public final FormTabs createForms() {
		InterfaceList interfaces = project.getInterfaceList();
		DeviceList devices = project.getDevices();
		DeviceTypeList deviceTypes = project.getDeviceTypes();
		TrapDefinitionListModel trapDefs = project.getTrapDefs();
		TrapTargetList trapTargets = project.getTrapTargets();
		EntryListModel constants = project.getConstantOids();
		SnmpUserModel snmp = project.getSnmpUsers();
		DeviceTypeEditPanel deviceTypeEditPanel =
				new DeviceTypeEditPanel(this, deviceTypes, project.getColumns());
		FormTabs tabs = new FormTabs(deviceTypeEditPanel.createColumnsMenu("Columns", KeyEvent.VK_C));
		EditableForm[] forms = {
				new InterfaceListPanel(this, interfaces, devices),
				new ModbusInterfaceEditor(this, interfaces, errorHandler, false),
				new ModbusInterfaceEditor(this, interfaces, errorHandler, true),
				new DeviceListPanel(this, devices),
				new DeviceAddPanel(this, devices, deviceTypes, interfaces),
				new DeviceEditPanel(this, devices, deviceTypes, interfaces),
				new DeviceTypeEditor(this, deviceTypes, devices),
				new DeviceTypeAddPanel(this, deviceTypes),
				deviceTypeEditPanel,
				new AddObjectTypePanel(this, deviceTypes, trapDefs),
				new ObjectTypeEditPanel(this, deviceTypes, trapDefs),
				new TrapDefinitionsPanel(this, trapDefs, deviceTypes),
				new TrapDefAddPanel(this, trapDefs, errorHandler),
				new TrapDefinitionEditor(this, trapDefs, errorHandler),
				new TrapTargetsPanel(this, trapTargets),
				new TrapTargetAddPanel(this, trapTargets, snmp),
				new TrapTargetEditor(this, trapTargets),
				new ConstantOidsPanel(this, constants),
				new ConstantAddPanel(this, constants),
				new ConstantEditor(this, constants),
				new SnmpInterfacesPanel(this, snmp),
				new SnmpInterfaceEditor(this, snmp, false),
				new SnmpInterfaceEditor(this, snmp, true),
				new EngineIdPanel(this, snmp),
				new UserAddPanel(this, snmp),
				new ModbusServerPanel(this, project.getModbusServer()) };
		for (EditableForm form : forms)
			tabs.addForm(form);
		return tabs;
	}

	/** @return whether the service is running */
	final boolean isRunning() {
		return serviceController != null && serviceController.getState().running;
	}

	/**
	 * Stops the service; unless called from the JVM shutdown hook, the program then ends
	 * (ShutdownTask).
	 */
	final void shutdown(boolean fromHook) {
		shuttingDown = true;
		exitWhenStopped = !fromHook;
		if (serviceController != null)
			serviceController.stop();
		else if (!fromHook)
			System.exit(0);
	}

	/** Closing the main window ends the program */
	final void exit() {
		shutdown(false);
	}

	/** Clears the status bar's message when another form is shown */
	final void clearStatus() {
		statusBar.clear();
	}

	/** Shows the service state in the Run toggle and tells the forms it may have changed */
	final void updateButtons() {
		runButton.setSelected(isRunning());
		for (Object listener : listeners.toArray())
			((Callback) listener).call();
	}

	// AppContext

	/** @return the action showing the given help topic, bound to F1 while its form is shown */
	@Override
	public final Action getAction(final String id) {
		Action action = helpViewer.helpAction(id);
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		return action;
	}

	@Override
	public final Action getHelpAction(String topic) {
		return helpViewer.helpAction(topic);
	}

	@Override
	public final HelpViewer getHelpViewer() {
		return helpViewer;
	}

	@Override
	public final JFrame getFrame() {
		return frame;
	}

	/** The settings may be edited while the service is stopped */
	@Override
	public final boolean isEditable() {
		if (serviceController == null)
			return true;
		ServiceState state = serviceController.getState();
		return !state.running && state.failed;
	}

	@Override
	public final void addListener(Callback listener) {
		listeners.add(listener);
	}

	// The work of the menu actions and of ShutdownTask

	/** Once the service has stopped after exit(), ends the program */
	final void finishShutdown() {
		ServiceState state = serviceController.getState();
		if (exitWhenStopped && !state.running && state.failed)
			System.exit(0);
	}

	/** @return the file chosen, or null when cancelled */
	private File chooseFile(String title, boolean save) {
		fileChooser.setDialogTitle(title);
		int answer = save ? fileChooser.showSaveDialog(frame) : fileChooser.showOpenDialog(frame);
		return answer == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}

	/** @return the device type selected in the forms, or null */
	private VariableRegistry selectedDeviceType() {
		return (VariableRegistry) project.getDeviceTypes().getChangeNotifier().getSelection();
	}

	final void loadSettings() {
		File file = chooseFile("Load Settings", false);
		if (file != null)
			EventQueue.invokeLater(new SettingsLoadTask(this, file));
	}

	final void saveSettings() {
		File file = chooseFile("Save Settings", true);
		if (file != null)
			EventQueue.invokeLater(new SettingsSaveTask(this, file));
	}

	final void loadDeviceType() {
		File file = chooseFile("Load Device Type", false);
		if (file != null)
			EventQueue.invokeLater(
					new DeviceTypeLoadTask(this, project.getDeviceTypes(), file));
	}

	final void saveDeviceType() {
		VariableRegistry type = selectedDeviceType();
		if (type == null)
			return;
		File file = chooseFile("Save Device Type " + type.getName(), true);
		if (file != null)
			EventQueue.invokeLater(new DeviceTypeSaveTask(this, type, file, type.getName()));
	}

	final void importRegisters() {
		File file = chooseFile("Import Registers", false);
		if (file != null)
			EventQueue.invokeLater(new DeviceTypeLoadTask2(this, file));
	}

	final void exportRegisters() {
		VariableRegistry type = selectedDeviceType();
		if (type == null)
			return;
		File file = chooseFile("Export Registers of " + type.getName(), true);
		if (file != null)
			EventQueue.invokeLater(new DeviceTypeSaveTask2(this, file, type, type.getName()));
	}

	final void generateMib() {
		File file = chooseFile("Generate MIB", true);
		if (file != null)
			EventQueue.invokeLater(new MibGenerateTask(this, file));
	}

	final void stopService() {
		serviceController.stop();
	}
}
