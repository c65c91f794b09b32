package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import app.network.ImageLoader;
import b.a.b.p;

public class AppServices {

    public static AppServices instance;

    public static Context AppContext;

    public p requestQueue;

    public ImageLoader imageLoader;

    public AppServices(Context context) {
        AppContext = context;

        // Always true in a new object, so each AppServices builds its own queue with getCacheDir()
        // and a size of 10485760 bytes.
        if (this.requestQueue == null) {
            b.a.b.w.d cache = new b.a.b.w.d(context.getCacheDir(), 10 * 1024 * 1024);
            b.a.b.w.b_2 network = new b.a.b.w.b_2(new b.a.b.w.f());
            requestQueue = new p(cache, network);
            requestQueue.b();
        }

        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(this.requestQueue, new AppServices.BitmapCacheHolder());
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their
     * context.
     */
    public static synchronized AppServices getInstance(Context context) {
        if (instance == null)
            instance = new AppServices(context);
        return instance;
    }

    /** Bitmap cache read directly by {@link ImageLoader}. */
    public static class BitmapCacheHolder implements ImageLoader.ImageCache {
        /**
         * With the default sizeOf, LruCache counts entries, so at most 20 bitmaps are kept
         * whatever their pixel size.
         */
        public final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);
    }
}
