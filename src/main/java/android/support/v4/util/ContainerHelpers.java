package android.support.v4.util;

/**
 * Shared empty arrays and the search over the sorted hash array.
 */
class ContainerHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Returns an index of value among the first size entries of the ascending array, or the
     * complement of the index where it would be inserted.
     */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint right even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Always negative on a miss; with size 0 this is ~0, which is -1.
        return ~lo;
    }
}
