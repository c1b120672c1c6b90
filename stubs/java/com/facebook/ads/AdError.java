// Stand-in for Facebook's AdError.
package com.facebook.ads;

public class AdError {
    int c; String m;
    public AdError(int c, String m) { this.c = c; this.m = m; }
    public int getErrorCode() { return c; }
    public String getErrorMessage() { return m; }
}
