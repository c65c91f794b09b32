/*
 * Reports a failed image request to an ImageLoader. Removing the cache key from inFlight first
 * lets a later request for that key start afresh; the error is then queued for batched delivery.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageErrorListener implements Response.ErrorListener {

    public final ImageLoader imageLoader;
    public final String cacheKey;

    public ImageErrorListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ImageLoader.BatchedResponse request = imageLoader.inFlight.remove(cacheKey);
        if (request != null) {
            request.error = error;
            imageLoader.scheduleDelivery(cacheKey, request);
        }
    }
}
