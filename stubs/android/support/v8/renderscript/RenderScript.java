/*
 * Stand-in for the support library's RenderScript (shipped only inside the SDK's build-tools): on
 * API 18+ that library handed its calls on to the platform's android.renderscript, as this does.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    final android.renderscript.RenderScript platform;

    private RenderScript(android.renderscript.RenderScript platform) {
        this.platform = platform;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }
}
