/*
 * Stand-in for the support library's RenderScript Allocation, handing on to android.renderscript.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Type;

public class Allocation {

    public static final int USAGE_SCRIPT = android.renderscript.Allocation.USAGE_SCRIPT;

    public enum MipmapControl {
        MIPMAP_FULL(android.renderscript.Allocation.MipmapControl.MIPMAP_FULL);

        final android.renderscript.Allocation.MipmapControl platform;

        MipmapControl(android.renderscript.Allocation.MipmapControl platform) {
            this.platform = platform;
        }
    }

    final android.renderscript.Allocation platform;

    private Allocation(android.renderscript.Allocation platform) {
        this.platform = platform;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.platform, bitmap, mips.platform, usage));
    }

    /**
     * Takes and returns the platform android.renderscript.Type, unlike the support library's
     * Allocation, which works with android.support.v8.renderscript.Type.
     */
    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(android.renderscript.Allocation.createTyped(rs.platform, type));
    }

    public Type getType() {
        return platform.getType();
    }

    public void copyTo(Bitmap bitmap) {
        platform.copyTo(bitmap);
    }

    public void destroy() {
        platform.destroy();
    }
}
