/* Stand-in for Google's consent library, which no registry here serves: it knows no location. */
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED,
    PERSONALIZED
}
