package com.mivorio.dev658979.app738371;

/**
 * An element of an IndexedStore.
 */
public class Item {
}
