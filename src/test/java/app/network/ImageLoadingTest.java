/*
 * Exercises the image pipeline under Robolectric against the local test server: BitmapRequest's
 * size rules and decoding, and ImageLoader's per-key batching, caching, cancellation and error
 * fan-out. Each test builds its own ImageLoader with a fresh BitmapCacheHolder over the app's
 * shared request queue, so no cached bitmap carries between tests. Callbacks arrive on the main
 * looper, which StandIn.waitFor runs.
 */
package app.network;

import static android.widget.ImageView.ScaleType.CENTER_CROP;
import static android.widget.ImageView.ScaleType.CENTER_INSIDE;
import static android.widget.ImageView.ScaleType.FIT_XY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.ui.AppServices;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cis.callmyimmo.StandIn;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    static String server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    /** Keeps what an ImageListener is told. */
    static class Recorder implements ImageLoader.ImageListener {
        Bitmap bitmap;
        boolean immediate;
        VolleyError error;

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Only calls that carry a bitmap are recorded. immediate therefore tells whether the
            // bitmap came synchronously from the cache (true) or after a network fetch (false).
            if (response.bitmap != null) {
                bitmap = response.bitmap;
                immediate = isImmediate;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }
    }

    static ImageLoader loader() {
        return new ImageLoader(AppServices.getInstance(RuntimeEnvironment.getApplication()).requestQueue, new AppServices.BitmapCacheHolder());
    }

    @Test
    public void resolveSizeFollowsTheScaleType() {
        // For a 400x300 source with no caps, the source's 400 comes back unchanged. With FIT_XY,
        // the first cap is used as is, or the source size when that cap is 0.
        assertEquals(400, BitmapRequest.resolveSize(0, 0, 400, 300, CENTER_INSIDE));
        assertEquals(400, BitmapRequest.resolveSize(0, 50, 400, 300, FIT_XY));
        assertEquals(100, BitmapRequest.resolveSize(100, 50, 400, 300, FIT_XY));
        // CENTER_CROP scales to cover the second cap: 100 * 400 / 300 = 133.
        assertEquals(133, BitmapRequest.resolveSize(100, 100, 400, 300, CENTER_CROP));
        // CENTER_INSIDE must fit both caps. 100 would give 75 on the other side, over the 50 cap,
        // so the result is 50 / 0.75 = 66.67, truncated to 66.
        assertEquals(66, BitmapRequest.resolveSize(100, 50, 400, 300, CENTER_INSIDE));
        // With only the second cap set, CENTER_INSIDE keeps the ratio: 150 * 400 / 300 = 200.
        assertEquals(200, BitmapRequest.resolveSize(0, 150, 400, 300, CENTER_INSIDE));
        assertEquals(100, BitmapRequest.resolveSize(100, 0, 400, 300, CENTER_INSIDE));
    }

    @Test
    public void decodeDownsamplesAndScalesToTheCaps() throws Exception {
        // The bytes are fetched directly, outside Volley, so only parseNetworkResponse is under
        // test.
        byte[] photo = new URL(server + "assets/img/amine.png").openStream().readAllBytes();
        // Caps are 240 by 200 with CENTER_INSIDE. The listeners are null because nothing is
        // delivered when parseNetworkResponse is called directly.
        BitmapRequest request = new BitmapRequest("photo", null, 240, 200, CENTER_INSIDE, Bitmap.Config.RGB_565, null);
        // 1000x800 is decoded at a quarter, 250x200, then scaled to 240x192.
        Bitmap bitmap = request.parseNetworkResponse(new NetworkResponse(photo)).result;
        assertEquals(240, bitmap.getWidth());
        // 192 = 240 * 800 / 1000, the height that keeps the 5:4 ratio under the 240 width cap. The
        // 200 height cap is never reached.
        assertEquals(192, bitmap.getHeight());
    }

    @Test
    public void callersOfOneKeyShareOneRequestThenTheCache() throws Exception {
        ImageLoader loader = loader();
        String url = server + "assets/img/sara.png";
        Recorder first = new Recorder(), second = new Recorder(), later = new Recorder();
        loader.get(url, first);
        loader.get(url, second);
        // Two gets of one URL before any reply make a single in-flight entry with two containers,
        // so only one network request goes out.
        assertEquals(1, loader.inFlight.size());
        assertEquals(2, loader.inFlight.values().iterator().next().containers.size());
        StandIn.waitFor(() -> first.bitmap != null && second.bitmap != null);
        // Both callers receive the same Bitmap object, delivered later through the looper, so
        // immediate is false.
        assertSame(first.bitmap, second.bitmap);
        assertFalse(first.immediate);

        // The key is now cached, so get answers before it returns. later is filled without running
        // the looper, and inFlight stays empty.
        loader.get(url, later);
        assertSame(first.bitmap, later.bitmap);
        assertTrue(later.immediate);
        assertTrue(loader.inFlight.isEmpty());
    }

    @Test
    public void onlyTheLastCallersCancelCancelsTheRequest() {
        ImageLoader loader = loader();
        String url = server + "assets/img/amine.png";
        ImageLoader.ImageContainer first = loader.get(url, new Recorder()), second = loader.get(url, new Recorder());
        Request<?> request = loader.inFlight.get(first.cacheKey).request;
        // Cancelling one of two containers only removes it from the batch. The shared request
        // keeps running for the other caller.
        first.cancelRequest();
        assertFalse(request.isCanceled());
        // Cancelling the last container cancels the request itself and drops the key from
        // inFlight.
        second.cancelRequest();
        assertTrue(request.isCanceled());
        assertTrue(loader.inFlight.isEmpty());
    }

    @Test
    public void anErrorReachesEveryCaller() throws Exception {
        ImageLoader loader = loader();
        Recorder first = new Recorder(), second = new Recorder();
        // The local server answers 404 for a file it doesn't have, and both batched callers must
        // hear of it.
        loader.get(server + "assets/img/missing.png", first);
        loader.get(server + "assets/img/missing.png", second);
        StandIn.waitFor(() -> first.error != null && second.error != null);
        // An error never produces a response with a bitmap, so the Recorder's bitmap stays null.
        assertNull(first.bitmap);
    }
}
