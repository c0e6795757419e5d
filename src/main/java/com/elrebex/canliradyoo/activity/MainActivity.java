/*
 * Runs the main screen of a radio player: a tabbed pager of station lists, a bottom media
 * controller, a navigation drawer, and banner plus rewarded ads. onCreate builds the pager, then
 * initScreen wires the drawer and the controller. Last, a remote-config flag decides whether the
 * rewarded "close ads" offer is set up at all. Playback state reaches the controller through the
 * player callbacks of the base activity (onPlay, onRadioPause, onClose, onError, onLoadingState),
 * and StreamActivity results are replayed into those same callbacks. The chosen station lives in
 * the inherited fields radio and currentRadioId and is announced through EventBus list and index
 * events. A rewarded ad stores a close-ads expiry in shared preferences and starts a countdown,
 * and the countdown's finish event brings the banner back.
 */
package com.elrebex.canliradyoo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.ClearLocalEvent;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimer;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.GlobalRadioListUpdatedEvent;
import com.elrebex.canliradyoo.event.LoadRewardedVideoAdEvent;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.fragment.NavigationDrawerFragment;
import com.elrebex.canliradyoo.fragment.PageFragment;
import com.elrebex.canliradyoo.helper.AdHelper;
import com.elrebex.canliradyoo.helper.RadioHelper;
import com.elrebex.canliradyoo.util.AnimationKt;
import com.elrebex.canliradyoo.util.ConnectionDetector;
import com.elrebex.canliradyoo.util.RadioService;
import com.elrebex.canliradyoo.util.ShareContentUtil;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Singleton;
import com.elrebex.canliradyoo.util.Utils;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigHelper;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigParam;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the four controller buttons and the drawer icon, and as the
 * listener for the rewarded video ad it loads.
 */
public class MainActivity extends BasePlayerActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * getCount returns this value, so the pager creates positions 0, 1 and 2 through
     * PageFragment.create.
     */
    private static final int NUM_PAGES = 3;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; only
     * REQUEST_SEARCH and REQUEST_STREAM have a branch there.
     */
    public static final int REQUEST_SEARCH = 1;
    public static final int REQUEST_SLEEP_TIME = 2;
    public static final int REQUEST_STREAM = 3;
    /**
     * These must match pager order: titles, back handling, random play and
     * getRegisteredFragment all index pages by these values.
     */
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_FAVORITE = 1;
    public static final int PAGE_LOCAL = 2;
    public static final int PAGE_COUNTRY = 3;
    public ViewPager mPager;
    /**
     * Declared as PagerAdapter but always assigned a ViewPagerAdapter subclass, which the casts in
     * onRestart, onImbRandomClick and the filter menu depend on.
     */
    private PagerAdapter mPagerAdapter;
    private LinearLayout linearLayoutMediaController;
    private ProgressBar progressBarMediaController;
    private ImageButton imageButtonPlayPause;
    private TextView textViewStreamTitle;
    private NavigationDrawerFragment navigationDrawerFragment;
    /**
     * Set true in onResume and false in onPause; showError opens its dialog only while this is
     * true.
     */
    private boolean isActivityForeGround;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initScreen assigns navigationDrawerFragment and localBroadcastManager,
        // which the remote-config and ad callbacks started in initRewardedVideoAd use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With no connection the user only sees a toast, and the rest of startup still runs.
        checkConnection();
        fillViewPager();
        initScreen();
        initRewardedVideoAd();
        controlNotification();
    }

    private void checkConnection() {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        if (!connectionDetector.isConnectingToInternet()) {
            Utils.makeToast(getResources().getString(R.string.toast_noconnection), this);
        }
    }

    private void fillViewPager() {
        mPager = findViewById(R.id.pager);
        mPager.startAnimation(AnimationKt.itemAppearanceAnimation(getResources()));
        // An anonymous subclass supplies tab titles by position; TabLayout reads them when it is
        // linked to the pager.
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case PAGE_MAIN:
                        return MainActivity.this.getString(R.string.tab_channels);
                    case PAGE_FAVORITE:
                        return MainActivity.this.getString(R.string.tab_favorites);
                    case PAGE_LOCAL:
                        return MainActivity.this.getString(R.string.tab_local);
                    case PAGE_COUNTRY:
                        return MainActivity.this.getString(R.string.tab_countries);
                    default:
                        // Falls back to the PagerAdapter default, which gives no title.
                        return super.getPageTitle(position);

                }

            }
        };
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu whenever the user switches to another page.
                invalidateOptionsMenu();
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled through getPageTitle, and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(mPager);
        tabLayout.startAnimation(AnimationKt.waveAppearance(getResources()));
    }

    private void addBannerAd() {
        RelativeLayout layoutAdView = findViewById(R.id.adView);
        // A banner already shown stays; another resume adds none.
        if (layoutAdView.getChildCount() != 0) return;
        // Sets the container's height to the banner height in pixels before the ad loads, so the
        // space is reserved in the layout.
        layoutAdView.getLayoutParams().height = AdSize.BANNER.getHeightInPixels(this);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT");
        layoutAdView.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void removeBannerAd() {
        RelativeLayout layoutAdView = findViewById(R.id.adView);
        // Empties the container, so the child-count check lets the next addBannerAd call build a
        // new banner.
        layoutAdView.removeAllViews();
    }

    private void initRewardedVideoAd() {
        // The callback runs after the remote value is fetched, so everything below happens later
        // than onCreate.
        RemoteConfigHelper.fetchBoolean(this, RemoteConfigParam.DISABLE_ADS_ENABLED, disableAdsEnabled -> {
            if (disableAdsEnabled) {
                long currentTime = System.currentTimeMillis();
                long expirationTime = SharedPreferencesUtil.getCloseAdsExpirationDate(this);
                // Example: an expiry 30000 ms after now gives remainingTime 30000, which becomes a
                // countdown ticking every 1000 ms; an expiry in the past gives a value of zero or
                // less and no countdown.
                long remainingTime = expirationTime - currentTime;
                if (remainingTime > 0) {
                    CloseAdsCountDownTimer closeAdsCountDownTimer = new CloseAdsCountDownTimer(remainingTime, 1000, this);
                    // The timer is handed over on EventBus instead of being started here.
                    EventBus.getDefault().post(closeAdsCountDownTimer);
                }
                // The listener is set before loading, so onRewardedVideoAdLoaded can enable the
                // drawer's close-ads entry.
                rewardedVideoAd.setRewardedVideoAdListener(this);
                rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT", new AdRequest.Builder().build());
            } else {
                // With the feature off, the close-ads entry is removed from the drawer and no
                // rewarded ad is loaded.
                navigationDrawerFragment.removeCloseAdsFromSettings();
            }
        });
    }

    private void controlNotification() {
        // A value of -1 means the launching intent carried no radioId extra, as on a normal start,
        // and nothing opens.
        int radioId = getIntent().getIntExtra("radioId", -1);
        if (radioId != -1) {
            List<Radio> radioList = Singleton.getRadioList(this);
            for (Radio r : radioList) {
                // radioId is matched against each station's getKanalNo, not against its list
                // position.
                if (r.getKanalNo() == radioId) {
                    // The stream screen's outcome returns through onActivityResult under
                    // REQUEST_STREAM.
                    startActivityForResult(StreamActivity.newIntent(this, r), REQUEST_STREAM);
                }
            }
        }
    }

    public void hideStreamTitle() {
        // Clears the text and leaves the view in place.
        textViewStreamTitle.setText("");
    }

    @Override
    protected void onPlay() {
        Log.d("MainActivity", "onPlay");
        // While playing, the button shows the pause icon, and a click runs playPause.
        imageButtonPlayPause.setImageResource(R.drawable.mediacontroller_pause);
        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);
        // showMediaController animates only when the controller is not yet visible, so repeated
        // play events do not replay the slide-in.
        showMediaController();
    }

    @Override
    protected void onRadioPause() {
        Log.d("MainActivity", "onRadioPause");
        // After a pause the controller stays on screen; only onClose hides it.
        imageButtonPlayPause.setImageResource(R.drawable.mediacontroller_play);
        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClose() {
        Log.d("MainActivity", "onClose");
        imageButtonPlayPause.setImageResource(R.drawable.mediacontroller_play);
        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);
        // On close, both the controller and the stream title are cleared.
        hideMediaController();
        hideStreamTitle();
    }

    @Override
    protected void onChange() {
        Log.d("MainActivity", "onChange");
        // A station change reruns initScreen, which resets the title to the new radio's name and
        // rebinds the controller views.
        initScreen();
    }

    @Override
    protected void onStreamTitle(String streamTitle) {
        Log.d("MainActivity", "onStreamTitle");
        textViewStreamTitle = findViewById(R.id.textViewStreamTitle);
        textViewStreamTitle.setText(streamTitle);
    }

    @Override
    protected void onError() {
        Log.d("MainActivity", "onError");
        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);
        hideStreamTitle();
        // The spinner is replaced by the button before the dialog, so the controller does not stay
        // in the loading state.
        showError();
    }

    @Override
    protected void onLoadingState() {
        Log.d("MainActivity", "onLoadingState");
        // While loading, the spinner takes the place of the play/pause button.
        progressBarMediaController.setVisibility(View.VISIBLE);
        imageButtonPlayPause.setVisibility(View.GONE);
    }

    @Override
    protected void initScreen() {
        // favori butonu bu ekranda gizleniyor
        findViewById(R.id.imbFavorite).setVisibility(View.GONE);
        // The fortune button is shown on this screen; onImbRadioFortuneClick handles its clicks.
        findViewById(R.id.imbRadioFortune).setVisibility(View.VISIBLE);

        //drawer layout
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        // The lookup can be null, so setUp and the drawer calls in onClick and onBackPressed check
        // for it.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setUp(mDrawerLayout);
        }
        ImageView imbDrawerLayout = findViewById(R.id.imageView);
        Drawable d = ContextCompat.getDrawable(this, R.drawable.mediacontroller_sandwich);
        imbDrawerLayout.setImageDrawable(d);
        // Clicks on this icon reach onClick under R.id.imageView, which toggles the drawer.
        imbDrawerLayout.setOnClickListener(this);


        linearLayoutMediaController = findViewById(R.id.linearlayout_media_controller);
        RelativeLayout relativeLayoutMediaController = findViewById(R.id.layout_media_controller);

        // All four controller buttons send their clicks to onClick, which branches on the view id.
        relativeLayoutMediaController.findViewById(R.id.mediacontroller_previous).setOnClickListener(this);
        relativeLayoutMediaController.findViewById(R.id.mediacontroller_play_pause).setOnClickListener(this);
        relativeLayoutMediaController.findViewById(R.id.mediacontroller_next).setOnClickListener(this);
        relativeLayoutMediaController.findViewById(R.id.mediacontroller_share).setOnClickListener(this);

        // This instance sends PAUSE_FROM_CALL and PLAY_FROM_CALL around the rewarded ad, and
        // onCreate must assign it before any ad callback runs.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        progressBarMediaController = relativeLayoutMediaController.findViewById(R.id.progressbar_mediacontroller);
        imageButtonPlayPause = relativeLayoutMediaController.findViewById(R.id.mediacontroller_play_pause);
        textViewStreamTitle = findViewById(R.id.textViewStreamTitle);
        // A selected TextView is what lets a marquee ellipsize scroll, if the layout sets one.
        textViewStreamTitle.setSelected(true);
        // The station name shows until onStreamTitle or a stream result replaces it.
        if (radio != null) {
            textViewStreamTitle.setText(radio.getKanalAdi());
        } else {
            hideStreamTitle();
        }

        //media kontroller kendi kendine gizli başlıyor
        if (isRadioServiceRunning()) {
            showMediaController();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Safe only because mPagerAdapter is always the ViewPagerAdapter built in fillViewPager.
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPagerAdapter;
        // The lookup is null when the favorites page is not instantiated, and then nothing is
        // reloaded.
        PageFragment fragment = (PageFragment) adapter.getRegisteredFragment(PAGE_FAVORITE);
        if (fragment != null) {
            // Reloads the favorites list when the activity comes back, so changes made while it
            // was stopped appear.
            fragment.fillFavorites(findViewById(R.id.recyclerView_favorites));
        }
    }

    @Override
    public void onBackPressed() {
        // Drawer açık ise kapatıyoruz
        if (this.navigationDrawerFragment != null && this.navigationDrawerFragment.isDrawerOpen()) {
            this.navigationDrawerFragment.closeDrawer();
        } else if (((RadioApplication) getApplication()).selectedLocal != null && mPager.getCurrentItem() == PAGE_LOCAL) {
            EventBus.getDefault().post(new ClearLocalEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mediacontroller_previous: {
                // The last active-index event stored on the application records which list and
                // position are playing.
                RadioApplication application = (RadioApplication) getApplication();
                RadioActiveIndexChangedEvent event = application.getRadioActiveIndexChangedEvent();
                // Before any station has been played there is no event, so currentRadioId keeps
                // its value.
                if (event != null) {
                    currentRadioId = RadioHelper.previousChannel(event, application);
                }
                // The PREVIOUS action goes to interstitialUtil, whether or not the index changed
                // above.
                interstitialUtil.showInterstitial(RadioService.PREVIOUS);
                break;
            }

            case R.id.mediacontroller_play_pause: {
                playPause();
                break;
            }


            case R.id.mediacontroller_next: {
                RadioApplication application = (RadioApplication) getApplication();
                RadioActiveIndexChangedEvent event = application.getRadioActiveIndexChangedEvent();
                if (event != null) {
                    currentRadioId = RadioHelper.nextChannel(event, application);
                }
                // Same as previous, but the index is moved by nextChannel and NEXT is passed on.
                interstitialUtil.showInterstitial(RadioService.NEXT);
                break;
            }

            case R.id.mediacontroller_share: {

                // When no Radio object is held, it is rebuilt from the stored event's index and
                // list type, with each branch bounds-checking the index against its list.
                if (radio == null) {
                    RadioApplication application = (RadioApplication) getApplication();
                    RadioActiveIndexChangedEvent event = application.getRadioActiveIndexChangedEvent();
                    currentRadioId = event.getIndex();
                    List<Radio> radios;
                    switch (event.getListType()) {
                        case CHANNELS:
                            radios = Singleton.getRadioList(this);
                            if (radios != null && currentRadioId >= 0 && currentRadioId < radios.size()) {
                                radio = radios.get(currentRadioId);
                            }
                            break;
                        case FAVORITES:
                            radios = RadioHelper.getFavoriteRadios(this);
                            if (radios != null && currentRadioId >= 0 && currentRadioId < radios.size()) {
                                radio = radios.get(currentRadioId);
                            }
                            break;
                        case LOCALS:
                            // Local stations are keyed by the city in selectedLocal; no entry
                            // gives null, and the check below skips it.
                            radios = Singleton.getCityRadioMap(this).get(application.selectedLocal);
                            if (radios != null && currentRadioId >= 0 && currentRadioId < radios.size()) {
                                radio = radios.get(currentRadioId);
                            }
                            break;
                    }
                }

                // With no station chosen yet (index -1), or an index past its list, nothing is shared.
                if (radio != null) {
                    ShareContentUtil.shareWithActionSend(this, getString(R.string.share_radio_title),
                            getString(R.string.share_radio_text, radio.getKanalAdi()));
                }
                break;
            }

            case R.id.imageView: {
                if (this.navigationDrawerFragment != null) {
                    this.navigationDrawerFragment.toggleDrawer();
                }
                break;
            }
        }
    }

    @Override
    protected boolean isInterstitialEnabled() {
        // Base-class hook; this screen opts out of the interstitial behaviour governed by it.
        return false;
    }

    public void onImbRadioFortuneClick(View view) {
        // The fortune screen needs a current station; without one, a toast asks the user to play a
        // radio first.
        if (radio != null) {
            startActivity(RadioFortuneActivity.Companion.newIntent(this, radio));
        } else {
            Utils.makeToast(getString(R.string.toast_play_a_radio_for_radio_fortune), this);
        }
    }

    public void onImbRandomClick(View view) {
        // The visible page decides which list a random station is drawn from; any other page index
        // does nothing.
        int activePageIndex = mPager.getCurrentItem();
        switch (activePageIndex) {
            case PAGE_MAIN: {
                PageFragment page = (PageFragment) ((ViewPagerAdapter) mPagerAdapter).getRegisteredFragment(PAGE_MAIN);
                // The main page fragment may not be instantiated, and then there is no list to
                // draw from.
                List<Radio> radios = page != null ? page.getRadioList() : null;
                if (radios != null) {
                    // nextInt(size) gives an index of 0 to size-1: 40 radios give 0 to 39.
                    int randomNumber = new Random().nextInt(radios.size());
                    currentRadioId = randomNumber;
                    radio = radios.get(randomNumber);
                    // The list is posted before the index, so the index refers to the list just
                    // sent.
                    EventBus.getDefault().post(new GlobalRadioListUpdatedEvent(radios));
                    EventBus.getDefault().post(new RadioActiveIndexChangedEvent(randomNumber, ListType.CHANNELS));
                    // Starts the service with the RANDOM action to play the chosen station.
                    initService(RadioService.RANDOM);
                }
                break;
            }
            case PAGE_FAVORITE: {
                List<Radio> favorites = RadioHelper.getFavoriteRadios(this);
                // isEmpty covers both null and empty; nextInt(0) would throw
                // IllegalArgumentException.
                if (!CollectionUtils.isEmpty(favorites)) {
                    int randomNumber = new Random().nextInt(favorites.size());
                    currentRadioId = randomNumber;
                    radio = favorites.get(randomNumber);
                    EventBus.getDefault().post(new GlobalRadioListUpdatedEvent(favorites));
                    EventBus.getDefault().post(new RadioActiveIndexChangedEvent(randomNumber, ListType.FAVORITES));
                    initService(RadioService.RANDOM);
                }
                break;
            }
            case PAGE_LOCAL: {
                RadioApplication application = (RadioApplication) getApplication();
                // No selected city, or a city without stations, gives a null or empty list, and
                // nothing plays.
                List<Radio> locals = Singleton.getCityRadioMap(this).get(application.selectedLocal);

                if (!CollectionUtils.isEmpty(locals)) {
                    int randomNumber = new Random().nextInt(locals.size());
                    currentRadioId = randomNumber;
                    radio = locals.get(randomNumber);
                    EventBus.getDefault().post(new GlobalRadioListUpdatedEvent(locals));
                    EventBus.getDefault().post(new RadioActiveIndexChangedEvent(randomNumber, ListType.LOCALS));
                    initService(RadioService.RANDOM);
                }
                break;
            }
        }
    }

    public void onImbFilterClick(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        Menu menu = popup.getMenu();
        // Two fixed entries come first, then one entry per category; every choice is handled by
        // its title alone.
        menu.add(getString(R.string.category_all));
        menu.add(getString(R.string.category_alpabetical));
        List<String> categories = Singleton.getCategories(this);
        for (String category : categories) {
            popup.getMenu().add(category);
        }
        invalidateOptionsMenu();
        popup.setOnMenuItemClickListener(item -> {
            ViewPagerAdapter adapter = (ViewPagerAdapter) mPagerAdapter;
            // If the main page is not instantiated, the click is ignored and nothing is saved.
            PageFragment fragment = (PageFragment) adapter.getRegisteredFragment(PAGE_MAIN);
            if (fragment != null) {
                RecyclerView recyclerViewChannels = findViewById(R.id.recyclerView_channels);
                String category = item.getTitle().toString();
                SharedPreferencesUtil.setRadioListType(this, category);
                fragment.fillChannels(recyclerViewChannels, category);
            }
            return true;
        });
        popup.show();
    }

    public void onImbSearchClick(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        // The search screen's result intent is started as is in onActivityResult.
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    public void showMediaController() {
        if (linearLayoutMediaController.getVisibility() != View.VISIBLE) {
            linearLayoutMediaController.setVisibility(View.VISIBLE);
            // Slides the controller up from one full height below its place to rest over 1000 ms,
            // slowing as it arrives.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            anim.setStartOffset(0);
            anim.setDuration(1000);
            anim.setInterpolator(new DecelerateInterpolator(2.0f));
            linearLayoutMediaController.startAnimation(anim);
        }
    }

    private void hideMediaController() {

        if (linearLayoutMediaController.getVisibility() == View.VISIBLE) {
            // Mirror of the show animation: moves down by its own height over 1000 ms, speeding
            // up.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
            );
            anim.setStartOffset(0);
            anim.setDuration(1000);
            anim.setInterpolator(new AccelerateInterpolator(2.0f));
            linearLayoutMediaController.startAnimation(anim);
            linearLayoutMediaController.setVisibility(View.GONE);
        }

    }

    private void showError() {
        // No dialog is shown in the background or when no station is known, and the dialog can
        // only be closed with its OK button.
        if (isActivityForeGround && radio != null) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(radio.getKanalAdi())
                    .setMessage(getString(R.string.error_stream))
                    .setPositiveButton(getString(R.string.ok), null)
                    .setCancelable(false)
                    .show();
        }
    }

    public void terminateRadio() {
        // Stops the playback service through the base class's service intent and stop helper.
        Intent intent = getRadioServiceIntent();
        stopServiceIfNecessary(intent);
    }

    @Override
    protected boolean playImmediately() {
        // Base-class hook; returning false tells it not to start playback on its own.
        return false;
    }

    @Subscribe
    public void onLoadRewardedVideoAdEvent(LoadRewardedVideoAdEvent event) {
        // If the ad has not loaded, the request is ignored; otherwise playback is paused first,
        // and onRewardedVideoAdClosed or onRewardedVideoAdLeftApplication resumes it.
        if (rewardedVideoAd.isLoaded()) {
            localBroadcastManager.sendBroadcast(new Intent(RadioService.PAUSE_FROM_CALL));
            rewardedVideoAd.show();
        }
    }

    @Subscribe
    public void onCloseAdsCountDownTimerFinishEvent(CloseAdsCountDownTimerFinishEvent event) {
        // When the close-ads countdown finishes, the banner comes back; addBannerAd adds nothing
        // if one is already there.
        if (event.isFinished()) {
            addBannerAd();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to view while the activity stays registered until
        // onDestroy, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityForeGround = true;
        if (isRadioServiceRunning()) {
            showMediaController();
        }
        // Each resume chooses between banner and no banner from the current close-ads state.
        if (AdHelper.isAdsClosed(this)) {
            removeBannerAd();
        } else {
            addBannerAd();
        }
        // Covers an ad that loaded while the activity was away, so the drawer entry is enabled
        // again.
        if (rewardedVideoAd.isLoaded()) {
            navigationDrawerFragment.enableCloseAdsIntoSettings();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityForeGround = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; subscriptions last from the first onStart to
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Internal codes that map a returned action string to a callback in onActivityResult; the
     * values are distinct, and -1 stands for an unknown action.
     */
    protected static final int REQUEST_CODE_LOADINGSTATE = 2;
    protected static final int REQUEST_CODE_ERROR = 1;
    protected static final int REQUEST_CODE_CLOSE = 0;
    protected static final int REQUEST_CODE_PLAY = 3;
    protected static final int REQUEST_CODE_PAUSE = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SEARCH: {
                    startActivity(data);
                    break;
                }
                case REQUEST_STREAM: {
                    // The station may have changed there, as the CHANGE branch of the receiver takes it.
                    radio = (Radio) data.getSerializableExtra("radio");
                    // -1 is used when the result carries no radioId extra.
                    currentRadioId = data.getIntExtra("radioId", -1);
                    String action = data.getAction();
                    if (action != null) {
                        // Two steps: the action string becomes a code, and the code picks the
                        // callback; an action outside the five keeps -1 and calls nothing.
                        int requestCode2 = -1;
                        switch (action) {
                            case RadioService.LOADINGSTATE:
                                requestCode2 = REQUEST_CODE_LOADINGSTATE;
                                break;
                            case RadioService.PLAY:
                                requestCode2 = REQUEST_CODE_PLAY;
                                break;
                            case RadioService.CLOSE:
                                requestCode2 = REQUEST_CODE_CLOSE;
                                break;
                            case RadioService.ERROR:
                                requestCode2 = REQUEST_CODE_ERROR;
                                break;
                            case RadioService.PAUSE:
                                requestCode2 = REQUEST_CODE_PAUSE;
                                break;
                        }
                        switch (requestCode2) {
                            case REQUEST_CODE_LOADINGSTATE:
                                onLoadingState();
                                break;
                            case REQUEST_CODE_PLAY:
                                onPlay();
                                break;
                            case REQUEST_CODE_PAUSE:
                                onRadioPause();
                                break;
                            case REQUEST_CODE_CLOSE:
                                onClose();
                                break;
                            case REQUEST_CODE_ERROR:
                                // Unlike onError, an error result only resets spinner and button,
                                // with no dialog and no title clearing.
                                progressBarMediaController.setVisibility(View.GONE);
                                imageButtonPlayPause.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    String streamTitle = data.getStringExtra(BUNDLE_STREAM_TITLE);
                    // An empty stream title keeps whatever the title view already shows.
                    if (!TextUtils.isEmpty(streamTitle)) {
                        textViewStreamTitle.setText(streamTitle);
                    }

                    break;
                }
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("DANA", "MainActivity video ad loaded");
        // The loaded ad makes the close-ads entry usable in the drawer.
        navigationDrawerFragment.enableCloseAdsIntoSettings();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next ad so the offer stays available, and resumes playback paused before the
        // ad was shown.
        rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT", new AdRequest.Builder().build());
        localBroadcastManager.sendBroadcast(new Intent(RadioService.PLAY_FROM_CALL));
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        RemoteConfigHelper.fetchLong(this, RemoteConfigParam.DISABLE_ADS_DURATION, duration -> {
            // Example: a remote duration of 3600000 ms stores an expiry one hour from now; the
            // countdown runs for the same time, and the banner is removed at once.
            SharedPreferencesUtil.setCloseAdsExpirationDate(this, System.currentTimeMillis() + duration);
            CloseAdsCountDownTimer closeAdsCountDownTimer = new CloseAdsCountDownTimer(duration, 1000, this);
            EventBus.getDefault().post(closeAdsCountDownTimer);
            removeBannerAd();
        });
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app from the ad also resumes playback.
        localBroadcastManager.sendBroadcast(new Intent(RadioService.PLAY_FROM_CALL));
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Without a loaded ad the close-ads entry is taken out of the drawer.
        navigationDrawerFragment.removeCloseAdsFromSettings();
    }

    /**
     * Keeps the live page fragments reachable by position, so the activity can call them directly.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {


        /**
         * Holds only the positions currently instantiated; destroyItem removes an entry, so a
         * lookup never returns a destroyed page.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new page fragment for the position.
            return PageFragment.create(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment returned here may be restored from saved state instead of coming from
            // getItem, so whatever comes back is the one registered.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        private Fragment getRegisteredFragment(int position) {
            // Gives null for any position not instantiated now; callers check for this.
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
