/*
 * Robolectric tests of the business and profession screens: listing, adding with validation,
 * deleting, and creating a city. Data is set up either by calling the backend directly through
 * addBusiness and addProfession, or through the screens themselves. Results are checked both on
 * screen and in the backend's stored rows, filtered by owner. Photos are supplied by answering the
 * picker or camera intent with a file URI or with a bitmap in an extra.
 */
package com.valvotor.friends_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvotor.friends_app.Business.Add_Business;
import com.valvotor.friends_app.Business.My_Business;
import com.valvotor.friends_app.My_Profession.Add_Profession;
import com.valvotor.friends_app.My_Profession.My_Profession;
import com.valvotor.friends_app.OTHERS.ALL_API;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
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
 * NATIVE graphics mode makes bitmap compress, decode and getPixel work on real pixel data, which
 * the logo colour and size checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessAndProfessionTest extends AppTest {

    /**
     * A single-colour bitmap, so any pixel read from a downloaded copy can be compared with that
     * colour.
     */
    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * PNG is lossless, so the bytes written hold exactly the pixels of the bitmap.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Creates a business directly on the backend with category id 1 and a jpg extension; the logo
     * is Base64 text, or empty when there is none.
     */
    private static void addBusiness(Account owner, String name, String logo) throws Exception {
        call("mybusinessadd.php", "userid", owner.id, "businessname", name, "aboutus", "About " + name,
                "businesscategoryid", "1", "businessimage", logo, "ext", "jpg");
    }

    /**
     * Every profession added this way uses city id 4.
     */
    private static void addProfession(Account owner, String company, String from, String to) throws Exception {
        call("professionadd.php", "userid", owner.id, "cityid", "4", "companyname", company,
                "fromyear", from, "toyear", to);
    }

    /**
     * Keeps only the rows of the table whose appuser_id is the owner's, so accounts from other
     * tests do not affect the result.
     */
    private static List<Map<String, String>> stored(String table, Account owner) {
        return backend.rows(table).stream().filter(r -> owner.id.equals(r.get("appuser_id")))
                .collect(Collectors.toList());
    }

    /** The list's rows, once it shows that many. */
    private static List<View> rows(Activity screen, int listId, int count) {
        // The adapter can be set before the data arrives, so the wait also checks the count; each
        // row view is built by getView without a recycled view.
        ListView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * This waits only until an adapter is set, not until any particular entry is present.
     */
    private static void loaded(Activity screen, int spinnerId) {
        Spinner spinner = screen.findViewById(spinnerId);
        waitFor(() -> spinner.getAdapter() != null);
    }

    /**
     * Reads the latest toast straight after the click, which only works for checks that run on the
     * main thread before any request is sent.
     */
    private static void saveShows(Activity screen, int saveId, String toast) {
        click(screen, saveId);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Grants the camera permission first so the chooser can open; option 0 sends a pick intent and
     * option 1 a camera intent, as the callers check.
     */
    private static Intent choosePhoto(Activity screen, int option) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(screen, R.id.prof_photo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void myBusinessListsNameAboutAndLogoOrTellsThereAreNone() throws Exception {
        Account owner = signIn(newAccount("Bala"));
        My_Business none = open(My_Business.class);
        // With no businesses, the screen shows a toast and keeps the records view hidden.
        waitForToast("There is no records in the list...");
        assertFalse(visible(none.findViewById(R.id.yes_records)));

        // The first business gets a red 300 x 300 PNG logo; the second gets none.
        addBusiness(owner, "Bala Stores", Base64.getEncoder().encodeToString(png(picture(300, 300, Color.RED))));
        addBusiness(owner, "Bala Tours", "");
        List<View> rows = rows(open(My_Business.class), R.id.business_list, 2);
        assertEquals("Bala Stores", text(rows.get(0), R.id.i_name_bus));
        assertEquals("About Bala Stores", text(rows.get(0), R.id.i_about_bus));
        ImageView logo = rows.get(0).findViewById(R.id.i_image_bus);
        // Picasso loads on real threads, so the test waits for the resized bitmap to be in the
        // view before reading a pixel.
        waitFor(() -> downloaded(logo));
        assertEquals(Color.RED, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(100, 100));
        assertEquals("Bala Tours", text(rows.get(1), R.id.i_name_bus));
        // A business without a logo shows the m_logo drawable.
        assertTrue(shows(rows.get(1).findViewById(R.id.i_image_bus), R.drawable.m_logo));
    }

    @Test
    public void addBusinessStoresItWithTheChosenCategoryIdAndGalleryLogo() throws Exception {
        Account owner = signIn(newAccount("Devi"));
        My_Business list = open(My_Business.class);
        click(list, R.id.add_btn);
        Add_Business add = next(list, Add_Business.class);
        type(add, R.id.business_name, "Devi Soft");
        type(add, R.id.about_us_et, "Apps for shops");
        // choose waits until the category spinner, filled from the backend, offers this entry.
        choose(add, R.id.business_cat, "IT Services");
        File file = new File(add.getCacheDir(), "logo.png");
        // A 1000 x 800 image written to the cache directory serves as the gallery pick.
        Files.write(file.toPath(), png(picture(1000, 800, Color.BLUE)));
        Intent pick = choosePhoto(add, 0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick intent with the file's URI, as a gallery would.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        click(add, R.id.save_btnn);
        waitForToast("Added Successfully");

        assertEquals("Devi Soft", text(rows(next(add, My_Business.class), R.id.business_list, 1).get(0), R.id.i_name_bus));
        Map<String, String> business = stored("business", owner).get(0);
        // The category chosen by name is stored as id "3".
        assertEquals("3", business.get("business_category_id"));
        assertEquals("Apps for shops", business.get("about_us"));
        try (InputStream in = new URL(business.get("business_logo")).openStream()) {
            Bitmap logo = BitmapFactory.decodeStream(in);
            // The stored logo is 500 x 400, which is the 1000 x 800 pick at half size with its
            // aspect ratio kept.
            assertEquals(500, logo.getWidth());
            assertEquals(400, logo.getHeight());
        }
    }

    @Test
    public void addBusinessAsksForEachMissingFieldAndSendsNothing() throws Exception {
        Account owner = signIn(newAccount("Gopi"));
        Add_Business add = open(Add_Business.class);
        loaded(add, R.id.business_cat);
        // Each save before all fields are filled shows the toast for the first missing field, in
        // this order: name, about text, logo, category.
        saveShows(add, R.id.save_btnn, "Enter Business name");
        type(add, R.id.business_name, "Gopi Foods");
        saveShows(add, R.id.save_btnn, "Enter About us");
        type(add, R.id.about_us_et, "Catering");
        saveShows(add, R.id.save_btnn, "Upload Business Logo");
        File file = new File(add.getCacheDir(), "noise.png");
        // The noise image is too large once encoded, so the pick is refused with a toast and no
        // logo is kept, as the next save confirms.
        Files.write(file.toPath(), png(noise()));
        shadowOf(add).receiveResult(choosePhoto(add, 0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(ShadowToast.showedToast(" Image is too big"));
        saveShows(add, R.id.save_btnn, "Upload Business Logo");
        Intent snap = choosePhoto(add, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, snap.getAction());
        // The camera result returns a small bitmap in the "data" extra instead of a URI.
        shadowOf(add).receiveResult(snap, Activity.RESULT_OK, new Intent().putExtra("data", picture(64, 48, Color.GREEN)));
        saveShows(add, R.id.save_btnn, "Choose Business category");
        choose(add, R.id.business_cat, "IT Services");
        // With the add address unreachable, the screen shows the connection toast and no row
        // reaches the backend.
        ALL_API.Add_Business_Api = DOWN;
        click(add, R.id.save_btnn);
        waitForToast("Sorry!\nPlease Check your internet connection");
        assertTrue(stored("business", owner).isEmpty());
    }

    @Test
    public void deletingABusinessReloadsTheListWithoutIt() throws Exception {
        Account owner = signIn(newAccount("Esha"));
        addBusiness(owner, "Esha Books", "");
        addBusiness(owner, "Esha Bakes", "");
        My_Business screen = open(My_Business.class);
        // Deletes the second row; the confirmation dialog's yes button sends the delete, and the
        // screen reloads its list.
        rows(screen, R.id.business_list, 2).get(1).findViewById(R.id.delete_bus).performClick();
        clickInDialog(R.id.yes);
        waitForToast("Deleted Successfully");
        assertEquals("Esha Books", text(rows(screen, R.id.business_list, 1).get(0), R.id.i_name_bus));
        assertEquals(List.of("Esha Books"),
                stored("business", owner).stream().map(b -> b.get("business_name")).collect(Collectors.toList()));
    }

    @Test
    public void myProfessionListsCompanyCityAndYearsOrShowsNothing() throws Exception {
        Account owner = signIn(newAccount("Indu"));
        My_Profession none = open(My_Profession.class);
        // The shimmer placeholder hides when loading ends, so only after that can the test confirm
        // the records view stays hidden.
        waitFor(() -> !visible(none.findViewById(R.id.shimmer_view_container)));
        assertFalse(visible(none.findViewById(R.id.yes_records)));

        addProfession(owner, "Siemens", "2012", "Present");
        addProfession(owner, "Bosch", "2005", "2011");
        My_Profession screen = open(My_Profession.class);
        List<View> rows = rows(screen, R.id.profession_list, 2);
        assertTrue(visible(screen.findViewById(R.id.yes_records)));
        assertEquals("Siemens", text(rows.get(0), R.id.i_org_name_p));
        assertEquals("Berlin", text(rows.get(0), R.id.i_city_p));
        // The year text joins the from and to years with " - ", and "Present" is shown as stored.
        assertEquals("2012 - Present", text(rows.get(0), R.id.i_year_p));
        assertEquals("Bosch", text(rows.get(1), R.id.i_org_name_p));
        assertEquals("2005 - 2011", text(rows.get(1), R.id.i_year_p));
    }

    /** Adds a profession from My_Profession's add button; till null answers "currently working" Yes. */
    private static My_Profession addOnScreen(My_Profession from, String company, String city, String start,
                                               String till) {
        // The country is chosen before the city because the city spinner is filled only after a
        // country is picked.
        click(from, R.id.add_prof_btnn);
        Add_Profession add = next(from, Add_Profession.class);
        choose(add, R.id.spinCountry, "India");
        choose(add, R.id.spinCity, city);
        type(add, R.id.org_name, company);
        choose(add, R.id.spinStratYear, start);
        // Answering Yes shows YesTillYear and saves with save_btnn; answering No requires a till
        // year and saves with the separate save_no button.
        if (till == null) {
            click(add, R.id.yes_r);
            assertTrue(visible(add.findViewById(R.id.YesTillYear)));
            click(add, R.id.save_btnn);
        } else {
            click(add, R.id.no_r);
            choose(add, R.id.spinNoTillYear, till);
            assertTrue(visible(add.findViewById(R.id.save_no)));
            click(add, R.id.save_no);
        }
        waitFor(add::isFinishing);
        // The toast is read after the add screen has finished, so it is the result of the save.
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
        return next(add, My_Profession.class);
    }

    @Test
    public void addProfessionSavesTillPresentOrTillTheChosenYear() throws Exception {
        Account owner = signIn(newAccount("Jaya"));
        My_Profession screen = addOnScreen(open(My_Profession.class), "Infosys", "Chennai", "2015", null);
        screen = addOnScreen(screen, "Wipro", "Bengaluru", "2010", "2014");

        List<View> rows = rows(screen, R.id.profession_list, 2);
        assertEquals("Infosys", text(rows.get(0), R.id.i_org_name_p));
        assertEquals("Chennai", text(rows.get(0), R.id.i_city_p));
        assertEquals("2015 - Present", text(rows.get(0), R.id.i_year_p));
        assertEquals("2010 - 2014", text(rows.get(1), R.id.i_year_p));
        List<Map<String, String>> jobs = stored("profession", owner);
        // Cities chosen by name are stored as ids "1" and "2", and the Yes answer stores to_year
        // as "Present".
        assertEquals(List.of("1", "2015", "Present"),
                List.of(jobs.get(0).get("city_id"), jobs.get(0).get("from_year"), jobs.get(0).get("to_year")));
        assertEquals(List.of("2", "2010", "2014"),
                List.of(jobs.get(1).get("city_id"), jobs.get(1).get("from_year"), jobs.get(1).get("to_year")));
    }

    @Test
    public void addProfessionAsksForEachMissingChoiceAndSendsNothing() throws Exception {
        Account owner = signIn(newAccount("Kala"));
        Add_Profession add = open(Add_Profession.class);
        loaded(add, R.id.spinCountry);
        loaded(add, R.id.spinStratYear);
        // Missing choices are reported one at a time: country, city, organization, start year, and
        // on the No path the till year.
        saveShows(add, R.id.save_btnn, "Choose Country");
        choose(add, R.id.spinCountry, "India");
        loaded(add, R.id.spinCity);
        saveShows(add, R.id.save_btnn, "Choose City");
        // Closing the new-city dialog without saving leaves the spinner on the create entry, which
        // save rejects with a slightly different toast.
        choose(add, R.id.spinCity, "Create New City");
        ShadowDialog.getLatestDialog().dismiss();
        saveShows(add, R.id.save_btnn, "Choose City ");
        choose(add, R.id.spinCity, "Mumbai");
        saveShows(add, R.id.save_btnn, "Type your Organization ");
        type(add, R.id.org_name, "TCS");
        saveShows(add, R.id.save_btnn, "Choose  Year ");
        choose(add, R.id.spinStratYear, "2016");
        click(add, R.id.no_r);
        saveShows(add, R.id.save_no, "Choose Till Year ");
        // None of the refused saves reached the backend.
        assertTrue(stored("profession", owner).isEmpty());
    }

    /**
     * Picks the create entry, types the name into the dialog, and presses the dialog's save
     * button.
     */
    private static void newCity(Add_Profession add, String name) {
        choose(add, R.id.spinCity, "Create New City");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.add_tv)).setText(name);
        clickInDialog(R.id.save_btn);
    }

    @Test
    public void createNewCityAddsItToTheCityList() throws Exception {
        signIn(newAccount("Lata"));
        Add_Profession add = open(Add_Profession.class);
        choose(add, R.id.spinCountry, "India");
        newCity(add, "Madurai");
        waitForToast("City Added Successfully");
        choose(add, R.id.spinCity, "Madurai");
        // The new city is stored under country id "1", the id of the country that was picked by
        // name.
        assertTrue(backend.rows("cities").stream()
                .anyMatch(c -> c.get("city_name").equals("Madurai") && c.get("country_id").equals("1")));
    }

    @Test
    public void createNewCityRefusesAnEmptyOrExistingName() throws Exception {
        signIn(newAccount("Mala"));
        Add_Profession add = open(Add_Profession.class);
        choose(add, R.id.spinCountry, "Germany");
        int cities = backend.rows("cities").size();
        // An empty name is refused on the device, "munich" is refused by the server as existing,
        // and the cities table keeps its size in both cases.
        newCity(add, "");
        assertEquals(" Enter your City ", ShadowToast.getTextOfLatestToast());
        // An existing city is picked first so that choosing the create entry again is a new
        // selection that reaches the listener.
        choose(add, R.id.spinCity, "Berlin");
        newCity(add, "munich");
        waitForToast("City already exists");
        assertEquals(cities, backend.rows("cities").size());
    }

    @Test
    public void deletingAProfessionReloadsTheListWithoutIt() throws Exception {
        Account owner = signIn(newAccount("Nisha"));
        addProfession(owner, "SAP", "2001", "2009");
        addProfession(owner, "Zalando", "2010", "Present");
        My_Profession screen = open(My_Profession.class);
        // Deleting the second profession must reload the list with only the first one left.
        rows(screen, R.id.profession_list, 2).get(1).findViewById(R.id.delete_p).performClick();
        clickInDialog(R.id.yes);
        waitForToast("Deleted Successfully");
        assertEquals("SAP", text(rows(screen, R.id.profession_list, 1).get(0), R.id.i_org_name_p));
        assertEquals(List.of("SAP"),
                stored("profession", owner).stream().map(p -> p.get("company_name")).collect(Collectors.toList()));
    }
}
