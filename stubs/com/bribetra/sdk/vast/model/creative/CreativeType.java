/* Stand-in for the ad SDK's CreativeType (an ad service, not served): the kinds of creative. */
package com.bribetra.sdk.vast.model.creative;

public enum CreativeType {LINEAR}
