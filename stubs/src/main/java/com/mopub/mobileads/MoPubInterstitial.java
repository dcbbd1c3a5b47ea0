// Stand-in for the MoPub SDK's interstitial (the MoPub SDK is not served here): a plain object
// that holds its keywords; it shows and loads nothing.
package com.mopub.mobileads;

/**
 * This one is built without arguments; MoPub's needs an Activity and an ad unit id.
 */
public class MoPubInterstitial {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
