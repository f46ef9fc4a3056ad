/*
 * Routes ad lifecycle events from one MediationAdapter to listeners. notifyAdShown and
 * dispatchError go to the general AdEventListener, while the other notify methods go to whichever
 * of the interstitial or rewarded listener is set. The setters keep those two listeners exclusive,
 * so each event reaches at most one of them. Equality and hashing depend on the adapter alone.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialEventListener;
import com.bribetra.sdk.mediation.rewarded.RewardedAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedEventListener;

public class AdController {

    /**
     * Public and reassignable, yet equals and hashCode read it, so changing it while the
     * controller sits in a hash-based collection breaks lookup.
     */
    public MediationAdapter adapter;
    public String placementId;
    public AdEventListener listener;

    private InterstitialEventListener interstitialListener;
    private RewardedEventListener rewardedListener;

    public AdController(MediationAdapter adapter) {
        this.adapter = adapter;
    }

    public final void notifyAdShown() {
        if (this.listener != null) {
            this.listener.onAdShown();
        }
    }

    public final void notifyAdDismissed() {
        if (this.interstitialListener != null) {
            this.interstitialListener.onAdDismissed();
        }
        if (this.rewardedListener != null) {
            this.rewardedListener.onRewardedAdDismissed();
        }
    }

    public final void notifyRewardedLoaded() {
        if (this.rewardedListener != null) {
            this.rewardedListener.onRewardedLoaded();
        }
    }

    /**
     * The casts require the adapter to implement InterstitialAdapter or RewardedAdapter, matching
     * whichever listener is set; otherwise a ClassCastException is thrown before the listener is
     * called.
     */
    public final void notifyAdRequested() {
        if (this.interstitialListener != null) {
            this.interstitialListener.onAdRequested((InterstitialAdapter) this.adapter);
        }
        if (this.rewardedListener != null) {
            this.rewardedListener.onAdRequested((RewardedAdapter) this.adapter);
        }
    }

    public final void notifyAdLoaded() {
        if (this.interstitialListener != null) {
            this.interstitialListener.onAdChanged(this.adapter);
        }
        if (this.rewardedListener != null) {
            this.rewardedListener.onAdChanged(this.adapter);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdController that = (AdController) o;

        // Placement id and listeners are ignored, so two controllers wrapping equal adapters are
        // equal.
        return this.adapter.equals(that.adapter);
    }

    @Override
    public int hashCode() {
        return adapter.hashCode();
    }

    /**
     * Builds an AdError without a message, so its getMessage returns "Unknown", and sends it only
     * to the general listener, not to the type-specific ones.
     */
    public final void fail(AdError.FailureReason bribeTraReason) {
        this.dispatchError(new AdError(this.adapter, bribeTraReason));
    }

    public final void dispatchError(AdError error) {
        if (this.listener != null) {
            this.listener.onAdError(error);
        }
    }

    public final void notifyError(AdError error) {
        if (this.interstitialListener != null) {
            this.interstitialListener.onAdError((InterstitialAdapter) this.adapter, error);
        }
        if (this.rewardedListener != null) {
            this.rewardedListener.onAdError((RewardedAdapter) this.adapter, error);
        }
    }

    /**
     * Passing null clears the interstitial listener, which then lets setRewardedListener succeed.
     */
    public final void setInterstitialListener(InterstitialEventListener listener) {
        if (this.rewardedListener != null) {
            throw new IllegalStateException("Cannot set interstitial event listener when rewarded event listener has been set.");
        }

        this.interstitialListener = listener;
    }

    /**
     * Rejected once an interstitial listener exists, as setInterstitialListener is once a rewarded
     * listener exists.
     */
    public final void setRewardedListener(RewardedEventListener listener) {
        if (this.interstitialListener != null) {
            throw new IllegalStateException("Cannot set rewarded event listener when interstitial event listener has been set.");
        }

        this.rewardedListener = listener;
    }
}
