/*
 * Chains several Glide transformations into one, applying them in the order given. Each step's
 * output feeds the next. Intermediate outputs are recycled once they are no longer needed. The
 * disk cache key is built by letting each member update the digest in that same order. Equality
 * and hash code depend on the ordered list of members, so the same transformations in another
 * order are different keys.
 */
package app.option;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public class MultiTransformation<T> implements Transformation<T> {
    private final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        // At least one transformation is required, so transform always returns a result produced
        // by a member rather than the input.
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        } else {
            this.transformations = Arrays.asList(transformations);
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (Transformation<T> transformation : this.transformations) {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int width, int height) {
        // Example with A then B on input r: A returns r1, and r is kept because it is the
        // caller's. B returns r2, so r1 is recycled and r2 is returned. If B returned r1
        // unchanged, r1 would be kept.
        Resource<T> old = resource;
        for (Transformation<T> transformation : this.transformations) {
            Resource<T> result = transformation.transform(context, old, width, height);
            // Recycle intermediate results, but never the caller's input or the result just produced
            if (old != null && !old.equals(resource) && !old.equals(result)) {
                old.recycle();
            }
            old = result;
        }
        return old;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof MultiTransformation) {
            MultiTransformation<?> other = (MultiTransformation<?>) object;
            // List equality compares members pairwise in order.
            return this.transformations.equals(other.transformations);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.transformations.hashCode();
    }
}
