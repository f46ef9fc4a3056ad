/* Stand-in for LiquidCore's JSBaseArray (not served): a JavaScript array that Rhino computed. */
package org.liquidplayer.javascript;

import org.mozilla.javascript.NativeArray;

public class JSBaseArray {
    private final NativeArray array;

    JSBaseArray(NativeArray array) {
        this.array = array;
    }

    public int size() {
        return (int) array.getLength();
    }

    public JSValue get(int index) {
        return new JSValue(array.get(index, array));
    }
}
