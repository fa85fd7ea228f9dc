/*
 * Feeds a RecyclerView a list whose first item is a header showing one of two animated images,
 * followed by one row per Song. setSongs rebuilds the list, setSelectedPosition marks one song,
 * and setOnItemClickListener turns row clicks into song indexes. Positions passed in and out are
 * song indexes, one less than the adapter position because of the header.
 */
package com.TalroRix.ThienChuaAudio.Module_Data;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.TalroRix.ThienChuaAudio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the Integer 0 as the header, then Song objects; the view type depends on each item's
     * class.
     */
    private final List<Object> items = new ArrayList<>();
private final Context context;
    /**
     * Must be set before rows are created, because onCreateViewHolder attaches the listener held
     * at that moment; rows made earlier keep the old one.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Starts at 0, so adapter row 1, the first song, is highlighted before any call.
     */
    private int selectedPosition;

    public SongAdapter(Context ctx) {
        context = ctx;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the header and 1 a song. Any other item gives -1, for which onCreateViewHolder
        // returns null.
        if (items.get(position) instanceof Integer) {
            return 0;
        }
        if (items.get(position) instanceof Song) {
            return 1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {

            case 0:
                final View gifView = inflater.inflate(R.layout.dongviewflip, parent, false);
                return new GifViewHolder(gifView);
            case 1:
                final View songView = inflater.inflate(R.layout.item_music_list, parent, false);
                songView.setOnClickListener(itemClickListener);
                return new SongViewHolder(songView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case 0:
                final GifViewHolder gifViewHolder = (GifViewHolder) holder;
                ArrayList<Integer> list = new ArrayList<>();
                list.add(R.drawable.thienchua1);
                list.add(R.drawable.thienchua2);
                // Shuffling two entries and taking the first picks either image, so the header may
                // change on every rebind.
                Collections.shuffle(list);
                int randomImage = list.get(0);
                gifViewHolder.gifView.setImageResource(randomImage);
                break;

            case 1:
                final SongViewHolder songHolder = (SongViewHolder) holder;
                final Song song = (Song) items.get(position);

                // Stores the adapter position so the click listener can read it back.
                songHolder.itemView.setTag(position);
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.equalizer);
                AnimationDrawable d = (AnimationDrawable) drawable;
                // Uses the tint read in setSongs.
                DrawableCompat.setTintList(d, tintList);
                d.start();
                // item 0 is the header, so songs are shifted by one
                if (position == selectedPosition + 1) {
                    // With selectedPosition 2, adapter row 3 gets the grey background and the
                    // running equalizer. Every other row is reset to white with the equalizer
                    // hidden, because holders are recycled.
                    songHolder.itemView.setBackgroundColor(Color.parseColor("#CACCCA"));
                    songHolder.equalizerView.setVisibility(View.VISIBLE);
                    songHolder.equalizerView.setImageDrawable(d);
                } else {
                    songHolder.itemView.setBackgroundColor(Color.WHITE);
                    songHolder.equalizerView.setVisibility(View.GONE);
                }
                songHolder.titleView.setText(song.getTitle());
                // The artist line is always hidden.
                songHolder.artistView.setVisibility(View.GONE);
                break;
        }
    }
    private ColorStateList tintList;
    public void setSongs(List<Song> songs) {
        // sử dụng để nhuộm màu
        tintList = ColorStateList.valueOf(context.getResources().getColor(R.color.tabbackground));
        items.clear();
        // Đây là phần tử đầu tiên
        items.add(0);
        // Thêm tất cả cả khúc
        items.addAll(songs);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A tag of 3 reaches the listener as song index 2, with a null parent and id 0.
                final int position = (Integer) view.getTag();
                // bởi vì phần tử đầu tiên bỏ qua nên trừ đi 1
                listener.onItemClick(null, view, position - 1, 0);
            }
        };
    }

    /**
     * notifyDataSetChanged rebinds every row, which clears the old highlight.
     */
    public void setSelectedPosition(int position) {

        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView artistView;
        private final ImageView equalizerView;

        SongViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_music_name);
            artistView = view.findViewById(R.id.tv_tacgia);
            equalizerView = view.findViewById(R.id.img_playState);
        }
    }

    public static class GifViewHolder extends RecyclerView.ViewHolder {

        private final GifImageView gifView;

        GifViewHolder(View view) {
            super(view);
            gifView = view.findViewById(R.id.anhdong);
        }
    }
}
