/*
 * Shows the full-screen player for one radio station: its logo, name, category, favorite star and
 * live stream title, along with media controls, a slide-in station list, banner ads and a button
 * that trades a rewarded video for an ad-free period. Playback state reaches the screen through
 * hooks overridden from BasePlayerActivity, such as onPlay, onRadioPause, onClose, onError,
 * onLoadingState and onStreamTitle. Each hook updates the controls and calls setResult, so the
 * caller gets the latest state, title, radio and id. Station switches from the list or the next
 * and previous buttons either post a RadioActiveIndexChangedEvent or pass through
 * interstitialUtil. Progress of the ad-free countdown arrives as EventBus events.
 */
package com.elrebex.canliradyoo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrebex.canliradyoo.BuildConfig;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.adapter.LvStreamAdapter;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimerTickEvent;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.helper.AdHelper;
import com.elrebex.canliradyoo.helper.RadioHelper;
import com.elrebex.canliradyoo.util.AnimationKt;
import com.elrebex.canliradyoo.util.RadioService;
import com.elrebex.canliradyoo.util.SharedPreferencesUtil;
import com.elrebex.canliradyoo.util.Utils;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigHelper;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigParam;
import com.google.android.exoplayer2.C;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The radio, currentRadioId, interstitialUtil, rewardedVideoAd, localBroadcastManager and
 * BUNDLE_STREAM_TITLE used below are inherited from BasePlayerActivity.
 */
public class StreamActivity extends BasePlayerActivity implements View.OnClickListener {
    private static final String INSTAGRAM_USERNAME = "sample_user";

    public static final String CONTENT_ID_EXTRA = "content_id";
    public static final String PROVIDER_EXTRA = "provider";
    public static final String CONTENT_TYPE_EXTRA = "content_type";

    private ProgressBar progressBarMediaController;
    private ImageButton imageButtonPlayPause;
    private TextView textViewStreamTitle;
    private TextView buttonCloseAds;
    private LinearLayout linearlayoutCloseAds;
    private ProgressBar progressBarCloseAds;

    /**
     * Holds the text that setResult sends back as the stream title. initScreen resets it to the
     * channel name, and onStreamTitle replaces it with the live title.
     */
    private String streamTitle = "";
    /**
     * Holds the last playback action given to setResult. A call with null reuses it, so a title
     * update keeps the current state.
     */
    private String result = "";

    /**
     * This flag is set only by enableCloseAdsButton. The close-ads click handler checks it before
     * offering the confirmation dialog.
     */
    private boolean isRewardedVideoLoaded = false;

    /**
     * Builds the launch intent. It carries the radio as a Parcelable plus its list position from
     * Utils.findRadioPositionById, so the base activity can tell which station is current.
     */
    public static Intent newIntent(Context context, Radio radio) {
        Intent intent = new Intent(context, StreamActivity.class);

        intent.putExtra("radio", (Parcelable) radio);
        intent.putExtra("radioId", Utils.findRadioPositionById(radio.getKanalNo(), context));

        // The content id and provider extras are always set to fixed values, and only the content
        // type depends on the radio.
        intent.putExtra(StreamActivity.CONTENT_ID_EXTRA, "");

        // The substring is matched anywhere in the URL, so an HLS link gets C.TYPE_HLS and every
        // other link C.TYPE_OTHER.
        if (radio.getServerUrl().contains(".m3u8"))
            intent.putExtra(StreamActivity.CONTENT_TYPE_EXTRA, C.TYPE_HLS);
        else
            intent.putExtra(StreamActivity.CONTENT_TYPE_EXTRA, C.TYPE_OTHER);
        intent.putExtra(StreamActivity.PROVIDER_EXTRA, "");

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. initScreen needs the layout set and binds the stream-title and
        // close-ads fields. The media-controller progress bar and play/pause button are looked up
        // last, so any hook that uses them relies on onCreate having finished.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stream);

        initScreen();
        fillLvStream();

        initRewardedVideoAd();
        initAnimations();

        progressBarMediaController = findViewById(R.id.progressbar_mediacontroller);
        imageButtonPlayPause = findViewById(R.id.mediacontroller_play_pause);
    }

    /**
     * Slides in the main layout, then starts six identical wave animations. Their start offsets
     * step by 50 ms, from 250 ms to 500 ms, so the waves appear one after another.
     */
    private void initAnimations() {
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        linearLayout.startAnimation(AnimationKt.streamAppearance(getResources()));

        ImageView ivWave0 = findViewById(R.id.ivWave0);
        AnimationSet waveAnim0 = AnimationKt.waveAppearance(getResources());
        waveAnim0.setStartOffset(250);
        ivWave0.startAnimation(waveAnim0);

        ImageView ivWave1 = findViewById(R.id.ivWave1);
        AnimationSet waveAnim1 = AnimationKt.waveAppearance(getResources());
        waveAnim1.setStartOffset(300);
        ivWave1.startAnimation(waveAnim1);

        ImageView ivWave2 = findViewById(R.id.ivWave2);
        AnimationSet waveAnim2 = AnimationKt.waveAppearance(getResources());
        waveAnim2.setStartOffset(350);
        ivWave2.startAnimation(waveAnim2);

        ImageView ivWave3 = findViewById(R.id.ivWave3);
        AnimationSet waveAnim3 = AnimationKt.waveAppearance(getResources());
        waveAnim3.setStartOffset(400);
        ivWave3.startAnimation(waveAnim3);

        ImageView ivWave4 = findViewById(R.id.ivWave4);
        AnimationSet waveAnim4 = AnimationKt.waveAppearance(getResources());
        waveAnim4.setStartOffset(450);
        ivWave4.startAnimation(waveAnim4);

        ImageView ivWave5 = findViewById(R.id.ivWave5);
        AnimationSet waveAnim5 = AnimationKt.waveAppearance(getResources());
        waveAnim5.setStartOffset(500);
        ivWave5.startAnimation(waveAnim5);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs every time the screen becomes visible again. The isRegistered check stops a
        // second registration, which EventBus rejects. Unregistering happens only in onDestroy, so
        // countdown events still arrive while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This re-checks the ad-free state on each resume, because the period may have started or
        // ended while the screen was hidden.
        if (AdHelper.isAdsClosed(this)) {
            removeBannerAd();

            interstitialUtil.setEnabled(false);
        } else {
            addBannerAd();

            interstitialUtil.setEnabled(true);
        }

        // If the rewarded video loaded while the screen was paused, the close-ads button is
        // switched to its ready look here.
        if (rewardedVideoAd.isLoaded()) {
            enableCloseAdsButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The container is filled only when it is empty. Repeated calls from onResume and from the
     * countdown finishing therefore never stack a second banner.
     */
    private void addBannerAd() {
        RelativeLayout adView = findViewById(R.id.adView);

        if (adView.getChildCount() == 0) {
            AdView mAdView = new AdView(this);

            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(BuildConfig.ADMOB_BANNER);

            // The container's appearance animation runs only once an ad has actually loaded. Until
            // then the empty container shows nothing.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    AnimationSet itemAnimationSet = AnimationKt.itemAppearanceAnimation(getResources());
                    adView.startAnimation(itemAnimationSet);
                }
            });
            adView.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        }
    }

    private void removeBannerAd() {
        RelativeLayout adView = findViewById(R.id.adView);

        adView.removeAllViews();
    }

    /**
     * Each playback hook hides the loading spinner and shows the play/pause button, then records
     * its action through setResult so the caller sees the newest state.
     */
    @Override
    protected void onPlay() {
        imageButtonPlayPause.setImageResource(R.drawable.mediacontroller_pause);

        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);

        setResult(RadioService.PLAY);
    }

    @Override
    protected void onRadioPause() {
        imageButtonPlayPause.setImageResource(R.drawable.mediacontroller_play);

        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);

        setResult(RadioService.PAUSE);
    }

    @Override
    protected void onClose() {
        imageButtonPlayPause.setImageResource(R.drawable.mediacontroller_play);

        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);

        // On close, the live title is cleared. The title that setResult sends keeps its last
        // value, because only the view is emptied.
        setResult(RadioService.CLOSE);

        hideStreamTitle();
    }

    @Override
    protected void onChange() {
        // When the playing station changes, the screen is rebuilt from the current radio. This
        // resets the title, the favorite star and the logo.
        initScreen();
    }

    @Override
    protected void onStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
        textViewStreamTitle.setText(streamTitle);

        // Passing null keeps the previous playback action and refreshes only the title in the
        // result intent.
        setResult(null);
    }

    @Override
    protected void onError() {
        progressBarMediaController.setVisibility(View.GONE);
        imageButtonPlayPause.setVisibility(View.VISIBLE);

        setResult(RadioService.ERROR);

        // The error dialog cannot be cancelled, and its OK button finishes the activity, so a
        // failed stream always ends this screen.
        showError();
    }

    @Override
    protected void onLoadingState() {
        // While a stream is loading, the spinner takes the play/pause button's place until onPlay,
        // onRadioPause, onClose or onError swaps them back.
        progressBarMediaController.setVisibility(View.VISIBLE);
        imageButtonPlayPause.setVisibility(View.GONE);

        setResult(RadioService.LOADINGSTATE);
    }

    @Override
    protected boolean isInterstitialEnabled() {
        return !AdHelper.isAdsClosed(this);
    }

    @Override
    protected void initScreen() {
        // The stream title starts as the channel name, so the result carries a readable title
        // before any live title arrives.
        if (radio != null)
            streamTitle = radio.getKanalAdi();

        ImageButton imageButtonFavorite = findViewById(R.id.imbFavorite);

        // The star shows the saved favorite state for this channel number. onImbFavoriteClick
        // changes that state through RadioHelper.
        if (SharedPreferencesUtil.isChannelInFavorites(this, radio.getKanalNo()))
            imageButtonFavorite.setImageResource(R.drawable.star_golden);
        else
            imageButtonFavorite.setImageResource(R.drawable.star);

        textViewStreamTitle = findViewById(R.id.txtStreamTitle);
        buttonCloseAds = findViewById(R.id.button_close_ads);
        progressBarCloseAds = findViewById(R.id.progressBarCloseAds);
        linearlayoutCloseAds = findViewById(R.id.linearlayout_close_ads);

        hideStreamTitle();

        ImageButton imageButtonRadioFortune = findViewById(R.id.imbRadioFortune);
        ImageButton imageButtonRandom = findViewById(R.id.imbRandom);
        ImageButton imageButtonFilter = findViewById(R.id.imbFilter);
        ImageView imageViewLogo = findViewById(R.id.imgChannelLogo);
        // This local variable shares the field's name but holds the channel-name view. The field
        // itself keeps pointing at txtStreamTitle.
        TextView textViewStreamTitle = findViewById(R.id.txtChannelName);
        TextView textViewCategory = findViewById(R.id.txtCategory);

        findViewById(R.id.button_alarm).setOnClickListener(this);
        findViewById(R.id.mediacontroller_play_pause).setOnClickListener(this);
        findViewById(R.id.mediacontroller_previous).setOnClickListener(this);
        findViewById(R.id.mediacontroller_next).setOnClickListener(this);
        findViewById(R.id.imbStreamList).setOnClickListener(this);
        findViewById(R.id.ivIcmimarGizem).setOnClickListener(this);
        // Each of these views sends its clicks to onClick. The favorite, radio-fortune and search
        // buttons call their public on...Click methods directly.
        buttonCloseAds.setOnClickListener(this);

        // On this screen the radio-fortune button is shown, while the random and filter buttons
        // are hidden.
        imageButtonRadioFortune.setVisibility(View.VISIBLE);
        imageButtonRandom.setVisibility(View.GONE);
        imageButtonFilter.setVisibility(View.GONE);

        Utils.setChannelLogo(radio.getKanalLogo(), imageViewLogo, this);
        textViewStreamTitle.setText(radio.getKanalAdi());
        textViewCategory.setText(radio.getKategoriAdi());
    }

    @Override
    protected boolean playImmediately() {
        return true;
    }

    private void hideStreamTitle() {
        textViewStreamTitle.setText("");
    }

    public void onImbRadioFortuneClick(View v) {
        // Opens the radio-fortune screen for the station currently shown.
        startActivity(RadioFortuneActivity.Companion.newIntent(this, radio));
    }

    public void onImbFavoriteClick(View v) {
        RadioHelper.setRadioFavorite((ImageButton) v, this, radio, null);
    }

    public void onImbSearchClick(View v) {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        // The search screen is opened for a result, and onActivityResult replaces this activity
        // with the intent it returns.
        startActivityForResult(searchIntent, MainActivity.REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the search request is handled. The returned Intent is
        // started in place of this screen, which then finishes.
        if (resultCode == RESULT_OK) {
            if (requestCode == MainActivity.REQUEST_SEARCH) {
                startActivity(data);
                finish();
            }
        }
    }

    /**
     * Message 0 means hide the station list. Callers remove any pending 0 before sending a new
     * one, so the list hides 3000 ms after the last interaction.
     */
    private Handler streamListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hideStreamList();
            }
        }
    };

    // Ends the hide slide; showStreamList drops it when the list is opened again meanwhile.
    private final Runnable streamListGone = () -> findViewById(R.id.lvStream).setVisibility(View.GONE);

    /**
     * Slides the list right by its own full width over 1000 ms. The view is set to GONE by a
     * runnable timed to match the slide, so it stays visible until the slide ends.
     */
    private void hideStreamList() {
        final ListView listViewStream = findViewById(R.id.lvStream);
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        anim.setStartOffset(0);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateInterpolator(2f));

        listViewStream.startAnimation(anim);

        listViewStream.postDelayed(streamListGone, 1000);
    }

    private void showStreamList() {
        final ListView listViewStream = findViewById(R.id.lvStream);
        // A pending GONE left over from an earlier hide is cancelled first. Otherwise that hide
        // could end after this slide-in starts and remove the list.
        listViewStream.removeCallbacks(streamListGone);
        listViewStream.setVisibility(View.VISIBLE);
        // The slide starts one full width to the right and eases back to its place, the reverse of
        // hideStreamList.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        anim.setStartOffset(0);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator(2f));
        listViewStream.startAnimation(anim);

        // Showing the list restarts the auto-hide timer at 3000 ms.
        streamListHandler.removeMessages(0);
        streamListHandler.sendMessageDelayed(Message.obtain(streamListHandler, 0), 3000);
    }

    /**
     * Fills the list with the application's global radio list. Tapping an item picks it, and
     * scrolling holds off the auto-hide.
     */
    private void fillLvStream() {
        final RadioApplication radioApplication = (RadioApplication) getApplication();
        ListView lvStream = findViewById(R.id.lvStream);
        final LvStreamAdapter streamAdapter = new LvStreamAdapter(radioApplication.getGlobalRadioList(), this);
        lvStream.setAdapter(streamAdapter);
        lvStream.setOnItemClickListener((adapterView, view, i, l) -> {
            // A tap counts as activity, so the auto-hide countdown starts again from 3000 ms.
            streamListHandler.removeMessages(0);
            streamListHandler.sendMessageDelayed(Message.obtain(streamListHandler, 0), 3000);

            // The adapter's item id becomes the new current radio id. That id is also what
            // setResult sends back as radioId.
            currentRadioId = (int) streamAdapter.getItemId(i);

            RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = ((RadioApplication) getApplication()).getRadioActiveIndexChangedEvent();
            // The change is posted only if the application already holds an active-index event.
            // The new event reuses that event's list type with the new id. The interstitial is
            // shown with a null action in either case.
            if (radioActiveIndexChangedEvent != null) {

                EventBus.getDefault().post(new RadioActiveIndexChangedEvent(currentRadioId,
                        radioActiveIndexChangedEvent.getListType()));
            }

            interstitialUtil.showInterstitial(null);
        });
        lvStream.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // When scrolling stops, a hide is scheduled again. A touch scroll or a
                        // fling cancels pending hides, so the list stays open while the user is
                        // scrolling.
                        streamListHandler.sendMessageDelayed(Message.obtain(streamListHandler, 0), 3000);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        streamListHandler.removeMessages(0);
                        break;
                    case SCROLL_STATE_FLING:
                        streamListHandler.removeMessages(0);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void showError() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(radio.getKanalAdi())
                .setMessage(getString(R.string.error_stream))
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> finish())
                .setCancelable(false)
                .show();

        // The title view is cleared again here, so the stream title text is empty behind the
        // dialog.
        TextView textView = findViewById(R.id.txtStreamTitle);

        textView.setText("");
    }

    /**
     * The result intent's action is the last non-null playback action. For example, onPlay stores
     * RadioService.PLAY, and a later onStreamTitle call keeps PLAY while adding the new title. The
     * title extra is added only when it is not empty.
     */
    private void setResult(String result) {
        if (result != null)
            this.result = result;

        Intent resIntent = new Intent(this.result);

        if (!TextUtils.isEmpty(streamTitle))
            resIntent.putExtra(BUNDLE_STREAM_TITLE, streamTitle);
        // The station that plays, as the service's CHANGE broadcast hands it on.
        resIntent.putExtra("radio", (Parcelable) radio);
        resIntent.putExtra("radioId", currentRadioId);

        // The result is replaced on every call, so the caller receives whatever state was last set
        // before this screen closed.
        setResult(RESULT_OK, resIntent);
    }

    @Subscribe
    public void onCloseAdsCountDownTimerTickEvent(CloseAdsCountDownTimerTickEvent event) {
        // Each countdown tick shows the remaining time on the close-ads button.
        buttonCloseAds.setText(event.getRemainingTime());
    }

    @Subscribe
    public void onCloseAdsCountDownTimerFinishEvent(CloseAdsCountDownTimerFinishEvent event) {
        // When the ad-free period ends, the button gets its label back, the banner returns and
        // interstitials are enabled again. This mirrors what onResume does when ads are not
        // closed.
        if (event.isFinished()) {
            buttonCloseAds.setText(getString(R.string.side_menu_no_ads));

            addBannerAd();

            interstitialUtil.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivIcmimarGizem:
                // The intent is first limited to the app's own package. If no activity in that
                // package can handle it, the same profile opens as a web link with any viewer that
                // accepts it.
                Uri uri = Uri.parse("http://instagram.com/_u/" + INSTAGRAM_USERNAME);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                instagramIntent.setPackage("com.instagram.android");

                if (isIntentAvailable(this, instagramIntent)) {
                    startActivity(instagramIntent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/" + INSTAGRAM_USERNAME)));
                }

                break;
            case R.id.imbStreamList:
                showStreamList();
                break;
            case R.id.mediacontroller_play_pause:
                playPause();
                break;
            case R.id.mediacontroller_next:
                // Next and previous work only when the application holds an active-index event.
                // RadioHelper works out the new id from it, and the matching service action goes
                // to showInterstitial.
                RadioApplication radioApplication = (RadioApplication) getApplication();

                RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = radioApplication.getRadioActiveIndexChangedEvent();
                if (radioActiveIndexChangedEvent != null) {
                    currentRadioId = RadioHelper.nextChannel(radioActiveIndexChangedEvent, radioApplication);
                    interstitialUtil.showInterstitial(RadioService.NEXT);
                }
                break;
            case R.id.mediacontroller_previous:
                RadioApplication radioApplication2 = (RadioApplication) getApplication();

                RadioActiveIndexChangedEvent radioActiveIndexChangedEvent2 = radioApplication2.getRadioActiveIndexChangedEvent();
                if (radioActiveIndexChangedEvent2 != null) {
                    currentRadioId = RadioHelper.previousChannel(radioActiveIndexChangedEvent2, radioApplication2);
                    interstitialUtil.showInterstitial(RadioService.PREVIOUS);
                }
                break;
            case R.id.button_alarm:
                startActivity(SetupAlarmActivity.newInstance(this, radio, null));
                break;
            case R.id.button_close_ads:
                // There are three outcomes. If ads are already closed, a toast says so. If the
                // rewarded video is ready, the confirmation dialog opens. Otherwise the user is
                // asked to wait.
                if (AdHelper.isAdsClosed(this)) {
                    Utils.makeToast(getString(R.string.ads_already_closed), this);
                }
                else {
                    if (isRewardedVideoLoaded) confirmDisablingAds();
                    else Utils.makeToast(getString(R.string.please_wait), this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when at least one activity matches the intent with MATCH_DEFAULT_ONLY. This
     * lets the caller choose a fallback before startActivity could fail to find a handler.
     */
    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    private void initRewardedVideoAd() {

    }

    /**
     * The ad-free duration is fetched from remote config in milliseconds and shown in whole hours.
     * For example, 86,400,000 ms becomes 24 in the message.
     */
    private void confirmDisablingAds() {
        RemoteConfigHelper.fetchLong(this, RemoteConfigParam.DISABLE_ADS_DURATION, disableAdsDuration -> {
            String message = getString(R.string.message_no_ads, TimeUnit.MILLISECONDS.toHours(disableAdsDuration));

            new AlertDialog.Builder(StreamActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.side_menu_no_ads)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        // The video's load state is checked again, because time can pass between
                        // opening the dialog and pressing yes. Playback is paused through the
                        // service's PAUSE_FROM_CALL action before the video plays.
                        if (rewardedVideoAd.isLoaded()) {
                            localBroadcastManager.sendBroadcast(new Intent(RadioService.PAUSE_FROM_CALL));
                            rewardedVideoAd.show();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        });
    }

    /**
     * Switches the close-ads button to its active background and hides its loading spinner. The
     * button is then usable for the confirmation flow in onClick.
     */
    private void enableCloseAdsButton() {
        isRewardedVideoLoaded = true;

        buttonCloseAds.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selector));
        progressBarCloseAds.setVisibility(View.INVISIBLE);
    }
}
