/*
 * Adds one work-history entry for the signed-in user on a single screen and posts it to the
 * server. On start it fetches the country and year lists. Picking a country fetches that country's
 * cities, and the city spinner can also create a new city and then reload the list. Spinners show
 * names, while the server wants ids, so each list keeps an id-to-name map that selection listeners
 * scan by value into shared fields such as coun_id and City_id. The AsyncTasks read these fields
 * when they build a request. The Yes/No radio group decides which save button is visible, so it
 * decides whether the end year is sent as "Present" or taken from the till-year spinner.
 */
package com.valvotor.friends_app.My_Profession;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotor.friends_app.Group_Create.City_B;
import com.valvotor.friends_app.Group_Create.Country_B;
import com.valvotor.friends_app.Group_Create.Year_Batch_B;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;
import com.valvotor.friends_app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in plain fields that are shared between the UI listeners and the
 * inner AsyncTasks; background work and UI callbacks read and write the same fields without
 * locking.
 */
public class Add_Profession extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * Labels for the country spinner, with the "Choose Country" placeholder at index 0 followed by
     * one name per server row, appended by Country_Load_Async in the background.
     */
    ArrayList<String> country_erarray_string = new ArrayList<>();
    /**
     * Labels for the city spinner; the field is replaced by a new empty list before each city
     * load, because City_Load_Async only appends and would otherwise stack a second copy of the
     * entries.
     */
    ArrayList<String> City_erarray_string = new ArrayList<>();
    ImageView back_addProf;
    Spinner country, City, spinStratYear, spinNoTillYear;
    RadioGroup choose_type;
    RadioButton yes_r, no_r;
    /**
     * Each map is keyed by server id with the display name as value; lookups go the other way by
     * scanning all entries for a case-insensitive name match, so if two ids share a name, the one
     * iterated last in HashMap order wins.
     */
    HashMap<String, String> hashCountry, hashCity, hashyear;
    ArrayList<Country_B> country_array;
    /**
     * Shared selection state: coun_id is set by the country listener and read by City_Load_Async
     * and ADD_City_Async, City_id by the city listener and read by both save tasks. The load tasks
     * also overwrite these while parsing, leaving the last parsed row's values until the user
     * selects something. Working becomes "Yes" or "No" from the radio group.
     */
    String coun_id, coun_name, City_id, City_name, year_name, year_id, add_city, Working = "", sth;
    ArrayAdapter country_aterdapter, City_aterdapter, year_aterdapter;
    private boolean isNetConnected;
    private Session_Friends session_friends;
    ArrayList<Year_Batch_B> year_array;
    private ConnectivityManager cm;
    /**
     * Counters that skip early onItemSelected callbacks, since a Spinner reports a selection as
     * soon as an adapter is set. check1 serves the city spinner only. check4 is shared by both
     * year spinners, so the gate opens on the second callback from either one combined, e.g. one
     * from the start spinner and one from the till spinner.
     */
    int check1 = 0, check4 = 0;
    ArrayList<City_B> City_array;
    EditText add_tv;
    TextView YesTillYear;
    AlertDialog.Builder alert;
    Button save_btn, save_btnn, save_no;
    private Toast toast;
    /**
     * Labels for both year spinners, starting with "Choose year"; the save checks compare against
     * "Choose Year" with equalsIgnoreCase, so the placeholder still matches despite the different
     * case.
     */
    ArrayList<String> year_erarray_string = new ArrayList<>();
    AutoCompleteTextView org_name;

    /**
     * Binds views, wires every listener, and starts the first network loads; all later requests
     * are triggered from these listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__profession);
        back_addProf = (ImageView) findViewById(R.id.back_addProf);
        country = (Spinner) findViewById(R.id.spinCountry);
        City = (Spinner) findViewById(R.id.spinCity);
        spinStratYear = (Spinner) findViewById(R.id.spinStratYear);
        spinNoTillYear = (Spinner) findViewById(R.id.spinNoTillYear);
        YesTillYear = (TextView) findViewById(R.id.YesTillYear);
        org_name = (AutoCompleteTextView) findViewById(R.id.org_name);

        save_btnn = (Button) findViewById(R.id.save_btnn);
        save_no = (Button) findViewById(R.id.save_no);

        yes_r = (RadioButton) findViewById(R.id.yes_r);
        no_r = (RadioButton) findViewById(R.id.no_r);
        choose_type = (RadioGroup) findViewById(R.id.choose_type);

        // The session supplies the user id that both save tasks send as "userid".
        session_friends = new Session_Friends(getApplicationContext());
        cm =  (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        sharedPreferences = getSharedPreferences("Friends", Context.MODE_PRIVATE);
        // Back arrow returns to My_Profession with CLEAR_TOP, so an instance already on the back
        // stack is reused and anything above it is removed; finish then closes this screen.
        back_addProf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Add_Profession.this, My_Profession.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        // "Yes" shows a fixed till-year label and the save_btnn button; "No" shows the till-year
        // spinner and the save_no button. Only one save button is visible after a choice, so this
        // choice picks which save task can run.
        choose_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.yes_r) {
                    Working = "Yes";
                    YesTillYear.setVisibility(View.VISIBLE);
                    spinNoTillYear.setVisibility(View.GONE);
                    save_btnn.setVisibility(View.VISIBLE);
                    save_no.setVisibility(View.GONE);

                } else if (i == R.id.no_r) {
                    Working = "No";
                    spinNoTillYear.setVisibility(View.VISIBLE);
                    YesTillYear.setVisibility(View.GONE);
                    save_no.setVisibility(View.VISIBLE);
                    save_btnn.setVisibility(View.GONE);
                }
            }
        });
        // Only onCreate starts the country and year loads, so being offline here leaves both lists
        // empty until the activity is created again.
        isNetConnected = checkNetConnection();
        if (!isNetConnected) {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        } else {
            // Both loads start here and each shows its own non-cancelable progress dialog until
            // its onPostExecute runs.
            new Country_Load_Async().execute();
            // The year list is made new before YEAR_Load_Async fills it starting with its own
            // "Choose year" entry.
            year_erarray_string = new ArrayList<>();
            new YEAR_Load_Async().execute();
        }
        // On the placeholder, hides the city spinner. Otherwise it resolves the country id from
        // the visible name and loads that country's cities.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {


                if (country.getSelectedItem() == null
                        || country.getSelectedItem().toString().isEmpty() || country.getSelectedItem().toString().equalsIgnoreCase("Choose Country")) {
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT)
                            .show();
                    City.setVisibility(View.INVISIBLE);

                } else {
                    // Reverse lookup by name: with hashCountry {"5" -> "India"} and "India"
                    // selected, the loop sets coun_id to "5", which City_Load_Async then sends as
                    // countryid.
                    for (Map.Entry<String, String> entry : hashCountry.entrySet()) {
                        String area_key = entry.getKey();
                        Log.d("area_key222", area_key.toString());
                        String area_value = entry.getValue();
                        if (country.getSelectedItem().toString().equalsIgnoreCase(area_value)) {
                            coun_id = area_key;
                            Log.d("area_valkey222", coun_id);
                        }
                    }
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected) {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();

                    } else {
                        City.setVisibility(View.VISIBLE);
                        // A fresh list is needed because the adapter currently shown still holds
                        // the old list, and City_Load_Async appends from a background thread.
                        City_erarray_string = new ArrayList<>();
                        new City_Load_Async().execute();

                    }

                }
                ((TextView) country.getSelectedView()).setTextColor(Color.parseColor("#000000"));//Change selected item's text color
                ((TextView) country.getSelectedView()).setTextSize(15);//Change selected item's text size
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {

                // The first callback comes from setting the adapter rather than from the user, so
                // work starts only from the second callback on. The counter is never reset when
                // the city list reloads.
                check1++;
                if (check1 > 1) {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (City.getSelectedItem() == null
                                || City.getSelectedItem().toString().isEmpty() || City.getSelectedItem().toString().equalsIgnoreCase("Choose City")) {
                            Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_LONG).show();

                        } else {
                            // The "Create New City" entry opens a dialog built from add_new_popup.
                            // Its save button checks the network and non-empty text, then runs
                            // ADD_City_Async, which reloads the city list on success.
                            if (City.getSelectedItem().toString().equals("Create New City")) {
                                alert = new AlertDialog.Builder(Add_Profession.this);
                                View dialog_view = getLayoutInflater().inflate(R.layout.add_new_popup, null);
                                alert.setView(dialog_view);
                                alert.setCancelable(true);
                                add_tv = (EditText) dialog_view.findViewById(R.id.add_tv);
                                save_btn = (Button) dialog_view.findViewById(R.id.save_btn);
                                add_tv.setHint("Enter Your City Name");
                                // Held as a final local so the save button's listener can dismiss
                                // this exact dialog.
                                final AlertDialog alertDialog = alert.create();
                                save_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Stored in a field because ADD_City_Async reads add_city
                                        // from its background thread instead of taking a
                                        // parameter.
                                        add_city = add_tv.getText().toString();
                                        isNetConnected = checkNetConnection();
                                        if (!isNetConnected) {
                                            myCustomtoastM("No Internet Connection Available...");
                                        } else {
                                            // Empty text only resets the hint and shows a toast.
                                            // The dismiss calls below run on every path, so the
                                            // dialog closes even when nothing is sent.
                                            if (add_city == null || add_city.equals("")) {

                                                add_tv.setHint("Create your city");
                                                Toast.makeText(getApplicationContext(), " Enter your City ", Toast.LENGTH_SHORT).show();
                                            } else {
                                                isNetConnected = checkNetConnection();
                                                if (!isNetConnected) {
                                                    myCustomtoastM("No Internet Connection Available...");
                                                } else {
                                                    new ADD_City_Async().execute();
                                                }
                                            }
                                        }
                                        alertDialog.dismiss();
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }

                            // Resolves City_id and City_name from the selected label using the
                            // same by-value scan as the country listener.
                            for (Map.Entry<String, String> entry : hashCity.entrySet()) {
                                String area_key = entry.getKey();
                                String area_value = entry.getValue();
                                if (area_value.equalsIgnoreCase(City.getSelectedItem().toString())) {
                                    City_id = area_key;
                                    City_name = area_value;
                                    Log.d("selectfdfcity", City_id);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();

                    }
                }
                ((TextView) City.getSelectedView()).setTextColor(Color.parseColor("#000000"));//Change selected item's text color
                ((TextView) City.getSelectedView()).setTextSize(15);//Change selected item's text size


            }

            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

        // Start-year selection: after the shared check4 gate, it resolves year_id and year_name
        // from hashyear. The save tasks send the spinner's label text rather than year_id.
        spinStratYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {


                check4++;
                if (check4 > 1) {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (spinStratYear.getSelectedItem() == null
                                || spinStratYear.getSelectedItem().toString().isEmpty() || spinStratYear.getSelectedItem().toString().equalsIgnoreCase("Choose Year")) {
                            Toast.makeText(getApplicationContext(), "Choose year", Toast.LENGTH_LONG).show();

                        } else {
                            // For a label like "2015", the entry whose value equals it (ignoring
                            // case) supplies year_id.
                            for (Map.Entry<String, String> entry : hashyear.entrySet()) {
                                String area_key = entry.getKey();
                                String area_value = entry.getValue();
                                if (area_value.equalsIgnoreCase(spinStratYear.getSelectedItem().toString())) {
                                    year_id = area_key;
                                    year_name = area_value;
                                    Log.d("selectfdfyear", year_id);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
                ((TextView) spinStratYear.getSelectedView()).setTextColor(Color.parseColor("#000000"));//Change selected item's text color
                ((TextView) spinStratYear.getSelectedView()).setTextSize(15);//Change selected item's text size
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Till-year selection writes the same year_id and year_name fields as the start-year
        // listener, so whichever spinner was picked last holds them.
        spinNoTillYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {


                check4++;
                if (check4 > 1) {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (spinNoTillYear.getSelectedItem() == null
                                || spinNoTillYear.getSelectedItem().toString().isEmpty() || spinNoTillYear.getSelectedItem().toString().equalsIgnoreCase("Choose Year")) {
                            Toast.makeText(getApplicationContext(), "Choose  year", Toast.LENGTH_LONG).show();

                        } else {
                            for (Map.Entry<String, String> entry : hashyear.entrySet()) {
                                String area_key = entry.getKey();
                                String area_value = entry.getValue();
                                if (area_value.equalsIgnoreCase(spinNoTillYear.getSelectedItem().toString())) {
                                    year_id = area_key;
                                    year_name = area_value;
                                    Log.d("selectfdfyear", year_id);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
                ((TextView) spinNoTillYear.getSelectedView()).setTextColor(Color.parseColor("#000000"));//Change selected item's text color
                ((TextView) spinNoTillYear.getSelectedView()).setTextSize(15);//Change selected item's text size
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Save for "still working". Checks run in order (country, city placeholder, the
        // create-city entry, organization text, start year), and the first failure shows a toast
        // and stops. When all pass, it posts with "Present" as the end year.
        save_btnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (country.getSelectedItem() == null
                        || country.getSelectedItem().toString().isEmpty() || country.getSelectedItem().toString().equalsIgnoreCase("Choose Country")) {
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT)
                            .show();
                } else if (City.getSelectedItem() == null
                        || City.getSelectedItem().toString().isEmpty() || City.getSelectedItem().toString().equalsIgnoreCase("Choose City")) {
                    Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_LONG).show();

                } else if (City.getSelectedItem() == null
                        || City.getSelectedItem().toString().isEmpty() || City.getSelectedItem().toString().equalsIgnoreCase("Create New City")) {
                    Toast.makeText(getApplicationContext(), "Choose City ", Toast.LENGTH_LONG).show();

                } else if (org_name.getText().toString() == null
                        || org_name.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Type your Organization ", Toast.LENGTH_LONG).show();

                } else if (spinStratYear.getSelectedItem() == null
                        || spinStratYear.getSelectedItem().toString().isEmpty() || spinStratYear.getSelectedItem().toString().equalsIgnoreCase("Choose Year")) {
                    Toast.makeText(getApplicationContext(), "Choose  Year ", Toast.LENGTH_LONG).show();

                } else {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        new Save_Yes_Add_Profession_Async().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Save for a finished job: the same checks as save_btnn plus a till-year check last, then
        // it posts with the till-year label as the end year.
        save_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (country.getSelectedItem() == null
                        || country.getSelectedItem().toString().isEmpty() || country.getSelectedItem().toString().equalsIgnoreCase("Choose Country")) {
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT)
                            .show();
                } else if (City.getSelectedItem() == null
                        || City.getSelectedItem().toString().isEmpty() || City.getSelectedItem().toString().equalsIgnoreCase("Choose City")) {
                    Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_LONG).show();
                } else if (City.getSelectedItem() == null
                        || City.getSelectedItem().toString().isEmpty() || City.getSelectedItem().toString().equalsIgnoreCase("Create New City")) {
                    Toast.makeText(getApplicationContext(), "Choose City ", Toast.LENGTH_LONG).show();
                } else if (org_name.getText().toString() == null
                        || org_name.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Type your Organization ", Toast.LENGTH_LONG).show();
                } else if (spinStratYear.getSelectedItem() == null
                        || spinStratYear.getSelectedItem().toString().isEmpty() || spinStratYear.getSelectedItem().toString().equalsIgnoreCase("Choose Year")) {
                    Toast.makeText(getApplicationContext(), "Choose Year ", Toast.LENGTH_LONG).show();
                } else if (spinNoTillYear.getSelectedItem() == null
                        || spinNoTillYear.getSelectedItem().toString().isEmpty() || spinNoTillYear.getSelectedItem().toString().equalsIgnoreCase("Choose Year")) {
                    Toast.makeText(getApplicationContext(), "Choose Till Year ", Toast.LENGTH_LONG).show();
                } else {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        new Save_No_Add_Profession_Async().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


    }


    /**
     * Returns true if Wi-Fi is connected, else if mobile data is connected, else if the active
     * network reports connected. It says nothing about whether the server can actually be reached.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                networkInfo = connectivityManager.getActiveNetworkInfo();

                return networkInfo != null && networkInfo.isConnected();
            }
        }
    }

    /**
     * Cancels any toast still showing so messages replace each other instead of queueing.
     * runOnUiThread runs the Runnable at once when called on the UI thread, which is the case from
     * the dialog's click listener, so the toast exists before the lines below style it with white
     * text and centre it vertically.
     */
    private void myCustomtoastM(final String message) {
        if (toast != null) {
            toast.cancel();

        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                toast = Toast.makeText(getApplicationContext(),
                        " " + message, Toast.LENGTH_SHORT);

            }
        });
        toast.getView();
        TextView text = (TextView) toast.getView()
                .findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();

    }


    /**
     * The system back button takes the same route as the back arrow, reusing the My_Profession
     * instance via CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, My_Profession.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }

    /**
     * This and the following lifecycle overrides only call super; no state is saved or restored
     * across pause, stop or restart.
     */
    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Loads all countries with a GET that has no parameters, fills hashCountry, country_array and
     * the label list in the background, then builds the country spinner's adapter on the UI
     * thread.
     */
    class Country_Load_Async extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        String locate_result, iserror, mssg;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // A non-cancelable dialog keeps the user from touching the spinner while its data is
            // still being built.
            progressDialog = new ProgressDialog(Add_Profession.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }


        @Override
        protected String doInBackground(String... args) {

            // New maps are created on each run, but the label list is appended to rather than
            // cleared, so it only starts from the placeholder because the field began empty.
            hashCountry = new HashMap<String, String>();
            country_array = new ArrayList<Country_B>();
            country_erarray_string.add("Choose Country");

            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("cancel_result1 ", params.toString());
            // The response is expected to carry resultcode, resultmessage and result. getString on
            // the result array returns its JSON text, which is then parsed again as a JSONArray.
            locate_result = jsonParser.makeHttpRequest(ALL_API.Country_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jobj = new JSONObject(locate_result);
                    iserror = jobj.getString("resultcode");
                    mssg = jobj.getString("resultmessage");
                    String rs = jobj.getString("result");
                    Log.d("result22", rs);
                    JSONArray jarr = new JSONArray(rs);
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject c = jarr.getJSONObject(i);
                        // coun_id is written for every row, so after the loop it holds the last
                        // row's id until the country listener replaces it.
                        coun_id = c.getString("country_id");
                        coun_name = c.getString("country_name");
                        hashCountry.put(coun_id, coun_name);
                        Log.d("resultvvd22", coun_id);
                        country_erarray_string.add(coun_name);
                        country_array.add(new Country_B(coun_id, coun_name));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The outcome is passed through the task fields iserror and mssg rather than through
            // the return value.
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The adapter is cleared first, so on a null response, a parse failure before
            // resultcode, or any code other than "200", the spinner ends up empty and only the
            // toast is shown.
            country.setAdapter(null);
            // Comparing from the literal keeps this null-safe when no resultcode was parsed.
            if ("200".equals(iserror)) {


                // The size is at least 1 here because the placeholder is added before the request,
                // so this holds whenever the code is "200".
                if (country_erarray_string.size() > 0) {
                    country_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, country_erarray_string);
                    country.setAdapter(country_aterdapter);

                }

            } else {
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Loads the cities for coun_id. Its list always starts with "Choose City" and "Create New
     * City", e.g. two server cities give four labels, with indexes 0 and 1 fixed.
     */
    class City_Load_Async extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        String locate_result, iserror, mssg;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(Add_Profession.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }


        @Override
        protected String doInBackground(String... args) {

            hashCity = new HashMap<String, String>();
            City_array = new ArrayList<City_B>();
            City_erarray_string.add("Choose City");
            City_erarray_string.add("Create New City");

            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // coun_id is read when the background work runs, so it must already hold the selected
            // country's id, which the country listener sets before starting this task.
            params.add(new BasicNameValuePair("countryid", coun_id));
            Log.d("cancel_result1 ", params.toString());
            locate_result = jsonParser.makeHttpRequest(ALL_API.City_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jobj = new JSONObject(locate_result);
                    iserror = jobj.getString("resultcode");
                    mssg = jobj.getString("resultmessage");
                    String rs = jobj.getString("result");
                    Log.d("result22", rs);
                    JSONArray jarr = new JSONArray(rs);
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject c = jarr.getJSONObject(i);
                        City_id = c.getString("city_id");
                        City_name = c.getString("city_name");
                        hashCity.put(City_id, City_name);
                        City_erarray_string.add(City_name);
                        City_array.add(new City_B(City_id, City_name));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Setting a new adapter makes the spinner report a selection again, which counts
            // toward check1 in the city listener.
            City.setAdapter(null);
            if ("200".equals(iserror)) {


                if (City_erarray_string.size() > 0) {
                    City_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, City_erarray_string);
                    City.setAdapter(City_aterdapter);

                }

            } else {
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Loads the year list once and gives one adapter to both the start and till spinners. They
     * show the same labels, but each spinner keeps its own selected position.
     */
    class YEAR_Load_Async extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        String locate_result, iserror, mssg;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(Add_Profession.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }


        @Override
        protected String doInBackground(String... args) {

            hashyear = new HashMap<String, String>();
            year_array = new ArrayList<Year_Batch_B>();
            // The placeholder goes first so index 0 is the "Choose year" entry that the validation
            // checks reject.
            year_erarray_string.add("Choose year");

            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("cancel_result1 ", params.toString());
            locate_result = jsonParser.makeHttpRequest(ALL_API.Year_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jobj = new JSONObject(locate_result);
                    iserror = jobj.getString("resultcode");
                    mssg = jobj.getString("resultmessage");
                    String rs = jobj.getString("result");
                    Log.d("result22", rs);
                    JSONArray jarr = new JSONArray(rs);
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject c = jarr.getJSONObject(i);
                        // year_id and year_name are overwritten per row, leaving the last row's
                        // values until a year spinner selection replaces them.
                        year_id = c.getString("myclass_year_id");
                        year_name = c.getString("myclass_year_name");
                        hashyear.put(year_id, year_name);
                        year_erarray_string.add(year_name);
                        year_array.add(new Year_Batch_B(year_id, year_name));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Both year spinners are cleared before the result check, so a failed load leaves both
            // empty.
            spinStratYear.setAdapter(null);
            spinNoTillYear.setAdapter(null);
            if ("200".equals(iserror)) {


                if (year_erarray_string.size() > 0) {
                    year_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, year_erarray_string);
                    spinStratYear.setAdapter(year_aterdapter);
                    spinNoTillYear.setAdapter(year_aterdapter);

                }

            } else {
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Posts countryid and the typed city name to create a city. On code "200" it reloads the city
     * list for the same country; otherwise it toasts the server's resultmessage.
     */
    private class ADD_City_Async extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        String code, message;
        JSONArray j_array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Add_Profession.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("countryid", coun_id));
            params.add(new BasicNameValuePair("cityname", add_city));
            // The parameters are built from fields set on the UI thread just before execute:
            // coun_id by the country listener and add_city by the dialog's save button.
            String json = jParser.makeHttpRequest(ALL_API.Add_City_Api, "POST", params);
            Log.d("Reg_str", params.toString());
            Log.d("Reg_res", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    code = jsonobject.getString("resultcode");
                    message = jsonobject.getString("resultmessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            if ("200".equals(code)) {
                Toast.makeText(getApplicationContext(), "City Added Successfully", Toast.LENGTH_SHORT).show();
                // A fresh list, for the same reason as in the country listener: City_Load_Async
                // appends, so it needs an empty list to rebuild the labels.
                City_erarray_string = new ArrayList<>();
                new City_Load_Async().execute();

            } else {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Saves a current job: userid from the session, cityid from City_id, companyname from the text
     * field, fromyear as the start spinner's label and toyear as the literal "Present".
     */
    class Save_Yes_Add_Profession_Async extends AsyncTask<String, String, String> {

        ProgressDialog p_dialog;
        String data1, is_error, messg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Add_Profession.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> paramss = new ArrayList<NameValuePair>();

            // The values are read from the views and fields at the moment the background work
            // runs, after validation has passed on the UI thread.
            paramss.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            paramss.add(new BasicNameValuePair("cityid", City_id));
            paramss.add(new BasicNameValuePair("companyname", org_name.getText().toString()));
            paramss.add(new BasicNameValuePair("fromyear", spinStratYear.getSelectedItem().toString()));
            paramss.add(new BasicNameValuePair("toyear", "Present"));


            String json = jParser.makeHttpRequest(ALL_API.Profession_Save_Api, "POST", paramss);
            Log.d("reg_url: ", String.valueOf(json));
            Log.d("reg_string: ", paramss.toString());
            if (json != null) {
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    is_error = jsonobject.getString("resultcode");
                    messg = jsonobject.getString("resultmessage");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is passed through is_error and messg; the return value is not used.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // On "200" it shows a toast and returns to My_Profession with CLEAR_TOP, then
            // finishes. Otherwise it shows resultmessage, which is null if no response was parsed.
            if (is_error != null && is_error.equals("200")) {
                Toast.makeText(getApplication(), "Added Successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Add_Profession.this, My_Profession.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplication(), messg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a finished job. It sends the same fields as Save_Yes_Add_Profession_Async, except that
     * toyear is the till-year spinner's label instead of "Present".
     */
    class Save_No_Add_Profession_Async extends AsyncTask<String, String, String> {

        ProgressDialog p_dialog;
        String data1, is_error, messg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Add_Profession.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            List<NameValuePair> paramss = new ArrayList<NameValuePair>();

            paramss.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            paramss.add(new BasicNameValuePair("cityid", City_id));
            paramss.add(new BasicNameValuePair("companyname", org_name.getText().toString()));
            paramss.add(new BasicNameValuePair("fromyear", spinStratYear.getSelectedItem().toString()));
            // save_no only starts this task after checking that the till-year spinner is not on
            // its placeholder, so the label sent here is a year from the server list.
            paramss.add(new BasicNameValuePair("toyear", spinNoTillYear.getSelectedItem().toString()));


            String json = jParser.makeHttpRequest(ALL_API.Profession_Save_Api, "POST", paramss);
            Log.d("reg_url: ", String.valueOf(json));
            Log.d("reg_string: ", paramss.toString());
            if (json != null) {
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    is_error = jsonobject.getString("resultcode");
                    messg = jsonobject.getString("resultmessage");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // The same success and failure handling as the Yes task: on "200" it returns to
            // My_Profession, otherwise it toasts the server message, which may be null.
            if (is_error != null && is_error.equals("200")) {
                Toast.makeText(getApplication(), "Added Successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Add_Profession.this, My_Profession.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplication(), messg, Toast.LENGTH_LONG).show();
            }
        }
    }

}
