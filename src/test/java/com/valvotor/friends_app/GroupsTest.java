/*
 * Robolectric tests for joining groups, for adding a missing city, institution or class from
 * popups, and for Home's group list, dashboard counts, leaving and bottom bar. They drive the
 * spinners of Join_Group_Welcome and Group_Create through pick(), which waits until no
 * ProgressDialog is showing and the laid-out spinner offers the wanted entry. Outcomes are read
 * from toasts, started activities and backend rows. Each test makes its own course named after the
 * new account's email, so no other test's group shares its row. Some tests set ALL_API endpoint
 * fields to DOWN or to other endpoints to reach failure paths.
 */
package com.valvotor.friends_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvotor.friends_app.Friend_List.Friend_List;
import com.valvotor.friends_app.Group_Create.Group_Create;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.Home_Screen.Home;
import com.valvotor.friends_app.Home_Screen.Profile;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTest {

    /**
     * Ids that join() sends, matching the institution and year that pickGroup() chooses on screen,
     * so a group joined through join() is the one the screens find.
     */
    private static final String LOYOLA = "2", YEAR_2010 = "11";

    /** Picks a spinner entry once the screen's loads are done and the spinner is laid out. */
    private static void pick(Activity activity, int id, String entry) {
        // offers() is awaited first so the entry is present when choose() runs.
        offers(activity, id, entry);
        choose(activity, id, entry);
    }

    /** Waits until the screen's loads are done and the spinner, laid out, offers the entry. */
    private static Spinner offers(Activity activity, int id, String entry) {
        Spinner spinner = activity.findViewById(id);
        // Waits for four things together: no progress dialog showing, the entry in the spinner (a
        // negative position means not offered yet), no layout pending, and a selected view.
        waitFor(() -> settled() && position(spinner, entry) >= 0 && !spinner.isLayoutRequested()
                && spinner.getSelectedView() != null);
        // One more idle so that callbacks posted during layout run before the caller acts.
        ShadowLooper.idleMainLooper();
        return spinner;
    }

    private static boolean settled() {
        // True when no shown ProgressDialog is still showing; other dialogs, such as the add
        // popups, do not count.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /**
     * The spinners are picked top to bottom, the same order in which the Join checks ask for them.
     */
    private static void pickGroup(Activity screen, String course) {
        pick(screen, R.id.country, "India");
        pick(screen, R.id.city, "Chennai");
        pick(screen, R.id.Instype, "College");
        pick(screen, R.id.Institution, "Loyola College");
        pick(screen, R.id.spinClass, course);
        pick(screen, R.id.spinYear, "2010");
    }

    /** The showing dialog that holds the view, once it shows. */
    private static Dialog dialogWith(int id) {
        // Waits for the progress dialogs to close and for some showing dialog to contain the view.
        waitFor(() -> settled() && ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(id) != null));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog backwards, so a later popup wins over an older one
        // holding the same id; the loop has no bound and relies on the wait above having found a
        // match.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
    }

    private static void saveInPopup(String name) {
        Dialog popup = dialogWith(R.id.save_btn);
        ((EditText) popup.findViewById(R.id.add_tv)).setText(name);
        // An empty name is passed by callers that check the popup's refusal.
        popup.findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The toast that a tap on Join shows once the screen's loads are done. */
    private static String toastOnJoin(Activity screen) {
        // Waiting first keeps a toast from a late load from being counted as the Join toast.
        waitFor(GroupsTest::settled);
        int toasts = ShadowToast.shownToastCount();
        click(screen, R.id.join_btn);
        // Each tap must add exactly one toast, and its text is returned.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    /** A class/course of its own, so that no other test's group shares it; its id. */
    private static String newCourse(String name) throws Exception {
        // The class id is read from the first element of the reply's result array.
        return call("addclass.php", "classname", name).getJSONArray("result").getJSONObject(0).getString("myclass_id");
    }

    /** Puts the account in the Loyola College group of the course and 2010; the group's id. */
    private static String join(Account account, String courseId) throws Exception {
        call("groupadd.php", "userid", account.id, "institutionid", LOYOLA, "myclassid", courseId,
                "myclassyearid", YEAR_2010);
        // Takes the first groups row whose myclass_id is the course; since each course is new,
        // that is the group just joined, and get() throws if there is none.
        return backend.rows("groups").stream().filter(g -> g.get("myclass_id").equals(courseId))
                .map(g -> g.get("classmate_id")).findFirst().get();
    }

    private static boolean member(Account account, String groupId) {
        // Membership means a members row that pairs the account's appuser_id with the group's
        // classmate_id.
        return backend.rows("members").stream()
                .anyMatch(m -> m.get("appuser_id").equals(account.id) && m.get("classmate_id").equals(groupId));
    }

    private static boolean inAnyGroup(Account account) {
        return backend.rows("members").stream().anyMatch(m -> m.get("appuser_id").equals(account.id));
    }

    private static Home home() {
        Home home = open(Home.class);
        // Home counts as ready when loads have settled and either the empty-state view shows or
        // the list has an adapter.
        waitFor(() -> settled() && (visible(home.findViewById(R.id.no_records)) || groups(home).getAdapter() != null));
        return home;
    }

    private static ListView groups(Home home) {
        return home.findViewById(R.id.list_group_channel);
    }

    /** The row of Home's list for the course's 2010 group. */
    private static View row(Home home, String course) {
        ListView list = groups(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by their class_name text, course then - 2010, e.g. course X gives X
            // - 2010.
            if (((TextView) row.findViewById(R.id.class_name)).getText().toString().equals(course + " - 2010")) return row;
        }
        throw new AssertionError("no row for " + course);
    }

    private static TextView tab(Home home, String title) {
        ViewGroup bar = home.findViewById(R.id.bottom_nav);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child of bottom_nav is treated as a TextView and matched by its exact label.
            TextView label = (TextView) bar.getChildAt(i);
            if (label.getText().toString().equals(title)) return label;
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void firstMemberOfANewGroupSeesItWaitingOnHome() throws Exception {
        Account asha = signIn(newAccount("Asha"));
        String course = "Course of " + asha.email;
        // The course has no group yet, so this Join creates one.
        newCourse(course);
        Join_Group_Welcome join = open(Join_Group_Welcome.class);
        pickGroup(join, course);
        assertFalse(ShadowToast.showedToast("Choose Completed year"));
        click(join, R.id.join_btn);
        // After the ok dialog, Home must show the new row as waiting, with no member count.
        dialogWith(R.id.ok_btn);
        clickInDialog(R.id.ok_btn);
        Home home = next(join, Home.class);
        waitFor(() -> groups(home).getAdapter() != null);
        View row = row(home, course);
        assertEquals("Loyola College", ((TextView) row.findViewById(R.id.org_name)).getText().toString());
        assertTrue(visible(row.findViewById(R.id.waiting)));
        assertFalse(visible(row.findViewById(R.id.member)));
    }

    @Test
    public void joiningAnExistingGroupOpensItsFriendList() throws Exception {
        Account ravi = newAccount("Ravi");
        String course = "Course of " + ravi.email;
        String groupId = join(ravi, newCourse(course));
        Account uma = signIn(newAccount("Uma"));
        Join_Group_Welcome join = open(Join_Group_Welcome.class);
        pickGroup(join, course);
        // The endpoint is saved, set to DOWN to get the connection toast, then restored so the
        // second tap succeeds.
        String groupadd = ALL_API.Join_Group_Api;
        ALL_API.Join_Group_Api = DOWN;
        click(join, R.id.join_btn);
        waitForToast("Sorry!\nPlease Check your internet connection");
        ALL_API.Join_Group_Api = groupadd;
        click(join, R.id.join_btn);
        waitForToast("Success");
        Friend_List friends = next(join, Friend_List.class);
        // Friend_List must get the existing group's id as Child_Key.
        assertEquals(groupId, friends.getIntent().getStringExtra("Child_Key"));
        assertEquals("Loyola College - 2010\n" + course, text(friends, R.id.org_name));
        assertTrue(member(uma, groupId));
    }

    @Test
    public void joinFromHomeAsksForEachListInTurn() throws Exception {
        Account kiran = signIn(newAccount("Kiran"));
        String course = "Course of " + kiran.email;
        newCourse(course);
        Home home = home();
        click(home, R.id.join_grp);
        Group_Create create = next(home, Group_Create.class);
        // Each Join tap names the first list not yet chosen, so the toasts come in spinner order.
        assertEquals("Choose Country", toastOnJoin(create));
        pick(create, R.id.country, "India");
        assertEquals("Choose City", toastOnJoin(create));
        pick(create, R.id.city, "Chennai");
        assertEquals("Choose Institution Type", toastOnJoin(create));
        pick(create, R.id.Instype, "College");
        assertEquals("Choose Institution", toastOnJoin(create));
        pick(create, R.id.Institution, "Loyola College");
        assertEquals("Choose Class", toastOnJoin(create));
        pick(create, R.id.spinClass, course);
        assertEquals("Choose Completed Year", toastOnJoin(create));
        waitFor(GroupsTest::settled);
        // With the year still missing, no members row was written for the account.
        assertFalse(inAnyGroup(kiran));

        pick(create, R.id.spinYear, "2010");
        click(create, R.id.join_btn);
        dialogWith(R.id.ok_btn);
        clickInDialog(R.id.ok_btn);
        next(create, Home.class);
        assertTrue(inAnyGroup(kiran));
    }

    @Test
    public void missingCityInstitutionAndClassAreAddedFromThePopups() throws Exception {
        Account nila = signIn(newAccount("Nila"));
        String city = "Town of " + nila.email, institution = "School of " + nila.email, course = "Course of " + nila.email;
        Join_Group_Welcome join = open(Join_Group_Welcome.class);
        pick(join, R.id.country, "India");
        // Choosing Create New City opens the add popup; once saved, the new city must be offered
        // in the same spinner.
        pick(join, R.id.city, "Create New City");
        saveInPopup(city);
        waitForToast("City Added Successfully");
        pick(join, R.id.city, city);
        pick(join, R.id.Instype, "College");
        pick(join, R.id.Institution, "Create New Institution");
        saveInPopup(institution);
        waitForToast("Institution Added Successfully");
        pick(join, R.id.Institution, institution);
        pick(join, R.id.spinClass, "Create New Class/Course");
        // An empty class name is refused with a toast; the spinner is then reset to Choose Class
        // before the create entry is chosen again.
        saveInPopup("");
        assertTrue(ShadowToast.showedToast(" Enter your Class/Course "));
        pick(join, R.id.spinClass, "Choose Class");
        pick(join, R.id.spinClass, "Create New Class/Course");
        saveInPopup(course);
        waitForToast("Class/Course Added Successfully");
        offers(join, R.id.spinClass, course);

        // Checks the stored rows: the city under country_id 1, and the institution under that
        // city's id with institution_type_id 2.
        Map<String, String> town = backend.rows("cities").stream().filter(c -> c.get("city_name").equals(city)).findFirst().get();
        assertEquals("1", town.get("country_id"));
        assertTrue(backend.rows("institutions").stream().anyMatch(i -> i.get("institution_name").equals(institution)
                && i.get("city_id").equals(town.get("city_id")) && i.get("institution_type_id").equals("2")));
    }

    @Test
    public void addPopupsAndJoinRefuseEmptyKnownAndCreateEntries() throws Exception {
        signIn(newAccount("Tara"));
        // Counts taken before the popups; equal counts at the end show that no refused entry was
        // stored.
        int cities = backend.rows("cities").size(), institutions = backend.rows("institutions").size();
        int classes = backend.rows("classes").size();
        Group_Create create = open(Group_Create.class);
        pick(create, R.id.country, "India");
        pick(create, R.id.city, "Create New City");
        saveInPopup("");
        assertTrue(ShadowToast.showedToast(" Enter your City "));
        // This Join toast ends in a space, unlike the one in joinFromHomeAsksForEachListInTurn.
        assertEquals("Choose City ", toastOnJoin(create));
        pick(create, R.id.city, "Chennai");
        pick(create, R.id.Instype, "College");
        pick(create, R.id.Institution, "Create New Institution");
        saveInPopup("");
        assertTrue(ShadowToast.showedToast(" Enter your Institution "));
        assertEquals("Choose Institution", toastOnJoin(create));
        pick(create, R.id.Institution, "Loyola College");
        pick(create, R.id.spinClass, "Create New Class/Course");
        saveInPopup("");
        assertTrue(ShadowToast.showedToast(" Enter your Class/Course "));
        assertEquals("Choose Class", toastOnJoin(create));
        pick(create, R.id.spinClass, "Choose Class");
        pick(create, R.id.spinClass, "Create New Class/Course");
        // A class name that already exists is refused with Class already exists.
        saveInPopup("mba");
        waitForToast("Class already exists");

        assertEquals(cities, backend.rows("cities").size());
        assertEquals(institutions, backend.rows("institutions").size());
        assertEquals(classes, backend.rows("classes").size());
    }

    @Test
    public void joinWithTheCountriesNotLoadedAsksForACountry() throws Exception {
        signIn(newAccount("Nila"));
        // With the countries endpoint DOWN, no country can be chosen, so both screens must ask for
        // one.
        ALL_API.Country_Api = DOWN;
        assertEquals("Choose Country", toastOnJoin(open(Join_Group_Welcome.class)));
        assertEquals("Choose Country", toastOnJoin(open(Group_Create.class)));
    }

    @Test
    public void joiningAGroupTwiceShowsTheMessageAndStays() throws Exception {
        Account meena = signIn(newAccount("Meena"));
        String course = "Course of " + meena.email;
        String groupId = join(meena, newCourse(course));
        Group_Create create = open(Group_Create.class);
        pickGroup(create, course);
        // Already a member: the first tap gets the already joined toast and the DOWN tap the
        // connection toast; neither starts a screen, and the group keeps one members row.
        click(create, R.id.join_btn);
        waitForToast("You have already joined this group");
        ALL_API.Join_Group_Api = DOWN;
        click(create, R.id.join_btn);
        waitForToast("Sorry!\nPlease Check your internet connection");
        assertNull(shadowOf(create).getNextStartedActivity());
        assertEquals(1, backend.rows("members").stream().filter(m -> m.get("classmate_id").equals(groupId)).count());
    }

    @Test
    public void homeListsMyGroupsWithMemberCountsAndTheDashboard() throws Exception {
        Account ravi = newAccount("Ravi"), uma = newAccount("Uma");
        String alone = "Course of " + ravi.email, shared = "Course of " + uma.email;
        join(ravi, newCourse(alone));
        String sharedCourse = newCourse(shared);
        join(uma, sharedCourse);
        // The shared course gets a second member, so its row shows a count while the other row
        // stays waiting.
        join(ravi, sharedCourse);
        signIn(ravi);
        Home home = home();
        assertEquals(String.valueOf(backend.rows("countries").size()), text(home, R.id.country_tv));
        assertEquals(String.valueOf(backend.rows("cities").size()), text(home, R.id.city_tv));
        assertEquals(String.valueOf(backend.rows("institutions").size()), text(home, R.id.inisti_tv));
        // The users line is the users row count plus 10000, e.g. 5 rows give 10005 users waiting
        // to reach you. followed by two spaces.
        assertEquals((backend.rows("users").size() + 10000) + " users waiting to reach you.  ", text(home, R.id.users_tv));

        View waiting = row(home, alone);
        // Tapping a waiting group starts no activity.
        waiting.findViewById(R.id.details_less).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        View withUma = row(home, shared);
        // The group has two members, yet member reads 1.
        assertEquals("1", ((TextView) withUma.findViewById(R.id.member)).getText().toString());
        assertFalse(visible(withUma.findViewById(R.id.waiting)));
        withUma.findViewById(R.id.details_less).performClick();
        Friend_List friends = next(home, Friend_List.class);
        assertEquals("Loyola College - 2010\n" + shared, text(friends, R.id.org_name));

        // A fresh account with no groups gets the join toast and the empty state.
        signIn(newAccount("Tara"));
        Home empty = home();
        assertTrue(ShadowToast.showedToast("Please join a group"));
        assertTrue(visible(empty.findViewById(R.id.no_records)));
        assertFalse(visible(empty.findViewById(R.id.yes_records)));
    }

    @Test
    public void homeFallsBackToJoiningWhenItsListFailsAndSkipsAMissingUserCount() throws Exception {
        Account ravi = signIn(newAccount("Ravi"));
        join(ravi, newCourse("Course of " + ravi.email));
        ALL_API.Group_LIST_Api = DOWN;
        // Points the users endpoint at the countries endpoint, whose reply has no user count, so
        // users_tv stays empty.
        ALL_API.DASH_USERS_Api = ALL_API.Country_Api;
        Home home = home();
        assertTrue(ShadowToast.showedToast("Please join a group"));
        assertTrue(visible(home.findViewById(R.id.no_records)));
        assertEquals("", text(home, R.id.users_tv));
    }

    @Test
    public void leavingAGroupReloadsHomeWithoutIt() throws Exception {
        Account kiran = signIn(newAccount("Kiran"));
        String leave = "Course of " + kiran.email, keep = "Other course of " + kiran.email;
        String leaveId = join(kiran, newCourse(leave));
        join(kiran, newCourse(keep));
        Home home = home();
        row(home, leave).findViewById(R.id.delete).performClick();
        // No keeps the membership; yes removes it and reloads the list down to the remaining
        // group.
        clickInDialog(R.id.no);
        assertTrue(member(kiran, leaveId));
        row(home, leave).findViewById(R.id.delete).performClick();
        clickInDialog(R.id.yes);
        waitForToast("Deleted Successfully");
        waitFor(() -> groups(home).getAdapter() != null && groups(home).getAdapter().getCount() == 1);
        row(home, keep);
        assertFalse(member(kiran, leaveId));
    }

    @Test
    public void bottomBarOpensProfileAndGroupAndSharesTheApp() throws Exception {
        signIn(newAccount("Asha"));
        Home home = home();
        tab(home, "Profile").performClick();
        next(home, Profile.class);
        // home() opens a new Home after each tab, because the tab tap started another screen.
        home = home();
        tab(home, "Group").performClick();
        next(home, Group_Create.class);

        home = home();
        tab(home, "Share").performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Find My Friends", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Keep forwarding and you can see all your classmates"));
        // Share starts a chooser but leaves Home as the selected tab and the activity still
        // running.
        assertTrue(tab(home, "Home").isSelected());
        assertFalse(tab(home, "Share").isSelected());
        assertFalse(home.isFinishing());
    }
}
