package com.valvotor.friends_app.Image_Setting;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageConverter {

    /**
     * Returns the bitmap as JPEG in Base64 text, or "" when there is no bitmap, since the callers
     * read the length of the result either way.
     */
    public static String imageToStringConverter(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG drops any alpha channel. Quality 100 loses the least and gives the largest output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // NO_WRAP keeps the Base64 text on one line, with no line breaks.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
