// Stand-in for Play Services' InterstitialAd (an ad service; no ad server here): the request always
// loads, answered later on the main looper, and show() shows a plain dialog that says it is an ad.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The ID is ignored, while Play Services requires it to be set before loadAd().
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context).setMessage("Advertisement").setPositiveButton("Close", null).show();
    }
}
