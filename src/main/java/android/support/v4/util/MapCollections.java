/*
 * Gives a map that keeps its entries at positions 0 to size - 1 the three standard Map views,
 * built on abstract hooks the map implements: size, read by index and offset, key and value
 * lookup, set value, remove at index and clear. Each view is created on first request and then
 * kept in a field, so later calls return the same object. The iterators walk positions in order
 * and delete through colRemoveAt, stepping their own counters back by one after each removal.
 */
package android.support.v4.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * The entry, key and value views of a map kept in index order; the map supplies the col… methods,
 * and every change through a view goes straight to it.
 */
abstract class MapCollections<K, V> {
    /**
     * Views cached by the three getters at the end; each stays null until its getter first runs.
     */
    EntrySet entrySet;
    KeySet keySet;
    ValuesCollection values;

    /**
     * Number of entries; the indexes passed to the other hooks run from 0 to this minus one.
     */
    protected abstract int colGetSize();

    /** offset 0 reads the key of entry index, 1 its value. */
    protected abstract Object colGetEntry(int index, int offset);

    /**
     * Index of the key, or a negative number when it is absent; the views treat any value below 0
     * as not found.
     */
    protected abstract int colIndexOfKey(Object key);

    /**
     * Same rule as colIndexOfKey, applied to values.
     */
    protected abstract int colIndexOfValue(Object value);

    protected abstract Map<K, V> colGetMap();

    protected abstract void colPut(K key, V value);

    protected abstract V colSetValue(int index, V value);

    protected abstract void colRemoveAt(int index);

    protected abstract void colClear();

    /**
     * Walks keys (offset 0) or values (offset 1); remove takes out the entry last returned.
     */
    final class ArrayIterator<T> implements Iterator<T> {
        /**
         * offset is passed unchanged to colGetEntry; size is fixed when the iterator is made and
         * moves only with this iterator's own remove, so entries added through the map meanwhile
         * are not reached.
         */
        final int offset;
        int size;
        int index;
        /**
         * Set by next and cleared by remove, so remove works at most once per next and never
         * before the first next.
         */
        boolean canRemove;

        ArrayIterator(int offset) {
            this.offset = offset;
            this.size = colGetSize();
        }

        public boolean hasNext() {
            return index < size;
        }

        @SuppressWarnings("unchecked")
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Object result = colGetEntry(index, offset);
            index++;
            canRemove = true;
            return (T) result;
        }

        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // index steps back to the slot of the entry last returned, which next then reads
            // again, and size drops by one to match; for example with size 3, after next has
            // returned position 0 index is 1, and remove makes index 0 and size 2 and removes
            // position 0.
            index--;
            size--;
            canRemove = false;
            colRemoveAt(index);
        }
    }

    /**
     * Iterator over the entries that is itself the current entry, valid until the next call to
     * next or remove; setValue writes into the map.
     */
    final class MapIterator implements Iterator<Map.Entry<K, V>>, Map.Entry<K, V> {
        /**
         * end is the last valid index when the iterator is made and index starts at -1, so the
         * first next raises it to 0; for an empty map end is -1 and hasNext is false at once.
         */
        int end = colGetSize() - 1;
        int index = -1;
        boolean entryValid;

        public boolean hasNext() {
            return index < end;
        }

        public Map.Entry<K, V> next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            index++;
            entryValid = true;
            // The iterator returns itself as the entry, so any entry it handed out reads whatever
            // position index holds now; a caller that keeps an earlier entry sees the later one.
            return this;
        }

        public void remove() {
            checkValid();
            colRemoveAt(index);
            // Stepping index and end back makes the next call to next land on the same position
            // again, and entryValid goes false so getKey, getValue and setValue throw until next
            // is called.
            index--;
            end--;
            entryValid = false;
        }

        private void checkValid() {
            if (!entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
        }

        @SuppressWarnings("unchecked")
        public K getKey() {
            checkValid();
            return (K) colGetEntry(index, 0);
        }

        @SuppressWarnings("unchecked")
        public V getValue() {
            checkValid();
            return (V) colGetEntry(index, 1);
        }

        public V setValue(V value) {
            checkValid();
            return colSetValue(index, value);
        }

        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            // Equality and hash follow the Map.Entry contract so this entry compares with entries
            // of other maps; both go through getKey and getValue and so throw
            // IllegalStateException when no entry is current.
            return Objects.equals(e.getKey(), getKey()) && Objects.equals(e.getValue(), getValue());
        }

        public int hashCode() {
            // XOR of the key and value hashes, a null counting as 0.
            return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
        }

        public String toString() {
            return getKey() + "=" + getValue();
        }
    }

    /**
     * Methods not overridden here come from AbstractSet and AbstractCollection, which work through
     * iterator() and so through MapIterator.
     */
    final class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        public Iterator<Map.Entry<K, V>> iterator() {
            return new MapIterator();
        }

        public int size() {
            return colGetSize();
        }

        public boolean contains(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            // Looks the key up once, then compares values with null-safe equality; for a map
            // holding a=1 the entry a=2 finds index 0, reads 1 and gives false.
            int index = colIndexOfKey(e.getKey());
            return index >= 0 && Objects.equals(colGetEntry(index, 1), e.getValue());
        }

        public void clear() {
            colClear();
        }
    }

    final class KeySet extends AbstractSet<K> {
        public Iterator<K> iterator() {
            return new ArrayIterator<K>(0);
        }

        public int size() {
            return colGetSize();
        }

        public boolean contains(Object o) {
            return colIndexOfKey(o) >= 0;
        }

        public boolean remove(Object o) {
            // Removes by one key lookup instead of walking an iterator.
            int index = colIndexOfKey(o);
            if (index < 0) {
                return false;
            }
            colRemoveAt(index);
            return true;
        }

        public void clear() {
            colClear();
        }
    }

    final class ValuesCollection extends AbstractCollection<V> {
        public Iterator<V> iterator() {
            return new ArrayIterator<V>(1);
        }

        public int size() {
            return colGetSize();
        }

        public boolean contains(Object o) {
            return colIndexOfValue(o) >= 0;
        }

        public boolean remove(Object o) {
            // Removes only the entry at the index colIndexOfValue gives, so one entry goes even
            // when several hold equal values.
            int index = colIndexOfValue(o);
            if (index < 0) {
                return false;
            }
            colRemoveAt(index);
            return true;
        }

        public void clear() {
            colClear();
        }
    }

    public Set<Map.Entry<K, V>> getEntrySet() {
        if (entrySet == null) {
            entrySet = new EntrySet();
        }
        return entrySet;
    }

    public Set<K> getKeySet() {
        if (keySet == null) {
            keySet = new KeySet();
        }
        return keySet;
    }

    public Collection<V> getValues() {
        if (values == null) {
            values = new ValuesCollection();
        }
        return values;
    }
}
