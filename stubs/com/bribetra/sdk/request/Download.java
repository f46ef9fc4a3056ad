/* Stand-in for the ad SDK's Download (an ad service, not served): a download with a priority. */
package com.bribetra.sdk.request;

public class Download {
    public enum Priority {LOW, DEFAULT, HIGH}

    public interface Listener {
        void onChanged(Download download);
    }

    protected Listener changeListener;

    public void setListener(Listener listener) {
        this.changeListener = listener;
    }
}
