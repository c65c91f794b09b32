/*
 * Binds ImageLoader's two callbacks to one ImageView: onResponse for each delivery, which may
 * carry a null bitmap, and onErrorResponse on failure. The two resource ids pick what the view
 * shows when no bitmap is at hand.
 */
package app.network;

import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * Shows the loaded bitmap in an ImageView, the default image while there is none and the error
 * image on an error; an id of 0 leaves the view as it is.
 */
public class ImageViewListener implements ImageLoader.ImageListener {
    public final int errorResId;
    public final ImageView view;
    public final int defaultResId;

    public ImageViewListener(int errorResId, ImageView view, int defaultResId) {
        this.errorResId = errorResId;
        this.view = view;
        this.defaultResId = defaultResId;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // The bitmap always wins over the default id. With defaultResId 0 and no bitmap, the call
        // changes nothing. NetworkImageView passes 0 for both ids, so its view keeps its current
        // drawable until the photo arrives.
        if (response.bitmap != null) {
            view.setImageBitmap(response.bitmap);
        } else if (defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (errorResId != 0) {
            view.setImageResource(errorResId);
        }
    }
}
