/*
 * Runnable that sets DetailActivity's progressBar to 0, reading the field when it runs rather than
 * when it is built.
 */
package com.solrara.taoke.activity;

class DetailProgressResetTask implements Runnable {

	final DetailActivity activity;

	DetailProgressResetTask(DetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Resets the progress bar to 0; run it on the UI thread.
	 */
	@Override
	public void run() {
		activity.progressBar.setProgress(0);
	}
}
