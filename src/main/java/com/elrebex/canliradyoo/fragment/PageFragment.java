/*
 * One fragment class serves three pages of a pager, chosen by the page number passed to create:
 * the full channel list with an optional category filter, the favorites list, and a city picker
 * that switches to that city's channels. Each page builds its RecyclerView in onCreateView. If the
 * application holds a last RadioActiveIndexChangedEvent whose list type matches the page, that row
 * is marked and scrolled into view. Between onStart and onStop the fragment is registered on the
 * default EventBus and updates its adapters on favorite changes, active-index changes and requests
 * to clear the selected city. Clicking a channel hands it to the host activity and opens the
 * stream screen for a result.
 */
package com.elrebex.canliradyoo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.BasePlayerActivity;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;
import com.elrebex.canliradyoo.adapter.ChannelsRecyclerViewAdapter;
import com.elrebex.canliradyoo.adapter.CityAdapter;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.ClearLocalEvent;
import com.elrebex.canliradyoo.event.GlobalRadioListUpdatedEvent;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.event.RadioFavoriteStatusUpdatedEvent;
import com.elrebex.canliradyoo.helper.RadioHelper;
import com.elrebex.canliradyoo.listener.OnRadioClickListener;
import com.elrebex.canliradyoo.util.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PageFragment extends Fragment implements OnRadioClickListener {

    /**
     * Bundle key under which create stores the page number and onCreate reads it back.
     */
    public static final String ARG_PAGE = "page";

    /**
     * Compared against MainActivity.PAGE_MAIN, PAGE_FAVORITE and PAGE_LOCAL; a value matching none
     * of them makes onCreateView return a null root view.
     */
    private int mPageNumber;

    /**
     * Adapters stay null on pages that never built them, so each event handler checks for null
     * before touching one.
     */
    ChannelsRecyclerViewAdapter adapterChannels;

    RecyclerView recyclerViewChannels;
    RecyclerView recyclerViewFavorites;
    RecyclerView recyclerViewLocal;

    /**
     * Channels after the category filter of the latest fillChannels call; null until fillChannels
     * has run.
     */
    private List<Radio> radioList;

    ChannelsRecyclerViewAdapter adapterFavorites;
    ChannelsRecyclerViewAdapter adapterFilteredRadiosByLocal;

    CityAdapter adapterCity;

    TextView txtFavoriteEmpty;
    TextView txtSelectedCity;

    /**
     * The page number goes into the arguments bundle rather than a constructor parameter, so it
     * survives the framework recreating the fragment through the empty constructor.
     */
    public static PageFragment create(int pageNumber) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Required so the framework can re-instantiate the fragment; state comes only from the
     * arguments set by create.
     */
    public PageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must come from create, because getArguments is null otherwise
        // and this line would throw.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the @Subscribe methods run only while the fragment
        // is started; onResume makes up for events posted while it was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the application's stored active-index event, so the list marks the current radio
        // even if that changed while this fragment was not registered.
        RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = ((RadioApplication) getActivity().getApplication()).getRadioActiveIndexChangedEvent();
        if (radioActiveIndexChangedEvent != null) {
            onRadioActiveIndexChanged(radioActiveIndexChangedEvent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = null;

        // Each branch inflates its own layout and keeps only that page's views in fields; the
        // other pages' view fields stay null.
        if (mPageNumber == MainActivity.PAGE_MAIN) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_channels, container, false);
            recyclerViewChannels = rootView.findViewById(R.id.recyclerView_channels);
            fillChannels(recyclerViewChannels, null);

        } else if (mPageNumber == MainActivity.PAGE_FAVORITE) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_favorites, container, false);
            txtFavoriteEmpty = rootView.findViewById(R.id.txtFavoriteEmpty);
            recyclerViewFavorites = rootView.findViewById(R.id.recyclerView_favorites);
            fillFavorites(recyclerViewFavorites);
        } else if (mPageNumber == MainActivity.PAGE_LOCAL) {

            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_local, container, false);

            txtSelectedCity = rootView.findViewById(R.id.txtSelectedCity);
            // Tapping the selected-city label clears the city, terminates the radio and brings the
            // city list back.
            txtSelectedCity.setOnClickListener(v -> clearLocalTerminateRadio());

            recyclerViewLocal = rootView.findViewById(R.id.recyclerViewLocal);
            fillLocal(recyclerViewLocal);
        }

        return rootView;
    }

    /**
     * Clear local fields and terminate radio.
     */
    private void clearLocalTerminateRadio() {
        // The selected city is cleared and the radio terminated before the local views are
        // touched. On the main and favorites pages those views are null, so a throw there happens
        // after the first two steps, and the empty catch absorbs it.
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((RadioApplication) (activity).getApplication()).selectedLocal = null;

                ((MainActivity) activity).terminateRadio();

                fillLocal(recyclerViewLocal);

                txtSelectedCity.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fill channels
     *
     * @param recyclerView
     * @param category     Category to filter.
     */
    public void fillChannels(final RecyclerView recyclerView, String category) {

        RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = ((RadioApplication) getActivity().getApplication()).getRadioActiveIndexChangedEvent();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The divider is added only once, so calling fillChannels again, for example with another
        // category, does not stack dividers.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

        radioList = new ArrayList<>();
        // If the shared list is null, radioList stays empty and the page shows no rows.
        List<Radio> allRadios = Singleton.getRadioList(getContext());
        if (allRadios != null) {

            // A real category filters the list; null, the empty string and the "all" and
            // alphabetical labels all show every channel.
            if (category != null &&
                    !category.equals("") &&
                    !category.equals(getString(R.string.category_all)) &&
                    !category.equals(getString(R.string.category_alpabetical))) {


                for (Radio r : allRadios) {
                    // A radio's categories are one string split on '|', escaped because split
                    // takes a regex. For example, "Pop|Rock" with category "Rock" matches on the
                    // second part, and break stops a repeated part from adding the radio twice.
                    String[] cats = r.getKategoriAdi().split("\\|");

                    for (String s : cats) {
                        if (category.equals(s)) {
                            radioList.add(r);
                            break;
                        }
                    }
                }
            } else {
                //If no category, add all list
                radioList.addAll(allRadios);
            }
        }


        adapterChannels = new ChannelsRecyclerViewAdapter(radioList, getActivity(), this, ListType.CHANNELS);

        if (radioActiveIndexChangedEvent != null) {
            if(radioActiveIndexChangedEvent.getListType() == ListType.CHANNELS){

                // Announces the newly built list on the bus, only when the active radio came from
                // the channel list.
                EventBus.getDefault().post(new GlobalRadioListUpdatedEvent(radioList));

                //Get current event active index
                int index = TextUtils.isEmpty(category) ? radioActiveIndexChangedEvent.getIndex() : -1;

                // The stored index is kept only when category is empty; any non-empty category,
                // the "all" label included, gives -1, which marks no row and skips the scroll. For
                // example, a stored index of 5 with category "Rock" becomes -1.
                adapterChannels.setActiveIndex(index);

                if(index != -1) {
                    //Scroll into position of last active
                    recyclerView.scrollToPosition(index);
                }
            }

        }

        // The adapter is attached after its active index is set, so the first layout already shows
        // the marked row.
        recyclerView.setAdapter(adapterChannels);
    }

    /**
     * The channels the page shows, after the category filter.
     */
    public List<Radio> getRadioList() {
        // Null until fillChannels has built the list.
        return radioList;
    }

    /**
     * Fill favorites
     */
    public void fillFavorites(RecyclerView recyclerView) {
        // The favorites list is not filtered, so a stored FAVORITES index is applied to it as is.
        List<Radio> favoriteRadios = RadioHelper.getFavoriteRadios(getActivity());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

        adapterFavorites = new ChannelsRecyclerViewAdapter(favoriteRadios, getActivity(), this, ListType.FAVORITES);

        //Get current active index
        RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = ((RadioApplication) getActivity().getApplication()).getRadioActiveIndexChangedEvent();

        if (radioActiveIndexChangedEvent != null) {

            if (radioActiveIndexChangedEvent.getListType() == ListType.FAVORITES) {
                int index = radioActiveIndexChangedEvent.getIndex();

                adapterFavorites.setActiveIndex(index);

                //Scroll into position of last active
                recyclerView.scrollToPosition(index);
            }
        }

        recyclerView.setAdapter(adapterFavorites);

        // A count of zero shows the empty-list text in place of rows.
        setFavoriteEmptyVisibility(favoriteRadios.size());
    }

    private void fillLocal(RecyclerView recyclerView) {
        // Without a context, when the fragment is not attached, nothing is built.
        Context context = getContext();

        if (context != null) {

            List<String> cities = Singleton.getCities(context);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

            // The callback swaps the city list on the same RecyclerView for the chosen city's
            // channels; clearLocalTerminateRadio calls fillLocal to restore the city list.
            adapterCity = new CityAdapter(cities, getContext(), selectedLocal -> {

                Activity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((RadioApplication) (activity).getApplication()).selectedLocal = selectedLocal;
                    txtSelectedCity.setText(selectedLocal);
                    txtSelectedCity.setVisibility(View.VISIBLE);

                    // Lookup by city name: a city with no entry in the map hands a null list to
                    // the adapter.
                    List<Radio> filteredRadios = Singleton.getCityRadioMap(activity).get(selectedLocal);

                    adapterFilteredRadiosByLocal = new ChannelsRecyclerViewAdapter(filteredRadios, activity, this, ListType.LOCALS);

                    //Get current active index
                    RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = ((RadioApplication) getActivity().getApplication()).getRadioActiveIndexChangedEvent();
                    if (radioActiveIndexChangedEvent != null) {
                        if (radioActiveIndexChangedEvent.getListType() == ListType.LOCALS) {
                            int index = radioActiveIndexChangedEvent.getIndex();
                            adapterFilteredRadiosByLocal.setActiveIndex(index);

                            //Scroll into position of last active
                            recyclerView.scrollToPosition(index);
                        }
                    }

                    recyclerView.setAdapter(adapterFilteredRadiosByLocal);
                }
            });

            // Until a city is chosen, the local page shows only city names.
            recyclerView.setAdapter(adapterCity);
        }
    }

    @Subscribe
    public void clearLocal(ClearLocalEvent clearLocalEvent) {

        // On the local page performClick fires the label's listener, which calls
        // clearLocalTerminateRadio. Other pages call it directly. Every registered page instance
        // receives the event and runs the clearing.
        if (mPageNumber == MainActivity.PAGE_LOCAL) {
            txtSelectedCity.performClick();
        } else {
            clearLocalTerminateRadio();
        }
    }

    /**
     * When a radio is clicked
     *
     * @param radio Clicked radio.
     */
    @Override
    public void onRadioClick(Radio radio) {
        // A detached fragment has no activity, and the click is then ignored.
        Activity activity = getActivity();

        if (activity != null) {
            // The host keeps the chosen radio in its radio field.
            if (activity instanceof BasePlayerActivity) {
                ((BasePlayerActivity) activity).radio = radio;
            }

            if (activity instanceof MainActivity) {
                ((MainActivity) activity).hideStreamTitle();
            }

            Intent intent = StreamActivity.newIntent(activity, radio);
            // Started from the activity, not the fragment, so the result with REQUEST_STREAM
            // reaches the activity's onActivityResult.
            activity.startActivityForResult(intent, MainActivity.REQUEST_STREAM);
        }
    }

    /**
     * Update radio or favorite
     *
     * @param radioFavoriteStatusUpdatedEvent
     */
    @Subscribe
    public void onRadioFavoriteStatusUpdated(RadioFavoriteStatusUpdatedEvent radioFavoriteStatusUpdatedEvent) {
        // Favorites are reloaded on every event, even on pages without a favorites adapter.
        List<Radio> favoriteRadios = RadioHelper.getFavoriteRadios(getActivity());

        //UPDATE FAVORITES ADAPTER
        if (adapterFavorites != null) {
            // The whole list is replaced and redrawn, because adding or removing a favorite
            // changes which rows exist, not just one row.
            adapterFavorites.setRadioList(favoriteRadios);
            adapterFavorites.notifyDataSetChanged();

            setFavoriteEmptyVisibility(favoriteRadios.size());
        }

        //UPDATE CHANNELS ADAPTER
        if (adapterChannels != null) {

            // Rows are matched by channel number rather than by object; only the first matching
            // row is redrawn.
            Radio eventRadio = radioFavoriteStatusUpdatedEvent.getRadio();

            List<Radio> radios = adapterChannels.getRadioList();

            for (int i = 0, size = radios.size(); i < size; i++) {
                Radio radio = radios.get(i);
                if (radio.getKanalNo() == eventRadio.getKanalNo()) {
                    //channel favorite state is changed update it
                    adapterChannels.notifyItemChanged(i);

                    break;
                }
            }
        }
    }

    /**
     * Update active indexes of the RecyclerView.Adapters
     *
     * @param radioActiveIndexChangedEvent
     */
    @Subscribe
    public void onRadioActiveIndexChanged(RadioActiveIndexChangedEvent radioActiveIndexChangedEvent) {
        // Only one list is active at a time: the list named by the event gets the index and
        // scrolls to it, and the other two are reset to -1.
        int index = radioActiveIndexChangedEvent.getIndex();

        ListType listType = radioActiveIndexChangedEvent.getListType();

        // An index of -1 means no radio is active.
        if (index != -1) {
            switch (listType) {
                case CHANNELS:
                    if (adapterChannels != null) {
                        adapterChannels.setActiveIndex(index);
                        recyclerViewChannels.scrollToPosition(index);
                    }

                    if (adapterFavorites != null) {
                        adapterFavorites.setActiveIndex(-1);
                    }
                    if (adapterFilteredRadiosByLocal != null) {
                        adapterFilteredRadiosByLocal.setActiveIndex(-1);
                    }
                    break;
                case FAVORITES:
                    if (adapterFavorites != null) {
                        adapterFavorites.setActiveIndex(index);
                        recyclerViewFavorites.scrollToPosition(index);
                    }
                    if (adapterChannels != null) {
                        adapterChannels.setActiveIndex(-1);
                    }
                    if (adapterFilteredRadiosByLocal != null) {
                        adapterFilteredRadiosByLocal.setActiveIndex(-1);
                    }
                    break;
                case LOCALS:
                    if (adapterFilteredRadiosByLocal != null) {
                        adapterFilteredRadiosByLocal.setActiveIndex(index);
                        recyclerViewLocal.scrollToPosition(index);
                    }
                    if (adapterChannels != null) {
                        adapterChannels.setActiveIndex(-1);
                    }
                    if (adapterFavorites != null) {
                        adapterFavorites.setActiveIndex(-1);
                    }
                    break;
                default:
                    break;
            }
        } else {

            //No active radio: clear the active index of the channel and favorite lists

            if (adapterChannels != null) {
                // Here index is -1; the local-city adapter is not reset in this branch.
                adapterChannels.setActiveIndex(index);
            }

            if (adapterFavorites != null) {
                adapterFavorites.setActiveIndex(index);
            }
        }
    }

    /**
     * No-op on pages other than favorites, where txtFavoriteEmpty is null.
     */
    private void setFavoriteEmptyVisibility(int favoriteCount) {
        if (txtFavoriteEmpty != null) {
            if (favoriteCount > 0) {
                txtFavoriteEmpty.setVisibility(View.GONE);
            } else {
                txtFavoriteEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
