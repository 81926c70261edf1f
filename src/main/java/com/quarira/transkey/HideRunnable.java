package com.quarira.transkey;

// hides the last typed key behind its mask once the preview time is over
class HideRunnable implements Runnable {
	private final TransKeyDialog dialog;

	HideRunnable(TransKeyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.replaceLastImage();
	}
}
