/*
 * Shows city names in single-text rows and passes the tapped city string to the given click
 * listener. The click handler is attached once per created holder and looks up the city by the
 * holder's current position at tap time, ignoring taps while that position is NO_POSITION.
 */
package com.elrebex.canliradyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.adapter.viewholder.SingleTextViewHolder;
import com.elrebex.canliradyoo.listener.OnRecyclerViewItemClickListener;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> cities;
    private Context context;
    private OnRecyclerViewItemClickListener<String> onRecyclerViewItemClickListener;

    public CityAdapter(List<String> cities, Context context, OnRecyclerViewItemClickListener<String> onRecyclerViewItemClickListener) {
        this.cities = cities;
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_single_textview, parent, false);
        final SingleTextViewHolder viewHolder = new SingleTextViewHolder(view);
        // The position is read when the tap happens, not when the holder is created, because one
        // holder is bound to different cities as rows are recycled.
        viewHolder.itemView.setOnClickListener((View view1) -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                String city = cities.get(position);
                onRecyclerViewItemClickListener.onItemClick(city);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String city = cities.get(position);
        ((SingleTextViewHolder) holder).bindTo(city);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return cities != null ? cities.size() : 0;
    }
}
