/* Stand-in for the ad SDK's ReflectionUtils (an ad service, not served): builds a class by name. */
package com.bribetra.sdk;

public final class ReflectionUtils {
    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
