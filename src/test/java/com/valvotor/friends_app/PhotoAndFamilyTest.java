/*
 * Drives the profile photo screen and the family screens under Robolectric against the backend
 * held by AppTest. Each test signs in a new account and opens a screen. Where a photo is involved,
 * pickPhoto answers the chooser with either a gallery file or a camera thumbnail. The test then
 * checks both what the views show and the rows the backend stored. Helpers either wait with
 * waitFor until asynchronous loading settles, or read backend rows filtered by the account id, so
 * storage checks see only that account's data. Static endpoints in ALL_API are set to DOWN to
 * reach the connection-error path.
 */
package com.valvotor.friends_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvotor.friends_app.Add_Family.Add_Family;
import com.valvotor.friends_app.Add_Family.My_Family;
import com.valvotor.friends_app.Home_Screen.Profile;
import com.valvotor.friends_app.OTHERS.ALL_API;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixels, which the PNG/JPEG encoding here and
 * showsPicture's colour sampling depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndFamilyTest extends AppTest {
    /**
     * The two colours differ by more than showsPicture's tolerance in every channel (red 200 vs
     * 30, green 40 vs 160, blue 90 vs 70), so a pink picture can never pass as green.
     */
    private static final int PINK = Color.rgb(200, 40, 90), GREEN = Color.rgb(30, 160, 70);
    /**
     * Item positions in the photo chooser dialog, passed to clickOnItem in pickPhoto.
     */
    private static final int GALLERY = 0, CAMERA = 1;

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so whichever pixel is sampled later has this colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Uri pngFile(Bitmap bitmap) throws IOException {
        // PNG is lossless at any quality, so the screen receives exactly the given size and
        // colour; deleteOnExit removes the file when the JVM exits.
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Builds a 120x90 picture, encodes it as JPEG at quality 90, then as Base64 with the basic
     * encoder (no line breaks); addMember posts it as familyimage.
     */
    private static String jpegBase64(int color) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap(120, 90, color).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Taps the screen's photo, picks the option in the chooser and answers the gallery or camera. */
    private static void pickPhoto(Activity screen, int option, Intent answer) {
        // Granting CAMERA first makes the tap open the chooser instead of asking for the
        // permission; the permission test relies on the opposite case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(screen, R.id.prof_photo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // The answer goes back against the exact intent the screen started, so Robolectric can
        // match its request code when delivering the result.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** Whether the view shows a picture of that size whose middle has about that colour. */
    private static boolean showsPicture(ImageView view, int width, int height, int color) {
        Drawable drawable = view.getDrawable();
        // Anything other than a BitmapDrawable counts as no picture, so an empty view or a
        // non-bitmap drawable returns false.
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        if (shown == null || shown.getWidth() != width || shown.getHeight() != height) return false;
        // Only the centre pixel is sampled, and each channel must be within 11 to allow for JPEG
        // loss: for PINK (200,40,90), a read of (207,44,86) passes and (212,40,90) fails.
        int pixel = shown.getPixel(width / 2, height / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) < 12 && Math.abs(Color.green(pixel) - Color.green(color)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 12;
    }

    private static void waitForPicture(ImageView view, int width, int height, int color) {
        waitFor(() -> showsPicture(view, width, height, color));
    }

    /** The screens show a ProgressDialog whenever they send something. */
    private static boolean sent() {
        // Only the type of the latest dialog is checked, not whether it is showing, so an
        // AlertDialog opened after the last ProgressDialog makes this false.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
    }

    private static String profileImage(Account account) {
        // findFirst().get() throws if the account has no users row; a null result means no profile
        // image is stored.
        return backend.rows("users").stream().filter(u -> u.get("appuser_id").equals(account.id))
                .findFirst().get().get("profile_image");
    }

    private static Profile profileShowingPlaceholder() {
        Profile profile = open(Profile.class);
        // Waiting for both the placeholder and the closed dialog means the profile load has
        // finished before any photo is picked.
        waitFor(() -> shows(profile.findViewById(R.id.prof_photo), R.drawable.ic_add_user)
                && !ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    private static List<Map<String, String>> family(Account account) {
        // Keeps the backend's stored order, which addMember and the index-based checks rely on.
        return backend.rows("family").stream().filter(f -> f.get("appuser_id").equals(account.id))
                .collect(Collectors.toList());
    }

    private static String addMember(Account account, String name, String relationship, String dob, String image)
            throws Exception {
        // Inserts the member by calling familyadd.php directly, bypassing the screens.
        call("familyadd.php", "userid", account.id, "familypersonname", name, "relationship", relationship,
                "dateofbirth", dob, "familyimage", image, "ext", "jpg");
        // The account's last row is taken as the new member, so a failed call that leaves the list
        // empty throws IndexOutOfBoundsException.
        List<Map<String, String>> members = family(account);
        return members.get(members.size() - 1).get("myfamily_id");
    }

    /** The family list once loaded, with the given number of rows. */
    private static ListView listed(My_Family screen, int rows) {
        ListView list = screen.findViewById(R.id.family_list);
        // The adapter is attached only after loading, and the row count also guards against
        // reading a list that has not refreshed yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing null as the convert view makes the adapter build a fresh row, so each call
        // returns a newly bound view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String[] texts(View row) {
        // The order is name, date of birth, relationship, which differs from addMember's argument
        // order of name, relationship, date.
        return new String[] {
                ((TextView) row.findViewById(R.id.i_name_fam)).getText().toString(),
                ((TextView) row.findViewById(R.id.i_dob_fam)).getText().toString(),
                ((TextView) row.findViewById(R.id.i_rela_fam)).getText().toString()};
    }

    private static void waitForRowPicture(View row, int color) {
        // List rows are expected at 200x200 whatever the uploaded size, e.g. the 120x90 picture
        // from jpegBase64.
        waitForPicture(row.findViewById(R.id.i_image_fam), 200, 200, color);
    }

    @Test
    public void galleryPictureBecomesTheProfilePhoto() throws Exception {
        Account asha = signIn(newAccount("Asha"));
        Profile profile = profileShowingPlaceholder();
        // A 1200x800 pick shows at 600x400 right after upload, half on each side, while a freshly
        // opened Profile loads the stored copy at 200x200.
        pickPhoto(profile, GALLERY, new Intent().setData(pngFile(bitmap(1200, 800, PINK))));
        waitForToast("Profile Updated Successfully");
        assertTrue(showsPicture(profile.findViewById(R.id.prof_photo), 600, 400, PINK));
        // The stored name ends in .jpg even though a PNG was picked.
        assertTrue(profileImage(asha).endsWith(".jpg"));

        ImageView again = open(Profile.class).findViewById(R.id.prof_photo);
        waitForPicture(again, 200, 200, PINK);
    }

    @Test
    public void cameraThumbnailBecomesTheProfilePhoto() throws Exception {
        Account ravi = signIn(newAccount("Ravi"));
        Profile profile = profileShowingPlaceholder();
        // The camera answer carries the thumbnail as the data extra instead of a Uri.
        Intent shot = new Intent().putExtra("data", bitmap(160, 120, GREEN));
        pickPhoto(profile, CAMERA, shot);
        waitForToast("Profile Updated Successfully");
        // The 160x120 thumbnail shows at 500x500 after upload, and the stored file itself must be
        // JPEG.
        assertTrue(showsPicture(profile.findViewById(R.id.prof_photo), 500, 500, GREEN));
        assertTrue(profileImage(ravi).endsWith(".jpg"));
        assertTrue(jpeg(profileImage(ravi)));

        ImageView again = open(Profile.class).findViewById(R.id.prof_photo);
        waitForPicture(again, 200, 200, GREEN);
    }

    @Test
    public void profilePhotoStaysWithoutCameraPermissionOrWhenThePictureIsTooBig() throws Exception {
        Account uma = signIn(newAccount("Uma"));
        Profile profile = profileShowingPlaceholder();
        click(profile, R.id.prof_photo);
        // Without the permission, the tap only requests CAMERA and opens no chooser.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(profile).getLastRequestedPermission().requestedPermissions);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // noise() gives a picture the screen rejects as too big before any upload, so no
        // ProgressDialog appears, and the placeholder and the null image stay.
        pickPhoto(profile, GALLERY, new Intent().setData(pngFile(noise())));
        assertTrue(ShadowToast.showedToast(" Image is too big"));
        assertFalse(sent());
        assertTrue(shows(profile.findViewById(R.id.prof_photo), R.drawable.ic_add_user));
        assertNull(profileImage(uma));

        // With the upload endpoint set to DOWN, the request fails and the screen shows its
        // connection toast, while storage stays empty.
        ALL_API.Profile_Image_API = DOWN;
        pickPhoto(profile, CAMERA, new Intent().putExtra("data", bitmap(160, 120, GREEN)));
        waitForToast("Sorry!\nPlease Check your internet connection");
        assertNull(profileImage(uma));
    }

    @Test
    public void myFamilyListsEachMemberWithPhotoOrShowsTheEmptyState() throws Exception {
        Account meena = signIn(newAccount("Meena"));
        My_Family empty = open(My_Family.class);
        waitFor(() -> !visible(empty.findViewById(R.id.yes_records)));
        // With no rows, no adapter is attached, so the list is checked directly instead of through
        // listed().
        assertNull(((ListView) empty.findViewById(R.id.family_list)).getAdapter());

        addMember(meena, "Arun", "Son", "11-05-2010", jpegBase64(PINK));
        // An empty image string stores a member without a photo, whose row shows the m_logo
        // placeholder.
        addMember(meena, "Leela", "Mother", "02-03-1960", "");
        ListView list = listed(open(My_Family.class), 2);
        View arun = row(list, 0), leela = row(list, 1);
        assertArrayEquals(new String[] {"Arun", "11-05-2010", "Son"}, texts(arun));
        assertArrayEquals(new String[] {"Leela", "02-03-1960", "Mother"}, texts(leela));
        assertTrue(shows(leela.findViewById(R.id.i_image_fam), R.drawable.m_logo));
        // The row picture is loaded after the texts, so it is waited for.
        waitForRowPicture(arun, PINK);
    }

    private static Add_Family addForm(My_Family family) {
        // Opened with the add button, the form is in add mode: save is visible and update hidden.
        click(family, R.id.add_btnn);
        Add_Family add = next(family, Add_Family.class);
        assertTrue(visible(add.findViewById(R.id.save_btnn)));
        assertFalse(visible(add.findViewById(R.id.update_btn)));
        return add;
    }

    private static My_Family save(Add_Family add, String name, String dob, String relationship) {
        type(add, R.id.name_mem, name);
        type(add, R.id.dob_mem, dob);
        choose(add, R.id.spinRelationship, relationship);
        click(add, R.id.save_btnn);
        waitForToast("Added Successfully");
        // After the success toast, the form starts My_Family, which is returned for the list
        // checks.
        return next(add, My_Family.class);
    }

    @Test
    public void addedMembersWithAndWithoutPhotoAreListed() throws Exception {
        Account kiran = signIn(newAccount("Kiran"));
        Add_Family add = addForm(open(My_Family.class));
        pickPhoto(add, GALLERY, new Intent().setData(pngFile(bitmap(300, 200, GREEN))));
        My_Family family = save(add, "Nila", "24-12-2015", "Daughter");
        View nila = row(listed(family, 1), 0);
        assertArrayEquals(new String[] {"Nila", "24-12-2015", "Daughter"}, texts(nila));
        waitForRowPicture(nila, GREEN);

        Add_Family second = addForm(family);
        // The rejected pick leaves the form without a photo, but saving still succeeds; the stored
        // family_image is then the empty string, while Nila's is a .jpg name.
        pickPhoto(second, GALLERY, new Intent().setData(pngFile(noise())));
        assertTrue(ShadowToast.showedToast(" Image is too big"));
        View dev = row(listed(save(second, "Dev", "01-01-1985", "Husband"), 2), 1);
        assertArrayEquals(new String[] {"Dev", "01-01-1985", "Husband"}, texts(dev));
        assertTrue(shows(dev.findViewById(R.id.i_image_fam), R.drawable.m_logo));
        List<Map<String, String>> stored = family(kiran);
        assertTrue(stored.get(0).get("family_image").endsWith(".jpg"));
        assertEquals("", stored.get(1).get("family_image"));
    }

    @Test
    public void memberPhotoFromTheCameraIsStoredAsJpeg() throws Exception {
        Account asha = signIn(newAccount("Asha"));
        Add_Family add = addForm(open(My_Family.class));
        pickPhoto(add, CAMERA, new Intent().putExtra("data", bitmap(160, 120, PINK)));
        waitForRowPicture(row(listed(save(add, "Ammu", "02-02-2012", "Daughter"), 1), 0), PINK);
        assertTrue(jpeg(family(asha).get(0).get("family_image")));
    }

    @Test
    public void addRefusesAnIncompleteFormAndSendsNothing() throws Exception {
        Account tara = signIn(newAccount("Tara"));
        Add_Family add = addForm(open(My_Family.class));
        // The form checks one rule per tap in the order name, date, date format, relationship, and
        // shows one toast each; nothing is sent until all pass.
        click(add, R.id.save_btnn);
        assertTrue(ShadowToast.showedToast("Enter Name"));
        type(add, R.id.name_mem, "Mani");
        click(add, R.id.save_btnn);
        assertTrue(ShadowToast.showedToast("Enter Date of birth"));
        // Year-first dates are refused; only the DD-MM-YYYY form, e.g. 11-05-2010, passes.
        type(add, R.id.dob_mem, "2010-05-11");
        click(add, R.id.save_btnn);
        assertTrue(ShadowToast.showedToast("Enter vaild format  DD-MM-YYYY "));
        type(add, R.id.dob_mem, "11-05-2010");
        click(add, R.id.save_btnn);
        assertTrue(ShadowToast.showedToast("Select Bonding"));
        assertFalse(sent());
        choose(add, R.id.spinRelationship, "Son");
        // With the endpoint DOWN, saving fails after validation: the toast appears, no My_Family
        // is started and no row is stored.
        ALL_API.Add_Family_Api = DOWN;
        click(add, R.id.save_btnn);
        waitForToast("Sorry!\nPlease Check your internet connection");
        assertNull(shadowOf(add).getNextStartedActivity());
        assertTrue(family(tara).isEmpty());
    }

    private static Add_Family editForm(My_Family family) {
        // The edit icon of the single row opens Add_Family filled from that member, in update
        // mode.
        row(listed(family, 1), 0).findViewById(R.id.edit_fam).performClick();
        return next(family, Add_Family.class);
    }

    @Test
    public void editedMemberIsUpdatedWithoutRetypingAndListed() throws Exception {
        Account ravi = signIn(newAccount("Ravi"));
        addMember(ravi, "Kavi", "Son", "11-05-2010", jpegBase64(PINK));
        String image = family(ravi).get(0).get("family_image");
        Add_Family edit = editForm(open(My_Family.class));
        assertEquals("Kavi", text(edit, R.id.name_mem));
        assertEquals("11-05-2010", text(edit, R.id.dob_mem));
        assertEquals("Son", ((Spinner) edit.findViewById(R.id.spinRelationship)).getSelectedItem());
        assertTrue(visible(edit.findViewById(R.id.update_btn)));
        assertFalse(visible(edit.findViewById(R.id.save_btnn)));
        // The stored member photo is loaded into the form at 200x200.
        waitForPicture(edit.findViewById(R.id.prof_photo), 200, 200, PINK);

        choose(edit, R.id.spinRelationship, "Daughter");
        click(edit, R.id.update_btn);
        waitForToast("Updated Successfully");
        View kavi = row(listed(next(edit, My_Family.class), 1), 0);
        assertArrayEquals(new String[] {"Kavi", "11-05-2010", "Daughter"}, texts(kavi));
        waitForRowPicture(kavi, PINK);
        // Only the relationship changed, and the stored image name must be unchanged: updating
        // without a new pick keeps the photo instead of replacing or clearing it.
        assertEquals(image, family(ravi).get(0).get("family_image"));
    }

    @Test
    public void updateRefusesABadDateAndReportsAMemberRemovedMeanwhile() throws Exception {
        Account uma = signIn(newAccount("Uma"));
        String id = addMember(uma, "Siva", "Father", "05-06-1950", "");
        Add_Family edit = editForm(open(My_Family.class));
        // A single-digit day and month are refused before anything is sent.
        type(edit, R.id.dob_mem, "5-6-1950");
        click(edit, R.id.update_btn);
        assertTrue(ShadowToast.showedToast("Enter vaild format  DD-MM-YYYY "));
        assertFalse(sent());

        type(edit, R.id.dob_mem, "05-06-1950");
        // Deleting the member on the backend while the form is open makes the update target a
        // missing id; the form must then stay open without moving on.
        call("familydelete.php", "familyid", id);
        click(edit, R.id.update_btn);
        waitForToast("Family member not found");
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deletedMemberLeavesTheListAfterYes() throws Exception {
        Account asha = signIn(newAccount("Asha"));
        addMember(asha, "Arun", "Son", "11-05-2010", "");
        addMember(asha, "Leela", "Mother", "02-03-1960", "");
        My_Family family = open(My_Family.class);
        row(listed(family, 2), 0).findViewById(R.id.delete_fam).performClick();
        // No closes the confirmation and keeps both rows stored.
        clickInDialog(R.id.no);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, family(asha).size());

        row(listed(family, 2), 0).findViewById(R.id.delete_fam).performClick();
        // Yes deletes the first row, and the same My_Family list refreshes in place to the single
        // row Leela.
        clickInDialog(R.id.yes);
        waitForToast("Deleted Successfully");
        assertEquals("Leela", texts(row(listed(family, 1), 0))[0]);
        assertEquals(List.of("Leela"), family(asha).stream().map(f -> f.get("family_name")).collect(Collectors.toList()));
    }
}
