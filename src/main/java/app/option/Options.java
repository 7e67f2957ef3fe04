/*
 * Holds the values set for decoding options and acts as a Glide cache Key. get returns a stored
 * value, or else the option's own default. updateDiskCacheKey passes each stored value to its
 * option's updater in map order. Equality compares the stored pairs only, so two instances that
 * set nothing are equal whatever defaults their options have.
 */
package app.option;

import java.security.MessageDigest;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    /**
     * Array map that keeps its hash code cached, which helps because Options is hashed as a cache
     * key.
     */
    private final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    public Options() {
    }

    /**
     * The unchecked cast holds because set only accepts a value of the option's own type.
     */
    @SuppressWarnings("unchecked")
    private static <T> void updateOption(Option<T> option, Object value, MessageDigest digest) {
        option.update((T) value, digest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        for (int i = 0; i < this.values.size(); i++) {
            updateOption(this.values.keyAt(i), this.values.valueAt(i), digest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // containsKey is checked rather than null, so an explicitly stored null is returned
        // instead of the default.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getValue();
    }

    public void putAll(Options other) {
        // Entries from other replace entries here with an equal option key.
        this.values.putAll(other.values);
    }

    public <T> Options set(Option<T> option, T value) {
        // Replaces any value stored under an option with the same key; returns this so calls can
        // be chained.
        this.values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Options) {
            Options other = (Options) object;
            return this.values.equals(other.values);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
