/* Stand-in for the ad SDK's AccessAction (an ad service, not served): what a feature is asked to do. */
package com.bribetra.sdk.model;

public enum AccessAction {SHOW}
