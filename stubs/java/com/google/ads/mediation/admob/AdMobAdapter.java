// Stand-in for AdMob's mediation adapter class.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
