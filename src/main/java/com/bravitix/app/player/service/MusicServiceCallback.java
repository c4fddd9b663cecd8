/*
 * Events MusicService sends back: song changes, playback end, seek bar setup, lost focus.
 */
package com.bravitix.app.player.service;

public interface MusicServiceCallback {
	
	void onNextSongSelected(int position, String songName);
	void onPlayBackEnded();
	void initSeekBar(int duration, int currentPosition);
	void onFocusLost();
}
