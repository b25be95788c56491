// Stand-in for the Play Billing library, written from this app's callers (no billing service is rebuilt).
package v0;

import android.util.Log;

/** Logger. */
public final class a_2 {
    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }
}
