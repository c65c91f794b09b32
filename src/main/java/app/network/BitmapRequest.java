package app.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.GuardedBy;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;

/**
 * Decodes the response body into a Bitmap, optionally downsampled to fit maxWidth and maxHeight
 * under the given scale type.
 */
public class BitmapRequest extends Request<Bitmap> {
    public static final Object decodeLock = new Object();
    /**
     * listener is read and cleared only while holding this lock.
     */
    public final Object responseLock = new Object();
    public final ImageView.ScaleType scaleType;
    public final int maxHeight;
    public final int maxWidth;
    public final Bitmap.Config config;
    /**
     * The listener to notify when the results are available.
     */
    @GuardedBy("responseLock")
    @Nullable
    public Response.Listener<Bitmap> listener;

    {
        // 1000 ms timeout, 2 retries, backoff multiplier 2
        setRetryPolicy(new DefaultRetryPolicy(ImageRequest.DEFAULT_IMAGE_TIMEOUT_MS, ImageRequest.DEFAULT_IMAGE_MAX_RETRIES, ImageRequest.DEFAULT_IMAGE_BACKOFF_MULT));
    }

    /**
     * maxWidth and maxHeight of 0 mean decode at full size; a single 0 means that side follows the
     * aspect ratio.
     */
    public BitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config config, @Nullable Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.config = config;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public void deliverResponse(Bitmap response) {
        // Copied under the lock and called outside it, so the callback runs without holding
        // responseLock.
        Response.Listener<Bitmap> listener;
        synchronized (responseLock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (decodeLock) {
            try {
                return decodeBitmap(response);
            } catch (OutOfMemoryError e) {
                // The OOM becomes an error result, so the request fails instead of the error
                // propagating.
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    public final Response<Bitmap> decodeBitmap(NetworkResponse response) {
        byte[] data = response.data;
        Bitmap bitmap;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Both caps are 0, so a single decode with the requested config is enough and no bounds
        // pass is needed.
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // If we have to resize this image, first get the natural bounds.
            decodeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth = resolveSize(
                    maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            // The arguments are swapped so resolveSize computes the height side.
            int desiredHeight = resolveSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);

            // Decode to the nearest power of two scaling factor.
            decodeOptions.inJustDecodeBounds = false;
            // Example: 1000x800 into 240x200 with CENTER_INSIDE gives a desired size of 240x192;
            // both ratios are about 4.17, so n becomes 4 and the decode is 250x200.
            double sampleSize = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
            float n = 1;
            // The largest power of two not above sampleSize, and never below 1, so small images
            // decode at full size.
            while (n * 2 <= sampleSize) {
                n *= 2;
            }
            decodeOptions.inSampleSize = (int) n;

            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                // In the 250x200 example this scales to 240x192; the intermediate bitmap is
                // recycled to free its pixels at once.
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        if (bitmap == null) {
            // A null bitmap means the data could not be decoded, and the response is wrapped in an
            // error.
            return Response.error(new ParseError(response));
        } else {
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param reqWidth            Hard cap to request width
     * @param reqHeight           Hard cap to request height
     * @param actualWidth         Actual bitmap width
     * @param actualHeight        Actual bitmap height
     * @param scaleType           The ImageViews ScaleType used to calculate the needed image size.
     * @return The new scaled width.
     */
    public static int resolveSize(int reqWidth, int reqHeight, int actualWidth, int actualHeight, ImageView.ScaleType scaleType) {
        // If no dominant value at all, just return the actual.
        if (reqWidth == 0 && reqHeight == 0)
            return actualWidth;

        // FIT_XY uses the requested width as is.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            // FIT_XY ignores aspect ratio; a 0 side keeps the actual size.
            if (reqWidth == 0) return actualWidth;
            return reqWidth;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (reqWidth == 0) {
            // Example: actual 400x300 with reqHeight 150 gives a width of 400 * 0.5 = 200.
            return (int) (actualWidth * ((double) reqHeight / actualHeight));
        }

        if (reqHeight == 0) {
            // The height is free, so the width cap is taken directly.
            return reqWidth;
        }

        // Height per unit of width, e.g. 0.75 for 400x300.
        double targetAspectRatio = (double) actualHeight / actualWidth;

        // CENTER_CROP must cover both caps: 400x300 into 100x100 gives 75 < 100, so the width is
        // 100 / 0.75 = 133.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (reqWidth * targetAspectRatio < reqHeight) // bound to height
                return (int) (reqHeight / targetAspectRatio);
            else
                return reqWidth;
        }

        // Other types fit inside both caps: 400x300 into 100x50 gives 75 > 50, so the width is 50
        // / 0.75 = 66.
        if (reqWidth * targetAspectRatio > reqHeight) // bound to height
            return (int) (reqHeight / targetAspectRatio);
        else
            return reqWidth;
    }


    @Override
    public void cancel() {
        super.cancel();
        // After cancel(), a response that finishes later reaches no listener.
        synchronized (responseLock) {
            listener = null;
        }
    }
}
