/*
 * Stand-in for the support library's ScriptIntrinsicBlur, handing on to android.renderscript.
 */
package android.support.v8.renderscript;

/**
 * Wraps the platform blur script and passes each call, with its arguments' platform objects,
 * straight through.
 */
public class ScriptIntrinsicBlur {

    private final android.renderscript.ScriptIntrinsicBlur platform;

    private ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur platform) {
        this.platform = platform;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur.create(rs.platform, element.platform));
    }

    public void setInput(Allocation input) {
        platform.setInput(input.platform);
    }

    public void setRadius(float radius) {
        platform.setRadius(radius);
    }

    public void forEach(Allocation output) {
        platform.forEach(output.platform);
    }

    public void destroy() {
        platform.destroy();
    }
}
