package com.mivorio.dev658979.app738371;

import java.util.Arrays;

/**
 * Builds hash codes field by field: each call folds one value into the seed.
 */
final class Hashing {
	private static final int PRIME = 37;

	static int hash(int seed, int value) {
		return PRIME * seed + value;
	}

	/**
	 * Agrees with Arrays.equals: equal arrays, or two nulls, give the same hash.
	 */
	static int hash(int seed, Object[] values) {
		return hash(seed, Arrays.hashCode(values));
	}
}
