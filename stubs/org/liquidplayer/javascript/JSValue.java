/* Stand-in for LiquidCore's JSValue (not served): a value that Rhino computed. */
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;

public class JSValue {
    private final Object value;

    JSValue(Object value) {
        this.value = value;
    }

    public JSBaseArray toJSArray() {
        return new JSBaseArray((NativeArray) value);
    }

    @Override
    public String toString() {
        return Context.toString(value);
    }
}
