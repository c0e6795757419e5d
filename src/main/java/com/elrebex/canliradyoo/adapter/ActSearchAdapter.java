/*
 * Backs a searchable channel dropdown: a Filter matches channel names against the typed text,
 * ignoring case, and the adapter shows only the matches. performFiltering scans originalList and
 * returns a fresh list. publishResults swaps that list into suggestions and notifies the view, and
 * getCount, getItem and getView all read from suggestions. Until the first filter run completes,
 * suggestions is empty, so nothing is shown.
 */
package com.elrebex.canliradyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActSearchAdapter extends BaseAdapter implements Filterable{

    /**
     * The full list searched by the filter; it is kept by reference and never modified here.
     */
    private List<Radio> originalList;
    /**
     * What the view displays; each filter result replaces it as a whole, and it is never edited in
     * place.
     */
    private List<Radio> suggestions = new ArrayList<Radio>();
    private Context context;
    /**
     * One filter instance serves every query, since getFilter hands back this same object each
     * time.
     */
    private Filter filter = new CustomFilter();

    public ActSearchAdapter(Context context, List<Radio> originalList) {
        this.context = context;
        this.originalList = originalList;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so an id changes whenever the set of matches changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imgChannelIcon;
        TextView txtChannelName;
        // A row is inflated only when no recycled view is passed in; its child views are cached in
        // the tag, so reused rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_actsearch, viewGroup, false);
            imgChannelIcon = view.findViewById(R.id.imgChannelIcon);
            txtChannelName = view.findViewById(R.id.txtChannelName);
            view.setTag(new ViewHolder(imgChannelIcon , txtChannelName));
        } else {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            imgChannelIcon = viewHolder.imgChannelIcon;
            txtChannelName = viewHolder.txtChannelName;
        }

        Utils.setChannelLogo(suggestions.get(i).getKanalLogo(), imgChannelIcon, context);
        txtChannelName.setText(suggestions.get(i).getKanalAdi());

        return view;
    }

    private static class ViewHolder {
        public ImageView imgChannelIcon;
        public TextView txtChannelName;

        public ViewHolder(ImageView imgChannelIcon, TextView txtChannelName) {
            this.imgChannelIcon = imgChannelIcon;
            this.txtChannelName = txtChannelName;
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Every run starts empty, so a null constraint or a null originalList leaves no
            // suggestions. This runs on a worker thread: it fills a list of its own, and the
            // adapter's list is swapped only in publishResults, on the UI thread.
            List<Radio> suggestions = new ArrayList<>();
            if (originalList !=null && constraint != null) {
                for (int i = 0; i < originalList.size(); i++) {
                    // The match is a case-insensitive substring test: typing "fm" matches "Radio
                    // FM". An empty constraint matches every channel, because every string
                    // contains the empty string.
                    if (originalList.get(i).getKanalAdi().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(originalList.get(i));
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            suggestions = (List<Radio>) results.values;
            // With matches the view is told the data changed; with none it is marked invalidated
            // instead.
            if(results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
