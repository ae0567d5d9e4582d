/*
 * Robolectric tests of the account screens against the test backend set up by AppTest: sign-up,
 * log-in, forgotten password, password change, log-out and the profile view. Each test creates its
 * own accounts with unique e-mails, drives the screens by typing and clicking, and waits for a
 * toast or a finishing activity to know the app's background work has ended. Some tests point an
 * ALL_API address at DOWN to make a request fail, and AppTest puts every address back after each
 * test.
 */
package com.valvotor.friends_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvotor.friends_app.Home_Screen.Change_Password;
import com.valvotor.friends_app.Home_Screen.Home;
import com.valvotor.friends_app.Home_Screen.Profile;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.Session_Friends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

    /**
     * Creates a new Session_Friends on the application context; tests use it to read the logged-in
     * user after the screens have run.
     */
    private static Session_Friends session() {
        return new Session_Friends(RuntimeEnvironment.getApplication());
    }

    private static void fillSignup(Signup signup, String email) {
        // A name in a non-Latin script checks that the first name reaches the backend and is
        // stored unchanged, as the users-table check below confirms.
        type(signup, R.id.etName, "ஆஷா");
        type(signup, R.id.etMail, email);
        type(signup, R.id.etMobile, "9840011111");
        type(signup, R.id.etPassword, "secret");
        // The click starts the sign-up request; callers then wait for its toast.
        click(signup, R.id.btnSignup);
    }

    @Test
    public void signUpCreatesTheAccountOnceAndAsksForEveryField() {
        Login login = open(Login.class);
        click(login, R.id.tvSign);
        Signup signup = next(login, Signup.class);
        // With every field empty, the click must stop at the first check and start no activity.
        click(signup, R.id.btnSignup);
        assertTrue(ShadowToast.showedToast("Enter your First Name"));
        assertNull(shadowOf(signup).getNextStartedActivity());

        fillSignup(signup, "asha@mail.example");
        // This toast carries the server's resultmessage, so waiting for it covers the whole
        // request and reply.
        waitForToast("Registered Successfully");
        next(signup, Login.class);
        // The backend stores the e-mail in the username column, and the row must also hold the
        // typed first name.
        assertTrue(backend.rows("users").stream()
                .anyMatch(u -> u.get("username").equals("asha@mail.example") && u.get("first_name").equals("ஆஷா")));

        // Signing up again with the same e-mail must be refused by the server and leave the form
        // open, since only code 200 moves on to Login.
        Signup again = open(Signup.class);
        fillSignup(again, "asha@mail.example");
        waitForToast("Email id already registered");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void logInRefusesAWrongPasswordAndSendsAUserWithoutGroupToJoinOne() throws Exception {
        Account ravi = newAccount("Ravi");
        Login login = open(Login.class);
        type(login, R.id.etMail, ravi.email);
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnLogin);
        // A wrong password must not save a session, so the stored user id stays null.
        waitForToast("Invalid password. Try with valid password or click on Forgot Password");
        assertNull(session().getAppuser_id());

        type(login, R.id.etPassword, ravi.password);
        click(login, R.id.btnLogin);
        // The test waits for Login to finish before reading the started activity, because the
        // screen changes only after its background calls return.
        waitFor(login::isFinishing);
        // A new account belongs to no group, so the log-in leads to Join_Group_Welcome instead of
        // Home.
        next(login, Join_Group_Welcome.class);
        assertEquals(ravi.id, session().getAppuser_id());
        assertEquals(ravi.password, session().getApp_password());
        // After the first successful log-in, both the saved login count and the status are "1".
        assertEquals("1", session().getLogin_count());
        assertEquals("1", session().getChkstatus());
    }

    @Test
    public void aFailedLogInIsRefusedAndAFailedGroupListFallsBackToJoiningOne() throws Exception {
        Account ravi = newAccount("Ravi");
        Login login = open(Login.class);
        type(login, R.id.etMail, ravi.email);
        type(login, R.id.etPassword, ravi.password);
        String signin = ALL_API.Login_Api;
        // The real address is saved so it can be restored within this test; a failed log-in
        // request must end with the same toast as a wrong password.
        ALL_API.Login_Api = DOWN;
        click(login, R.id.btnLogin);
        waitForToast("Invalid password. Try with valid password or click on Forgot Password");
        assertNull(session().getAppuser_id());

        ALL_API.Login_Api = signin;
        // When log-in works but the group list cannot be reached, the app still saves the session
        // and falls back to asking the user to join a group.
        ALL_API.Group_LIST_Api = DOWN;
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        next(login, Join_Group_Welcome.class);
        assertTrue(ShadowToast.showedToast("Please join a group"));
        assertEquals(ravi.id, session().getAppuser_id());
    }

    @Test
    public void loginWithASavedSessionGoesStraightHome() throws Exception {
        // signIn writes the session directly, so opening Login must skip the form and close at
        // once.
        signIn(newAccount("Uma"));
        Login login = open(Login.class);
        assertTrue(login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // The Home intent must carry exactly NEW_TASK and CLEAR_TOP, with no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    /**
     * Opens the forgot-password dialog, types the address into the most recently shown dialog, and
     * presses its button.
     */
    private static void forgot(Login login, String email) {
        click(login, R.id.forgot_pass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_fp)).setText(email);
        dialog.findViewById(R.id.fp_bt).performClick();
    }

    @Test
    public void forgotPasswordMailsARegisteredAddressOnly() throws Exception {
        Account meena = newAccount("Meena");
        Login login = open(Login.class);
        forgot(login, meena.email);
        waitForToast("Mail Sent Successfully");
        // The backend's outbox must hold a mail that names the address and contains the account's
        // password.
        assertTrue(backend.outbox.stream().anyMatch(m -> m.contains(meena.email) && m.contains(meena.password)));

        forgot(login, "nobody@mail.example");
        waitForToast("Email id not registered");

        int mails = backend.outbox.size();
        // An empty address is refused on the device: the toast shows and the outbox keeps the same
        // number of mails.
        forgot(login, "");
        assertTrue(ShadowToast.showedToast(" Enter your Email-id "));
        assertEquals(mails, backend.outbox.size());
    }

    /**
     * Runs a full password change on a newly opened screen and waits for it to close, leaving the
     * old-password field as the screen filled it.
     */
    private static Change_Password changePassword(String to) {
        Change_Password screen = open(Change_Password.class);
        type(screen, R.id.new_cp, to);
        type(screen, R.id.conf_cp, to);
        click(screen, R.id.cp_btn);
        waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void changedPasswordSignsInAndCanBeChangedAgain() throws Exception {
        Account kiran = signIn(newAccount("Kiran"));
        Profile profile = open(Profile.class);
        click(profile, R.id.change_pass);
        Change_Password screen = next(profile, Change_Password.class);
        // The old-password field is filled from the session, so it shows the signed-in account's
        // password.
        assertEquals(kiran.password, text(screen, R.id.old_cp));
        type(screen, R.id.new_cp, "first-new");
        type(screen, R.id.conf_cp, "first-new");
        click(screen, R.id.cp_btn);
        waitForToast("Password Changed Successfully");
        next(screen, Profile.class);
        // The change is checked on the backend itself: the new password signs in with code 200 and
        // the old one no longer does.
        assertEquals("200", call("signin.php", "username", kiran.email, "password", "first-new").getString("resultcode"));
        assertFalse("200".equals(call("signin.php", "username", kiran.email, "password", kiran.password).getString("resultcode")));

        // A second change, with the old-password field filled as the screen finds it, must also
        // succeed.
        next(changePassword("second-new"), Profile.class);
        assertEquals("200", call("signin.php", "username", kiran.email, "password", "second-new").getString("resultcode"));
    }

    @Test
    public void withoutAStoredPasswordTheTypedOldOneIsSentAndAFailureIsShown() throws Exception {
        Account kiran = newAccount("Kiran");
        // The session is saved with an empty password, so the screen shows "Unavailable" and the
        // user has to type the old password.
        session().createLoginSession(kiran.id, kiran.email, "", kiran.email, kiran.mobile, kiran.name, "");
        Change_Password screen = open(Change_Password.class);
        assertEquals("Unavailable", text(screen, R.id.old_cp));
        type(screen, R.id.old_cp, kiran.password);
        type(screen, R.id.new_cp, "typed-new");
        type(screen, R.id.conf_cp, "typed-new");
        String change = ALL_API.Change_password_Api;
        // With this address unreachable, the screen shows the connection toast instead of closing.
        ALL_API.Change_password_Api = DOWN;
        click(screen, R.id.cp_btn);
        waitForToast("Sorry!\nPlease Check your internet connection");

        ALL_API.Change_password_Api = change;
        type(screen, R.id.new_cp, "typed-new");
        type(screen, R.id.conf_cp, "typed-new");
        click(screen, R.id.cp_btn);
        waitForToast("Password Changed Successfully");
        assertEquals("200", call("signin.php", "username", kiran.email, "password", "typed-new").getString("resultcode"));
    }

    @Test
    public void logOutFromProfileOrJoinGroupClearsTheSession() throws Exception {
        signIn(newAccount("Tara"));
        Profile profile = open(Profile.class);
        click(profile, R.id.logout);
        // Log-out asks for confirmation in a dialog; its yes button clears the session and opens
        // Login.
        clickInDialog(R.id.yes);
        next(profile, Login.class);
        assertNull(session().getAppuser_id());

        signIn(newAccount("Tara"));
        Join_Group_Welcome join = open(Join_Group_Welcome.class);
        // The back control on Join_Group_Welcome also clears the session and returns to Login.
        click(join, R.id.back_grup);
        next(join, Login.class);
        assertNull(session().getAppuser_id());
    }

    @Test
    public void profileShowsTheSessionUserAndThePlaceholderPhoto() throws Exception {
        Account nila = signIn(newAccount("Nila"));
        Profile profile = open(Profile.class);
        assertEquals(nila.name, text(profile, R.id.tvUser));
        assertEquals(nila.email, text(profile, R.id.tvMail));
        assertEquals(nila.mobile, text(profile, R.id.tvMob));
        ImageView photo = profile.findViewById(R.id.prof_photo);
        // The photo is read only after the loading dialog closes, when the profile reply has been
        // handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(photo, R.drawable.ic_add_user));

        // Another endpoint is used as the profile address; with that reply the screen must still
        // show the placeholder photo.
        ALL_API.Profile_View_API = ALL_API.DASH_USERS_Api;
        Profile withoutPhoto = open(Profile.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(withoutPhoto.findViewById(R.id.prof_photo), R.drawable.ic_add_user));
    }
}
