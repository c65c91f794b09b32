/*
 * Process-wide holder for the Volley RequestQueue and ImageLoader, created once through
 * getInstance. The constructor keeps the context in a static field, builds a started queue backed
 * by a 10 MiB disk cache in the app cache directory, and wires an ImageLoader to an in-memory
 * bitmap cache.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import app.network.ImageLoader;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class AppServices {

    public static AppServices instance;

    public static Context AppContext;

    public RequestQueue requestQueue;

    public ImageLoader imageLoader;

    /** The server's base address, https://app.example/ unless the "callmyimmo.server" property names another. */
    public static String server() {
        return System.getProperty("callmyimmo.server", "https://app.example/");
    }

    public AppServices(Context context) {
        AppContext = context;

        if (this.requestQueue == null) {
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }

        this.requestQueue = requestQueue;
        // ImageLoader casts its cache to BitmapCacheHolder, so this type must be passed.
        this.imageLoader = new ImageLoader(this.requestQueue, new AppServices.BitmapCacheHolder());
    }

    /**
     * Only the context of the first call is used; later calls return the existing instance
     * unchanged.
     */
    public static synchronized AppServices getInstance(Context context) {
        if (instance == null)
            instance = new AppServices(context);
        return instance;
    }

    /** Bitmap cache read directly by {@link ImageLoader}. */
    public static class BitmapCacheHolder implements ImageLoader.ImageCache {
        /**
         * LruCache counts each entry as 1 by default, so this holds at most 20 bitmaps.
         */
        public final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);
    }
}
