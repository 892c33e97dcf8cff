/*
 * Finds the help page of a topic on the class path and shows it at the anchor after '#'. It shows
 * the page either in one help window that is reused or by copying the page to a temporary
 * directory and opening it in the web browser. The window and the directory are created on first
 * use and kept for later topics. A missing page or a failure to show it is reported in a message
 * dialog over the parent.
 */
package gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import uk.co.norrotec.util.BrowserLauncher;
import uk.co.norrotec.util.FileUtils;

/**
 * Shows topics of the program's help pages (resources help/PAGE.html, a topic being PAGE or
 * PAGE#ANCHOR), in a help window or, when set, in the web browser.
 */
public final class HelpViewer {
	private final Component parent;

	private boolean useBrowser;

	private JFrame window;
	private JEditorPane pane;

	/** Where pages are extracted for the browser; created on first use */
	private File extractDir;

	/**
	 * @param parent
	 *            window over which error messages are shown
	 */
	public HelpViewer(Component parent) {
		this.parent = parent;
	}

	public void setUseBrowser(boolean useBrowser) {
		this.useBrowser = useBrowser;
	}

	/**
	 * @return the resource name of the topic's page
	 */
	static String pageResource(String topic) {
		// For "setup#ports" this gives help/setup.html; a topic without '#' keeps its whole text.
		int hash = topic.indexOf('#');
		return "help/" + (hash < 0 ? topic : topic.substring(0, hash)) + ".html";
	}

	public void showTopic(String topic) {
		String resource = pageResource(topic);
		URL url = HelpViewer.class.getClassLoader().getResource(resource);
		if (url == null) {
			JOptionPane.showMessageDialog(parent, "No help page for " + topic, "Help",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		int hash = topic.indexOf('#');
		// The anchor is the text after the first '#', so "setup#ports" shows anchor ports; without
		// '#' there is none.
		String anchor = hash < 0 ? null : topic.substring(hash + 1);
		try {
			if (useBrowser)
				showInBrowser(resource, anchor);
			else
				showInWindow(url, anchor);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent, "Can't show help: " + e.getMessage(), "Help",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void showInBrowser(String resource, String anchor) throws IOException {
		if (extractDir == null)
			extractDir = FileUtils.createTempDirectory();
		// The resource path, with its help/ folder, is kept under the temporary directory; a page
		// already extracted is reused, not copied again.
		File file = new File(extractDir, resource);
		if (!file.exists())
			FileUtils.extractResource(resource, file);
		URI uri = file.toURI();
		if (anchor != null)
			uri = URI.create(uri + "#" + anchor);
		if (!BrowserLauncher.openInBrowser(uri))
			throw new IOException("No web browser found");
	}

	private void showInWindow(URL url, String anchor) throws IOException {
		if (window == null) {
			pane = new JEditorPane();
			pane.setEditable(false);
			pane.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only activated links with a URL are followed, in the same pane; hover events
					// are ignored.
					if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null)
						return;
					try {
						pane.setPage(e.getURL());
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(window, "Can't show help: " + ex.getMessage(),
								"Help", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			String name = TextWidths.getApplicationName();
			window = new JFrame(name == null ? "Help" : name + " Help");
			window.getContentPane().add(new JScrollPane(pane));
			window.setSize(new Dimension(700, 600));
			window.setLocationRelativeTo(parent);
		}
		// Resolving "#anchor" against the page URL keeps the page and sets only its fragment.
		pane.setPage(anchor == null ? url : new URL(url, "#" + anchor));
		window.setVisible(true);
		window.toFront();
	}

	/**
	 * @return an action named Help that shows the topic
	 */
	public Action helpAction(final String topic) {
		return new AbstractAction("Help") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showTopic(topic);
			}
		};
	}
}
