/*
 * Groups the four playback states in the package-private enum State.
 */
package com.mivorio.dev658979.app738371;

public final class PlayerStates {
	enum State { 
		Stopped, 
		Preparing, 
		Playing, 
		Paused
	};
}
