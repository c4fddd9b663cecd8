/*
 * Shows a song's lyrics in a dialog with no title. The text travels through the fragment
 * arguments: newInstance stores it in a Bundle, onCreate reads it into mSongText, and onCreateView
 * puts it into the text view. The text colour is picked at random from four colour resources.
 * injectText replaces the text of a dialog that is already built.
 */
package com.bravitix.app.player.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitix.app.player.R;
import com.bravitix.app.player.managers.AnalyticsManager;

import java.util.Random;

public class SongTextFragment extends DialogFragment {
    private static final String SONG_TEXT = "SONG_TEXT";
    private String mSongText;
    private TextView mSongTextView;
    private ImageView mCloseImageView;

    /**
     * The text goes into the arguments Bundle, not a constructor, so the framework can restore it
     * when it recreates the fragment.
     */
    public static SongTextFragment newInstance(String songText) {
        SongTextFragment songTextFragment = new SongTextFragment();

        Bundle args = new Bundle();
        args.putString(SONG_TEXT, songText);
        songTextFragment.setArguments(args);

        return songTextFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are null when the fragment was built without newInstance; mSongText then stays
        // null.
        if (args != null) {
            mSongText = args.getString(SONG_TEXT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_dialog, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        AnalyticsManager.getInstance().sendScreenEvent("Song Text Screen");
        mSongTextView = rootView.findViewById(R.id.song_text_text_view);
        mSongTextView.setText(mSongText);

        int color = getRandomColor();
        // getRandomColor returns a colour value, not a resource ID. The value 0 means no colour
        // was picked, so the layout's own text colour is kept. A resource that resolves to 0 is
        // skipped the same way.
        if (color != 0) {
            mSongTextView.setTextColor(color);
        }

        mCloseImageView = rootView.findViewById(R.id.button_close);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    /**
     * Needs onCreateView to have run first, because mSongTextView is only set there.
     */
    public void injectText(String songText) {
        mSongTextView.setText(songText);
    }

    private int getRandomColor() {
        int color = 0;
        Random random = new Random();
        // nextInt(4) returns 0 to 3 with equal odds, one value for each of the four colour cases
        // below.
        int randomInt = random.nextInt(4);
        switch (randomInt) {
            case 0:
                color = getActivity().getResources().getColor(R.color.blue_text);
                break;
            case 1:
                color = getActivity().getResources().getColor(R.color.blue_text1);
                break;
            case 2:
                color = getActivity().getResources().getColor(R.color.blue_text2);
                break;
            case 3:
                color = getActivity().getResources().getColor(R.color.blue_text3);
                break;
            default:
                break;
        }
        return color;
    }
}
