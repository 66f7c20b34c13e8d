/*
 * Compares two ints with ==, so equal values give true.
 */
package com.mivorio.dev658979.app738371;

final class Equality {
	static boolean areEqual(int first, int second) {
		return first == second;
	}
}
