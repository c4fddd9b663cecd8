/*
 * A bound service that owns one MediaPlayer and audio focus for playing raw song resources, and
 * reports playback events to a MusicServiceCallback. A client binds, gets the instance through
 * LocalBinder, sets the callback, then calls playMusic. Pause, resume, seekTo and the getters act
 * on whichever player playMusic last created. Each playMusic call releases the previous player and
 * stores the resource id and position, so the error listener can restart the song. With play-all
 * on, completion advances by calling playMusic again.
 */
package com.bravitix.app.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.bravitix.app.player.items.SongDataItem;
import com.bravitix.app.player.managers.AnalyticsManager;
import com.bravitix.app.player.managers.SongsManagerSingleton;

public class MusicService extends Service implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * The binder returns this same service object, so clients call its methods directly
	 * in-process.
	 */
	IBinder mBinder = new LocalBinder();
	private MusicServiceCallback mMusicServiceCallback;
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;
	private int mId;
	private Context mContext;
	private int mSongPosition;
	/**
	 * Toggled by setShouldPlayAll and read when a song completes, to choose between advancing and
	 * reporting the end.
	 */
	private boolean mShouldPlayAll = false;

	public class LocalBinder extends Binder {

		public MusicService getServerInstance() {
			return MusicService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mMediaPlayer = new MediaPlayer();
		mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}
	
	public boolean isShouldPlayAll() {
		return mShouldPlayAll;
	}
	
	public void setShouldPlayAll() {
		mShouldPlayAll = !mShouldPlayAll;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Transient and permanent loss are handled the same way. Other focus changes, including
		// regaining focus, are ignored, so playback stays paused until the client resumes.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			pause();
			mMusicServiceCallback.onFocusLost();
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			pause();
			mMusicServiceCallback.onFocusLost();
		}
	}
	
	private int requestAudioFocus(){
		return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	public void setCallback(MusicServiceCallback musicServiceCallback) {
		mMusicServiceCallback = musicServiceCallback;
	}

	public void playMusic(final Context context, int id, final int position) {
		// If focus is refused nothing changes: the old player keeps its state, and the stored id
		// and position stay as they were.
		if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mSongPosition = position;
			mContext = context;
			mId = id;
			// The player being replaced is released first; it is not used again.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(mContext, id);
			if (mMediaPlayer != null) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnErrorListener(mOnErrorListener);
				// The callback must be set before playMusic, since it is called here without a
				// null check.
				mMusicServiceCallback.initSeekBar(
						mMediaPlayer.getDuration(),
						mMediaPlayer.getCurrentPosition());
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mShouldPlayAll) {
							// Uses the position captured when this listener was built, not
							// mSongPosition. For example, position 3 gives item 4, which
							// validatePosition may replace before the lookup.
							int item = position;
							item++;
							item = SongsManagerSingleton.getInstance().validatePosition(item);
							SongDataItem songDataItem = SongsManagerSingleton.getInstance().getNextSongByPosition(item);
							// Recursive call releases this player, assigns a new mMediaPlayer
							// and attaches these listeners to it.
							playMusic(mContext, SongsManagerSingleton.getInstance().getSong(item), item);
							mMusicServiceCallback.onNextSongSelected(item,
									songDataItem.getSongName());
						} else {
							mMusicServiceCallback.onPlayBackEnded();
						}			
					}
				});
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mMediaPlayer.start();
					}
				});
			} else {
				AnalyticsManager.getInstance().sendEvent("Main", "Player null", "Create player failure", "");
				Toast.makeText(mContext, "Ошибка MP3 плеера", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void stopMusic() {
		if (isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	// Restarts the current song after a playback error
	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true keeps MediaPlayer from also calling the old player's completion
			// listener after this.
			stopMusic();
			// Reuses the id and position saved by the last playMusic call, which requests focus
			// again and replaces the failed player.
			playMusic(mContext, mId, mSongPosition);
			return true;
		}
	};
	
	public int getCurrentPosition() {
		// Returns 0 rather than failing when no player exists, for example after create returned
		// null.
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		} else {
			Toast.makeText(mContext, "Ошибка MP3 плеера", Toast.LENGTH_SHORT).show();
		}
	}

	public void resume(int progress) {
		if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// The seek happens before start, so playback resumes from the seek bar's position
			// instead of where it paused.
			seekTo(progress);
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		}
	}

	public void seekTo(int progress) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(progress);
		} else {
			Toast.makeText(mContext, "Ошибка MP3 плеера", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAudioManager.abandonAudioFocus(this);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
	}

	public int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}
}
