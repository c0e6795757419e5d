/*
 * Shows the given radios as ListView rows, each with a channel logo and name, in the
 * item_actsearch layout. getView inflates a row only when none is recycled, and keeps its child
 * views in a nested ViewHolder stored as the tag, so rebinding a reused row only sets the logo and
 * the text.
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

public class LvStreamAdapter extends BaseAdapter {

    /**
     * Kept by reference and indexed directly by list position in getItem and getView.
     */
    private List<Radio> streamList;
    private Context context;

    public LvStreamAdapter(List<Radio> streamList, Context context) {
        this.streamList = streamList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is not handled here, so the list passed in must not be null.
        return streamList.size();
    }

    @Override
    public Object getItem(int position) {
        return streamList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imgChannelIcon;
        TextView txtChannelName;
        // A row is inflated only when no recycled view comes in; later binds reuse the views
        // cached in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_actsearch, viewGroup, false);
            imgChannelIcon = view.findViewById(R.id.imgChannelIcon);
            txtChannelName = view.findViewById(R.id.txtChannelName);
            // The qualified name picks this class's own nested ViewHolder; the tag must be that
            // type, because the reuse branch casts it back.
            view.setTag(new LvStreamAdapter.ViewHolder(imgChannelIcon , txtChannelName));
        } else {
            LvStreamAdapter.ViewHolder viewHolder = (LvStreamAdapter.ViewHolder) view.getTag();
            imgChannelIcon = viewHolder.imgChannelIcon;
            txtChannelName = viewHolder.txtChannelName;
        }

        // The logo and name are set on every call, so a reused row never keeps the previous
        // channel's content.
        Utils.setChannelLogo(streamList.get(i).getKanalLogo(), imgChannelIcon, context);
        txtChannelName.setText(streamList.get(i).getKanalAdi());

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
