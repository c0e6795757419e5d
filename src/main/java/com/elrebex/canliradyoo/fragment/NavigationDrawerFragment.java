/*
 * Side navigation drawer that lists app features and routes taps on them. fillSettings builds a
 * fixed item list once the view exists, and onItemClick sends each item type to an activity, the
 * Play Store, or a confirm dialog that posts a rewarded-ad request. While registered on EventBus,
 * the fragment rewrites the sleep-mode and no-ads labels as countdown tick, finish and cancel
 * events arrive. The host must call setUp with its DrawerLayout before using the open, close and
 * toggle methods. The adapter's list is shared state that the two public no-ads methods edit in
 * place.
 */
package com.elrebex.canliradyoo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.AlarmsActivity;
import com.elrebex.canliradyoo.activity.BasePlayerActivity;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.RadioFortuneActivity;
import com.elrebex.canliradyoo.activity.SelectThemeActivity;
import com.elrebex.canliradyoo.activity.SleepModeActivity;
import com.elrebex.canliradyoo.adapter.NavigationDrawerAdapter;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.entity.SideMenu;
import com.elrebex.canliradyoo.entity.SideMenuType;
import com.elrebex.canliradyoo.event.CancelSleepModeCountDownTimerEvent;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimerTickEvent;
import com.elrebex.canliradyoo.event.LoadRewardedVideoAdEvent;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimer;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerTickEvent;
import com.elrebex.canliradyoo.helper.AdHelper;
import com.elrebex.canliradyoo.listener.OnRecyclerViewItemClickListener;
import com.elrebex.canliradyoo.util.Utils;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigHelper;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavigationDrawerFragment extends Fragment implements OnRecyclerViewItemClickListener<SideMenu>, View.OnClickListener {
    /**
     * Child view passed to DrawerLayout as the drawer to open, close or test; it is looked up in
     * onViewCreated.
     */
    private View drawerView;
    /**
     * Assigned only by setUp, so it stays null until the host calls that.
     */
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerViewNavigationDrawer;
    /**
     * Its public list is the same List object filled in fillSettings and edited by
     * enableCloseAdsIntoSettings and removeCloseAdsFromSettings.
     */
    private NavigationDrawerAdapter navigationDrawerAdapter;
    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment.
     */
    public NavigationDrawerFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawerView = view.findViewById(R.id.drawer_view);
        recyclerViewNavigationDrawer = view.findViewById(R.id.recyclerview_navigation_drawer);
        // Must run after the RecyclerView lookup above, since fillSettings configures that view.
        fillSettings();
        view.findViewById(R.id.imageview_close).setOnClickListener(this);
    }

    /**
     * Attaches the adapter to an empty list first, then adds items to that same list and refreshes
     * once, so the adds show up through the shared reference.
     */
    private void fillSettings() {
        List<SideMenu> list = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewNavigationDrawer.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewNavigationDrawer.getContext(), linearLayoutManager.getOrientation());
        recyclerViewNavigationDrawer.addItemDecoration(dividerItemDecoration);
        navigationDrawerAdapter = new NavigationDrawerAdapter(list, getActivity(), this);
        recyclerViewNavigationDrawer.setAdapter(navigationDrawerAdapter);
        SideMenu sleepMode = new SideMenu(SideMenuType.SLEEP_MODE, R.drawable.ic_sleep_mode, getString(R.string.side_menu_sleep_mode), false);
        SideMenu alarm = new SideMenu(SideMenuType.ALARM, R.drawable.ic_alarm, getString(R.string.side_menu_alarm), false);
        SideMenu rateUs = new SideMenu(SideMenuType.RATE_US, R.drawable.ic_rate_us, getString(R.string.side_menu_rate_us), false);
        // NO_ADS is the only item built with true as the last argument; enableCloseAdsIntoSettings
        // later sets its loading flag to false.
        SideMenu noAds = new SideMenu(SideMenuType.NO_ADS, R.drawable.ic_no_ads, getString(R.string.side_menu_no_ads), true);
        SideMenu theme = null;
        // The theme item exists only on API 21 and up, so the list has six items there and five
        // below, with radio fortune always last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = new SideMenu(SideMenuType.THEME, R.drawable.ic_format_paint_white_48dp, getString(R.string.side_menu_theme), false);
        }
        SideMenu radioFortune = new SideMenu(SideMenuType.RADIO_FORTUNE, R.drawable.ic_radio_fortune, getString(R.string.side_menu_radio_fortune), false);

        // side menus
        list.add(sleepMode);
        list.add(alarm);
        list.add(rateUs);
        list.add(noAds);
        if (theme != null) {
            list.add(theme);
        }
        list.add(radioFortune);
        // One full refresh covers all the adds made after setAdapter.
        navigationDrawerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the loading state of the no ads side menu item so that it can be clicked again.
     */
    public void enableCloseAdsIntoSettings() {
        // Does nothing while the fragment is not attached to an activity.
        if (isAdded()) {
            int size = navigationDrawerAdapter.list.size();
            // Scans every row rather than stopping at the first match, rebinding only the rows it
            // changes.
            for (int i = 0; i < size; i++) {
                SideMenu sideMenu = navigationDrawerAdapter.list.get(i);
                if (sideMenu.getSideMenuType() == SideMenuType.NO_ADS) {
                    sideMenu.setLoading(false);
                    navigationDrawerAdapter.notifyItemChanged(i);
                }
            }
        }
    }
    /**
     * Removes the close ads (no ads) item from the side menu
     */
    public void removeCloseAdsFromSettings() {
        if (isAdded()) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // list.remove would cause during traversal.
            Iterator<SideMenu> iterator = navigationDrawerAdapter.list.iterator();
            while (iterator.hasNext()) {
                SideMenu sideMenu = iterator.next();
                if (sideMenu.getSideMenuType() == SideMenuType.NO_ADS) {
                    iterator.remove();
                }
            }
            // A full refresh is used because removing a row shifts the positions of the rows after
            // it.
            navigationDrawerAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again on every return to the foreground, and registering an already
        // registered subscriber makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps the handlers receiving events while the fragment
        // is stopped; each handler checks isAdded itself.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must be called before toggleDrawer, openDrawer, closeDrawer or isDrawerOpen, which all
     * dereference drawerLayout.
     */
    public void setUp(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void toggleDrawer() {
        // Flips the current state, so two calls in a row leave the drawer as it was.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        } else {
            drawerLayout.openDrawer(drawerView);
        }
    }

    public void openDrawer() {
        if (!drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Dispatches on the tapped item's SideMenuType. Sleep mode is started for a result from this
     * fragment, so the chosen time comes back to onActivityResult below.
     */
    @Override
    public void onItemClick(SideMenu model) {
        SideMenuType sideMenuType = model.getSideMenuType();
        if (sideMenuType == SideMenuType.SLEEP_MODE) {
            startActivityForResult(SleepModeActivity.newIntent(getContext()), MainActivity.REQUEST_SLEEP_TIME);
        } else if (sideMenuType == SideMenuType.ALARM) {
            startActivity(AlarmsActivity.newIntent(getContext()));
        } else if (sideMenuType == SideMenuType.RATE_US) {
            toPlayStore();
        } else if (sideMenuType == SideMenuType.NO_ADS) {
            Context context = getContext();
            if (context != null) {
                // If ads are already closed, only a toast is shown; otherwise the user must
                // confirm before a rewarded ad is requested.
                if (AdHelper.isAdsClosed(context)) {
                    String message = getString(R.string.ads_already_closed);
                    Utils.makeToast(message, context);
                } else {
                    confirmDisablingAds();
                }
            }

        } else if (sideMenuType == SideMenuType.THEME) {
            Context context = getContext();
            if (context != null) {
                startActivity(SelectThemeActivity.Companion.newIntent(context));
            }
        } else if (sideMenuType == SideMenuType.RADIO_FORTUNE) {
            FragmentActivity fragmentActivity = getActivity();
            // Radio fortune needs the radio currently held by a BasePlayerActivity host; any other
            // host makes the tap do nothing.
            if (fragmentActivity instanceof BasePlayerActivity) {
                Radio radio = ((BasePlayerActivity) fragmentActivity).radio;
                if (radio != null) {
                    startActivity(RadioFortuneActivity.Companion.newIntent(fragmentActivity, radio));
                } else {
                    String message = getString(R.string.toast_play_a_radio_for_radio_fortune);
                    Utils.makeToast(message, fragmentActivity);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave any running timer
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MainActivity.REQUEST_SLEEP_TIME) {
                long time = data.getLongExtra(SleepModeActivity.BUNDLE_TIME, -1);
                // A BUNDLE_TIME of exactly 0 cancels the running sleep timer. Any other value
                // starts a new timer of that length.
                if (time != 0) {
                    // activate the timer
                    SleepModeCountDownTimer sleepModeCountDownTimer = new SleepModeCountDownTimer(time, 1000, getContext());
                    // Ticks every 1000 ms, so for example 1800000 ms gives 1800 ticks. The timer
                    // is handed off through EventBus rather than started here.
                    EventBus.getDefault().post(sleepModeCountDownTimer);
                } else {
                    // This fragment also subscribes to this event, so its own handler below resets
                    // the sleep-mode label.
                    EventBus.getDefault().post(new CancelSleepModeCountDownTimerEvent());
                }
            }
        }
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread; adapter updates need that to
     * be the main thread.
     */
    @Subscribe
    public void onSleepModeCountDownTimerTickEvent(SleepModeCountDownTimerTickEvent sleepModeCountDownTimerTickEvent) {
        if (isAdded()) {
            // Replaces the sleep-mode row's label with the remaining-time text from the event.
            navigationDrawerAdapter.updateText(sleepModeCountDownTimerTickEvent.getRemainingTime(), SideMenuType.SLEEP_MODE);
        }
    }

    @Subscribe
    public void onSleepModeCountDownTimerFinishEvent(SleepModeCountDownTimerFinishEvent sleepModeCountDownTimerFinishEvent) {
        if (isAdded()) {
            // The label is restored only when the event reports the timer as finished.
            if (sleepModeCountDownTimerFinishEvent.isFinished()) {
                navigationDrawerAdapter.updateText(getString(R.string.side_menu_sleep_mode), SideMenuType.SLEEP_MODE);
            }
        }
    }

    @Subscribe
    public void onSleepModeCountDownTimerCanceledEvent(CancelSleepModeCountDownTimerEvent cancelSleepModeCountDownTimerEvent) {
        if (isAdded()) {
            // A cancel restores the plain label right away, with no finished flag to check.
            navigationDrawerAdapter.updateText(getString(R.string.side_menu_sleep_mode), SideMenuType.SLEEP_MODE);
        }
    }

    @Subscribe
    public void onCloseAdsCountDownTimerTickEvent(CloseAdsCountDownTimerTickEvent closeAdsCountDownTimerTickEvent) {
        if (isAdded()) {
            // Same as the sleep-mode tick, but for the no-ads row.
            navigationDrawerAdapter.updateText(closeAdsCountDownTimerTickEvent.getRemainingTime(), SideMenuType.NO_ADS);
        }
    }

    @Subscribe
    public void onCloseAdsCountDownTimerFinishEvent(CloseAdsCountDownTimerFinishEvent closeAdsCountDownTimerFinishEvent) {
        if (isAdded()) {
            if (closeAdsCountDownTimerFinishEvent.isFinished()) {
                // Restores the no-ads label once that countdown reports finished.
                navigationDrawerAdapter.updateText(getString(R.string.side_menu_no_ads), SideMenuType.NO_ADS);
            }
        }
    }

    /**
     * Tries the market scheme first. If no app handles it, ActivityNotFoundException triggers the
     * web URL with the same id, e.g. details?id=com.elrebex.canliradyoo. The fallback start is not
     * wrapped in its own try.
     */
    private void toPlayStore() {
        Context context = getContext();
        if (context != null) {
            final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    private void confirmDisablingAds() {
        Activity activity = getActivity();
        if (activity != null) {
            // The duration is fetched asynchronously, so the dialog is built only in the callback.
            // The message truncates to whole hours: 86400000 ms shows 24, and 5400000 ms shows 1.
            RemoteConfigHelper.fetchLong(activity, RemoteConfigParam.DISABLE_ADS_DURATION, timeMillis -> {
                String message = getString(R.string.message_no_ads, TimeUnit.MILLISECONDS.toHours(timeMillis));
                // The dialog is not cancelable, so back or an outside tap cannot dismiss it; the
                // user must choose yes or no.
                new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.side_menu_no_ads)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                            // The drawer closes before the ad request is posted. Loading the
                            // rewarded ad is left to whoever subscribes to
                            // LoadRewardedVideoAdEvent.
                            closeDrawer();
                            EventBus.getDefault().post(new LoadRewardedVideoAdEvent());
                        })
                        .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                        .setCancelable(false)
                        .show();
            });
        }
    }

    /**
     * Settings menu buttons onClick method
     */
    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener; other ids fall through with no action.
        int id = v.getId();
        if (id == R.id.imageview_close) {
            closeDrawer();
        }
    }
}
