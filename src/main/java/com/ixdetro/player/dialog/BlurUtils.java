/*
 * Blurs a bitmap with RenderScript's intrinsic blur and wraps the result in a BitmapDrawable; on
 * API levels below 17 it does nothing and returns null.
 */
package com.ixdetro.player.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BlurUtils {

    public static Drawable blurBitmap(Bitmap bitmap, Context context, int sampleSize) {
        Drawable result = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Instantiate a new Renderscript
            RenderScript rs = RenderScript.create(context);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize makes the decoder shrink the image: a sampleSize of 4 gives a quarter
            // of the width and height, so the blur runs on far fewer pixels.
            options.inSampleSize = sampleSize;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The JPEG round trip lets BitmapFactory decode the image again with the sample size;
            // from here on, bitmap refers to the newly decoded copy, not the caller's bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray), null, options);

            Allocation allIn = Allocation.createFromBitmap(rs, bitmap);

            // The output allocation copies the input's type, so it has the same size and element.
            Allocation allOut = Allocation.createTyped(rs, allIn.getType());

            // Create a Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            // Set the radius of the blur and apply the Renderscript.
            // Radius must be 0 < r <= 25
            scriptIntrinsicBlur.setRadius(8f);
            scriptIntrinsicBlur.setInput(allIn);

            scriptIntrinsicBlur.forEach(allOut);

            // Writes the blurred pixels back into the decoded bitmap before the RenderScript
            // objects are destroyed.
            allOut.copyTo(bitmap);
            allIn.destroy();
            allOut.destroy();
            scriptIntrinsicBlur.destroy();
            rs.destroy();

            Resources res = context.getResources();
            result = new BitmapDrawable(res, bitmap);
        }
        return result;
    }
}
