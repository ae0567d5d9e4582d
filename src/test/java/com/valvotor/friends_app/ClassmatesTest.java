/*
 * Robolectric tests that drive the classmates list and the friend profile screens against a
 * backend reached through call(), checking rows, tabs, mail, call and share intents, and back
 * navigation. Each test makes its own accounts and a fresh class through group(), whose static
 * counter gives every class in one run a different name. friendList() is the usual entry: it joins
 * the friend before me, signs me in and opens Friend_List with extras taken from the last join
 * reply. profileOf() then taps the first row to reach Frirend_Profile_View, and showTab() switches
 * tabs while checking their backgrounds. Intent checks read the next started activity from the
 * shadow, so each check uses up one queued intent.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvotor.friends_app.Friend_List.Friend_List;
import com.valvotor.friends_app.Friend_Profile_View.Frirend_Profile_View;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.Home_Screen.Home;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassmatesTest extends AppTest {

    /**
     * Counts the classes made by group(); it is incremented before use, so the first class is
     * named MBA 1, the next MBA 2, and it is not reset between tests.
     */
    private static int groups;

    /** A new group (Loyola College, 2010, a class of its own) joined by the members in order; the last join's reply. */
    private static JSONObject group(Account... members) throws Exception {
        // The class is created first, and its id is read from the first element of the reply's
        // result array, because every join below needs it.
        String myclass = call("addclass.php", "classname", "MBA " + (++groups))
                .getJSONArray("result").getJSONObject(0).getString("myclass_id");
        // Stays null if no member is passed, so group() with no arguments returns null.
        JSONObject reply = null;
        // Members join one at a time in argument order, and only the last reply is kept, so the
        // caller chooses whose join the returned reply describes.
        for (Account member : members) {
            reply = call("groupadd.php", "userid", member.id, "institutionid", "2", "myclassid", myclass,
                    "myclassyearid", "11");
        }
        return reply;
    }

    /** The Friend_List that joining the friend's group opens for me. */
    private static Friend_List friendList(Account me, Account friend) throws Exception {
        JSONObject joined = group(friend, me);
        signIn(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Friend_List.class)
                .putExtra("Child_Key", joined.getString("classmateid"))
                .putExtra("Initi_Key", joined.getString("institutionname"))
                .putExtra("Class_Key", joined.getString("myclassname"))
                .putExtra("Year_Key", joined.getString("myclassyearname"));
        Friend_List list = open(Friend_List.class, intent);
        // Rows are read only after the shimmer placeholder is hidden.
        waitFor(() -> !visible(list.findViewById(R.id.shimmer_view_container)));
        return list;
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Builds each row from the adapter instead of reading laid-out children, so rows off
        // screen are included; a list with no adapter gives an empty list rather than throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row view for every position.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<View> rows(Activity screen, int listId) {
        return rows((ListView) screen.findViewById(listId));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Idling the main looper lets work posted by the click, such as starting an activity, run
        // before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static Account withPhoto(Account account) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 320 by 240 RGB image is encoded as PNG and then as Base64 text for the EditImage
        // parameter; the tests only check that some photo downloads.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", png);
        call("profileimageupdate.php", "userid", account.id,
                "EditImage", Base64.getEncoder().encodeToString(png.toByteArray()));
        return account;
    }

    private static Intent chosen(Activity screen) {
        // The next started activity must be a chooser, and the intent it wraps is unwrapped from
        // EXTRA_INTENT; if nothing was started, getAction fails on null.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertMails(Activity screen, Account to) {
        Intent mail = chosen(screen);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data must be exactly mailto: followed by the account's email, e.g. mailto:a@b for an
        // email of a@b.
        assertEquals("mailto:" + to.email, mail.getDataString());
    }

    /** With CALL_PHONE the tap calls the number; without it, it asks for the permission and calls nobody. */
    private static void assertCallsOnlyWithPermission(Activity screen, Runnable tapCall, Account to) {
        // With the permission denied, the tap must start only the request for CALL_PHONE; the
        // assertNull after it proves that no call intent was queued as well.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        tapCall.run();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once granted, the same tap must start ACTION_CALL with tel: plus the account's mobile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapCall.run();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + to.mobile, call.getDataString());
    }

    private static Frirend_Profile_View profileOf(Friend_List list, Account friend) {
        // Always taps the first row; callers pass friendList a single friend, so that row belongs
        // to the friend given here.
        tap(rows(list, R.id.list_friend).get(0), R.id.details_ff);
        Frirend_Profile_View profile = next(list, Frirend_Profile_View.class);
        // Both the friend's name and a hidden shimmer are required before the profile is returned.
        waitFor(() -> text(profile, R.id.name_frnd).equals(friend.name)
                && !visible(profile.findViewById(R.id.shimmer_view_container)));
        return profile;
    }

    private static Frirend_Profile_View showTab(Frirend_Profile_View profile, int tab) {
        click(profile, tab);
        waitFor(() -> !visible(profile.findViewById(R.id.shimmer_view_container)));
        // After a switch, exactly the chosen tab must carry bg_change and the other two img_out;
        // backgrounds are compared by constant state because each getDrawable call returns a new
        // instance.
        int[] tabs = {R.id.family_click, R.id.profession_click, R.id.business_click};
        for (int each : tabs) {
            int background = each == tab ? R.drawable.bg_change : R.drawable.img_out;
            assertEquals(RuntimeEnvironment.getApplication().getDrawable(background).getConstantState(),
                    profile.findViewById(each).getBackground().getConstantState());
        }
        return profile;
    }

    private static String noRecords(Frirend_Profile_View profile) {
        // The empty-tab state is yes_records hidden and no_records shown, and the text in
        // toast_text is returned for the caller to compare.
        assertFalse(visible(profile.findViewById(R.id.yes_records)));
        assertTrue(visible(profile.findViewById(R.id.no_records)));
        return text(profile, R.id.toast_text);
    }

    @Test
    public void aGroupFromHomeListsEveryOtherClassmateWithPhoto() throws Exception {
        Account me = newAccount("Anu"), ravi = withPhoto(newAccount("Ravi")), sita = newAccount("Sita");
        // Three members join in order, and the reply's myclassname is the class name the list
        // header must end with.
        String myclass = group(ravi, sita, me).getString("myclassname");
        signIn(me);
        Home home = open(Home.class);
        ListView groupList = home.findViewById(R.id.list_group_channel);
        waitFor(() -> groupList.getAdapter() != null);
        // Each run makes a fresh account, so the first row on Home is the one group made above.
        tap(rows(groupList).get(0), R.id.details_less);
        Friend_List list = next(home, Friend_List.class);
        assertEquals("Loyola College - 2010\n" + myclass, text(list, R.id.org_name));

        // Two rows and not three, because the signed-in member is left out of the list; the rows
        // follow join order.
        waitFor(() -> rows(list, R.id.list_friend).size() == 2);
        List<View> rows = rows(list, R.id.list_friend);
        Account[] shown = {ravi, sita};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i].name, text(rows.get(i), R.id.i_nane_ff));
            assertEquals(shown[i].email, text(rows.get(i), R.id.i_mail_ff));
            assertEquals(shown[i].mobile, text(rows.get(i), R.id.i_mobile_f));
        }
        // Only the first classmate uploaded a photo, so the second row must fall back to m_logo.
        ImageView photo = rows.get(0).findViewById(R.id.i_image_ff);
        waitFor(() -> downloaded(photo));
        assertTrue(shows(rows.get(1).findViewById(R.id.i_image_ff), R.drawable.m_logo));
    }

    @Test
    public void theMailIconMailsTheClassmate() throws Exception {
        Account friend = newAccount("Meera");
        Friend_List list = friendList(newAccount("Bala"), friend);
        tap(rows(list, R.id.list_friend).get(0), R.id.send_mail);
        assertMails(list, friend);
    }

    @Test
    public void theCallIconCallsTheClassmateOnlyWithThePermission() throws Exception {
        Account friend = newAccount("Gopi");
        Friend_List list = friendList(newAccount("Chitra"), friend);
        View row = rows(list, R.id.list_friend).get(0);
        // In a row, the call icon is the view with id delete_r.
        assertCallsOnlyWithPermission(list, () -> tap(row, R.id.delete_r), friend);
    }

    @Test
    public void theShareIconSharesTheAppThroughAChooser() throws Exception {
        Friend_List list = friendList(newAccount("Deepa"), newAccount("Hari"));
        click(list, R.id.share_frnd);
        Intent share = chosen(list);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("connect friends by creating a virtual classroom"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void aRowOpensTheFriendsProfileWhoseMailAndCallWork() throws Exception {
        // The friend gets a photo so that the profile image download can be awaited.
        Account me = newAccount("Ezhil"), friend = withPhoto(newAccount("Indu"));
        Frirend_Profile_View profile = profileOf(friendList(me, friend), friend);
        ImageView photo = profile.findViewById(R.id.prof_frnd);
        waitFor(() -> downloaded(photo));
        // The profile's own mail and call buttons must yield the same intents as the row icons.
        click(profile, R.id.mail_frnd);
        assertMails(profile, friend);
        assertCallsOnlyWithPermission(profile, () -> click(profile, R.id.call_frnd), friend);
    }

    @Test
    public void theFriendsTabsListWhatTheFriendStored() throws Exception {
        Account friend = newAccount("Jaya");
        // One family member and one job are stored for the friend before the profile opens, so two
        // of the three tabs have data.
        call("familyadd.php", "userid", friend.id, "familypersonname", "Kavin", "relationship", "Son",
                "dateofbirth", "2015-04-01", "familyimage", "");
        call("professionadd.php", "userid", friend.id, "cityid", "2", "companyname", "Infosys",
                "fromyear", "2012", "toyear", "2018");
        Frirend_Profile_View profile = profileOf(friendList(newAccount("Fathima"), friend), friend);

        // The family tab is the one shown first, so its list is read without switching.
        View member = rows(profile, R.id.family_list).get(0);
        assertEquals("Kavin", text(member, R.id.i_name_fam));
        assertEquals("Son", text(member, R.id.i_rela_fam));
        assertEquals("2015-04-01", text(member, R.id.i_dob_fam));

        // All three tabs fill the same family_list view, and showTab swaps its contents.
        List<View> jobs = rows(showTab(profile, R.id.profession_click), R.id.family_list);
        assertEquals(1, jobs.size());
        assertEquals("Infosys", text(jobs.get(0), R.id.i_org_name_p));
        assertEquals("Bengaluru", text(jobs.get(0), R.id.i_city_p));
        // Years show as from - to, e.g. 2012 and 2018 give 2012 - 2018.
        assertEquals("2012 - 2018", text(jobs.get(0), R.id.i_year_p));

        assertEquals("Your friend not added any business.", noRecords(showTab(profile, R.id.business_click)));
        // Switching to an empty tab must also clear the rows left by the tab before it.
        assertTrue(rows(profile, R.id.family_list).isEmpty());
        // Going back to the family tab reloads its single row and shows yes_records again.
        assertEquals(1, rows(showTab(profile, R.id.family_click), R.id.family_list).size());
        assertTrue(visible(profile.findViewById(R.id.yes_records)));
    }

    @Test
    public void backFromTheProfileReturnsToTheGroupsList() throws Exception {
        Account friend = newAccount("Lalit");
        Friend_List list = friendList(newAccount("Gita"), friend);
        String header = text(list, R.id.org_name);
        Frirend_Profile_View profile = profileOf(list, friend);
        // The back button finishes the profile and starts Friend_List again with the same header,
        // so the group's extras go back with it.
        click(profile, R.id.back_prof);
        assertTrue(profile.isFinishing());
        Friend_List back = next(profile, Friend_List.class);
        assertEquals(header, text(back, R.id.org_name));
        waitFor(() -> rows(back, R.id.list_friend).size() == 1);
        assertEquals(friend.name, text(rows(back, R.id.list_friend).get(0), R.id.i_nane_ff));

        Frirend_Profile_View again = profileOf(back, friend);
        // The system back press must act like the back button.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(header, text(next(again, Friend_List.class), R.id.org_name));
    }

    @Test
    public void aGroupOfOneListsNobodyAndAnUnknownGroupSaysSo() throws Exception {
        Account me = newAccount("Hema");
        // The account is alone in its group; the group id is read from groupload's first result.
        group(me);
        String only = call("groupload.php", "userid", me.id).getJSONArray("result").getJSONObject(0)
                .getString("classmate_id");
        signIn(me);
        // Only Child_Key is passed, so the header extras are absent.
        Friend_List alone = open(Friend_List.class,
                new Intent(RuntimeEnvironment.getApplication(), Friend_List.class).putExtra("Child_Key", only));
        waitFor(() -> !visible(alone.findViewById(R.id.shimmer_view_container)));
        // Alone in the group: no adapter is set and no toast is shown, unlike the unknown id
        // below.
        assertNull(((ListView) alone.findViewById(R.id.list_friend)).getAdapter());
        assertEquals(0, ShadowToast.shownToastCount());

        Friend_List unknown = open(Friend_List.class,
                new Intent(RuntimeEnvironment.getApplication(), Friend_List.class).putExtra("Child_Key", "999999"));
        waitForToast("There is no friend in the list...");
        assertNull(((ListView) unknown.findViewById(R.id.list_friend)).getAdapter());
    }

    @Test
    public void aProfileReplyWithoutThePhotoShowsThePlaceholder() throws Exception {
        Account friend = newAccount("Mani");
        Friend_List list = friendList(newAccount("Ilango"), friend);
        // Points the profile endpoint at the dashboard users endpoint, so the profile screen gets
        // a reply without a photo.
        ALL_API.Profile_View_API = ALL_API.DASH_USERS_Api;
        tap(rows(list, R.id.list_friend).get(0), R.id.details_ff);
        Frirend_Profile_View profile = next(list, Frirend_Profile_View.class);
        // The wait here is on the latest dialog closing rather than on the shimmer.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(profile.findViewById(R.id.prof_frnd), R.drawable.ic_add_user));
    }

    @Test
    public void aFriendWithOnlyABusinessShowsPlaceholdersAndEmptyTabs() throws Exception {
        Account friend = newAccount("Mani");
        // Only a business is stored, with a blank image, so the photo, the family tab and the
        // profession tab must all show their placeholders.
        call("mybusinessadd.php", "userid", friend.id, "businessname", "Mani Stores", "businesscategoryid", "1",
                "aboutus", "Groceries", "businessimage", "");
        Frirend_Profile_View profile = profileOf(friendList(newAccount("Ilango"), friend), friend);
        assertTrue(shows(profile.findViewById(R.id.prof_frnd), R.drawable.ic_add_user));
        assertEquals("Your friend not added any family member.", noRecords(profile));
        assertEquals("Your friend not added any profession.", noRecords(showTab(profile, R.id.profession_click)));

        List<View> businesses = rows(showTab(profile, R.id.business_click), R.id.family_list);
        assertEquals(1, businesses.size());
        assertEquals("Mani Stores", text(businesses.get(0), R.id.i_name_bus));
        assertEquals("Groceries", text(businesses.get(0), R.id.i_about_bus));
        // The blank businessimage makes the business row show m_logo.
        assertTrue(shows(businesses.get(0).findViewById(R.id.i_image_bus), R.drawable.m_logo));
        assertTrue(visible(profile.findViewById(R.id.yes_records)));

        assertEquals("Your friend not added any family member.", noRecords(showTab(profile, R.id.family_click)));
        assertTrue(rows(profile, R.id.family_list).isEmpty());
    }
}
