/*
 * Coordinates an interstitial ad with a deferred action: show() stores the action, then either
 * runs it at once or leaves it for the subclass's completion or failure callback, depending on
 * getState() and isReady(). runPendingAction clears the action after it runs, so each action runs
 * at most once. Every path that runs an action also notifies AdController.onInterstitialFinished.
 */
package com.mivorio.dev658979.app738371;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    boolean adsEnabled = true;
    private Runnable pendingAction;

    /**
     * In the BEFORE_SHOW state the action runs before the ad. In any other state it runs now if
     * the ad is not ready or the state is AFTER_SHOW; otherwise it waits for onAdCompleted or
     * onAdFailed. The return value is isReady() alone.
     */
    public final boolean show(Runnable action) {
        boolean shown = false;
        pendingAction = action;
        if (getState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdController.onInterstitialFinished();
        }
        if (isReady()) {
            shown = true;
        }
        if (getState() != AdState.BEFORE_SHOW && (!shown || getState() == AdState.AFTER_SHOW)) {
            runPendingAction();
            AdController.onInterstitialFinished();
        }

        return shown;
    }

    protected abstract boolean canShowOn(Activity activity);

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract boolean isReady();

    protected abstract void load();

    protected void onAdClosed() {
    }

    /**
     * ON_COMPLETE and ON_COMPLETE_OR_FAIL run the waiting action here; AdController is notified in
     * every state.
     */
    protected final void onAdCompleted() {
        if (getState() == AdState.ON_COMPLETE || getState() == AdState.ON_COMPLETE_OR_FAIL) {
            runPendingAction();
        }
        AdController.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        // Only ON_COMPLETE_OR_FAIL runs the action on failure; otherwise it stays stored until the
        // next show() replaces it.
        if (getState() == AdState.ON_COMPLETE_OR_FAIL) {
            runPendingAction();
        }
        AdController.onInterstitialFinished();
    }

    /**
     * BroadcastReceiver for audio service
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String playbackStateString = intent.getStringExtra("");

                PlayerStates.State playbackState = PlayerStates.State.valueOf(playbackStateString);

                switch (playbackState) {
                    case Paused:
                        // The paused item is recorded only while a resume is pending, and the flag
                        // is then cleared so later pause events do not overwrite it.
                        if (audioResumePending) {
                            pausedAudioItem = (AudioItem) intent.getParcelableExtra("");
                            audioResumePending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem pausedAudioItem;
    static boolean audioResumePending;
}
