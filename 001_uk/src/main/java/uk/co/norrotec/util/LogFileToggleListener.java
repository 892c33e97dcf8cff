package uk.co.norrotec.util;

import event.ChangeEvent;
import event.ChangeListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Ensures that the log file is open or closed, as controlled by the selected
 * log level
 * 
 */
final class LogFileToggleListener implements ChangeListener {
    /** Parent instance */
    private FileLogger owner;

    /** Log level controller */
    private SelectionHolder selection;

    /**
     * @param owner
     *            parent instance
     * @param selection
     *            log level controller
     */
    LogFileToggleListener(FileLogger owner, SelectionHolder selection) {
        this.owner = owner;
        this.selection = selection;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ChangeListener#stateChanged(ChangeEvent)
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        // All access to the owner's writer happens under owner.lock.
        synchronized (owner.lock) {
            // Closing and clearing the writer lets a later level change reopen the file.
            if (selection.getSelection() == LogLevel.NONE) {
                if (owner.writer != null) {
                    owner.writer.close();
                    owner.writer = null;
                }
                return;
            }
            // Opening is skipped if the file is already open or there are no entries yet.
            if ((owner.writer != null) || owner.entries.isEmpty()) {
                return;
            }
            try {
                // Append mode keeps earlier log contents.
                owner.writer = new PrintWriter(new FileOutputStream(owner.file, true));
                // A fresh writer starts with an empty line prefix.
                owner.linePrefix = "";
            }
            catch (FileNotFoundException ex) {
                // The writer stays null, so the next change event tries again.
                owner.reporter.error(null, "Can't open log file "
                        + Exceptions.getMessage(ex));
            }
        }
    }
}
