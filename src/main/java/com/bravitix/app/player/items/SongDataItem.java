/*
 * Holds a grid tile's drawable resource ID and the song's display name, both set once in the
 * constructor.
 */
package com.bravitix.app.player.items;

public class SongDataItem {
    private int mSongIconId;
    private String mSongName;

    public SongDataItem(int songIconId, String songName) {
        mSongIconId = songIconId;
        mSongName = songName;
    }

    public int getSongIconId() {
        return mSongIconId;
    }

    public String getSongName() {
        return mSongName;
    }
}
