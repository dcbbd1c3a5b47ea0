// Stand-in for the MoPub SDK's banner view (the MoPub SDK is not served here): a plain object that
// holds its keywords; it shows and loads nothing.
package com.mopub.mobileads;

/**
 * This one is built without a Context, unlike MoPub's view, which needs one.
 */
public class MoPubView {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
