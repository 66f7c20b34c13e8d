package com.mivorio.dev658979.app738371;

/**
 * Indexed storage of items.
 */
public interface IndexedStore {
	
	/**
	 * ArrayStore returns null for unset or out-of-range indexes rather than throwing.
	 */
	public Item get(int index);
	
	public void set(int index, Item item);
	
}
