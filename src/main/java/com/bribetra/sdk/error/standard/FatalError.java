/*
 * Unchecked exception with only the default constructor and no fields.
 */
package com.bribetra.sdk.error.standard;

public final class FatalError extends RuntimeException {


}
