/* Stand-in for Fetch's DownloadBlock (not served): one part of a download; these downloads have one. */
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
