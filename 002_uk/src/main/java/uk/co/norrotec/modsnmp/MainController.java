package uk.co.norrotec.modsnmp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SyslogAppender;
import org.apache.log4j.nt.NTEventLogAppender;
import org.snmp4j.log.LogFactory;

import snmp.SnmpLogFactory;
import gui.ActionGroup;
import gui.ActionGroupItem;
import gui.ComponentUtil;
import gui.FileDialogs;
import gui.HelpManager;
import gui.MainFrame;
import gui.SearchBar;
import core.AppContext;
import core.ProductInfo;
import core.ServerState;
import core.StateListener;
import event.ChangeListener;

/**
 * Main controller for the application. Loads the settings and displays a {@link MainFrame},
 * and facilitates communication with the Modbus/SNMP engine.
 */
class MainController implements AppContext {

    /** Product static information */
    final ProductInfo product;

    /** Indicates whether product is licensed */
    boolean licensed = false;

    /** Indicates whether server should be started automatically and without user interaction */
    boolean autoStart = false;

    /** Indicates whether user interface is disabled */
    private boolean noGui = false;

    /** Indicates whether debug options are enabled */
    boolean debug = false;

    /** Indicates that shutdown requested */
    volatile boolean shutdownRequested = false;

    /** The application main window. */
    MainFrame frame;

    /** Name of settings file */
    private String settingsFile;

    /** Settings manager */
    SettingsManager settings;

    /** Indicates that settings change requires up to date server */
    private boolean settingsReloadPending = false;

    /** Status bar */
    SearchBar statusBar;

    /** Main application icon */
    Image iconImage;

    /** Settings panels */
    ActionGroup actionGroup;

    /** Menu holding view options */
    JMenu viewMenu;

    /** Exit action */
    Action exitAction;

    /** Run server action */
    Action runAction;

    /** Server run control */
    JToggleButton runButton;

    /** Run server menu item */
    JCheckBoxMenuItem runMenuItem;

    /** Toggle Modbus tracing action */
    Action modbusTraceAction;

    /** Toggle SNMP tracing action */
    Action snmpTraceAction;

    /** Load action */
    Action loadAction;

    /** Save action */
    Action saveAction;

    /** Toggle default browser action */
    Action useBrowserAction;

    /** Application settings */
    ModbusSnmpSettings appSettings;

    /** Modbus trace flag */
    uk.co.norrotec.util.Variable modbusTraceProperty;

    /** SNMP trace flag */
    uk.co.norrotec.util.Variable snmpTraceProperty;

    /** Indicates use of default browser */
    uk.co.norrotec.util.Variable useBrowser;

    /** File reporter for load and store */
    FileDialogs fileDialogs;

    /** Contextual help management */
    HelpManager helpManager;

    /** Message reporter */
    uk.co.norrotec.util.Reporter reporter;

    /** Message handler used until logging is configured */
    private uk.co.norrotec.util.ReportHandler initialHandler;

    /** Modbus/SNMP engine */
    ServerController engine;

    /** Register action menu item */
    JMenuItem registerMenuItem;

    /**
     * Constructs the main controller with the given product details.
     *
     * @param product product details
     */
    MainController(ProductInfo product) {
        // The controller has no reporter until handleArguments runs, and start and the logging
        // setup depend on it.
        this.product = product;
    }

    /**
     * <p>
     * Gets the engine for the main application.
     *
     * @return the engine for the main application.
     */
    public final ServerController getEngine() {
        return engine;
    }

    /**
     * Determines whether the engine is running.
     *
     * @return {@code true} if the engine is running
     */
    @Override
    public final boolean isRunning() {
        // Before the engine exists it counts as not running, so the settings watch loop can begin
        // before a GUI start-up has created the engine.
        if (engine == null) {
            return false;
        }
        return engine.getState().running;
    }

    /**
     * Determines whether the engine is <em>not</em> running.
     *
     * @return {@code true} if the engine is <em>not</em> running
     */
    @Override
    public final boolean isIdle() {
        // With no engine yet, the application is treated as idle.
        if (engine == null) {
            return true;
        }
        return engine.getState().idle;
    }

    /**
     * Adds a state listener for changes to the engine state.
     *
     * @param listener listener
     */
    @Override
    public final void addStateListener(StateListener listener) {
        // The engine must already exist; there is no null check here, unlike isRunning and isIdle.
        engine.addStateListener(listener);
    }

    /**
     * Gets the main frame.
     *
     * @return main frame
     */
    @Override
    public final MainFrame getFrame() { return frame; }

    /**
     * Gets the product details.
     *
     * @return product details
     */
    @Override
    public final ProductInfo getProduct() { return product; }

    /**
     * Gets the contextual help manager.
     *
     * @return contextual help manager
     */
    @Override
    public final HelpManager getHelpManager() {
        return helpManager;
    }

    /**
     * Gets an action
     *
     * @param name navigated name
     * @return action
     */
    @Override
    public final Action getAction(String name) {
        // Actions are looked up through the help manager, which exists only after createGui has
        // run.
        return helpManager.getAction(name);
    }

    /**
     * Sets the detail level for an appender.
     *
     * @param skeleton appender to configure
     * @param level level of detail required
     */
    private static void setLogThreshold(AppenderSkeleton skeleton, uk.co.norrotec.util.Severity level) {
        // NONE has no log4j level and would reach the AssertionError, so every caller checks for
        // NONE before calling.
        switch (level) {
            case FATAL:
                skeleton.setThreshold(Level.FATAL);
                return;
            case ERROR:
                skeleton.setThreshold(Level.ERROR);
                return;
            case WARNING:
                skeleton.setThreshold(Level.WARN);
                return;
            case INFO:
                skeleton.setThreshold(Level.INFO);
                return;
            case DEBUG:
                skeleton.setThreshold(Level.DEBUG);
                return;
            case TRACE:
                skeleton.setThreshold(Level.TRACE);
                return;
            default:
                throw new AssertionError("Unreachable");
        }
    }

    /**
     * Configures file logging.
     *
     * @return {@code true} if file logging configured
     */
    private boolean configureFileLogging() {
        LoggingSettings logging = appSettings.getLogging();
        uk.co.norrotec.util.Severity level = logging.fileLevel();
        Logger root = Logger.getLogger("uk.co.norrotec.modsnmp");
        // Removing the named appender first means a later call replaces it instead of adding a
        // second one, and a level of NONE leaves this destination switched off. The old one's file
        // is closed as it goes.
        if (root.getAppender("file") != null)
            root.getAppender("file").close();
        root.removeAppender("file");

        if (level == uk.co.norrotec.util.Severity.NONE) {
            return false;
        }

        // Each line carries a timestamp, the "modsnmp:" tag, the level and the message.
        PatternLayout layout = new PatternLayout("%d{MMM dd HH:mm:ss} modsnmp: %p %m%n");

        try {
            FileAppender appender = new FileAppender(layout, logging.filePath());
            appender.setName("file");
            setLogThreshold(appender, level);
            root.addAppender(appender);
            return true;
        } catch (IOException ex) {
            // If the file cannot be opened, the error is reported and only this destination stays
            // off; the other destinations are still configured.
            reporter.error(null, "Can't log to file " + uk.co.norrotec.util.Exceptions.getMessage(ex));
            return false;
        }
    }

    /**
     * Configures Windows event log logging.
     *
     * @return {@code true} if event log logging configured
     */
    private boolean configureWindowsLogging() {
        LoggingSettings logging = appSettings.getLogging();
        uk.co.norrotec.util.Severity level = logging.windowsLevel();
        Logger root = Logger.getLogger("uk.co.norrotec.modsnmp");
        root.removeAppender("windows");

        // The check comes after the removal, so both a NONE level and a non-Windows platform leave
        // no event log appender behind.
        if (level == uk.co.norrotec.util.Severity.NONE || !uk.co.norrotec.util.Platform.isWindows()) {
            return false;
        }

        // Errors rather than exceptions are caught: the event log appender needs a native library
        // and support classes, and either may be missing at run time.
        try {
            PatternLayout layout = new PatternLayout("%p %m%n");
            NTEventLogAppender appender = new NTEventLogAppender("modsnmp", layout);
            appender.setName("windows");
            setLogThreshold(appender, level);
            root.addAppender(appender);
            return true;
        } catch (UnsatisfiedLinkError ex) {
            /*
             *  Unavailable dll
             */
            reporter.error(null, uk.co.norrotec.util.Exceptions.getMessage(ex));
            return false;
        } catch (NoClassDefFoundError ex) {
            /*
             *  Unavailable support lib
             */
            reporter.error(null, uk.co.norrotec.util.Exceptions.getMessage(ex));
            return false;
        }
    }

    /**
     * Sets up application logging according to the settings.
     *
     * @return {@code true} if logging configured
     */
    final boolean configureLogging() {
        // Returns true if at least one destination was configured; start treats false as fatal
        // only when there is no GUI. Each destination replaces its own named appender, so calling
        // this again applies changed levels without duplicating output.
        boolean configured = false;

        /*
         *  Console logging
         */

        LoggingSettings logging = appSettings.getLogging();
        uk.co.norrotec.util.Severity level = logging.consoleLevel();
        Logger root = Logger.getLogger("uk.co.norrotec.modsnmp");
        root.removeAppender("console");

        if (level != uk.co.norrotec.util.Severity.NONE) {
            PatternLayout layout = new PatternLayout("%d{MMM dd HH:mm:ss} modsnmp: %p %m%n");
            ConsoleAppender appender = new ConsoleAppender(layout);
            appender.setName("console");
            setLogThreshold(appender, level);
            root.addAppender(appender);
            configured = true;
        }

        /*
         *  File logging
         */
        if (configureFileLogging()) {
            configured = true;
        }

        /*
         *  Syslog
         */

        logging = appSettings.getLogging();
        level = logging.syslogLevel();
        root = Logger.getLogger("uk.co.norrotec.modsnmp");
        root.removeAppender("syslog");

        if (level != uk.co.norrotec.util.Severity.NONE) {
            PatternLayout layout = new PatternLayout("modsnmp: %p %m%n");
            // Syslog messages go to the local host, and the pattern leaves out the timestamp.
            SyslogAppender appender = new SyslogAppender(layout, "localhost", 8);
                // Facility "user" hardcoded
            appender.setName("syslog");
            setLogThreshold(appender, level);
            root.addAppender(appender);
            configured = true;
        }

        /*
         *  Windows event log
         */
        if (configureWindowsLogging()) {
            configured = true;
        }

        /*
         *  Done
         */
        return configured;
    }

    /**
     * Watches settings and restarts engine as required.
     */
    private void watchSettings() {
        // Polls every 100 ms on the calling thread until shutdownRequested is set or the thread is
        // interrupted.
        try {
            while (!shutdownRequested) {
                synchronized (this) {
                    // Restart happens in two passes. A change seen while running stops the engine
                    // and sets the pending flag. The restart comes on a later pass, once the
                    // engine no longer reports running.
                    if (settingsReloadPending && !isRunning()) {
                        reporter.info(null, "Reloading settings");
                        if (!settings.isValid()) {
                            // Invalid settings at reload end the process with status 2, the same
                            // status as a missing settings file at start-up.
                            reporter.fatal("Can't run without valid settings");
                            System.exit(2);
                        }
                        // The flag is cleared before start, so a start that leaves the engine not
                        // running is not retried by this loop.
                        settingsReloadPending = false;
                        engine.start();
                    } else {
                        // Changes made while the engine is not running cause no stop or restart
                        // here.
                        if (isRunning() && settings.hasChanges()) {
                            settingsReloadPending = true;
                            engine.stop();
                        }
                    }
                }
                Thread.sleep(100L);
            }
        } catch (InterruptedException ex) {
            // Stop watching when interrupted
        }
    }

    /**
     * Creates the GUI and starts the engine as instructed.
     */
    final void start() {
        // handleArguments checks the same licence validity before it calls start directly.
        assert licensing.Licence.isValid(35, 1);
        // createGui reads this to disable the Register menu item when licensed.
        licensed = licensing.Licence.isLicensed(35, 1);

        try {
            // Registered before anything else, so the hook is in place for every System.exit
            // below.
            Runtime.getRuntime().addShutdownHook(
                        new Thread(new ShutdownHook(this), "Backend-Shutdown"));
        } catch (IllegalStateException ex) {
            // Hook cannot be registered; carry on without it
        } catch (SecurityException ex) {
            // Hook cannot be registered; carry on without it
        }

        // Set before the settings and engine are created, so SNMP4J log output goes through the
        // reporter.
        LogFactory.setLogFactory(new SnmpLogFactory(reporter, debug));

        // Settings objects are created with defaults before any file is loaded. The trace and
        // help-source variables are read from them once here.
        appSettings = new ModbusSnmpSettings(product, debug);
        modbusTraceProperty = appSettings.getModbus().traceProperty();
        snmpTraceProperty = appSettings.getSnmp().traceProperty();
        useBrowser = appSettings.getUseBrowser();

        settings = new SettingsManager(appSettings, product, reporter);

        if (settingsFile != null) {
            if (!settings.load(new File(settingsFile))) {
                // A settings file that fails to load is fatal without a GUI (status 2). With a
                // GUI, automatic start is dropped and the user carries on interactively.
                if (noGui) {
                    reporter.fatal("Cannot auto start without a settings file");
                    System.exit(2);
                }
                autoStart = false;
            }
        } else if (autoStart) {
            reporter.fatal("Cannot auto start without a settings file");
            System.exit(2);
        }

        /*
         *  Set up logging
         */
        Logger root = Logger.getLogger("uk.co.norrotec.modsnmp");
        // The logger passes everything, and each appender's threshold decides what it actually
        // writes.
        root.setLevel(Level.TRACE);
        // From here on, reports are forwarded to log4j as well.
        reporter.addHandler(new uk.co.norrotec.util.LoggerReportHandler(root));

        LoggingSettings logging = appSettings.getLogging();
        logging.addListener(new ReloadListener2(this));
        // With a GUI, having no log destination is accepted, because reports still reach the
        // status bar. Without a GUI the process ends with status 4.
        if (!configureLogging() && noGui) {
            reporter.fatal("No logging configured");
            System.exit(4);
        }

        // The initial handler is dropped only after logging is in place, so earlier messages,
        // including logging configuration errors, still have a handler.
        reporter.removeHandler(initialHandler);

        /*
         *  Start server
         */
        if (noGui) {
            // Without a GUI the engine is built and started on this thread. The GUI path is handed
            // to StartupTask on the event dispatch thread.
            engine = new ServerController(appSettings, reporter, product, autoStart, debug, settings);
            engine.start();
        } else {
            EventQueue.invokeLater(new StartupTask(this));
        }

        /*
         *  Watch for settings changes and reload if needed
         */
        if (autoStart) {
            // watchSettings blocks until shutdown, so in automatic mode start does not return, and
            // it must not run on the event dispatch thread.
            assert !EventQueue.isDispatchThread();
            watchSettings();
        }
    }

    /**
     * Processes the command line and starts the application, registering the product first
     * if required.
     *
     * @param args command line argument
     */
    final void handleArguments(String[] args) {
        // Set before any window exists, so windows are placed by the platform.
        System.setProperty("java.awt.Window.locationByPlatform", "true");

        reporter = new uk.co.norrotec.util.Reporter();
        // This handler receives reports until start removes it once logging is configured.
        initialHandler = new uk.co.norrotec.util.InitialReportHandler();
        reporter.addHandler(initialHandler);

        settingsFile = null;

        /*
         *  Process arguments
         */
        for (String arg : args) {
            // Any argument starting with "-" is an option. Anything else names the settings file,
            // and a second file name is rejected with status 3.
            if (arg.startsWith("-")) {
                /*
                 *  Option received
                 */
                if (arg.equals("-auto")) {
                    autoStart = true;   // Run at startup
                } else if (arg.equals("-nogui")) {
                    noGui = true;       // Disable GUI
                    // -nogui always implies automatic start.
                    autoStart = true;
                } else if (arg.equals("-debug")) {
                    debug = true;       // Enable debug options
                } else {
                    reporter.fatal("Invalid option: " + arg);
                    System.exit(3);
                }
            } else {
                /*
                 *  Settings file received
                 */
                if (settingsFile != null) {
                    reporter.fatal("Only one settings file may be specified");
                    System.exit(3);
                }
                settingsFile = arg;
            }
        }

        // Automatic start only needs the licence check to be valid. Interactive start also needs
        // the product to be licensed.
        if (licensing.Licence.isValid(35, 1)
                    && (autoStart || licensing.Licence.isLicensed(35, 1))) {
            start();
            return;
        }

        // Reached only when start was not called. Automatic modes have no registration step, so
        // they exit with status 9.
        if (autoStart) {
            reporter.fatal("Product is not registered");
            System.exit(9);
        }

        // Registration continues through RegistrationCallback; start is not called directly on
        // this path.
        ComponentUtil.setAppName(product.getName());
        licensing.Licence.register(35, product.getId(),
                    product.getName(), new RegistrationCallback(this));
    }

    /**
     * Updates the run controls and the load action to match the engine state.
     *
     * @param controller main controller
     */
    static void updateRunControls(MainController controller) {
        // The engine and the run controls must already exist, so this works only after createGui.
        ServerState state = controller.engine.getState();
        // In states that are neither running nor idle, the toggles keep their current selection,
        // while Run and Load are disabled below.
        if (state.running || state.idle) {
            controller.runButton.setSelected(state.running);
            controller.runMenuItem.setSelected(state.running);
        }
        controller.runAction.setEnabled(state.running || state.idle);
        // Loading settings is allowed only while idle.
        controller.loadAction.setEnabled(state.idle);
    }

    /**
     * Shuts down the application.
     *
     * @param controller main controller
     */
    static void shutdown(MainController controller) {
        controller.reporter.info(null, "Shutting down");
        // The flag is set before exiting so the watch loop stops. System.exit also runs the
        // shutdown hook registered in start.
        controller.shutdownRequested = true;
        System.exit(0);
    }

    /**
     * Asks the user for a settings file and loads it.
     *
     * @param controller main controller
     */
    static void loadSettings(MainController controller) {
        // Any earlier message with this id is cleared before the dialog opens.
        controller.statusBar.removeMessage("4");
        controller.fileDialogs.setFile(controller.settings.getFile());
        File file = controller.fileDialogs.showOpenDialog(controller.product.getName() + ": Load Settings",
                    "Load", "Load settings from selected file");
        if (file != null) {
            controller.statusBar.clear();
            controller.statusBar.showMessage("Loading settings ...", new Action[0]);
            // The load runs as a later event, after this handler returns with the status message
            // set.
            EventQueue.invokeLater(new LoadSettingsTask(controller, file));
        }
    }

    /**
     * Asks the user for a settings file and saves the settings to it.
     *
     * @param controller main controller
     */
    static void saveSettings(MainController controller) {
        controller.statusBar.removeMessage("5");
        controller.fileDialogs.setFile(controller.settings.getFile());
        File file = controller.fileDialogs.showSaveDialog(controller.product.getName() + ": Save Settings",
                    "Save", "Save settings to selected file");
        if (file != null) {
            controller.statusBar.clear();
            controller.statusBar.showMessage("Saving settings ...", new Action[0]);
            // As with loading, the save is queued as a later event.
            EventQueue.invokeLater(new SaveSettingsTask(controller, file));
        }
    }

    /**
     * Flags that shutdown has been requested.
     *
     * @param controller main controller
     * @param flag not used
     * @return always {@code true}
     */
    static boolean requestShutdown(MainController controller, boolean flag) {
        // Only sets the flag; unlike shutdown, nothing exits here.
        controller.shutdownRequested = true;
        return true;
    }

    /**
     * Builds the main window with its actions, menus, tool bar, status bar and settings panels.
     *
     * @param controller main controller
     */
    static void createGui(MainController controller) {
        // Runs after start has created the settings and the engine, both of which are used
        // throughout.
        ClassLoader classLoader = MainController.class.getClassLoader();
        controller.frame = MainFrame.create(null);
        URL resource = classLoader.getResource("image/wings.png");
        controller.iconImage = new ImageIcon(resource).getImage();
        controller.frame.setIconImage(controller.iconImage);
        controller.helpManager = new HelpManager(controller.frame,
                    controller.product.getName() + " - Help", controller.useBrowser);
        controller.helpManager.setDefaultTopic("troubleshoot#");

        /*
         *  Actions
         */
        controller.exitAction = new ExitAction(controller, "Exit");
        controller.exitAction.putValue(Action.SHORT_DESCRIPTION, "Exit from program");
        controller.exitAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_X);
        controller.exitAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
        controller.runAction = new RunAction(controller, "Run");
        controller.runAction.putValue(Action.SHORT_DESCRIPTION, "Connect to slave and handle requests");
        controller.modbusTraceAction = new ModbusTraceAction(controller, "Modbus Trace");
        controller.modbusTraceAction.putValue(Action.SHORT_DESCRIPTION, "Enable tracing of Modbus messages");
        controller.snmpTraceAction = new SnmpTraceAction(controller, "SNMP Trace");
        controller.snmpTraceAction.putValue(Action.SHORT_DESCRIPTION, "Enable tracing of SNMP messages");
        controller.useBrowserAction = new UseBrowserAction(controller, "Use Browser");
        controller.useBrowserAction.putValue(Action.SHORT_DESCRIPTION, "Use browser for viewing help");
        controller.loadAction = new LoadAction(controller, "Load Settings...");
        controller.loadAction.putValue(Action.SHORT_DESCRIPTION, "Load settings from file");
        controller.loadAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
        controller.loadAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        controller.saveAction = new SaveAction(controller, "Save Settings...");
        controller.saveAction.putValue(Action.SHORT_DESCRIPTION, "Save settings to file");
        controller.saveAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
        controller.saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));

        controller.frame.setTitle(controller.product.getName() + " - "
                    + controller.product.getVersion() + " - Examplesoft");
        Container contentPane = controller.frame.getContentPane();

        /*
         *  Menu bar
         */
        JMenuBar bar = new JMenuBar();
        controller.frame.setJMenuBar(bar);

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.add(controller.loadAction);
        fileMenu.add(controller.saveAction);
        fileMenu.add(controller.exitAction);
        bar.add(fileMenu);

        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic(KeyEvent.VK_V);
        JCheckBoxMenuItem viewItem = new JCheckBoxMenuItem(ComponentUtil.viewItemLabel);
        viewItem.setSelected(true);
        viewItem.setMnemonic(KeyEvent.VK_L);
        viewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, ActionEvent.SHIFT_MASK));
        // The model is replaced after setSelected, so the checkbox state comes from ViewItemModel,
        // not from the call above.
        viewItem.setModel(new ViewItemModel(controller));
        viewMenu.add(viewItem);
        // Kept so the columns menu can be added once the mapping table exists.
        controller.viewMenu = viewMenu;
        bar.add(controller.viewMenu);

        JMenu actionMenu = new JMenu("Action");
        actionMenu.setMnemonic(KeyEvent.VK_A);
        controller.runMenuItem = new JCheckBoxMenuItem(controller.runAction);
        controller.runMenuItem.setMnemonic(KeyEvent.VK_R);
        controller.runMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        actionMenu.add(controller.runMenuItem);
        actionMenu.addSeparator();
        JCheckBoxMenuItem modbusTraceItem = new JCheckBoxMenuItem(controller.modbusTraceAction);
        // The menu item and the tool bar button each start from the property value and get their
        // own listener for later changes. The property must hold a Boolean.
        modbusTraceItem.setSelected((Boolean) controller.modbusTraceProperty.getValue());
        controller.modbusTraceProperty.addValueListener(
                    new ModbusTraceItemListener(controller, modbusTraceItem));
        modbusTraceItem.setMnemonic(KeyEvent.VK_M);
        actionMenu.add(modbusTraceItem);
        JCheckBoxMenuItem snmpTraceItem = new JCheckBoxMenuItem(controller.snmpTraceAction);
        snmpTraceItem.setSelected((Boolean) controller.snmpTraceProperty.getValue());
        controller.snmpTraceProperty.addValueListener(
                    new SnmpTraceItemListener(controller, snmpTraceItem));
        snmpTraceItem.setMnemonic(KeyEvent.VK_S);
        actionMenu.add(snmpTraceItem);
        bar.add(actionMenu);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        ManualAction manualAction = new ManualAction(controller, "Manual");
        JMenuItem manualItem = new JMenuItem(manualAction);
        manualItem.setMnemonic(KeyEvent.VK_M);
        helpMenu.add(manualItem);
        TroubleshootingAction troubleshootingAction = new TroubleshootingAction(controller, "Troubleshooting");
        JMenuItem troubleshootingItem = new JMenuItem(troubleshootingAction);
        troubleshootingItem.setMnemonic(KeyEvent.VK_T);
        helpMenu.add(troubleshootingItem);
        RegisterAction registerAction = new RegisterAction(controller, "Register...");
        controller.registerMenuItem = new JMenuItem(registerAction);
        // Registration is disabled once licensed.
        if (controller.licensed) {
            controller.registerMenuItem.setEnabled(false);
        }
        controller.registerMenuItem.setMnemonic(KeyEvent.VK_R);
        helpMenu.add(controller.registerMenuItem);
        AboutAction aboutAction = new AboutAction(controller, "About");
        JMenuItem aboutItem = new JMenuItem(aboutAction);
        aboutItem.setMnemonic(KeyEvent.VK_A);
        helpMenu.add(aboutItem);
        bar.add(helpMenu);

        /*
         *  Tool bar
         */
        JToolBar toolBar = new JToolBar();
        controller.runButton = new JToggleButton(controller.runAction);
        // Tool bar toggles are not focusable, so clicking them does not take keyboard focus.
        controller.runButton.setFocusable(false);
        toolBar.add(controller.runButton);
        JToggleButton modbusTraceButton = new JToggleButton(controller.modbusTraceAction);
        modbusTraceButton.setFocusable(false);
        modbusTraceButton.setSelected((Boolean) controller.modbusTraceProperty.getValue());
        controller.modbusTraceProperty.addValueListener(
                    new ModbusTraceButtonListener(controller, modbusTraceButton));
        toolBar.add(modbusTraceButton);
        JToggleButton snmpTraceButton = new JToggleButton(controller.snmpTraceAction);
        snmpTraceButton.setFocusable(false);
        snmpTraceButton.setSelected((Boolean) controller.snmpTraceProperty.getValue());
        controller.snmpTraceProperty.addValueListener(
                    new SnmpTraceButtonListener(controller, snmpTraceButton));
        toolBar.add(snmpTraceButton);
        contentPane.add(toolBar, BorderLayout.NORTH);

        /*
         *  Status bar
         */
        controller.statusBar = new SearchBar("main", controller.helpManager);
        contentPane.add(controller.statusBar, BorderLayout.SOUTH);

        /*
         *  Settings panels
         */
        Action settingsAction = controller.helpManager.getAction("settings");
        controller.actionGroup = new ActionGroup(settingsAction, false);
        ActionGroupItem modbusItem = controller.actionGroup.addPanel(new ModbusPanel(controller,
                    controller.appSettings.getModbus(), controller.appSettings.getMapping()));
        modbusItem.addChild(new ModbusDetailPanel(controller, controller.reporter,
                    controller.appSettings.getModbus(), false));
        modbusItem.addChild(new ModbusDetailPanel(controller, controller.reporter,
                    controller.appSettings.getModbus(), true));
        ActionGroupItem snmpItem = controller.actionGroup.addPanel(
                    new SnmpSettingsPanel(controller, controller.appSettings));
        snmpItem.addChild(new SnmpDetailPanel(controller, controller.appSettings.getSnmp()));
        snmpItem.addChild(new SnmpOptionsPanel(controller, controller.appSettings.getSnmp()));
        TableOwner tableOwner = new TableOwner(controller, controller.appSettings.getMapping(),
                    controller.appSettings.getColumns());
        ActionGroupItem mappingItem = controller.actionGroup.addPanel(tableOwner);
        mappingItem.addChild(new MappingDetailPanel(controller, controller.appSettings.getMapping(),
                    controller.appSettings.getModbus()));
        mappingItem.addChild(new MappingOptionsPanel(controller, controller.appSettings.getMapping(),
                    controller.appSettings.getModbus()));
        controller.viewMenu.add(tableOwner.createColumnsMenu("Columns", KeyEvent.VK_C));
        AgentPanel agentPanel = new AgentPanel(controller, controller.appSettings.getAgent());
        ActionGroupItem agentItem = controller.actionGroup.addPanel(agentPanel);
        agentItem.addChild(new AgentDetailPanel(controller, controller.appSettings.getAgent()));
        agentItem.addChild(new AgentOptionsPanel(controller, controller.appSettings.getAgent()));
        controller.actionGroup.addPanel(new ActionPanel(controller, controller.appSettings, controller.debug));
        controller.actionGroup.layoutPanels();
        controller.actionGroup.setEnabled(false);
        controller.actionGroup.select("modbus");
        ChangeListener tabListener = new TabChangeListener(controller);
        controller.actionGroup.addChangeListener(tabListener);
        // Called once with null so the initial selection takes effect without waiting for a
        // change, which means TabChangeListener must accept a null event.
        tabListener.stateChanged(null);
        contentPane.add(controller.actionGroup.getComponent(), BorderLayout.CENTER);

        /*
         *  Window
         */
        controller.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        controller.frame.addWindowListener(new MainWindowListener(controller));
        // The window is packed to its preferred size and then fixed, so it cannot be resized.
        controller.frame.pack();
        controller.frame.setResizable(false);

        // The status bar becomes a report handler only after it is built and added.
        controller.reporter.addHandler(controller.statusBar);
        // The engine must exist already, and the run controls then follow its state.
        controller.engine.addStateListener(new RunStateListener(controller));
        controller.appSettings.getSnmp().addListener(new SnmpSettingsListener(controller));
        // Created last; loadSettings and saveSettings rely on it.
        controller.fileDialogs = new FileDialogs(controller.frame);
    }
}
