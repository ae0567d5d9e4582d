package com.valvotor.friends_app.Image_Setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ShrinkBitmapConverter {
    Context context;

    public ShrinkBitmapConverter(Context context) {
        this.context = context;
    }

    /**
     * Decodes the picked image downsampled to about width x height, keeping its aspect ratio: the
     * bounds are read first, then the image is decoded at the larger of the two size ratios.
     */
    public Bitmap shrinkBitmap(Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass only fills outWidth and outHeight. That stream is then spent, so the
        // second pass opens the uri again.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Width and height must be above zero. Example: a 1000 x 800 image asked at 500 x 400
        // gives 2 and decodes to 500 x 400. An image smaller than asked stays at 1, so it is never
        // enlarged.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
