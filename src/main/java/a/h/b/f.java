package a.h.b;

import android.os.Looper;

/**
 * The main-thread check that ImageLoader runs; Volley keeps its own one private.
 */
public class f {
    public static void H() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be invoked from the main thread.");
        }
    }
}
