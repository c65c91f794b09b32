/*
 * Starts a load through the given ImageLoader on each setImageUrl call, with no default or error
 * image, so the view changes only when a bitmap is delivered.
 */
package app.network;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo view: an ImageView that loads a URL's image through the app's ImageLoader.
 */
public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        imageLoader.get(url, new ImageViewListener(0, this, 0));
    }
}
