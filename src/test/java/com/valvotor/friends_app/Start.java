/*
 * Runs one Robolectric test that resolves the launcher activity from the manifest and opens it
 * through AppTest.open. It prints the backend URL and every visible text or hint, then writes a
 * PNG of the laid-out window. Nothing is asserted, so it fails only on an exception.
 */
package com.valvotor.friends_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README, not part of the test run: starts the stand-in backend, opens
 * the manifest's launcher activity under Robolectric against it, prints what the screen shows and
 * saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName follows whichever activity the manifest names, and the launch intent is
        // passed on as the screen's starting intent.
        Activity screen = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println("Stand-in backend at " + backend.url());
        System.out.println("Screen " + screen.getClass().getSimpleName() + " shows:");
        View root = screen.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children. Buttons and edit
        // fields are TextViews too: text wins over hint, an empty field hinted Email prints
        // (Email), and one with neither prints nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
