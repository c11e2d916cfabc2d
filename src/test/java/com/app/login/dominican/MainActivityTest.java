/*
 * Robolectric tests of MainActivity against a local HTTP server that is started fresh for each
 * test. The server answers /ukraine/ukraineradio.txt with listBody, /missing with a 404, and every
 * other path with the bytes "audio", so the player stub can open s/ URLs. setUp clears the
 * activity's static player and status view and points Prefs.rootPath at the server. The helpers
 * start an activity and wait for its list load, tap rows, wait for buffering to end and read icon
 * resource ids. Each test then drives buttons, lists, phone state or lifecycle and checks views,
 * toasts, started services and saved preferences.
 */
package com.app.login.dominican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.login.ukraine.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * ROOT becomes the server root in setUp. Rows are 0 Kyiv Pop, 1 Lviv News, 2 Odesa Pop, 3 Free
     * and 4 Blank. Free has no category key and a URL that gets the 404, and Blank has an empty
     * category; the tests expect both to be filed under Other.
     */
    private static final String LIST = "[{'name':'Kyiv Pop','logo':'k.png','url':'ROOTs/1','category':'Pop'},"
            + "{'name':'Lviv News','logo':'','url':'ROOTs/2','category':'News'},"
            + "{'name':'Odesa Pop','logo':'o.png','url':'ROOTs/3','category':'Pop'},"
            + "{'name':'Free','logo':'f.png','url':'ROOTmissing'},"
            + "{'name':'Blank','logo':'b.png','url':'ROOTs/5','category':''}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String root;
    /**
     * Reassigned by a test before start() to change what the server returns for the list; an empty
     * string sends no body at all.
     */
    private String listBody;
    /**
     * The controller of the activity most recently built by start(), so lifecycle calls such as
     * pause().stop() act on that activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The activity keeps player and statusText in static fields, which outlive a single
        // activity; clearing them keeps one test's player or view out of the next test.
        MainActivity.player = null;
        MainActivity.statusText = null;
        // Port 0 lets the system choose a free port, which is read back into root below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals("/ukraine/ukraineradio.txt") ? listBody : "audio").getBytes();
            // For HttpServer a length of -1 means no body, which is how an empty listBody goes
            // out; a length of 0 would instead mean a chunked body.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Prefs.rootPath is static, so every activity built afterwards fetches its list from this
        // server.
        Prefs.rootPath = root;
        // LIST itself is never changed, so each test starts from the same five stations unless it
        // reassigns listBody.
        listBody = LIST.replace("ROOT", root);
    }

    @After
    public void tearDown() {
        // Stops the server at once instead of waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Each call builds a new activity through create, start and resume, and returns it once its
     * station list has loaded.
     */
    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This relies on the list download running on AsyncTask's serial executor: an empty task
        // queued behind it finishes only after the load, and get throws TimeoutException after 5
        // s. Idling the main looper then runs the result delivery on the UI thread.
        FutureTask<Void> afterLoad = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterLoad);
        afterLoad.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Taps row 0 (Kyiv Pop) and waits until the progress bar is gone, which happens once the
     * player stub reads the audio bytes and reports READY.
     */
    private MainActivity playing() throws Exception {
        MainActivity activity = start();
        tap(activity, 0);
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    private static void tap(MainActivity activity, int position) {
        // Calls the list's item-click listener directly with a null view, so it works only if the
        // listener uses just the position.
        activity.stationList.performItemClick(null, position, position);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper so callbacks
        // posted by the player stub run. On timeout it returns without failing, so the next
        // assertion reports the problem.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The activity shows state by swapping button backgrounds, so the test compares the drawable
     * resource id that the background was created from.
     */
    private static int icon(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /**
     * Clears both mobile and wifi network info, so the activity sees no connection at all.
     */
    private void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /**
     * Seeds Prefs under key ("data" or "favorite") with stations named "Saved " plus their URL,
     * category Other and an empty logo, so that the next start() loads them.
     */
    private void saveStations(String key, String... urls) {
        ArrayList<Station> stations = new ArrayList<>();
        for (String url : urls) {
            Station station = new Station();
            station.name = "Saved " + url;
            station.logo = "";
            station.url = url;
            station.category = "Other";
            stations.add(station);
        }
        Prefs.save(app, key, stations);
    }

    private static String status() {
        // Reads the static status view, which the most recent activity set.
        return MainActivity.statusText.getText().toString();
    }

    @Test
    public void startHidesActionBarShowsHomeAndListsStations() throws Exception {
        MainActivity activity = start();
        assertFalse(activity.getSupportActionBar().isShowing());
        for (View view : new View[] {activity.titleView, activity.searchButton, activity.catalogueButton, activity.policyButton, activity.playerLayout}) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        assertEquals(View.GONE, activity.searchLayout.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(5, activity.stationList.getAdapter().getCount());
        assertEquals(Arrays.asList("Favorite", "All (5 channel)", "Pop", "News", "Other"), activity.categories);
    }

    @Test
    public void parseDefaultsEmptyLogoAndCategoryAndFallsBackOnAMissingKey() throws Exception {
        listBody = "[{'name':'A','logo':'','url':'u1','category':''},{'name':'B','logo':'b','url':'u2'}]";
        MainActivity activity = start();
        assertEquals("https://media.example/radio/radiofm.jpg", activity.allStations.get(0).logo);
        assertEquals("Other", activity.allStations.get(0).category);
        assertEquals("Other", activity.allStations.get(1).category);
        controller.pause().stop();
        listBody = listBody.replace("]", ",{'name':'C','logo':'c'}]");
        activity = start();
        assertEquals("Station list could not be read", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(2, activity.stationList.getAdapter().getCount());
    }

    @Test
    public void offlineStartOrEmptyFetchShowsSavedListOrNothing() throws Exception {
        listBody = "";
        assertNull(start().stationList.getAdapter());
        saveStations("data", root + "s/1", root + "s/2");
        assertEquals(2, start().stationList.getAdapter().getCount());
        goOffline();
        MainActivity activity = start();
        assertEquals("Please check your network connection and try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.stationList.getAdapter().getCount());
        assertTrue(activity.categories.isEmpty());
        Prefs.save(app, "data", new ArrayList<>());
        activity = start();
        assertNull(activity.stationList.getAdapter());
        activity.searchButton.performClick();
        activity.closeButton.performClick();
        assertEquals(View.VISIBLE, activity.titleView.getVisibility());
    }

    @Test
    public void tappingAStationBuffersThenPlaysOrReportsOffline() throws Exception {
        MainActivity activity = start();
        tap(activity, 0);
        assertEquals("Kyiv Pop  buffering", status());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(0, ((StationAdapter) activity.stationList.getAdapter()).selectedPosition);
        assertEquals(R.drawable.list_favorite, icon(activity.favoriteButton));
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals("Kyiv Pop  playing", status());
        assertEquals(R.drawable.pause, icon(activity.playPauseButton));
        assertEquals("action.startforeground", shadowOf(app).getNextStartedService().getAction());
        tap(activity, 3);
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals("Sorry, Radio is OFFLINE", status());
        assertNull(shadowOf(app).getNextStartedService());
        goOffline();
        tap(activity, 0);
        assertEquals("Please check your network connection and try again!", ShadowToast.getTextOfLatestToast());
        assertEquals("Sorry, Radio is OFFLINE", status());
    }

    @Test
    public void playPauseButtonPausesAndResumes() throws Exception {
        MainActivity activity = playing();
        shadowOf(app).clearStartedServices();
        activity.playPauseButton.performClick();
        assertFalse(MainActivity.player.getPlayWhenReady());
        assertEquals(R.drawable.play, icon(activity.playPauseButton));
        assertEquals("stopforeground", shadowOf(app).getNextStartedService().getAction());
        activity.playPauseButton.performClick();
        assertTrue(MainActivity.player.getPlayWhenReady());
        assertEquals(R.drawable.pause, icon(activity.playPauseButton));
        assertEquals("action.startforeground", shadowOf(app).getNextStartedService().getAction());
        activity.playPauseButton.performClick();
        SimpleExoPlayer paused = MainActivity.player;
        tap(activity, 1);
        assertEquals(ExoPlayer.STATE_IDLE, paused.getPlaybackState());
    }

    @Test
    public void everySixthPlayPausePressShowsAnInterstitial() throws Exception {
        MainActivity activity = start();
        for (int press = 1; press <= 5; press++) {
            activity.playPauseButton.performClick();
        }
        assertFalse(ShadowToast.showedToast("Ads loading..."));
        activity.playPauseButton.performClick();
        assertTrue(ShadowToast.showedToast("Ads loading..."));
        assertEquals(0, Prefs.getInt(activity, "mcount"));
    }

    @Test
    public void searchFiltersByNameAndCloseRestoresHome() throws Exception {
        MainActivity activity = start();
        activity.searchButton.performClick();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        assertEquals(View.GONE, activity.titleView.getVisibility());
        assertEquals(View.GONE, activity.playerLayout.getVisibility());
        assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        activity.searchField.setText("POP ");
        assertEquals(2, activity.stationList.getAdapter().getCount());
        activity.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, activity.stationList.getAdapter().getCount());
        assertEquals("", activity.searchField.getText().toString());
        assertEquals(View.VISIBLE, activity.titleView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.av_banner).getVisibility());
    }

    @Test
    public void catalogueListsCategoriesAndShowsTheChosenOne() throws Exception {
        MainActivity activity = start();
        activity.catalogueButton.performClick();
        assertEquals(View.VISIBLE, activity.categoryLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.coverView.getVisibility());
        assertEquals(5, activity.categoryList.getAdapter().getCount());
        activity.categoryList.performItemClick(null, 2, 2);
        assertEquals("Pop", activity.titleView.getText().toString());
        assertEquals(2, activity.stationList.getAdapter().getCount());
        assertEquals(View.GONE, activity.categoryLayout.getVisibility());
        activity.categoryList.performItemClick(null, 4, 4);
        assertEquals("Other", activity.titleView.getText().toString());
        assertEquals(2, activity.stationList.getAdapter().getCount());
        activity.categoryList.performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.app_name), activity.titleView.getText().toString());
        assertEquals(5, activity.stationList.getAdapter().getCount());
        activity.categoryList.performItemClick(null, 0, 0);
        assertEquals("No Favorite Stations", ShadowToast.getTextOfLatestToast());
        activity.catalogueButton.performClick();
        activity.coverView.performClick();
        assertEquals(View.GONE, activity.categoryLayout.getVisibility());
    }

    @Test
    public void favoriteButtonAddsAndRemovesTheCurrentStation() throws Exception {
        MainActivity activity = start();
        activity.favoriteButton.performClick();
        assertEquals("Select Station", ShadowToast.getTextOfLatestToast());
        tap(activity, 0);
        activity.favoriteButton.performClick();
        assertEquals("Added To Favortie List", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorited, icon(activity.favoriteButton));
        activity.categoryList.performItemClick(null, 0, 0);
        assertEquals(1, activity.stationList.getAdapter().getCount());
        activity.favoriteButton.performClick();
        assertEquals("Remove From Favorite List", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.list_favorite, icon(activity.favoriteButton));
        assertEquals(0, activity.stationList.getAdapter().getCount());
    }

    @Test
    public void favoritesAreMatchedByUrlRemovedAndAddedAgain() throws Exception {
        saveStations("favorite", root + "s/1");
        MainActivity activity = start();
        tap(activity, 0);
        assertEquals(R.drawable.favorited, icon(activity.favoriteButton));
        activity.favoriteButton.performClick();
        assertTrue(activity.favoriteStations.isEmpty());
        activity.favoriteButton.performClick();
        tap(activity, 1);
        assertEquals(R.drawable.list_favorite, icon(activity.favoriteButton));
        activity.favoriteButton.performClick();
        assertEquals(Arrays.asList("Kyiv Pop", "Lviv News"), Arrays.asList(activity.favoriteStations.get(0).name, activity.favoriteStations.get(1).name));
    }

    @Test
    public void favoritesAndListAreSavedOnStopAndBackAndRestored() throws Exception {
        MainActivity activity = start();
        tap(activity, 0);
        activity.favoriteButton.performClick();
        controller.pause().stop();
        assertEquals(root + "s/1", Prefs.getStations(app, "favorite").get(0).url);
        assertEquals(5, Prefs.getStations(app, "data").size());
        MainActivity next = start();
        assertEquals("Kyiv Pop", next.favoriteStations.get(0).name);
        next.favoriteStations.clear();
        next.onBackPressed();
        assertTrue(Prefs.getStations(app, "favorite").isEmpty());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        start().rateButton.performClick();
        assertEquals("market://details?id=com.app.login.ukraine", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void policyDialogShowsTextOkButtonAndIcon() throws Exception {
        start().policyButton.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Privacy Policy", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.bold_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ok", ok.getText().toString());
        assertEquals(app.getColor(R.color.colorPrimary), ok.getCurrentTextColor());
    }

    @Test
    public void bannerLoadsAfterFiveSecondsAndSecondSelectionShowsInterstitial() throws Exception {
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, activity.findViewById(R.id.av_banner).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.av_banner).getVisibility());
        tap(activity, 1);
        assertFalse(ShadowToast.showedToast("Ads loading..."));
        tap(activity, 0);
        assertTrue(ShadowToast.showedToast("Ads loading..."));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void interstitialCounterShowsOnSecondFifthAndSeventhSelectionsAndWrapReloadsBanner() throws Exception {
        MainActivity activity = start();
        List<Integer> adsAt = new ArrayList<>();
        for (int selection = 1; selection <= 7; selection++) {
            ShadowToast.reset();
            tap(activity, 0);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.showedToast("Ads loading...")) {
                adsAt.add(selection);
            }
            assertEquals(selection >= 5 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.av_banner).getVisibility());
        }
        assertEquals(Arrays.asList(2, 5, 7), adsAt);
    }

    @Test
    public void ringingPausesAndIdleResumesOnlyThatPauseUntilDestroy() throws Exception {
        MainActivity activity = playing();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MainActivity.player.getPlayWhenReady());
        assertEquals(R.drawable.play, icon(activity.playPauseButton));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MainActivity.player.getPlayWhenReady());
        assertEquals(R.drawable.pause, icon(activity.playPauseButton));
        activity.playPauseButton.performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MainActivity.player.getPlayWhenReady());
        assertEquals(R.drawable.play, icon(activity.playPauseButton));
        activity.playPauseButton.performClick();
        controller.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(MainActivity.player.getPlayWhenReady());
    }

    @Test
    public void newActivityShowsTheStationStillPlaying() throws Exception {
        playing();
        MainActivity next = start();
        assertEquals("Kyiv Pop   Playing...", status());
        assertEquals(R.drawable.pause, icon(next.playPauseButton));
    }

    @Test
    public void serviceShowsNotificationForPlayingStationAndStopsOnPause() throws Exception {
        MainActivity activity = playing();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Kyiv Pop", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        activity.playPauseButton.performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
