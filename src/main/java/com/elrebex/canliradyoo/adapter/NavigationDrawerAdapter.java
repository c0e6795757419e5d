/*
 * Shows side-menu entries in a RecyclerView and passes taps on them to a click listener.
 * getItemViewType picks the loadable layout for entries of type NO_ADS and the plain layout for
 * every other entry. onCreateViewHolder builds the matching holder and wires its click handler,
 * and onBindViewHolder fills it through a polymorphic bindTo. Because the list is kept by
 * reference, updateText can edit one entry in place and rebind only that row. Loadable rows ignore
 * taps and are drawn dimmed with a spinner while their entry reports isLoading.
 */
package com.elrebex.canliradyoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.entity.SideMenu;
import com.elrebex.canliradyoo.entity.SideMenuType;
import com.elrebex.canliradyoo.listener.OnRecyclerViewItemClickListener;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and stored as passed in, so callers can edit it, but RecyclerView only redraws rows
     * after one of the notify methods is called.
     */
    public List<SideMenu> list;
    private Activity activity;
    /**
     * Receives the SideMenu of a tapped row. For loadable rows it is called only while that entry
     * is not loading.
     */
    private OnRecyclerViewItemClickListener<SideMenu> onRecyclerViewItemClickListener;
    /**
     * The two view types that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADABLE = 1;

    public NavigationDrawerAdapter(List<SideMenu> list, Activity activity, OnRecyclerViewItemClickListener<SideMenu> onRecyclerViewItemClickListener) {
        this.list = list;
        this.activity = activity;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType){
            case VIEW_TYPE_NORMAL: {
                // Inflated with attachToRoot false because RecyclerView attaches the row to the
                // parent itself.
                View view = LayoutInflater.from(activity).inflate(R.layout.item_recyclerview_navigation_drawer, viewGroup, false);
                final NavigationDrawerViewHolder viewHolder = new NavigationDrawerViewHolder(view);
                // The listener is set once per holder, not on every bind, so it reads the holder's
                // current position when the tap happens instead of holding a position that
                // recycling could make stale.
                viewHolder.relativeLayoutChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION is returned while the row is being removed or rebound.
                        // Reading the list with it would throw.
                        int adapterPosition = viewHolder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            SideMenu sideMenu = list.get(adapterPosition);
                            onRecyclerViewItemClickListener.onItemClick(sideMenu);
                        }
                    }
                });
                return viewHolder;
            }
            // Loadable rows use the same click flow, but a tap made while the entry is loading
            // reaches no listener.
            case VIEW_TYPE_LOADABLE: {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_recyclerview_loadable_navigation_drawer, viewGroup, false);
                final NavigationDrawerLoadableViewHolder viewHolder = new NavigationDrawerLoadableViewHolder(view);
                viewHolder.relativeLayoutChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = viewHolder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            SideMenu sideMenu = list.get(adapterPosition);
                            if (!sideMenu.isLoading()) {
                                onRecyclerViewItemClickListener.onItemClick(sideMenu);
                            }
                        }
                    }
                });
                return viewHolder;
            }
        }
        // Reached only if RecyclerView passes a type that getItemViewType never returns.
        throw new IllegalArgumentException("Use one of VIEW_TYPE_NORMAL or VIEW_TYPE_LOADABLE");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // One cast covers both view types because NavigationDrawerLoadableViewHolder extends
        // NavigationDrawerViewHolder, and Java dispatch then runs the loadable override, which
        // also sets alpha and the spinner.
        SideMenu sideMenu = list.get(position);
        ((NavigationDrawerViewHolder) holder).bindTo(sideMenu);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty menu rather than an exception.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The size check keeps list.get in range. Example: with three entries where only entry 2
        // is NO_ADS, position 2 gives VIEW_TYPE_LOADABLE and positions 0 and 1 give
        // VIEW_TYPE_NORMAL.
        if (list != null && list.size() > position && list.get(position).getSideMenuType() == SideMenuType.NO_ADS) return VIEW_TYPE_LOADABLE;
        return VIEW_TYPE_NORMAL;
    }

    /**
     * Renames the first entry of the given type and rebinds only that row. The break leaves any
     * later entry of the same type unchanged, and if no type matches nothing happens. Unlike
     * getItemCount, this needs a non-null list.
     */
    public void updateText(String text, SideMenuType sideMenuType) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SideMenu sideMenu = list.get(i);
            if (sideMenu.getSideMenuType() == sideMenuType) {
                sideMenu.setName(text);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Plain row holder with an icon and a name. Its views are looked up once in the constructor,
     * and relativeLayoutChannel is the tap target.
     */
    private class NavigationDrawerViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayoutChannel;
        ImageView imageViewSideMenu;
        TextView textViewChannelName;

        public NavigationDrawerViewHolder(View itemView) {
            super(itemView);
            relativeLayoutChannel = itemView.findViewById(R.id.relativelayout_sidemenu);
            imageViewSideMenu = itemView.findViewById(R.id.imageview_sidemenu);
            textViewChannelName = itemView.findViewById(R.id.textview_sidemenu_name);
        }

        protected void bindTo(SideMenu sideMenu) {
            // getIcon is used as a drawable resource id and resolved in the activity's context.
            imageViewSideMenu.setImageDrawable(ContextCompat.getDrawable(activity, sideMenu.getIcon()));
            textViewChannelName.setText(sideMenu.getName());
        }
    }

    /**
     * Adds a progress bar to the plain row for entries that can be in a loading state.
     */
    private class NavigationDrawerLoadableViewHolder extends NavigationDrawerViewHolder {

        ProgressBar progressBar;

        public NavigationDrawerLoadableViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
        }

        @Override
        protected void bindTo(SideMenu sideMenu) {
            super.bindTo(sideMenu);
            // Both branches set alpha and visibility because holders are recycled. Without the
            // else branch, a row that once showed loading would stay dimmed when it is rebound to
            // a finished entry.
            if (sideMenu.isLoading()) {
                imageViewSideMenu.setAlpha(0.5f);
                textViewChannelName.setAlpha(0.5f);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                imageViewSideMenu.setAlpha(1f);
                textViewChannelName.setAlpha(1f);
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
