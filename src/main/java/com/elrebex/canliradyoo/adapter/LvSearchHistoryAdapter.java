/*
 * Shows the given radios as ListView rows, each with a channel logo and name, using the same
 * item_actsearch row layout as the search dropdown. getView reuses recycled rows and caches their
 * child views in a ViewHolder stored as the view's tag. The list is shown as given, with no
 * filtering.
 */
package com.elrebex.canliradyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.util.Utils;

import java.util.List;

public class LvSearchHistoryAdapter extends BaseAdapter {

    /**
     * Kept by reference; changes the owner makes to the list appear only after
     * notifyDataSetChanged is called.
     */
    private List<Radio> radioList;
    private Context context;

    public LvSearchHistoryAdapter(Context context, List<Radio> radioList) {
        this.context = context;
        this.radioList = radioList;
    }

    @Override
    public int getCount() {
        // A null list is not handled here, so the list passed in must not be null.
        return radioList.size();
    }

    @Override
    public Object getItem(int i) {
        return radioList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imgChannelIcon;
        TextView txtChannelName;
        // A row is inflated only when no recycled view is passed in; otherwise the cached holder
        // avoids repeated findViewById calls.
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

        // The logo is reloaded through Utils.setChannelLogo on every bind, so a reused row shows
        // the new channel's logo.
        Utils.setChannelLogo(radioList.get(i).getKanalLogo(), imgChannelIcon, context);
        txtChannelName.setText(radioList.get(i).getKanalAdi());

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
}
