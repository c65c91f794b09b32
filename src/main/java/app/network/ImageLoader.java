/*
 * Loads bitmaps for callers on the main thread and merges duplicate requests. getScaled first
 * checks the LruCache. On a miss it hands the caller an empty container and attaches that
 * container to a BitmapRequest that is in flight for the same key, or starts a new one. On
 * failure, ImageErrorListener moves the batch from inFlight to pendingResponses. scheduleDelivery
 * then delivers every pending batch in one main-thread pass. The maps and pendingDispatch have no
 * locks, so all access must stay on the main thread.
 */
package app.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.widget.ImageView;

import app.ui.AppServices;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageLoader {

    public final RequestQueue requestQueue;
    public final ImageCache imageCache;

    /**
     * Keyed by the cache key from getScaled. A key is in inFlight while its network request runs,
     * and in pendingResponses after completion until dispatch.
     */
    public final HashMap<String, BatchedResponse> inFlight = new HashMap<String, BatchedResponse>();
	public final HashMap<String, BatchedResponse> pendingResponses = new HashMap<String, BatchedResponse>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a dispatch runnable is posted and not yet run. This is what makes
     * scheduleDelivery post at most one runnable at a time.
     */
    public Runnable pendingDispatch;

    public interface ImageCache {}

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * One network request shared by every container that asked for the same key. bitmap or error
     * is filled in before delivery, and a non-null error selects the error path.
     */
    public static class BatchedResponse {

        public final Request<?> request;

        public final List<ImageContainer> containers = new ArrayList<>();

        public Bitmap bitmap;

        public VolleyError error;

        public BatchedResponse(Request<?> request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        /**
         * Returns true only when the last container has left; only then is cancel() called on the
         * shared request.
         */
        public boolean removeContainer(ImageContainer container) {
            containers.remove(container);
            if (containers.size() == 0) {
                request.cancel();
                return true;
            }
            return false;
        }
    }

    public class ImageContainer {

        public Bitmap bitmap;
        public final ImageListener listener;
        public final String requestUrl;
        public final String cacheKey;

        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        @MainThread
        public void cancelRequest() {
            Threads.throwIfNotOnMainThread();
            // Containers served from the cache have no listener and were never added to a batch,
            // so there is nothing to cancel.
            if (listener == null) return;

            BatchedResponse request = inFlight.get(cacheKey);
            if (request != null) {
                // Dropping the key once the request is cancelled makes the next getScaled for it
                // start a new request instead of joining a dead one.
                if (request.removeContainer(this)) {
                    inFlight.remove(cacheKey);
                }
            } else {
                // The request already finished but is waiting for dispatch. Removing the emptied
                // batch keeps the dispatcher from iterating over it.
                request = pendingResponses.get(cacheKey);
                if (request != null) {
                    request.removeContainer(this);
					if (request.containers.size() == 0)
                    	pendingResponses.remove(cacheKey);
                }
            }
        }
    }

    public ImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener) {
        return getScaled(requestUrl, imageListener, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
    }

	@MainThread
	public ImageContainer getScaled(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        Threads.throwIfNotOnMainThread();

        // The key encodes size and scale type, so the same URL at different sizes is cached and
        // fetched separately. For example, 100, 50 gives "#W100#H50#S" followed by the scale
        // type's ordinal and the URL.
        String cacheKey = new StringBuilder(12 + requestUrl.length())
                .append("#W").append(maxWidth)
                .append("#H").append(maxHeight)
                .append("#S").append(scaleType.ordinal())
                .append(requestUrl)
                .toString();

        // Try to look up the request in the cache of remote images.
        Bitmap cachedBitmap = ((AppServices.BitmapCacheHolder) imageCache).bitmapCache.get(cacheKey);
        // The lookup above casts imageCache, so the loader must be built with a BitmapCacheHolder.
        // A hit is reported synchronously with isImmediate true.
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            imageListener.onResponse(container, true);
            return container;
        }

        // The bitmap did not exist in the cache, fetch it!
        ImageContainer imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageListener);

        // Update the caller to let them know that they should use the default bitmap.
        imageListener.onResponse(imageContainer, true);

        // Check to see if a request is already in-flight.
        BatchedResponse request = inFlight.get(cacheKey);
        // The later caller only waits; no second network request is made.
        if (request != null) {
            // If it is, add this request to the list of listeners.
            request.containers.add(imageContainer);
            return imageContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        BitmapRequest bitmapRequest = new BitmapRequest(requestUrl,
                new ImageResponseListener(this, cacheKey),
                maxWidth, maxHeight,
                scaleType, Bitmap.Config.RGB_565,
                new ImageErrorListener(this, cacheKey)
        );

        // The bitmap is decoded as RGB_565.
        requestQueue.add(bitmapRequest);

        inFlight.put(cacheKey, new BatchedResponse(bitmapRequest, imageContainer));
        return imageContainer;
    }

    public final void scheduleDelivery(final String cacheKey, final BatchedResponse request) {
        pendingResponses.put(cacheKey, request);
        // Schedule delivery if not already done.
        if (pendingDispatch == null) {
            pendingDispatch = new Runnable() {
                @Override
                public void run() {
                    for (BatchedResponse request : pendingResponses.values()) {
                        for (ImageContainer container : request.containers) {
                            // If the container has been cancelled, don't deliver the response.
                            if (container.listener == null) {
                                continue;
                            }
                            if (request.error == null) {
                                container.bitmap = request.bitmap;
                                container.listener.onResponse(container, false);
                            } else {
                                // ImageListener extends Response.ErrorListener, so the same listener also receives
                                // the error.
                                container.listener.onErrorResponse(request.error);
                            }
                        }
                    }
                    pendingResponses.clear();
                    pendingDispatch = null;
                }
            };
            // The 100 ms delay lets several responses that finish close together be delivered in a
            // single pass.
            mainHandler.postDelayed(pendingDispatch, 100);
        }
    }
}
