// WebRTC stand-in.
package org.webrtc;
public class Logging {
    public static void d(String tag, String message) { android.util.Log.d(tag, message); }
}
