/*
 * Checks that the package's launcher intent resolves to Login, and that the login screen built
 * from that intent shows the email field with its hint, the password field and the log-in button.
 */
package com.valvotor.friends_app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void launcherOpensLoginWithItsControls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage reads the manifest's launcher entry, so a different launcher
        // activity fails here before any view is checked.
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(Login.class, launch).setup().get();
        EditText mail = login.findViewById(R.id.etMail);
        assertEquals(View.VISIBLE, mail.getVisibility());
        assertEquals("Email", mail.getHint().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.etPassword).getVisibility());
        TextView logIn = login.findViewById(R.id.btnLogin);
        assertEquals(View.VISIBLE, logIn.getVisibility());
        assertEquals("Log in", logIn.getText().toString());
    }
}
