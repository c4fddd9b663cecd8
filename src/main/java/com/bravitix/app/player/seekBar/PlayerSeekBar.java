/*
 * A compound playback bar that inflates a layout holding a time label, a play/pause button, a text
 * button and a seek bar, and relays user actions to one SeekBarCallback. The owner pushes state in
 * through setters: setMax first, then setProgress and setTime as playback advances, and
 * setPlayIcon or setPauseIcon as the state changes. Clicks and thumb drags flow out through the
 * callback, which must be set before the user can touch the bar because it is called without a
 * null check.
 */
package com.bravitix.app.player.seekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravitix.app.player.R;

public class PlayerSeekBar extends LinearLayout implements View.OnClickListener {

	public PlayerSeekBar(Context context) {
		super(context);
		init();
	}
	
	public PlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private TextView mTimeText;
	private ImageView mSeekBarButton;
	private ImageView mTextButton;
	private SeekBar mSeekBar;

	private SeekBarCallback mSeekBarCallback;
	
	public void setCallback(SeekBarCallback seekBarCallback) {
		mSeekBarCallback = seekBarCallback;
	}
	
	private void init(){
		
		// Inflating with this as root attaches the layout's views directly under this
		// LinearLayout, so the findViewById calls below find them among its children.
		LayoutInflater.from(getContext()).inflate(R.layout.player_seek_bar, this);
		
		mTimeText = findViewById(R.id.time_text);
		mSeekBarButton = findViewById(R.id.seekbar_button);
		mSeekBarButton.setOnClickListener(this);
		mTextButton = findViewById(R.id.button_she_text);
		mTextButton.setOnClickListener(this);
		mSeekBar = findViewById(R.id.playerseekBar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// Only progress changes that the user makes while dragging the thumb are reported
			boolean userTouch;
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				userTouch = false;
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				userTouch = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// setProgress from playback updates also fires onProgressChanged, with fromUser
				// false, so without both checks a position update would come back as a seek.
				if(userTouch && fromUser){
					mSeekBarCallback.onProgressChanged(progress);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_she_text:
			mSeekBarCallback.onShowTextButtonPressed();
			break;
		case R.id.seekbar_button:
			mSeekBarCallback.onPlayPausePressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Max and progress must use the same units, since the thumb position is progress divided by
	 * max.
	 */
	public void setMax(int duration) {
		mSeekBar.setMax(duration);
	}
	
	public void setProgress(int currentPosition) {
		mSeekBar.setProgress(currentPosition);	
	}
	
	public void setPlayIcon() {
		mSeekBarButton.setImageResource(android.R.drawable.ic_media_play);
	}
	
	public void setPauseIcon() {
		mSeekBarButton.setImageResource(android.R.drawable.ic_media_pause);
	}
	
	public void setTime(String time) {
		mTimeText.setText(time);
	}
	
	/**
	 * Only the play/pause button's clickable state changes; the layout itself and the text button
	 * keep theirs.
	 */
	@Override
	public void setClickable(boolean clickable) {
		mSeekBarButton.setClickable(clickable);
	}
	
	/**
	 * Shows the text button; nothing in this class hides it again.
	 */
	public void setTextButtonEnabled() {
		mTextButton.setVisibility(View.VISIBLE);
	}

}
