/*
 * Subtype of CurrentlyCachingError with the same CURRENTLY_CACHING code and message.
 */
package com.bribetra.sdk.error.standard;

public final class CachingBusyError extends CurrentlyCachingError {

}
