/*
 * Describes one named decoding option, with a default value and an updater that mixes the option
 * into a disk cache key digest. The key string is never empty and the updater is never null. disk
 * and memory use a no-op updater, so those options never change the digest. Equality and hash code
 * use the key alone, which lets Options find a value under any Option with the same key.
 */
package app.option;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class Option<T> {
    /**
     * Shared no-op updater, cast to each type parameter by emptyUpdater; the cast is harmless
     * because it never reads its arguments.
     */
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest digest) {
        }
    };
    private final String key;
    private final T value;
    private final CacheKeyUpdater<T> updater;
    /**
     * Filled lazily; if two threads race, both compute the same bytes, and volatile makes the
     * stored array visible.
     */
    private volatile byte[] keyBytes;

    private Option(String key, T value, CacheKeyUpdater<T> updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static <T> Option<T> of(String key, T value, CacheKeyUpdater<T> updater) {
        return new Option<>(key, value, updater);
    }

    @SuppressWarnings("unchecked")
    private static <T> CacheKeyUpdater<T> emptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(Key.CHARSET);
        }
        return this.keyBytes;
    }

    /**
     * The default value is null, so Options.get returns null until a value is set.
     */
    public static <T> Option<T> disk(String key) {
        return new Option<>(key, null, emptyUpdater());
    }

    public static <T> Option<T> memory(String key, T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Option) {
            Option<?> option = (Option<?>) object;
            // Defaults and updaters are ignored, so two options with the same key but different
            // defaults are equal and share one entry in Options.
            return this.key.equals(option.key);
        } else {
            return false;
        }
    }

    public void update(T value, MessageDigest messageDigest) {
        this.updater.update(this.getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + this.key + '\'' + '}';
    }

    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest digest);
    }
}
