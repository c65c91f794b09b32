/*
 * Throws IllegalStateException unless the calling thread's Looper is the main one. A thread with
 * no Looper fails too, because myLooper then returns null.
 */
package app.network;

import android.os.Looper;

/**
 * The main-thread check that ImageLoader runs; Volley keeps its own one private.
 */
public class Threads {
    public static void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be invoked from the main thread.");
        }
    }
}
