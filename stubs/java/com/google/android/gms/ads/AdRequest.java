// Stand-in for AdMob's AdRequest.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    Bundle e = new Bundle();
    public Bundle getNetworkExtrasBundle(Class<?> c) { return e.getBundle(c.getName()); }
    public static class Builder {
        AdRequest r = new AdRequest();
        public Builder addNetworkExtrasBundle(Class<?> c, Bundle b) { r.e.putBundle(c.getName(), b); return this; }
        public AdRequest build() { return r; }
    }
}
