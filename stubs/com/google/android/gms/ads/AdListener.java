// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad view tells, each doing nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
