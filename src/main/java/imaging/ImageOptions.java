package imaging;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options of the app, chained like RequestOptions and passed to
 * RequestBuilder.apply.
 */
public class ImageOptions extends BaseRequestOptions<ImageOptions> {

    /**
     * Scales the image to fill the view and crops what does not fit.
     */
    public ImageOptions crop() {
        return centerCrop();
    }
}
