/*
 * Lists sleep-timer durations as localized text and reports the chosen SleepModeItem to a
 * listener. The constructor turns every item into a string once, using quantity plurals for
 * minutes or hours. onBindViewHolder only reads that cached list, and a tap looks up the item at
 * the same position in the source list. The two lists match index for index, so changes to the
 * source list after construction do not reach the shown text.
 */
package com.elrebex.canliradyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.adapter.viewholder.SingleTextViewHolder;
import com.elrebex.canliradyoo.entity.SleepModeItem;
import com.elrebex.canliradyoo.listener.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SleepModeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<SleepModeItem> times;
    private List<String> timesString;
    private Context context;
    private OnRecyclerViewItemClickListener<SleepModeItem> onRecyclerViewItemClickListener;

    public SleepModeRecyclerViewAdapter(List<SleepModeItem> times,
                                        Context context,
                                        OnRecyclerViewItemClickListener<SleepModeItem> onRecyclerViewItemClickListener) {
        this.times = times;
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        // Must run after times and context are assigned, since the mapping reads both.
        timesString = mapSleepModeItemsToStrings();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_single_textview_center, parent, false);
        final SingleTextViewHolder viewHolder = new SingleTextViewHolder(view);
        // The listener is attached once per holder and reads the position at tap time. A holder
        // that is being removed reports NO_POSITION, and its tap is dropped.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on a holder that is being removed (NO_POSITION) are dropped.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    SleepModeItem sleepModeItem = times.get(adapterPosition);
                    onRecyclerViewItemClickListener.onItemClick(sleepModeItem);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String text = timesString.get(position);
        ((SingleTextViewHolder) holder).bindTo(text);
    }

    @Override
    public int getItemCount() {
        // Counts from times, which equals the size of timesString because the mapping adds exactly
        // one string per item.
        return times != null ? times.size() : 0;
    }

    private List<String> mapSleepModeItemsToStrings() {
        List<String> text = new ArrayList<>();

        for (SleepModeItem sleepModeItem: times) {
            // Minutes is the default, and only HOURS switches to the hour plural, so any other
            // time unit is shown as minutes.
            int pluralId = R.plurals.minute_count;
            switch (sleepModeItem.getTimeUnit()) {
                case HOURS:
                    pluralId = R.plurals.hour_count;
                    break;
            }
            int amount = sleepModeItem.getAmount();
            // The amount is passed twice: once to pick the plural form for that count in the
            // current locale, and once as the format argument. For example, an HOURS item with
            // amount 2 yields the hour_count text for 2.
            text.add(context.getResources().getQuantityString(pluralId, amount, amount));
        }

        return text;
    }
}
