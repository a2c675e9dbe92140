// Stand-in for an obfuscated analytics library (not served here): page pause (f) and resume (g).
package e.e.a.a;

import android.content.Context;
import android.util.Log;

public final class a {
    public static void f(Context context) {
        Log.d("PageStats", "pause " + context.getClass().getSimpleName());
    }

    public static void g(Context context) {
        Log.d("PageStats", "resume " + context.getClass().getSimpleName());
    }
}
