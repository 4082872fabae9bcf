/*
 * Maps keys to values with two parallel arrays. hashes holds each key's hash in ascending order,
 * and array holds the pairs interleaved, with the key at slot 2i and the value at 2i+1. Lookups
 * binary-search hashes, then walk the run of equal hashes comparing keys with equals. put and
 * removeAt shift both arrays together to keep that order. Backing arrays of capacity 4 and 8 are
 * recycled through two static free lists shared by every instance and guarded by a lock on
 * ArrayMap.class; the instance methods themselves take no lock.
 */
package android.support.v4.util;

import java.util.Map;

public class SimpleArrayMap<K, V> {
    /**
     * Head of a singly linked free list of Object arrays of length 8 (capacity 4). Slot 0 of each
     * array holds the next cached array, and slot 1 holds its int[4] hashes. cache4Size counts the
     * entries and is capped at 10.
     */
    static Object[] cache4;
    static int cache4Size;
    /**
     * Same as cache4, for arrays of length 16 paired with int[8] hashes.
     */
    static Object[] cache8;
    static int cache8Size;
    /**
     * Ascending; the length is the capacity, and only the first size entries are meaningful.
     */
    int[] hashes;
    /**
     * Twice the capacity in length; slots from 2*size onward are kept null.
     */
    Object[] array;
    int size;

    /**
     * Returns the index of key, whose hash the caller passes, or a negative value when the key is
     * absent; put complements a negative result with ~ to get the slot where the key belongs. A
     * miss inside a run of equal hashes returns ~end, the slot just after the run. For example,
     * with hashes [3,7,7,9] and an absent key of hash 7, end reaches 3 and the result is ~3 = -4.
     */
    int indexOf(Object key, int hash) {
        int N = this.size;
        if (N == 0) {
            return -1;
        }
        // Any entry with this hash may come back, not necessarily the first of its run, hence the
        // scans in both directions below.
        int index = ContainerHelpers.binarySearch(this.hashes, N, hash);
        if (index < 0 || key.equals(this.array[index << 1])) {
            return index;
        }
        int end = index + 1;
        while (end < N && this.hashes[end] == hash) {
            if (key.equals(this.array[end << 1])) {
                return end;
            }
            end++;
        }
        index--;
        while (index >= 0 && this.hashes[index] == hash) {
            if (key.equals(this.array[index << 1])) {
                return index;
            }
            index--;
        }
        return ~end;
    }

    /**
     * Same search as indexOf, for the null key, which is stored with hash 0 and matched by
     * identity because null has no equals. A non-null key whose hash is 0 can share the same run.
     */
    int indexOfNull() {
        int N = this.size;
        if (N == 0) {
            return -1;
        }
        int index = ContainerHelpers.binarySearch(this.hashes, N, 0);
        if (index < 0 || this.array[index << 1] == null) {
            return index;
        }
        int end = index + 1;
        while (end < N && this.hashes[end] == 0) {
            if (this.array[end << 1] == null) {
                return end;
            }
            end++;
        }
        index--;
        while (index >= 0 && this.hashes[index] == 0) {
            if (this.array[index << 1] == null) {
                return index;
            }
            index--;
        }
        return ~end;
    }

    /**
     * Gives this map new hashes and array fields for the given capacity. For a capacity of 4 or 8
     * it first tries to pop the matching free list; otherwise it allocates int[size] and
     * Object[2*size]. Contents are not carried over, so callers keep the old arrays and copy from
     * them.
     */
    private void allocArrays(int size) {
        Object[] obj;
        if (size == 8) {
            synchronized (ArrayMap.class) {
                if (cache8 != null) {
                    obj = cache8;
                    this.array = obj;
                    // Unlinks the head: slot 0 is the next list entry and slot 1 the stored
                    // hashes. Both slots are nulled so the reused array starts with no stale
                    // references.
                    cache8 = (Object[]) obj[0];
                    this.hashes = (int[]) obj[1];
                    obj[1] = null;
                    obj[0] = null;
                    cache8Size--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized (ArrayMap.class) {
                if (cache4 != null) {
                    obj = cache4;
                    this.array = obj;
                    cache4 = (Object[]) obj[0];
                    this.hashes = (int[]) obj[1];
                    obj[1] = null;
                    obj[0] = null;
                    cache4Size--;
                    return;
                }
            }
        }
        this.hashes = new int[size];
        this.array = new Object[(size << 1)];
    }

    /**
     * Pushes an array pair onto the free list for its capacity while that list holds fewer than
     * 10. Other capacities, and arrays beyond the cap, are left to the garbage collector. size is
     * the number of live pairs, so only slots 2 to 2*size-1 need clearing; slots 0 and 1 are
     * overwritten with the link and the hashes.
     */
    private static void freeArrays(int[] hashes, Object[] array, int size) {
        if (hashes.length == 8) {
            synchronized (ArrayMap.class) {
                if (cache8Size < 10) {
                    array[0] = cache8;
                    array[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    cache8 = array;
                    cache8Size++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (ArrayMap.class) {
                if (cache4Size < 10) {
                    array[0] = cache4;
                    array[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    cache4 = array;
                    cache4Size++;
                }
            }
        }
    }

    /**
     * Starts on the shared empty arrays; the first put grows them to capacity 4.
     */
    public SimpleArrayMap() {
        this.hashes = ContainerHelpers.EMPTY_INTS;
        this.array = ContainerHelpers.EMPTY_OBJECTS;
        this.size = 0;
    }

    /**
     * A capacity of 4 or 8 may reuse cached arrays; zero keeps the shared empty ones.
     */
    public SimpleArrayMap(int capacity) {
        if (capacity == 0) {
            this.hashes = ContainerHelpers.EMPTY_INTS;
            this.array = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            allocArrays(capacity);
        }
        this.size = 0;
    }

    /**
     * Skipped when empty, since the fields then already hold the shared empty arrays.
     */
    public void clear() {
        if (this.size != 0) {
            freeArrays(this.hashes, this.array, this.size);
            this.hashes = ContainerHelpers.EMPTY_INTS;
            this.array = ContainerHelpers.EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    /**
     * Grows to exactly minimumCapacity, not by the half-again step put uses. The old arrays are
     * offered to the cache only after their contents are copied.
     */
    public void ensureCapacity(int minimumCapacity) {
        if (this.hashes.length < minimumCapacity) {
            int[] ohashes = this.hashes;
            Object[] oarray = this.array;
            allocArrays(minimumCapacity);
            if (this.size > 0) {
                System.arraycopy(ohashes, 0, this.hashes, 0, this.size);
                System.arraycopy(oarray, 0, this.array, 0, this.size << 1);
            }
            freeArrays(ohashes, oarray, this.size);
        }
    }

    public boolean containsKey(Object key) {
        if (key == null) {
            if (indexOfNull() >= 0) {
                return true;
            }
            return false;
        } else if (indexOf(key, key.hashCode()) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan of the value slots, which are the odd indexes, returning the first match; i >> 1
     * turns slot 5 back into pair index 2. Values are not sorted, so this costs time proportional
     * to size.
     */
    int indexOfValue(Object value) {
        int N = this.size * 2;
        Object[] array = this.array;
        int i;
        if (value == null) {
            for (i = 1; i < N; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (i = 1; i < N; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }

    public boolean containsValue(Object value) {
        if (indexOfValue(value) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null both for an absent key and for a key mapped to null; containsKey tells the two
     * apart.
     */
    public V get(Object key) {
        int index;
        if (key == null) {
            index = indexOfNull();
        } else {
            index = indexOf(key, key.hashCode());
        }
        if (index >= 0) {
            return (V) this.array[(index << 1) + 1];
        }
        return null;
    }

    /**
     * There is no check against size, so index must lie in [0, size).
     */
    public K keyAt(int index) {
        return (K) this.array[index << 1];
    }

    public V valueAt(int index) {
        return (V) this.array[(index << 1) + 1];
    }

    /**
     * Replaces the value of pair index, keeping its key and position, and returns the previous
     * value.
     */
    public V setValueAt(int index, V value) {
        int i = (index << 1) + 1;
        Object old = this.array[i];
        this.array[i] = value;
        return (V) old;
    }

    public boolean isEmpty() {
        return this.size <= 0;
    }

    /**
     * Updates in place and returns the old value when the key is found; otherwise inserts at the
     * slot the search gave and returns null.
     */
    public V put(K key, V value) {
        int hash;
        int index;
        int N;
        if (key == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = key.hashCode();
            index = indexOf(key, hash);
        }
        if (index >= 0) {
            index = (index << 1) + 1;
            Object old = this.array[index];
            this.array[index] = value;
            return (V) old;
        }
        index = ~index;
        if (this.size >= this.hashes.length) {
            // Below 4 pairs the capacity becomes 4, from 4 to 7 it becomes 8, and from 8 on it
            // grows by half. So a full map of 8 becomes 12, and a full map of 12 becomes 18.
            N = this.size >= 8 ? this.size + (this.size >> 1) : this.size >= 4 ? 8 : 4;
            int[] ohashes = this.hashes;
            Object[] oarray = this.array;
            allocArrays(N);
            if (this.hashes.length > 0) {
                // Growth happens only when the map is full, so the old arrays' full length equals
                // size and holds no gaps.
                System.arraycopy(ohashes, 0, this.hashes, 0, ohashes.length);
                System.arraycopy(oarray, 0, this.array, 0, oarray.length);
            }
            freeArrays(ohashes, oarray, this.size);
        }
        // Opens a gap at index by shifting the later pairs and hashes one place right. hashes
        // stays sorted because the search placed index after every smaller or equal hash.
        if (index < this.size) {
            System.arraycopy(this.hashes, index, this.hashes, index + 1, this.size - index);
            System.arraycopy(this.array, index << 1, this.array, index + 1 << 1, (this.size - index) << 1);
        }
        this.hashes[index] = hash;
        this.array[index << 1] = key;
        this.array[(index << 1) + 1] = value;
        this.size++;
        return null;
    }

    public V remove(Object key) {
        int index;
        if (key == null) {
            index = indexOfNull();
        } else {
            index = indexOf(key, key.hashCode());
        }
        if (index >= 0) {
            return removeAt(index);
        }
        return null;
    }

    /**
     * Removes pair index, assumed to be in [0, size), and returns its value. Removing the last
     * pair returns the arrays to the caches and reverts to the shared empty ones.
     */
    public V removeAt(int index) {
        Object old = this.array[(index << 1) + 1];
        int N;
        if (this.size <= 1) {
            freeArrays(this.hashes, this.array, this.size);
            this.hashes = ContainerHelpers.EMPTY_INTS;
            this.array = ContainerHelpers.EMPTY_OBJECTS;
            this.size = 0;
        } else {
            int[] ohashes;
            Object[] oarray;
            // Shrinks only when the capacity exceeds 8 and fewer than a third of the slots are in
            // use; otherwise the tail is shifted left in place.
            if (this.hashes.length <= 8 || this.size >= this.hashes.length / 3) {
                this.size--;
                if (index < this.size) {
                    System.arraycopy(this.hashes, index + 1, this.hashes, index, this.size - index);
                    System.arraycopy(this.array, index + 1 << 1, this.array, index << 1, (this.size - index) << 1);
                }
                // Nulls the vacated last pair so the map keeps no reference to it.
                this.array[this.size << 1] = null;
                this.array[(this.size << 1) + 1] = null;
            } else {
                // The new capacity comes from the size before removal. For example, capacity 30
                // with 9 pairs gives 9 + 4 = 13, and capacity 24 with 7 pairs gives 8. allocArrays
                // replaces the fields, so the pairs before and after index are copied from the
                // saved old arrays.
                N = this.size > 8 ? this.size + (this.size >> 1) : 8;
                ohashes = this.hashes;
                oarray = this.array;
                allocArrays(N);
                this.size--;
                if (index > 0) {
                    System.arraycopy(ohashes, 0, this.hashes, 0, index);
                    System.arraycopy(oarray, 0, this.array, 0, index << 1);
                }
                if (index < this.size) {
                    System.arraycopy(ohashes, index + 1, this.hashes, index, this.size - index);
                    System.arraycopy(oarray, index + 1 << 1, this.array, index << 1, (this.size - index) << 1);
                }
            }
        }
        return (V) old;
    }

    public int size() {
        return this.size;
    }

    /**
     * Equal to itself, or to any Map of the same size that has every key here with an equal value.
     * A plain SimpleArrayMap is not a Map, so another instance with the same contents compares
     * unequal. For a null value the other map must also contain the key, since get alone cannot
     * tell null from absent.
     */
    public boolean equals(Object object) {
        boolean equal = true;
        if (this != object) {
            if (object instanceof Map) {
                Map<?, ?> map = (Map) object;
                if (size() != map.size()) {
                    equal = false;
                } else {
                    int i = 0;
                    while (i < this.size) {
                        try {
                            K key = keyAt(i);
                            V mine = valueAt(i);
                            Object theirs = map.get(key);
                            if (mine == null) {
                                if (theirs != null || !map.containsKey(key)) {
                                    return false;
                                }
                            } else if (!mine.equals(theirs)) {
                                return false;
                            }
                            i++;
                        } catch (NullPointerException e) {
                            return false;
                        } catch (ClassCastException e2) {
                            return false;
                        }
                    }
                }
            } else {
                equal = false;
            }
        }
        return equal;
    }

    /**
     * Sums, for each pair, the value's hash XOR the stored key hash (0 for a null key), which
     * follows the Map.hashCode rule. The sum does not depend on pair order.
     */
    public int hashCode() {
        int[] hashes = this.hashes;
        Object[] array = this.array;
        int result = 0;
        int v = 1;
        int i = 0;
        int s = this.size;
        while (i < s) {
            Object value = array[v];
            result += (value == null ? 0 : value.hashCode()) ^ hashes[i];
            i++;
            v += 2;
        }
        return result;
    }

    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Presizes the buffer at 28 characters per pair.
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            K key = keyAt(i);
            // A key or value that is this map prints as (this Map), because appending it would
            // call this toString again without end.
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            V value = valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
