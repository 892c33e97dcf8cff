package uk.co.norrotec.util;

/**
 * Something to run when a task or dialog is done.
 */
public interface Callback {
	void call();
}
