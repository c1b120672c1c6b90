// Stand-in for the consent SDK's ConsentInformation.
package com.google.ads.consent;

public class ConsentInformation {
    static ConsentInformation i = new ConsentInformation();
    ConsentStatus s = ConsentStatus.UNKNOWN;
    public static ConsentInformation getInstance(android.content.Context c) { return i; }
    public ConsentStatus getConsentStatus() { return s; }
    /**
     * Kept only in memory here; the real SDK also persists it across launches.
     */
    public void setConsentStatus(ConsentStatus x) { s = x; }
}
