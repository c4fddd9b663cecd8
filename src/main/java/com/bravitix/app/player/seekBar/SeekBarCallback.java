/*
 * User events that PlayerSeekBar reports: button presses and dragged seek positions.
 */
package com.bravitix.app.player.seekBar;

public interface SeekBarCallback {

	void onPlayPausePressed();
	void onProgressChanged(int progress);
	void onShowTextButtonPressed();
}
