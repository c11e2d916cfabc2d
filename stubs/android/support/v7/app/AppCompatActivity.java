// Stand-in for the support library's AppCompatActivity (appcompat-v7, which no registry here serves):
// an android.app.Activity whose g() gives the action bar, under the member names the app calls.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar g() {
        return new ActionBar(getActionBar());
    }
}
