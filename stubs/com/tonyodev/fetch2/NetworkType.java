/* Stand-in for Fetch's NetworkType (not served). */
package com.tonyodev.fetch2;

public enum NetworkType {ALL, WIFI_ONLY}
