/*
 * Runs RadioService end to end under Robolectric, with the system's part played by one shared
 * Services object. The ServiceCalls shadow routes the app's starts and stops of RadioService into
 * Services.ask, and the RunningServices shadow reports the service to getRunningServices. Each
 * poll of until() calls follow(), which creates the service on the first queued start intent,
 * delivers each start command with a rising start id, and destroys the service on a queued stop or
 * once it has stopped itself. Activities opened and receivers registered through Services are torn
 * down by close() after each test.
 */
package com.elrebex.canliradyoo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.canliradyoo.AppTestCase;
import com.elrebex.canliradyoo.Host;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.MainActivity;
import com.elrebex.canliradyoo.activity.StreamActivity;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.Radio;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without ServiceCalls the app's startService and stopService for RadioService would never reach
 * Services.ask, and without RunningServices the app would not see the service as running.
 */
@Config(shadows = {PlaybackTest.ServiceCalls.class, PlaybackTest.RunningServices.class})
public class PlaybackTest extends AppTestCase {
    // The constructor sets Services.current, which is what the static shadows read, so each test
    // instance makes the shadows serve its own Services.
    final Services services = new Services();

    @After
    public void stopRadio() {
        // Ending the service, the activities and the receivers here keeps one test's radio and
        // listeners from reaching into the next test.
        services.close();
    }

    @Test
    public void tappingStationPlaysItsStreamWithTitleOnScreenAndInNotification() throws Exception {
        Host.startStations();
        MainActivity main = services.open(MainActivity.class, null);
        // Registered before the tap so the LOADINGSTATE sent when playback begins is captured.
        List<String> broadcasts = services.listen();
        tapRow(main, 1); // Deniz Pop, /radio/2
        // The tap's startActivity is only recorded by Robolectric, so the recorded intent is taken
        // and handed to open() to build the StreamActivity.
        StreamActivity stream = services.open(StreamActivity.class, shadowOf(main).getNextStartedActivity());
        TextView title = stream.findViewById(R.id.txtStreamTitle);
        ImageView playPause = stream.findViewById(R.id.mediacontroller_play_pause);
        // until() also follows the service, so the start queued by the tap is actually delivered;
        // the title prefix and the pause icon together mean the stream is playing.
        assertTrue(services.until(() -> title.getText().toString().startsWith("Radyo 2 - ")
                && icon(playPause) == R.drawable.mediacontroller_pause, 15000));

        assertTrue(broadcasts.indexOf(RadioService.LOADINGSTATE) >= 0);
        // indexOf gives -1 for a missing action, so this also fails when PLAY never came: with
        // LOADINGSTATE at 0 and no PLAY, 0 < -1 is false.
        assertTrue(broadcasts.indexOf(RadioService.LOADINGSTATE) < broadcasts.indexOf(RadioService.PLAY));
        assertEquals(View.VISIBLE, playPause.getVisibility());
        // The notification's remote views are inflated so its texts can be compared with the
        // screen's.
        View notification = services.notification();
        assertEquals("Deniz Pop", text(notification, R.id.txtChannelName));
        assertEquals(title.getText().toString(), text(notification, R.id.txtStreamTitle));
        assertEquals(R.drawable.mediacontroller_pause, icon(notification.findViewById(R.id.mediacontroller_play_pause)));
    }

    @Test
    public void secondStartPlaysItsOwnStationAndEachControlActsOnce() throws Exception {
        Host.startStations();
        RadioApplication app = (RadioApplication) RuntimeEnvironment.getApplication();
        List<Radio> radios = Singleton.getRadioList(app);
        RadioService.startService(app, RadioService.newIntent(app, radios.get(2), 0)); // Kuzey Haber, /radio/1
        assertTrue(services.until(() -> text(services.notification(), R.id.txtStreamTitle).startsWith("Radyo 1 - "), 15000));
        // follow() builds a controller only when none exists, so this second start goes to the
        // same service instance as a second startCommand.
        RadioService.startService(app, RadioService.newIntent(app, radios.get(1), 0)); // Deniz Pop, /radio/2, no stop between
        assertTrue(services.until(() -> text(services.notification(), R.id.txtStreamTitle).startsWith("Radyo 2 - "), 15000));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(RadioService.NEXT));
        // Waiting only for the index to leave 1 and then requiring exactly 2 shows that NEXT moved
        // one station, not two.
        assertTrue(services.until(() -> app.getRadioActiveIndexChangedEvent().getIndex() != 1, 5000));
        assertEquals(2, app.getRadioActiveIndexChangedEvent().getIndex());
    }

    @Test
    public void webPageStationPlaysTheHlsAddressOnItsPageAndPageWithoutOneStopsTheService() throws Exception {
        Host.startStations();
        Context context = RuntimeEnvironment.getApplication();
        List<String> broadcasts = services.listen();
        Radio site = Singleton.getRadioList(context).get(7); // KanalNo 7: SITE,http://localhost:8035/page/7
        RadioService.startService(context, RadioService.newIntent(context, site, 0));
        // The longer limit allows time for the page to be read before the stream is opened.
        assertTrue(services.until(() -> broadcasts.contains(RadioService.PLAY), 20000));
        assertFalse(services.stoppedBySelf);

        Radio noStream = new Radio();
        noStream.setKanalNo(99);
        noStream.setKanalAdi("Sayfa");
        noStream.setServerUrl("SITE,http://localhost:8035/nothing"); // 404
        // The stop is queued as null; follow() destroys the service, and the next start builds a
        // new controller and resets stoppedBySelf.
        context.stopService(RadioService.newIntent(context, site, 0));
        RadioService.startService(context, RadioService.newIntent(context, noStream, 0));
        // follow() sees the service stopped itself, destroys it and sets the flag.
        assertTrue(services.until(() -> services.stoppedBySelf, 15000));

        // stopped while its page is still being read, the station doesn't start playing after all
        RadioService.startService(context, RadioService.newIntent(context, site, 0));
        // A single follow() delivers the start without running the app, so the page read is still
        // pending when the stop is queued.
        services.follow();
        context.stopService(RadioService.newIntent(context, site, 0));
        // Cleared so only broadcasts that arrive after the stop count.
        broadcasts.clear();
        // The condition never holds, so this simply runs the app and follows the service for 5 s;
        // the result is ignored.
        services.until(() -> false, 5000);
        assertFalse(broadcasts.contains(RadioService.LOADINGSTATE));
    }

    // RecyclerView binds holders only for laid-out rows, so the list scrolls first and waits up to
    // 2 s for the position's holder before clicking its channel layout.
    static void tapRow(MainActivity main, int position) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recyclerView_channels);
        list.scrollToPosition(position);
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relativelayout_channel).performClick();
    }

    static int icon(View imageView) {
        // Robolectric records the resource id a drawable was made from, so icons are compared
        // against R.drawable ids.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The system's part in running RadioService, which Robolectric leaves to its caller: in the order
     * the app asks, it creates the service and delivers each start intent, and destroys it when the
     * app stops it or it stops itself; it lists it as running from the start until the stop, as the
     * activity manager does.
     */
    static final class Services {
        /**
         * Overwritten by every constructor, so the shadows always use the most recently built
         * Services.
         */
        static Services current;
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * Served first in, first out by follow(), keeping the app's order of starts and stops.
         */
        private final List<Intent> asked = new ArrayList<>(); // start intents, null for a stop
        /**
         * Set by a queued start, cleared by a queued stop or when follow() finds a self-stop.
         */
        private boolean started;
        ServiceController<RadioService> controller;
        /** The last service stopped itself (it is destroyed then). */
        boolean stoppedBySelf;
        /**
         * Keeps rising across destroys, so every delivered start gets a new start id.
         */
        private int starts;
        private final List<ActivityController<?>> activities = new ArrayList<>();
        private final List<BroadcastReceiver> receivers = new ArrayList<>();

        Services() {
            current = this;
        }

        RadioService service() {
            return controller.get();
        }

        boolean running() {
            // Counts as running as soon as a start is asked, before follow() delivers it, and
            // stops counting as soon as the service stops itself, before it is destroyed.
            return started && !(controller != null && shadowOf(controller.get()).isStoppedBySelf());
        }

        void ask(Intent start) {
            asked.add(start);
            started = start != null;
        }

        /**
         * For a queue of start A, stop, start B it creates a service and starts it with A,
         * destroys it, then creates another and starts it with B, the ids rising by one each time.
         */
        void follow() {
            while (!asked.isEmpty()) {
                Intent start = asked.remove(0);
                if (start == null) {
                    destroy();
                } else {
                    if (controller == null) {
                        // create() runs onCreate once per service instance; later starts reuse
                        // this controller.
                        controller = Robolectric.buildService(RadioService.class, start).create();
                        stoppedBySelf = false;
                    }
                    // withIntent swaps in this start's intent so onStartCommand reads its extras.
                    controller.withIntent(start).startCommand(0, ++starts);
                }
            }
            // Checked after the queue drains, so a service that stopped itself during a start
            // command or while the app ran is destroyed here.
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                destroy();
                stoppedBySelf = true;
                started = false;
            }
        }

        void destroy() {
            if (controller != null) controller.destroy();
            controller = null;
        }

        <T extends Activity> T open(Class<T> type, Intent intent) {
            // setup() takes the activity through to resumed; the controller is kept so close() can
            // end it.
            ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
            activities.add(activity);
            return activity.get();
        }

        /** The controller of an opened activity, to move it through its lifecycle as the system does. */
        ActivityController<?> controller(Activity activity) {
            // Matches by identity, so only activities made through open() are found.
            for (ActivityController<?> opened : activities) if (opened.get() == activity) return opened;
            throw new AssertionError("not opened: " + activity);
        }

        /** Ends the radio, the opened activities and the listeners (their receivers stay registered otherwise). */
        void close() {
            destroy();
            for (ActivityController<?> activity : activities) activity.pause().stop().destroy();
            for (BroadcastReceiver receiver : receivers) LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }

        /** Runs the app (Host.run) with the system following its service, until the condition holds. */
        boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
            // follow() runs before each check so starts and stops the app queued are delivered
            // while the condition is awaited.
            return Host.runUntil(() -> {
                follow();
                return condition.getAsBoolean();
            }, millis);
        }

        /** The actions of the service's local broadcasts, in order. */
        List<String> listen() {
            // Filled as broadcasts are dispatched, so the caller reads it live without registering
            // again.
            List<String> actions = new ArrayList<>();
            IntentFilter filter = new IntentFilter();
            for (String action : new String[]{RadioService.LOADINGSTATE, RadioService.PLAY, RadioService.PAUSE,
                    RadioService.ERROR, RadioService.CLOSE, RadioService.STREAMTITLE, RadioService.CHANGE}) {
                filter.addAction(action);
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    actions.add(intent.getAction());
                }
            };
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
            receivers.add(receiver);
            return actions;
        }

        /** The foreground notification's views, as the status bar inflates them. */
        View notification() {
            // Needs a current service, since service() dereferences controller; the remote views
            // are applied into a throwaway FrameLayout.
            return shadowOf(service()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        }
    }

    /** Hands the app's starts and stops of RadioService to the system (Services). */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ServiceCalls extends ShadowContextImpl {
        @Implementation
        protected ComponentName startService(Intent service) {
            // Intents for other services keep Robolectric's default handling.
            if (!isRadioService(service)) return super.startService(service);
            Services.current.ask(service);
            // Reports success at once; the service itself is created only on the next follow().
            return service.getComponent();
        }

        @Implementation
        protected ComponentName startForegroundService(Intent service) {
            return startService(service);
        }

        @Implementation
        protected boolean stopService(Intent service) {
            if (!isRadioService(service)) return super.stopService(service);
            // Read before ask(null) clears started, so the result tells whether the stop hit a
            // running service.
            boolean running = Services.current.running();
            Services.current.ask(null);
            return running;
        }

        private static boolean isRadioService(Intent intent) {
            // Only intents whose component names RadioService are routed; intents with no
            // component go to the default.
            return intent.getComponent() != null && RadioService.class.getName().equals(intent.getComponent().getClassName());
        }
    }

    /** The activity manager lists RadioService as running while the system (Services) runs it. */
    @Implements(ActivityManager.class)
    public static class RunningServices extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            // At most one entry: RadioService while Services counts it as running.
            if (Services.current.running()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class);
                running.add(info);
            }
            return running;
        }
    }
}
