/*
 * Shows radio channels with a logo, name, category and favorite star, and highlights the row at
 * activeIndex with a radial gradient. Tapping a row hands the radio to onRadioClickListener, then
 * posts the whole list and the tapped position, together with the list type, on the default
 * EventBus. Tapping the star goes through RadioHelper.setRadioFavorite, which reports back through
 * onRadioFavoriteUpdated. In the favorites list that callback reloads the list from storage, and
 * every favorite update posts a status event. activeIndex starts at -1, so no row is highlighted
 * until setActiveIndex is called.
 */
package com.elrebex.canliradyoo.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.GlobalRadioListUpdatedEvent;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.event.RadioFavoriteStatusUpdatedEvent;
import com.elrebex.canliradyoo.helper.RadioHelper;
import com.elrebex.canliradyoo.listener.OnRadioClickListener;
import com.elrebex.canliradyoo.listener.OnRadioFavoriteUpdatedListener;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnRadioFavoriteUpdatedListener {

    private List<Radio> radioList;
    private Activity activity;
    private OnRadioClickListener onRadioClickListener;
    private ListType listType;
    /**
     * -1 means no active row; bindTo compares it against adapter positions.
     */
    private int activeIndex = -1;

    public ChannelsRecyclerViewAdapter(List<Radio> radioList, Activity activity, OnRadioClickListener onRadioClickListener, ListType listType) {
        this.radioList = radioList;
        this.activity = activity;
        this.onRadioClickListener = onRadioClickListener;
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_recyclerview_channels, parent, false);
        final ChannelViewHolder viewHolder = new ChannelViewHolder(view);
        viewHolder.relativeLayoutChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because this listener is attached once per
                // holder and outlives any single binding.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Radio radio = radioList.get(position);
                    onRadioClickListener.onRadioClick(radio);
                    // The list event is posted first, and the index event that follows names the
                    // tapped position in that list and this adapter's listType.
                    EventBus.getDefault().post(new GlobalRadioListUpdatedEvent(radioList));
                    EventBus.getDefault().post(new RadioActiveIndexChangedEvent(position, listType));
                }
            }
        });

        viewHolder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Radio radio = radioList.get(position);
                    // This adapter is passed as the callback, so the result arrives in
                    // onRadioFavoriteUpdated.
                    RadioHelper.setRadioFavorite(viewHolder.imageViewFavorite, activity, radio, ChannelsRecyclerViewAdapter.this);
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Radio radio = radioList.get(position);
        ((ChannelViewHolder)holder).bindTo(radio);
    }

    @Override
    public int getItemCount() {
        return radioList != null ? radioList.size() : 0;
    }

    @Override
    public void onRadioFavoriteUpdated(Radio radio, boolean isChannelInFavorites) {
        // Only the favorites list is reloaded, so that unstarring a channel there removes its row;
        // other list types keep their items.
        if (listType == ListType.FAVORITES) {
            radioList = RadioHelper.getFavoriteRadios(activity);
            notifyDataSetChanged();
        }
        EventBus.getDefault().post(new RadioFavoriteStatusUpdatedEvent(radio));
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayoutChannel;
        ImageView imageViewChannel;
        TextView textViewChannelName;
        TextView textViewCategory;
        ImageView imageViewFavorite;

        private ChannelViewHolder(View itemView) {
            super(itemView);
            relativeLayoutChannel = itemView.findViewById(R.id.relativelayout_channel);
            imageViewChannel = itemView.findViewById(R.id.imageview_channel);
            textViewChannelName = itemView.findViewById(R.id.textview_channel_name);
            textViewCategory = itemView.findViewById(R.id.textview_channel_category);
            imageViewFavorite = itemView.findViewById(R.id.imageview_favorite);
        }

        private void bindTo(Radio radio) {
            // NO_POSITION here turns off the highlight for this bind.
            int position = getAdapterPosition();

            TypedValue typedValue = new TypedValue();
            Resources.Theme currentTheme = activity.getTheme();
            // Resolves the theme's primaryDarkTransparent color for the gradient centre, which
            // fades to transparent at the radius taken from radialGradientRadius.
            currentTheme.resolveAttribute(R.attr.primaryDarkTransparent, typedValue, true);

            int[] colors = {typedValue.data, Color.TRANSPARENT};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            gradientDrawable.setGradientRadius(activity.getResources().getDimension(R.dimen.radialGradientRadius));

            // Each bind sets a background in both branches, so a recycled row never keeps a stale
            // highlight.
            if (position != RecyclerView.NO_POSITION && (activeIndex == position)) {
                relativeLayoutChannel.setBackground(gradientDrawable);
            } else {
                relativeLayoutChannel.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
            }
            Utils.setChannelLogo(radio.getKanalLogo(), imageViewChannel, activity);
            textViewChannelName.setText(radio.getKanalAdi());
            textViewCategory.setText(radio.getKategoriAdi());

            // The star state is read from stored favorites on every bind, keyed by getKanalNo(),
            // rather than from the Radio object.
            boolean isChannelInFavorites = SharedPreferencesUtil.isChannelInFavorites(activity, radio.getKanalNo());
            if (isChannelInFavorites) {
                imageViewFavorite.setImageResource(R.drawable.star_golden);
            } else {
                imageViewFavorite.setImageResource(R.drawable.star);
            }
        }
    }

    public List<Radio> getRadioList() {
        return radioList;
    }

    /**
     * Does not notify the adapter; the caller must refresh the view after replacing the list.
     */
    public void setRadioList(List<Radio> radioList) {
        this.radioList = radioList;
    }

    public void setActiveIndex(int index) {
        this.activeIndex = index;
        // The view is rebound only when the index is below the list size. With 10 radios, index 10
        // is stored but nothing redraws, while -1 passes the check and clears the highlight.
        if (radioList.size() > index) {
            notifyDataSetChanged();
        }
    }
}
