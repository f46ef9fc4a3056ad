/* Stand-in for the ad SDK's AdKind (an ad service, not served): the kinds of VAST ad. */
package com.bribetra.sdk.vast.model.ad;

public final class AdKind {
    public static final int INLINE = 0;
    public static final int WRAPPER = 1;
}
