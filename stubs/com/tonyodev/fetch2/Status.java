/* Stand-in for Fetch's Status (not served). */
package com.tonyodev.fetch2;

public enum Status {QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED}
