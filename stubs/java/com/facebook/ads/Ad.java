// Stand-in for Facebook's Ad.
package com.facebook.ads;

public interface Ad { void loadAd(); void destroy(); }
