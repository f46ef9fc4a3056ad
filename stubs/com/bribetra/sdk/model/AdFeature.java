/* Stand-in for the ad SDK's AdFeature (an ad service, not served): the features an ad may use. */
package com.bribetra.sdk.model;

public enum AdFeature {AutoRedirect}
