package com.mivorio.dev658979.app738371;

import java.util.Arrays;

/**
 * An array of items with a fixed capacity.
 */
public final class ArrayStore implements IndexedStore {
	/**
	 * Allocated on the first in-range set(), so get() must handle null.
	 */
	private Item[] items;
	/**
	 * One past the highest index set to non-null; setting null never shrinks it.
	 */
	private int size;
	private int capacity;
	
	public ArrayStore() {
		this(10);
	}
	
	public ArrayStore(int newCapacity) {
		capacity = newCapacity;
	}

	@Override
	public Item get(int index) {
		if (index < 0 || index >= size || items == null) {
			return null;
		}
		
		return items[index];
	}
	
	
	@Override
	public void set(int index, Item item) {
		// Ensure index is valid
		if (index < 0 || index >= capacity) {
			// Out-of-range writes are ignored silently and never grow the array.
			return;
		}

		if (items == null) {
			items = new Item[capacity];
		}
		
		items[index] = item;

		if (item != null && index >= size) {
			// With capacity 10, set(4, x) on an empty store makes size 5; get(2) then returns
			// null.
			size = index + 1;
		}
	}
	
	
	/**
	 * Overriding equals() to compare two ArrayStore objects to see if they are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o == null) {
			return false;
		} else if (!getClass().equals(o.getClass())) {
			return false;
		}
		
		// object must be ArrayStore at this point
		ArrayStore arrayStore = (ArrayStore)o;
		return (Equality.areEqual(size, arrayStore.size) && Arrays.equals(items, arrayStore.items));
	}
	
	
	/**
	 * Overriding hashCode() is required when overriding equals().
	 */
	@Override
	public int hashCode() {
		return Hashing.hash(Hashing.hash(23, this.size), items);
	}
	
	
	@Override
	public String toString() {
		String str = getClass().getName() + "{";
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				str += ", ";
			}
			if (items[i] == null) {
				str += i + ":null";
			} else {
				str += i + ":" + items[i].toString();
			}
		}
		str += "}";
		return str;
	}
}
