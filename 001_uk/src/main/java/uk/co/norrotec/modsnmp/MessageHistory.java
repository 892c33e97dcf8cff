package uk.co.norrotec.modsnmp;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import uk.co.norrotec.util.BufferingReporter;
import uk.co.norrotec.util.Reporter;

/**
 * The message history of the main window. Fatal, error, warning, information and trace messages
 * (the Modbus and SNMP traces while their switches are on) are shown; every message, debug
 * messages included, is passed on to the listeners (the log). Messages reported before
 * {@link #start()} are kept and shown at start.
 */
final class MessageHistory implements Reporter {
	private final JTextArea text = new JTextArea(8, 80);
	private final JScrollPane pane = new JScrollPane(text);
	private final List listeners = new CopyOnWriteArrayList();
	private final BufferingReporter early = new BufferingReporter();
	private volatile boolean started;

	MessageHistory() {
		text.setEditable(false);
	}

	final JComponent getComponent() {
		return pane;
	}

	final void addListener(Reporter listener) {
		listeners.add(listener);
	}

	final void start() {
		synchronized (early) {
			started = true;
			early.replayTo(this);
			early.clear();
		}
	}

	private boolean held() {
		if (started)
			return false;
		synchronized (early) {
			return !started;
		}
	}

	private void show(String level, String msg, Object[] args) {
		String message = (args == null || args.length == 0) ? msg : String.format(msg, args);
		final String line = new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + level
				+ ": " + message.replace("\n", "\n    ") + "\n";
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				text.append(line);
				text.setCaretPosition(text.getDocument().getLength());
			}
		});
	}

	@Override
	public boolean fatal(String msg, Object... args) {
		if (held())
			return early.fatal(msg, args);
		for (Object l : listeners)
			((Reporter) l).fatal(msg, args);
		show("FATAL", msg, args);
		// The program ends after a fatal error, so it is left to the caller to show it elsewhere.
		return false;
	}

	@Override
	public boolean fatal(Throwable e, String msg, Object... args) {
		if (held())
			return early.fatal(e, msg, args);
		for (Object l : listeners)
			((Reporter) l).fatal(e, msg, args);
		show("FATAL", msg, args);
		return false;
	}

	@Override
	public void error(String id, String msg, Object... args) {
		if (held()) {
			early.error(id, msg, args);
			return;
		}
		for (Object l : listeners)
			((Reporter) l).error(id, msg, args);
		show("ERROR", msg, args);
	}

	@Override
	public void warn(String id, String msg, Object... args) {
		if (held()) {
			early.warn(id, msg, args);
			return;
		}
		for (Object l : listeners)
			((Reporter) l).warn(id, msg, args);
		show("WARN", msg, args);
	}

	@Override
	public void info(String id, String msg, Object... args) {
		if (held()) {
			early.info(id, msg, args);
			return;
		}
		for (Object l : listeners)
			((Reporter) l).info(id, msg, args);
		show("INFO", msg, args);
	}

	@Override
	public void trace(String id, String msg, Object... args) {
		if (held()) {
			early.trace(id, msg, args);
			return;
		}
		for (Object l : listeners)
			((Reporter) l).trace(id, msg, args);
		show("TRACE", msg, args);
	}

	@Override
	public boolean debug(String msg, Object... args) {
		if (held())
			return early.debug(msg, args);
		for (Object l : listeners)
			((Reporter) l).debug(msg, args);
		return true;
	}

	/** Empties the history */
	@Override
	public void clear() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				text.setText("");
			}
		});
	}
}
