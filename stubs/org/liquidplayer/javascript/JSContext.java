/*
 * Stand-in for LiquidCore's JSContext (not served): scripts run in Rhino, in one scope kept for the
 * life of this context, so variables set by one evaluation are seen by the next.
 */
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class JSContext {
    private final Scriptable scope;

    public JSContext() {
        Context rhino = enter();
        try {
            scope = rhino.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context rhino = Context.enter();
        rhino.setOptimizationLevel(-1);
        return rhino;
    }

    public JSValue evaluateScript(String script) {
        Context rhino = enter();
        try {
            // A failing script throws Rhino's own exception here, not the JSException that
            // LiquidCore's default handler raises.
            return new JSValue(rhino.evaluateString(scope, script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }
}
