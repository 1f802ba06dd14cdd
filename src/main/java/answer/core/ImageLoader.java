/*
 * Loads images from a URL into an ImageView with Glide. A placeholder can be given, which also
 * stands in on failure, and so can a corner radius in pixels.
 */
package answer.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.graphics.drawable.Drawable;

public class ImageLoader {

    public static void load(ImageView view, String url) {
        // Glide.with(view) ties the request to the view's lifecycle.
        Glide.with(view).load(url).into(view);
    }

    public static void load(ImageView view, String url, int placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(ImageView view, String url, int radiusPx, int placeholder) {
        RequestBuilder<Drawable> request = Glide.with(view).load(url).placeholder(placeholder).error(placeholder);
        // A radius of zero or less skips the transform. Otherwise the image is center-cropped
        // first, so the corners are rounded on the cropped bitmap that fills the view.
        if (radiusPx > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(radiusPx));
        }
        request.into(view);
    }
}
