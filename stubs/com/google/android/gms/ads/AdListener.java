// Stand-in for Play Services' AdListener (an ad service): onAdLoaded() is called when the ad has loaded.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
