package app.network;

import b.a.b.q;
import b.a.b.u;

public class ImageErrorListener implements q.a_2 {

    public final ImageLoader imageLoader;
    public final String cacheKey;

    public ImageErrorListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void a(u error) {
        ImageLoader loader = imageLoader;
        String cacheKey = this.cacheKey;
        // Removing the entry first means a late error for a key that was already cancelled or
        // delivered is ignored.
        ImageLoader.BatchedResponse request = loader.inFlight.remove(cacheKey);
        if (request != null) {
            request.error = error;
            loader.scheduleDelivery(cacheKey, request);
        }
    }
}
