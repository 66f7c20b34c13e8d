/*
 * Checks ArrayStore through the IndexedStore interface: index bounds, toString, and equals and
 * hashCode following the contents.
 */
package com.mivorio.dev658979.app738371;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ArrayStoreTest {
    private final Item item = new Item();

    @Test
    public void setThenGetAndTheIndexRules() {
        IndexedStore store = new ArrayStore(5);
        store.set(3, item);
        assertSame(item, store.get(3));
        assertNull(store.get(1));
        assertNull(store.get(4));
        assertNull(store.get(-1));
        // Writes at the capacity (5) or below zero leave no trace: get(5) is null and toString
        // lists nothing past index 3.
        store.set(5, item);
        store.set(-1, item);
        assertNull(store.get(5));
        // toString lists indices only up to the highest one set (3 here), not the whole capacity
        // of 5.
        assertEquals(ArrayStore.class.getName() + "{0:null, 1:null, 2:null, 3:" + item + "}", store.toString());
    }

    @Test
    public void equalsAndHashCodeFollowTheContents() {
        ArrayStore first = new ArrayStore();
        ArrayStore second = new ArrayStore();
        first.set(2, item);
        second.set(2, item);
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        // Item does not override equals, so a new Item differs from the old one and both results
        // change.
        second.set(2, new Item());
        assertNotEquals(first, second);
        assertNotEquals(first.hashCode(), second.hashCode());
    }
}
