/*
 * Makes SimpleArrayMap usable as a java.util.Map. Storage, lookup and changes stay in the parent
 * class. The entry, key and value views come from a single MapCollections object, created the
 * first time a view is asked for. That object reaches back into this map through the overridden
 * col methods, so reads and changes made through a view act on the same arrays.
 */
package android.support.v4.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    /**
     * Set by getCollections on the first view request and reused by every later call.
     */
    MapCollections<K, V> collections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    private MapCollections<K, V> getCollections() {
        if (this.collections == null) {
            this.collections = new MapCollections<K, V>() {
                @Override
                protected int colGetSize() {
                    return ArrayMap.this.size;
                }

                @Override
                protected Object colGetEntry(int index, int offset) {
                    // index is the pair index; offset 0 selects the key slot and offset 1 the
                    // value slot.
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                protected int colIndexOfKey(Object key) {
                    // A null key needs indexOfNull, because hashCode cannot be called on null.
                    return key == null ? ArrayMap.this.indexOfNull() : ArrayMap.this.indexOf(key, key.hashCode());
                }

                @Override
                protected int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                protected V colSetValue(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }

                @Override
                protected void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                protected void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return this.collections;
    }

    public void putAll(Map<? extends K, ? extends V> map) {
        // Resizes once up front instead of several times during the loop. The estimate assumes
        // that no key of map is already here, so it may reserve more room than needed.
        ensureCapacity(this.size + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public Set<Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    public Collection<V> values() {
        return getCollections().getValues();
    }
}
