/*
 * Blurs bitmaps for Picasso with the RenderScript blur intrinsic, and returns the input unchanged
 * when RenderScript could not be created or the blur throws. The constructor creates one
 * RenderScript context, and every transform call reuses it. Each call copies the bitmap, blurs it
 * through an input and an output allocation, and writes the result into the copy.
 */
package com.obroro.android.vidit.img.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class PicassoBlurTransformation implements Transformation{

    
    private RenderScript rs;



	public PicassoBlurTransformation(Context context) {

        try {
            rs = RenderScript.create(context);
        } catch (Exception e) {
           // With a null context, transform becomes a pass-through that returns each bitmap
           // untouched.
           rs = null;
        }
    }
	
	@Override
	public String key() {
		// Picasso adds this key to its cache key, so every instance caches under the same
		// constant.
		return "blur";
	}

	@Override
	public Bitmap transform(Bitmap bitmap) {
	    if (rs == null)
            return bitmap;

        try {
            Bitmap blurredBitmap = bitmap.copy(bitmap.getConfig(), true);

            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);

            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
            script.setRadius(15f);
            script.forEach(output);
            output.copyTo(blurredBitmap);
            input.destroy();
            output.destroy();
            script.destroy();
            // The source is recycled only after the blurred copy is filled, because Picasso
            // expects the input to be recycled when a new bitmap is returned; the catch path
            // returns the unrecycled source instead.
            bitmap.recycle();

            return blurredBitmap;
        } catch (Exception e) {
            return bitmap;
        }
	}


}
