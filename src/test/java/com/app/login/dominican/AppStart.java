package com.app.login.dominican;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, through the manifest's launcher intent, waits
 * for the station list (a few seconds at most) and prints what the screen shows. Run it with
 * `mvn test -Dtest=AppStart` while the station server runs (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // asSubclass throws unless the launcher activity is MainActivity or a subclass of it.
        Class<? extends MainActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // 8 is View.GONE; this waits at most 50 × 100 ms = 5 s, then prints whatever is shown.
        for (int i = 0; i < 50 && activity.progressBar.getVisibility() != 8; i++) {
            Thread.sleep(100);
            // Runs work posted to the main looper, such as the result of the list load.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Title: " + activity.titleView.getText());
        ListAdapter stations = activity.stationList.getAdapter();
        // No adapter means no list was loaded; that is printed as 0.
        System.out.println("Stations: " + (stations == null ? 0 : stations.getCount()));
        for (int i = 0; stations != null && i < stations.getCount(); i++) {
            Station station = (Station) stations.getItem(i);
            System.out.println("  " + station.name + " [" + station.category + "] " + station.url);
        }
        System.out.println("Status: " + MainActivity.statusText.getText());
    }
}
