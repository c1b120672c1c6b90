// WebRTC stand-in.
package org.webrtc;
import java.util.Locale;
public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER;
        public String canonicalForm() { return name().toLowerCase(Locale.US); }
        public static Type fromCanonicalForm(String s) { return valueOf(s.toUpperCase(Locale.US)); }
    }
    public final Type type;
    public final String description;
    public SessionDescription(Type t, String d) { type = t; description = d; }
}
