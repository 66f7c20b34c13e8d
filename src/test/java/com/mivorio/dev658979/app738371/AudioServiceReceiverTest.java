/*
 * Drives InterstitialHelperBase.AudioServiceReceiver directly with a Paused broadcast and checks
 * the two static fields it shares with InterstitialHelperBase.
 */
package com.mivorio.dev658979.app738371;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceReceiverTest {
    @Test
    public void aPausedBroadcastKeepsTheItemOnlyWhileAResumeIsPending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Intent paused = new Intent("").putExtra("", "Paused");
        InterstitialHelperBase.pausedAudioItem = new AudioItem();
        InterstitialHelperBase.audioResumePending = true;

        // With a resume pending, the Paused broadcast clears both the stored item and the pending
        // flag.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertNull(InterstitialHelperBase.pausedAudioItem);
        assertFalse(InterstitialHelperBase.audioResumePending);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pausedAudioItem = kept;
        // With no resume pending (the flag was cleared above), the same broadcast leaves the
        // stored item untouched.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(kept, InterstitialHelperBase.pausedAudioItem);
    }
}
