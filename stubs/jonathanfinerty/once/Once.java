/*
 * Stand-in for the Once library, which no registry serves: only the two calls this project
 * makes. Remembers in SharedPreferences when each tag was last marked.
 */
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import com.sinyee.jalnoren.base.AppContext;

import java.util.concurrent.TimeUnit;

public class Once {
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("once", Context.MODE_PRIVATE);
    }

    /** Whether the tag was marked within the last amount of the unit. */
    public static boolean beenDone(TimeUnit unit, long amount, String tag) {
        long marked = prefs().getLong(tag, -1);
        return marked >= 0 && System.currentTimeMillis() - marked < unit.toMillis(amount);
    }

    public static void markDone(String tag) {
        prefs().edit().putLong(tag, System.currentTimeMillis()).apply();
    }
}
