/*
 * Handles a successful image download for one cache key. It first puts the bitmap in the loader's
 * bitmap cache, so later requests for that key are answered from the cache. It then hands the
 * bitmap to the batch of callers that ImageLoader kept waiting on the key. The loader's imageCache
 * must be an AppServices.BitmapCacheHolder, or the cast throws ClassCastException.
 */
package app.network;

import android.graphics.Bitmap;

import app.ui.AppServices;
import com.android.volley.Response;

/**
 * The image request's listener, the twin of {@link ImageErrorListener}.
 */
public class ImageResponseListener implements Response.Listener<Bitmap> {

    public final ImageLoader imageLoader;
    public final String cacheKey;

    public ImageResponseListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Bitmap response) {
        ((AppServices.BitmapCacheHolder) imageLoader.imageCache).bitmapCache.put(cacheKey, response);
        // The entry is gone, and this returns null, once every caller has cancelled;
        // ImageLoadingTest shows the last cancel emptying inFlight. In that case the bitmap is
        // only cached.
        ImageLoader.BatchedResponse request = imageLoader.inFlight.remove(cacheKey);
        if (request != null) {
            request.bitmap = response;
            imageLoader.scheduleDelivery(cacheKey, request);
        }
    }
}
