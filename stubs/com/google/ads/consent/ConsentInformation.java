/* Stand-in for Google's consent library, which no registry here serves: it knows no location. */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();
    private ConsentStatus consentStatus;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /** No location is known, so the answer is always EEA-or-unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    /**
     * Null until set; the library gives UNKNOWN.
     */
    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }
}
