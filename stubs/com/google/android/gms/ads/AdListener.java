// Stand-in for Play Services' AdListener (an ad service): a() is called when the ad has loaded.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
