package com.quarira.transkey;

// hides the last typed key behind its mask once the preview time is over
class HideTask implements Runnable {
	private final TransKeyCtrl ctrl;

	HideTask(TransKeyCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void run() {
		ctrl.maskLastInput();
	}
}
