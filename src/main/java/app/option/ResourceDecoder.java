/*
 * Decodes a source of type T into a Glide resource of type Z.
 */
package app.option;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options);

    Resource<Z> decode(T source, int width, int height, Options options);
}
