package com.valvotor.friends_app;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a text toast its view, as Android does for apps targeting SDK 29 like this one (the
 * screens' custom toast colours it); Robolectric's own toast makes none. Registered in
 * robolectric.properties.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The base makeText still runs, so ShadowToast keeps the text for its own queries.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        // With this id, code that finds the text through findViewById(android.R.id.message) gets
        // this view.
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
