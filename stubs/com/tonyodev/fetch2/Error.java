/* Stand-in for Fetch's Error (not served). */
package com.tonyodev.fetch2;

public enum Error {NONE, HTTP_NOT_FOUND, REQUEST_NOT_SUCCESSFUL, CONNECTION_TIMED_OUT, UNKNOWN}
