/*
 * Checks ArrayMap against HashMap behaviour: keys that share a hash or are null, growth and
 * shrinkage over many puts and removals, the equals, hashCode and toString contract, and changes
 * made through the entry, key and value views.
 */
package android.support.v4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {

	@Test
	public void keysWithEqualHashesAndTheNullKeyStayApart() {
		ArrayMap<String, Integer> map = new ArrayMap<String, Integer>();
		// "Aa" and "BB" share a hash code, and null is kept under hash 0 like "".
		map.put("Aa", 1);
		map.put("BB", 2);
		map.put(null, 3);
		map.put("", 4);
		assertEquals(Integer.valueOf(1), map.get("Aa"));
		assertEquals(Integer.valueOf(2), map.get("BB"));
		assertEquals(Integer.valueOf(3), map.get(null));
		assertEquals(Integer.valueOf(4), map.get(""));
		// put on an existing key returns the old value and leaves the other keys of the same hash
		// untouched.
		assertEquals(Integer.valueOf(1), map.put("Aa", 5));
		assertEquals(Integer.valueOf(3), map.remove(null));
		assertFalse(map.containsKey(null));
		// After null and BB are removed, only Aa and the empty string remain.
		assertEquals(Integer.valueOf(2), map.remove("BB"));
		assertEquals(Integer.valueOf(5), map.get("Aa"));
		assertEquals(2, map.size());
	}

	@Test
	public void growsAndShrinksKeepingEveryEntryAndPooledArraysClean() {
		ArrayMap<Integer, Integer> map = new ArrayMap<Integer, Integer>();
		HashMap<Integer, Integer> expected = new HashMap<Integer, Integer>();
		// Keys go in from 30 down to 1, so each new Integer key has the smallest hash so far.
		for (int i = 30; i > 0; i--) {
			map.put(i, -i);
			expected.put(i, -i);
		}
		for (int i = 1; i <= 25; i++) {
			// As 7 and 31 share no factor, i * 7 % 31 gives 25 distinct keys from 1 to 30 (7, 14,
			// 21, 28, 4, ...), leaving 3, 10, 17, 24 and 27; each step is compared with the
			// HashMap.
			map.remove(i * 7 % 31);
			expected.remove(i * 7 % 31);
			assertEquals(expected, map);
		}
		// Five entries are left, so the hash array must have shrunk below the thirty slots it
		// needed at its largest.
		assertTrue(map.hashes.length < 30);
		for (Integer key : expected.keySet()) {
			assertEquals(expected.get(key), map.get(key));
		}

		ArrayMap<String, String> pooled = new ArrayMap<String, String>();
		for (String key : new String[] { "a", "b", "c", "d" }) {
			pooled.put(key, key);
		}
		// The four-entry map is cleared before a new map of the same capacity is made, so any key
		// left over in shared arrays would show in next's toString.
		pooled.clear();
		ArrayMap<String, String> next = new ArrayMap<String, String>(4);
		next.put("z", "z");
		assertEquals("{z=z}", next.toString());
	}

	@Test
	public void equalsHashCodeAndToStringFollowTheMapContract() {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();
		HashMap<String, Object> other = new HashMap<String, Object>();
		assertEquals("{}", map.toString());
		map.put("a", 1);
		// A null key with a null value must match the same pair in the HashMap, in both directions
		// and in hashCode.
		map.put(null, null);
		other.put("a", 1);
		other.put(null, null);
		assertTrue(map.equals(other));
		assertTrue(other.equals(map));
		assertEquals(other.hashCode(), map.hashCode());
		other.remove(null);
		other.put("b", null);
		// Same size, but b with a null value replaces the null-keyed pair, so an absent key and a
		// key holding null must be told apart.
		assertFalse(map.equals(other));

		ArrayMap<String, Object> self = new ArrayMap<String, Object>();
		// The map as its own value prints as (this Map) instead of recursing.
		self.put("me", self);
		assertEquals("{me=(this Map)}", self.toString());
	}

	@Test
	public void entryKeyAndValueViewsWriteThrough() {
		ArrayMap<String, Integer> map = new ArrayMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 2);
		map.put("c", 3);
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			// setValue writes through, so a, b and c become 10, 20 and 30.
			entry.setValue(entry.getValue() * 10);
		}
		assertEquals(Integer.valueOf(20), map.get("b"));

		Iterator<Map.Entry<String, Integer>> entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			if (entries.next().getKey().equals("a")) {
				// Removal through the entry iterator in the middle of the loop must leave the walk
				// able to finish.
				entries.remove();
			}
		}
		assertFalse(map.containsKey("a"));
		assertTrue(map.keySet().remove("b"));
		assertEquals("{c=30}", map.toString());

		HashMap<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("c", 30);
		// Entry sets compare equal across map types, which rests on the entries' equals and
		// hashCode.
		assertEquals(expected.entrySet(), map.entrySet());
		assertTrue(map.values().contains(30));

		Iterator<Integer> values = map.values().iterator();
		values.next();
		// Removing through the value iterator takes out the only entry left.
		values.remove();
		assertTrue(map.isEmpty());
		map.put("d", 4);
		// Clearing the key view clears the map.
		map.keySet().clear();
		assertNull(map.get("d"));
		assertEquals(0, map.size());
	}
}
