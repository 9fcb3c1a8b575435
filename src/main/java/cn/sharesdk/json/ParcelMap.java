/*
 * Keyed container meant to be sent through Android Parcels. Every map method is forwarded to one
 * private map that is synchronized and keeps insertion order. This class implements none of the
 * Parcelable methods (describeContents and writeToParcel), so concrete subclasses must supply
 * them.
 */
package cn.sharesdk.json;

import android.os.Parcelable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class ParcelMap<K, V> implements Parcelable {
    /**
     * The synchronized wrapper makes each single call atomic, and the LinkedHashMap makes keys
     * iterate in the order they were first put.
     */
    private final Map<K, V> ref = Collections
            .synchronizedMap(new LinkedHashMap<K, V>());

    public void clear() {
        ref.clear();
    }

    public boolean containsKey(Object key) {
        return ref.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return ref.containsValue(value);
    }

    /**
     * The returned views are backed by the map, so removing through them changes this container.
     */
    public Set<java.util.Map.Entry<K, V>> entrySet() {
        return ref.entrySet();
    }

    public V get(Object key) {
        return ref.get(key);
    }

    public boolean isEmpty() {
        return ref.isEmpty();
    }

    public Set<K> keySet() {
        return ref.keySet();
    }

    public V put(K key, V value) {
        return ref.put(key, value);
    }

    /**
     * Copies the other container's entries; keys already present here take the other container's
     * values.
     */
    public void putAll(ParcelMap<K, V> map) {
        ref.putAll(map.ref);
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        ref.putAll(map);
    }

    public V remove(Object key) {
        return ref.remove(key);
    }

    public int size() {
        return ref.size();
    }

    public Collection<V> values() {
        return ref.values();
    }

}
