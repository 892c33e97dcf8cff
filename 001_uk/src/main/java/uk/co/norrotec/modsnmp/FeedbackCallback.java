package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Called by the feedback dialog when the feedback has been sent.
 */
final class FeedbackCallback implements Callback {
	private final FeedbackAction owner;

	FeedbackCallback(FeedbackAction owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.backend.statusBar.showMessage("Feedback sent");
	}
}
