// Stand-in for AndroidX AppCompatActivity.
package androidx.appcompat.app;

/**
 * Extends Activity directly, unlike AndroidX, whose class extends FragmentActivity.
 */
public class AppCompatActivity extends android.app.Activity {
}
