// Stand-in for Play Services' AdRequest (an ad service; no ad server here).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
