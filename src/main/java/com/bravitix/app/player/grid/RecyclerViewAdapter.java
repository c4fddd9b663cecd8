/*
 * Feeds the song grid from the shared song list and tracks one selected tile. Taps are handled in
 * each ViewHolder. The last tile calls onLastItemClick when the player app is not installed. Any
 * other tile becomes the selection, reports its name and position to the listener, and triggers a
 * full rebind so the selector drawables update. The host moves or clears the selection with
 * notifyNextSongSelected and unselectAll.
 */
package com.bravitix.app.player.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravitix.app.player.R;
import com.bravitix.app.player.items.SongDataItem;
import com.bravitix.app.player.managers.SongsManagerSingleton;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the singleton's own list object, so a rebuild
     * by init() shows here after a notify call.
     */
    private List<SongDataItem> mDataItems = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * -1 means no tile is selected; onBindViewHolder compares this value with each position.
     */
    private int mSelectedItem = -1;
    private boolean mIsPlayerAppInstalled;

    public static final int SONG_TYPE = 0;
    public static final int LINK_TYPE = 1;

    public RecyclerViewAdapter(Context context, boolean isPlayerAppInstalled) {
        this.mInflater = LayoutInflater.from(context);
        mDataItems = SongsManagerSingleton.getInstance().getSongsList();
        mIsPlayerAppInstalled = isPlayerAppInstalled;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mSongIcon.setImageResource(mDataItems.get(position).getSongIconId());
        // setSelected sets the selector drawable's selected state, so only the tile at
        // mSelectedItem is drawn as selected.
        holder.mSongIcon.setSelected(mSelectedItem == position);
    }

    @Override
    public int getItemCount() {
        return mDataItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mSongIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            mSongIcon = itemView.findViewById(R.id.icon_song);
            mSongIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // When the link tile is present it is the last item. With 28 items, a tap at 27 calls
            // onLastItemClick instead of selecting. mIsPlayerAppInstalled has to match the check
            // init() made, or the last song would be treated as the link.
            if (getAdapterPosition() == mDataItems.size() - 1 && !mIsPlayerAppInstalled) {
                if (mClickListener != null) mClickListener.onLastItemClick();
            } else if (getAdapterPosition() != RecyclerView.NO_POSITION){
                mSelectedItem = getAdapterPosition();
                if (mClickListener != null)
                    mClickListener.onItemClick(mDataItems.get(getAdapterPosition()).getSongName(), getAdapterPosition());
                RecyclerViewAdapter.this.notifyDataSetChanged();
            }
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void unselectAll() {
        mSelectedItem = -1;
        RecyclerViewAdapter.this.notifyDataSetChanged();
    }

    public void notifyNextSongSelected(int selectedItem) {
        mSelectedItem = selectedItem;
        RecyclerViewAdapter.this.notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(String songName, int position);
        void onLastItemClick();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position gets LINK_TYPE whether or not the link tile was added;
        // onCreateViewHolder inflates the same layout for both types.
        return (position == mDataItems.size() -1) ? LINK_TYPE : SONG_TYPE;
    }
}
