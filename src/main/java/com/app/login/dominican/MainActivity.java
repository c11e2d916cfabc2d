/*
 * Runs a radio browser and player screen. A background task downloads a JSON station list, groups
 * it into categories and shows it in a list that can be narrowed by category or search text.
 * Picking a station builds a new ExoPlayer kept in a static field, so playback and the play/pause
 * icon carry over when the activity is recreated, and a NotificationService is started or stopped
 * alongside playback. Favorites are matched by stream URL and are saved through Prefs, together
 * with the full list, on stop and on back. The saved list is shown when the device is offline or
 * the download is empty or unreadable. A phone state listener pauses playback while a call rings,
 * and counters kept in Prefs decide when interstitial ads appear.
 */
package com.app.login.dominican;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.login.ukraine.R;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity instance; onCreate reads it to restore the playing
     * state after recreation, and playStation releases the previous instance before replacing it.
     */
    public static SimpleExoPlayer player;
    static TextView statusText;
    /**
     * Every parsed or restored station; saved under "data" so an offline start can show it again.
     */
    ArrayList<Station> allStations = new ArrayList<>();
    /**
     * Stations of the category last picked in the catalogue; it is rebuilt on each pick and is a
     * separate list from the ones it copies.
     */
    ArrayList<Station> visibleStations = new ArrayList<>();
    /**
     * Favorites are compared by url, not by object identity; saved under "favorite" on stop and on
     * back.
     */
    ArrayList<Station> favoriteStations = new ArrayList<>();
    /**
     * Catalogue labels: "Favorite", "All (N channel)", each distinct non-"Other" category, then
     * "Other". Only an online parse fills it.
     */
    ArrayList<String> categories = new ArrayList<>();
    TextView titleView;
    Button searchButton;
    EditText searchField;
    RelativeLayout searchLayout;
    AlertDialog policyDialog;
    ProgressBar progressBar;
    ListView stationList;
    StationAdapter stationAdapter;
    String stationsUrl;
    Button closeButton;
    private AdRequest bannerRequest;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    RelativeLayout playerLayout;
    Button rateButton;
    Button catalogueButton;
    Button playPauseButton;
    ListView categoryList;
    LinearLayout categoryLayout;
    View coverView;
    /**
     * True only while the list shows a non-empty favorites selection; the favorite button then
     * pushes its changes into the adapter.
     */
    boolean showingFavorites = false;
    /**
     * Number of entries in the downloaded JSON; the category click must rebuild the same "All (N
     * channel)" label to match it.
     */
    int channelCount;
    /**
     * Null until the first station is picked; the favorite button checks for this before doing
     * anything.
     */
    Station currentStation;
    Button favoriteButton;
    /**
     * As the loops below use it, true means the current station's url was not found among the
     * favorites.
     */
    boolean isFavorite;
    Button policyButton;
    /**
     * Set only by a ringing pause and cleared on resume.
     */
    boolean pausedByCall;
    /**
     * Ringing pauses only when a player exists and it plays when ready. Idle resumes
     * only a player that ringing paused.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (MainActivity.player != null && MainActivity.player.getPlayWhenReady()) {
                    // Recording that the call caused the pause keeps the idle branch from
                    // restarting playback the user had already paused before the call.
                    pausedByCall = true;
                    player.setPlayWhenReady(false);
                    playPauseButton.setBackgroundResource(R.drawable.play);
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE && MainActivity.player != null && pausedByCall) {
                playPauseButton.setBackgroundResource(R.drawable.pause);
                pausedByCall = false;
                player.setPlayWhenReady(true);
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Runs on the background thread of StationLoadTask. Each line read gets a "\n" appended. Any
     * exception is caught, and whatever text was read before it is returned, which may be an empty
     * string; an empty result makes parseStations fall back to the saved list.
     */
    private static String fetchText(String url) {
        StringBuilder str = new StringBuilder();
        try {
            URLConnection connection = new URL(url).openConnection();
            // try-with-resources closes the reader whether the read finishes or throws.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                while (true) {
                    String inputLine = in.readLine();
                    if (inputLine == null) {
                        break;
                    }
                    str.append(inputLine + "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str.toString();
    }

    /**
     * Builds a new interstitial on every call and shows it as soon as it loads. The progress bar
     * covers the wait and is hidden on either load or failure.
     */
    private void showInterstitialAd() {
        this.progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Ads loading...", Toast.LENGTH_LONG).show();
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_full));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                MainActivity.this.progressBar.setVisibility(View.GONE);
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                MainActivity.this.progressBar.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * A new player is built on every call and stored in the static field, after the previous one
     * is released. The progress bar stays visible until the player reports it is ready or an error.
     */
    public void playStation(Context context, String url) {
        this.progressBar.setVisibility(View.VISIBLE);
        if (player != null) {
            player.release();
        }
        // Extension renderers are turned off, so only the built-in decoders are used.
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), new DefaultTrackSelector());
        // The stream is fetched through a default data source with a fixed user-agent string; the
        // two trailing nulls mean no event handler or listener for the source.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url), new DefaultDataSourceFactory(this, "Exoplayer2.4.2"), new DefaultExtractorsFactory(), null, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters metadata) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            // Runs on every state change and every play-when-ready change. It reads the state from
            // the static player rather than from the parameter. Whenever that state is ready, it
            // updates the UI and starts the service, and it needs currentStation to be set; the
            // item click sets it before calling playStation.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (MainActivity.player.getPlaybackState() == ExoPlayer.STATE_READY) {
                    MainActivity.this.progressBar.setVisibility(View.GONE);
                    MainActivity.this.playPauseButton.setBackgroundResource(R.drawable.pause);
                    MainActivity.this.startPlayerService();
                    MainActivity.statusText.setText(MainActivity.this.currentStation.name + "  playing");
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPositionDiscontinuity() {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                MainActivity.this.progressBar.setVisibility(View.GONE);
                MainActivity.statusText.setText("Sorry, Radio is OFFLINE");
            }
        });
    }

    /**
     * Must run before showHomeView and setupListeners, which use these fields. statusText is
     * static, so it always points at the view of the most recently created activity.
     */
    public void bindViews() {
        this.titleView = (TextView) findViewById(R.id.txtv_name_app);
        this.searchButton = (Button) findViewById(R.id.btn_search);
        this.catalogueButton = (Button) findViewById(R.id.btn_catalogue);
        this.searchField = (EditText) findViewById(R.id.edt_search);
        this.closeButton = (Button) findViewById(R.id.btn_close);
        this.searchLayout = (RelativeLayout) findViewById(R.id.relative_search);
        this.playerLayout = (RelativeLayout) findViewById(R.id.Relative_player);
        this.rateButton = (Button) findViewById(R.id.btn_rate);
        this.playPauseButton = (Button) findViewById(R.id.btn_play_pause_radio);
        statusText = (TextView) findViewById(R.id.txtv_NameStation);
        this.progressBar = (ProgressBar) findViewById(R.id.prb_load);
        this.categoryList = (ListView) findViewById(R.id.lv_category);
        this.favoriteButton = (Button) findViewById(R.id.btn_favorite);
        this.stationList = (ListView) findViewById(R.id.lv);
        this.coverView = findViewById(R.id.coverView);
        this.categoryLayout = (LinearLayout) findViewById(R.id.ln_catagory);
        this.bannerAd = (AdView) findViewById(R.id.av_banner);
        this.policyButton = (Button) findViewById(R.id.btn_policy);
    }

    public void showHomeView() {
        this.titleView.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.VISIBLE);
        this.catalogueButton.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.GONE);
        this.playerLayout.setVisibility(View.VISIBLE);
        this.policyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showHomeView, this leaves playerLayout alone; the search click hides it separately.
     */
    public void showSearchView() {
        this.titleView.setVisibility(View.GONE);
        this.searchButton.setVisibility(View.GONE);
        this.catalogueButton.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.VISIBLE);
        this.policyButton.setVisibility(View.GONE);
    }

    /**
     * The banner is visible only after a successful load and hidden on failure. It is called 5 s
     * after onCreate, when search closes, and when the station-selection counter wraps.
     */
    public void loadBannerAd() {
        this.bannerRequest = new AdRequest.Builder().build();
        this.bannerAd.loadAd(this.bannerRequest);
        this.bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                MainActivity.this.bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                MainActivity.this.bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Needs bindViews first. Wires every button and list on the screen; several handlers read and
     * change shared fields such as currentStation, favoriteStations and stationAdapter.
     */
    public void setupListeners() {
        // SHOW_FORCED forces the keyboard open. The close handler hides it again using the search
        // field's window token.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.showSearchView();
                MainActivity.this.setupSearch();
                MainActivity.this.bannerAd.setVisibility(View.GONE);
                MainActivity.this.playerLayout.setVisibility(View.GONE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // The close listener is set again on every search tap. Closing clears the filter
                // (when a list is shown) and the text, restores the home view and reloads the
                // banner.
                MainActivity.this.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.this.showHomeView();
                        if (MainActivity.this.stationAdapter != null) {
                            MainActivity.this.stationAdapter.filter("");
                        }
                        MainActivity.this.searchField.setText("");
                        MainActivity.this.loadBannerAd();
                        imm.hideSoftInputFromWindow(MainActivity.this.searchField.getWindowToken(), 0);
                    }
                });
            }
        });
        // Online, a tap stops any playing stream, records the station, syncs the favorite icon,
        // highlights the row, starts playback and counts toward an interstitial. Offline, only the
        // highlight moves.
        this.stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MainActivity.this.isOnline()) {
                    if (MainActivity.player != null && MainActivity.player.getPlayWhenReady()) {
                        MainActivity.player.stop();
                    }
                    // The item comes from the list's own adapter, so position refers to the
                    // currently shown, possibly filtered, rows and not to allStations.
                    MainActivity.this.currentStation = (Station) parent.getAdapter().getItem(position);
                    MainActivity.this.playPauseButton.setBackgroundResource(R.drawable.play);
                    // The saved name is what onCreate shows when a recreated activity finds the
                    // player still playing.
                    Prefs.save(MainActivity.this, "Key_RadioName", MainActivity.this.currentStation.name);
                    MainActivity.this.isFavorite = true;
                    // Compares by url. Example: favorites [A, B] and current B set isFavorite
                    // false and show the favorited icon; current C leaves it true and the plain
                    // icon is shown below.
                    int i = 0;
                    while (i < MainActivity.this.favoriteStations.size()) {
                        if (MainActivity.this.favoriteStations.get(i).url.equals(MainActivity.this.currentStation.url)) {
                            MainActivity.this.isFavorite = false;
                            MainActivity.this.favoriteButton.setBackgroundResource(R.drawable.favorited);
                        }
                        i++;
                    }
                    if (MainActivity.this.isFavorite) {
                        MainActivity.this.favoriteButton.setBackgroundResource(R.drawable.list_favorite);
                    }
                    MainActivity.this.progressBar.setVisibility(View.VISIBLE);
                    MainActivity.this.playerLayout.setVisibility(View.VISIBLE);
                    MainActivity.statusText.setText(MainActivity.this.currentStation.name + "  buffering");
                    ((StationAdapter) MainActivity.this.stationList.getAdapter()).selectedPosition = position;
                    ((StationAdapter) MainActivity.this.stationList.getAdapter()).notifyDataSetChanged();
                    MainActivity.this.playStation(MainActivity.this, MainActivity.this.currentStation.url);
                    imm.hideSoftInputFromWindow(MainActivity.this.searchField.getWindowToken(), 0);
                    // interstitial on the second selection and whenever the counter wraps
                    int countShowInterstitial = Prefs.getInt(MainActivity.this, "count");
                    // Worked from a stored 0, successive selections read 0, 1, 2, 3, 4: reading 1
                    // and reading 4 show an ad, and reading 4 also resets the count to 0 and
                    // reloads the banner.
                    if (countShowInterstitial < 4) {
                        if (countShowInterstitial == 1) {
                            MainActivity.this.showInterstitialAd();
                        }
                        Prefs.save(MainActivity.this, "count", countShowInterstitial + 1);
                    } else {
                        Prefs.save(MainActivity.this, "count", 0);
                        MainActivity.this.showInterstitialAd();
                        MainActivity.this.loadBannerAd();
                    }
                } else {
                    ((StationAdapter) MainActivity.this.stationList.getAdapter()).selectedPosition = position;
                    ((StationAdapter) MainActivity.this.stationList.getAdapter()).notifyDataSetChanged();
                    Toast.makeText(MainActivity.this, "Please check your network connection and try again!", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a player nothing plays, but the tap still counts toward the interstitial
                // below.
                if (MainActivity.player != null) {
                    if (MainActivity.player.getPlayWhenReady()) {
                        MainActivity.player.setPlayWhenReady(false);
                        MainActivity.this.playPauseButton.setBackgroundResource(R.drawable.play);
                        MainActivity.this.stopPlayerService();
                    } else {
                        MainActivity.this.startPlayerService();
                        MainActivity.player.setPlayWhenReady(true);
                        MainActivity.this.playPauseButton.setBackgroundResource(R.drawable.pause);
                    }
                }
                // From a stored 0, taps read 0 to 4 and only increment; the sixth tap reads 5,
                // resets to 0 and shows an interstitial.
                int countClick = Prefs.getInt(MainActivity.this, "mcount");
                if (countClick < 5) {
                    Prefs.save(MainActivity.this, "mcount", countClick + 1);
                    return;
                }
                Prefs.save(MainActivity.this, "mcount", 0);
                MainActivity.this.showInterstitialAd();
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI for this package opens the app's store page in a store app.
                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
            }
        });
        this.catalogueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh adapter over the shared categories list is set each time the catalogue
                // opens. coverView sits behind the panel so a tap outside it closes both.
                MainActivity.this.categoryLayout.setVisibility(View.VISIBLE);
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.item_listview_category, MainActivity.this.categories);
                MainActivity.this.categoryList.setAdapter(categoryAdapter);
                MainActivity.this.coverView.setVisibility(View.VISIBLE);
            }
        });
        this.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.categoryLayout.setVisibility(View.GONE);
                MainActivity.this.coverView.setVisibility(View.GONE);
            }
        });
        this.categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds visibleStations from scratch for the picked label and gives the list a
                // new adapter over it. "Other" and ordinary categories both match on
                // station.category; "All" copies every station; "Favorite" copies the favorites.
                MainActivity.this.visibleStations.clear();
                MainActivity.this.coverView.setVisibility(View.GONE);
                String category = MainActivity.this.categories.get(position);
                MainActivity.this.showingFavorites = false;
                int i;
                if (category.equals("Other")) {
                    MainActivity.this.titleView.setText("Other");
                    for (i = 0; i < MainActivity.this.allStations.size(); i++) {
                        if (MainActivity.this.allStations.get(i).category.equals("Other")) {
                            MainActivity.this.visibleStations.add(MainActivity.this.allStations.get(i));
                        }
                    }
                } else if (category.equals("All (" + MainActivity.this.channelCount + " channel)")) {
                    MainActivity.this.titleView.setText(R.string.app_name);
                    MainActivity.this.visibleStations.addAll(MainActivity.this.allStations);
                } else if (category.equals("Favorite")) {
                    // With no favorites, visibleStations stays empty, so the adapter created below
                    // shows an empty list and showingFavorites stays false.
                    if (MainActivity.this.favoriteStations.size() == 0) {
                        Toast toast = Toast.makeText(MainActivity.this, "No Favorite Stations", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        MainActivity.this.categoryLayout.setVisibility(View.GONE);
                        MainActivity.this.titleView.setText("Favorite List");
                    } else {
                        MainActivity.this.titleView.setText("Favorite List");
                        MainActivity.this.showingFavorites = true;
                        MainActivity.this.visibleStations.addAll(MainActivity.this.favoriteStations);
                    }
                } else {
                    MainActivity.this.titleView.setText(category);
                    for (i = 0; i < MainActivity.this.allStations.size(); i++) {
                        if (MainActivity.this.allStations.get(i).category.equals(category)) {
                            MainActivity.this.visibleStations.add(MainActivity.this.allStations.get(i));
                        }
                    }
                }
                MainActivity.this.stationAdapter = new StationAdapter(MainActivity.this, MainActivity.this.visibleStations);
                MainActivity.this.stationList.setAdapter(MainActivity.this.stationAdapter);
                MainActivity.this.categoryLayout.setVisibility(View.GONE);
            }
        });
        // Toggles the current station in the favorites, matched by url: a match is removed, no
        // match appends it. Example: favorites [A, B] with current B removes B; current C appends
        // C. When the favorites are on screen the adapter is given the new list.
        this.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                if (MainActivity.this.currentStation == null) {
                    toast = Toast.makeText(MainActivity.this, "Select Station", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (MainActivity.this.favoriteStations.size() != 0) {
                    MainActivity.this.isFavorite = true;
                    int i = 0;
                    while (i < MainActivity.this.favoriteStations.size()) {
                        if (MainActivity.this.favoriteStations.get(i).url.equals(MainActivity.this.currentStation.url)) {
                            MainActivity.this.isFavorite = false;
                            MainActivity.this.favoriteStations.remove(i);
                            toast = Toast.makeText(MainActivity.this, "Remove From Favorite List", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            MainActivity.this.favoriteButton.setBackgroundResource(R.drawable.list_favorite);
                            if (MainActivity.this.showingFavorites) {
                                MainActivity.this.stationAdapter.updateList(MainActivity.this.favoriteStations);
                            }
                        }
                        i++;
                    }
                    if (MainActivity.this.isFavorite) {
                        MainActivity.this.favoriteStations.add(MainActivity.this.currentStation);
                        toast = Toast.makeText(MainActivity.this, "Added To Favortie List", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        MainActivity.this.favoriteButton.setBackgroundResource(R.drawable.favorited);
                        if (MainActivity.this.showingFavorites) {
                            MainActivity.this.stationAdapter.updateList(MainActivity.this.favoriteStations);
                        }
                    }
                } else {
                    MainActivity.this.favoriteStations.add(MainActivity.this.currentStation);
                    MainActivity.this.favoriteButton.setBackgroundResource(R.drawable.favorited);
                    toast = Toast.makeText(MainActivity.this, "Added To Favortie List", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        this.policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button's handler is empty; an AlertDialog closes itself when a
                // button is clicked.
                MainActivity.this.policyDialog = new AlertDialog.Builder(MainActivity.this).setTitle("Privacy Policy").setMessage(R.string.bold_message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(R.mipmap.ic_launcher).show();
                // getButton is only usable once show() has
                // built and shown the dialog.
                MainActivity.this.policyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MainActivity.this.getResources().getColor(R.color.colorPrimary));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Saved here and in onStop so that the next offline start or empty download can restore
        // them.
        Prefs.save(this, "favorite", this.favoriteStations);
        Prefs.save(this, "data", this.allStations);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        // Example: a data_name of "My Radio" yields Prefs.rootPath +
        // NotificationService.folderName + "/myradio.txt".
        this.stationsUrl = Prefs.rootPath + NotificationService.folderName + "/" + getString(R.string.data_name).toLowerCase().replace(" ", "") + ".txt";
        bindViews();
        showHomeView();
        // Online, the task downloads and parses the list. Offline, only the saved stations are
        // shown, and categories stays empty, so the catalogue lists nothing.
        if (isOnline()) {
            new StationLoadTask().execute(new String[0]);
        } else {
            Toast.makeText(this, "Please check your network connection and try again!", Toast.LENGTH_LONG).show();
            if (Prefs.getStations(this, "data") != null && Prefs.getStations(this, "data").size() != 0) {
                this.allStations.addAll(Prefs.getStations(this, "data"));
                this.stationAdapter = new StationAdapter(this, this.allStations);
                this.stationList.setAdapter(this.stationAdapter);
            }
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        setupListeners();
        // Favorites are restored after the listeners are set; the handlers read the list only when
        // clicked, so it is already filled by then.
        if (Prefs.getStations(this, "favorite") != null) {
            this.favoriteStations.clear();
            this.favoriteStations.addAll(Prefs.getStations(this, "favorite"));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.loadBannerAd();
            }
        }, 5000);
        // The static player may still be playing from an earlier instance of this activity; the
        // pause icon and the saved station name are then restored.
        if (player != null && player.getPlayWhenReady()) {
            this.playPauseButton.setBackgroundResource(R.drawable.pause);
            statusText.setText(Prefs.getString(this, "Key_RadioName") + "   Playing...");
        }
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Prefs.save(this, "favorite", this.favoriteStations);
        Prefs.save(this, "data", this.allStations);
        super.onStop();
    }

    /**
     * Both service methods send the same NotificationService an intent and differ only in the
     * action string.
     */
    public void startPlayerService() {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("action.startforeground");
        startService(intent);
    }

    public void stopPlayerService() {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("stopforeground");
        startService(intent);
    }

    /**
     * Finds the field again, focuses it and attaches another TextWatcher on each call. Filtering
     * starts only once stations exist and an adapter is set; the text is lowercased and trimmed,
     * so "  Rock " filters by "rock".
     */
    public void setupSearch() {
        this.searchField = (EditText) findViewById(R.id.edt_search);
        this.searchField.requestFocus();
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MainActivity.this.allStations.size() > 0 && MainActivity.this.stationAdapter != null) {
                    MainActivity.this.stationAdapter.filter(MainActivity.this.searchField.getText().toString().toLowerCase().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only the mobile and Wi-Fi networks are checked. Any exception counts as
     * offline.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A connected mobile network is enough; otherwise a connected Wi-Fi network is needed,
            // and a missing one of either means offline.
            if (!(mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fetches the station text from stationsUrl off the main thread and parses it in onPostExecute
     * on the main thread. The urls argument is not read.
     */
    public class StationLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return MainActivity.fetchText(MainActivity.this.stationsUrl);
        }

        @Override
        protected void onPreExecute() {
            MainActivity.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            parseStations(result);
        }

        /**
         * A non-empty result must be a JSON array of objects with "name", "logo" and "url" and an
         * optional "category". An empty result restores the saved list if it has any stations.
         * Both paths hide the progress bar.
         */
        protected void parseStations(String result) {
            try {
                int i;
                if (!"".equals(result)) {
                    JSONArray jsonArray = new JSONArray(result);
                    // Counts every entry, so the "All" label reports the number of entries in the
                    // JSON.
                    MainActivity.this.channelCount = jsonArray.length();
                    MainActivity.this.categories.add("Favorite");
                    MainActivity.this.categories.add("All (" + MainActivity.this.channelCount + " channel)");
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Station station = new Station();
                        station.name = jsonObject.getString("name");
                        // An empty logo is replaced by a fixed default image URL. A missing
                        // "logo", "name" or "url" key throws JSONException, and the whole list is
                        // dropped.
                        station.logo = jsonObject.getString("logo").equals("") ? "https://media.example/radio/radiofm.jpg" : jsonObject.getString("logo");
                        station.url = jsonObject.getString("url");
                        // A missing or empty category becomes "Other", e.g. {"category": ""} and
                        // an object with no such key both give "Other".
                        station.category = jsonObject.has("category") ? jsonObject.getString("category").equals("") ? "Other" : jsonObject.getString("category") : "Other";
                        MainActivity.this.allStations.add(station);
                        // Keeps first-seen order without duplicates. Example: categories Jazz,
                        // Pop, Jazz, "" give ["Favorite", "All (4 channel)", "Jazz", "Pop",
                        // "Other"] once "Other" is appended after the loop.
                        if (!station.category.equals("Other") && !MainActivity.this.categories.contains(station.category)) {
                            MainActivity.this.categories.add(station.category);
                        }
                    }
                    MainActivity.this.categories.add("Other");
                    MainActivity.this.stationAdapter = new StationAdapter(MainActivity.this, MainActivity.this.allStations);
                    MainActivity.this.stationList.setAdapter(MainActivity.this.stationAdapter);
                } else if (Prefs.getStations(MainActivity.this, "data") != null && Prefs.getStations(MainActivity.this, "data").size() != 0) {
                    MainActivity.this.allStations.addAll(Prefs.getStations(MainActivity.this, "data"));
                    MainActivity.this.stationAdapter = new StationAdapter(MainActivity.this, MainActivity.this.allStations);
                    MainActivity.this.stationList.setAdapter(MainActivity.this.stationAdapter);
                }
                MainActivity.this.progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A list that can't be read is dropped whole, and the saved list is shown as for an
                // empty result.
                MainActivity.this.allStations.clear();
                MainActivity.this.categories.clear();
                Toast.makeText(MainActivity.this, "Station list could not be read", Toast.LENGTH_LONG).show();
                // The empty string goes to the saved-list branch, which parses no JSON, so this
                // second call cannot throw JSONException again; it also hides the progress bar.
                // The categories stay cleared.
                parseStations("");
            }
        }
    }
}
