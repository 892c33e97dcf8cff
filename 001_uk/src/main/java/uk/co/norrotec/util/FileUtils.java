package uk.co.norrotec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Utilities for working with files
 *
 */
public final class FileUtils {
    /**
     * Hidden constructor for utility class
     */
    private FileUtils() {
    }

    /**
     * Delete a file or directory tree. Does nothing if the file or directory
     * does not exist. Deletes subdirectories and files recursively.
     * 
     * @param dir
     *            file/directory to be deleted
     * @return true if all deletions were successful
     */
    public static boolean deleteRecursively(File dir) {
        File[] entries;
        boolean success = true;
        if (!dir.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so only the delete below runs. Children are
        // removed first because a directory can only be deleted once it is empty.
        if ((entries = dir.listFiles()) != null) {
            for (File entry : entries) {
                // Keep going after a failure so as much of the tree as possible goes; the failure
                // still shows in the result.
                if (!deleteRecursively(entry)) {
                    success = false;
                }
            }
        }
        if (!dir.delete()) {
            success = false;
        }
        return success;
    }

    /**
     * Schedule deletion of a file or directory when the program exits.
     * 
     * @param dir
     *            file/directory to be deleted
     * @return thread that deletes the file or directory when run
     */
    private static Thread scheduleDeleteOnExit(File dir) {
        Thread thread = new Thread(new FileTask(dir), "Delete-Dir-" + dir.getName());
        try {
            // The hook thread runs at JVM exit. If shutdown has already begun, registration throws
            // and nothing is scheduled.
            Runtime.getRuntime().addShutdownHook(thread);
        }
        catch (IllegalStateException ignored) {
            // Shut down already in progress
        }
        catch (SecurityException e) {
        }
        return thread;
    }

    /**
     * Create a lock file with a unique name
     * 
     * @param dir
     *            directory that should contain the unique file
     * @return unique name
     */
    private static String createLockFile(File dir) {
        // Create a small unique file so we know if the process is still running
        Random rand = new Random();
        // Start at a random point from 0 to 8999 and try up to 50 consecutive names. With a start
        // of 41, names 42 to 91 are tried.
        int n = rand.nextInt(9000);
        for (int i = 0; i < 50; i += 1) {
            ++n;
            File lockFile = new File(dir, "f3yoq9" + n + ".lck");
            try {
                // createNewFile checks and creates in one step, so two processes can never both
                // claim the same name.
                if (lockFile.createNewFile()) {
                    lockFile.deleteOnExit();
                    scheduleDeleteOnExit(lockFile);
                    return "f3yoq9" + n;
                }
            }
            catch (IOException e) {
                // Try again
            }
        }
        // Reached only when all 50 names already exist or could not be created.
        throw new RuntimeException("Can't create temporary lock file");
    }

    /**
     * Create a unique temporary directory for use by this instance of the
     * program
     * 
     * @return unique directory, which will be deleted when the program exits
     */
    public static File createTempDirectory() {
        // Delete any orphaned directories left over from previous invocations
        TempFileFilter filter = new TempFileFilter();
        File tmpDir = new File(System.getProperty("java.io.tmpdir"));
        // A directory whose matching lock file is gone belongs to a program that has exited, so it
        // is removed. The lock name replaces the text after the last dot, so "X.tmp" is checked
        // against "X.lck".
        for (File file : tmpDir.listFiles(filter)) {
            String name = file.getName();
            int dotPos = name.lastIndexOf(".");
            name = name.substring(0, dotPos) + ".lck";
            File lockFile = new File(tmpDir, name);
            if (!lockFile.exists()) {
                FileUtils.deleteRecursively(file);
            }
        }

        // Create a unique file to use as a lock file. The lock file
        // will be deleted when the program exits.
        tmpDir = new File(System.getProperty("java.io.tmpdir"));
        // The lock file exists before its directory is created, so another instance cleaning up
        // never sees this directory without a lock.
        String fileName = createLockFile(tmpDir);

        // Create a directory using the name of the lock file, so we know which
        // directory is associated with which lock file. This is used when
        // our lock file has been deleted, so we know to delete the
        // corresponding directory.
        File dir = new File(tmpDir, fileName + ".tmp");
        // mkdir fails if the name already exists, so an existing directory is never reused.
        if (!dir.mkdir()) {
            throw new RuntimeException("Can't create temporary directory");
        }
        scheduleDeleteOnExit(dir);
        return dir;
    }

    /**
     * Copy data from an input stream to an output stream
     * 
     * @param in
     *            input stream to read from
     * @param out
     *            output stream to write to
     * @throws IOException
     *             on file access error
     */
    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buf = new byte[10000];
        int n;
        // read returns -1 at end of stream. The buffer is non-empty, so a read never returns 0
        // here.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Make sure all the parent directories for a file exist, creating them if
     * necessary
     * 
     * @param file
     *            file to create parent directories for
     * @throws IOException
     *             if a parent directory does not exist and cannot be created
     */
    private static void ensureParentDirectories(File file) throws IOException {
        File dir = file.getParentFile();
        // A path with no directory part needs no parents.
        if (dir == null) {
            return;
        }
        if (!dir.isDirectory()) {
            // mkdir creates only one level, so missing ancestors are created first, top down.
            ensureParentDirectories(dir);
            if (!dir.mkdir()) {
                throw new IOException("Can't create directory " + dir);
            }
        }
    }

    /**
     * Extract a resource to a file
     * 
     * @param resourceName
     *            full name of resource
     * @param file
     *            file to write to
     * @throws IOException
     *             if resource does not exist or cannot be extracted
     */
    public static void extractResource(String resourceName, File file)
            throws IOException {
        // Resource names are resolved by the system class loader, so they are full paths with no
        // leading slash.
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        ensureParentDirectories(file);
        InputStream in = null;
        try {
            in = cl.getResourceAsStream(resourceName);
            if (in == null) {
                throw new IOException("Resource " + resourceName + " not found");
            }
            ensureParentDirectories(file);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                copyStream(in, out);
            }
            finally {
                // The output stream is closed before the input stream. The input is still closed
                // if closing the output throws.
                if (out != null) {
                    out.close();
                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
