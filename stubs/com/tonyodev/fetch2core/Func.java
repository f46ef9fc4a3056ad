/* Stand-in for Fetch's Func (not served): a callback with one result. */
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
