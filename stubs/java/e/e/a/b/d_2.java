// Stand-in for an obfuscated analytics library (not served here): marks a screen with a key.
package e.e.a.b;

import android.app.Activity;
import android.util.Log;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 e() {
        return INSTANCE;
    }

    public void h(Activity activity, String key) {
        Log.d("PageStats", activity.getClass().getSimpleName() + " " + key);
    }
}
