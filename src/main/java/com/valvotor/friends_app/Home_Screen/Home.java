/*
 * Shows the dashboard and the current user's groups. onCreate checks the network and, if
 * connected, starts three background tasks that fill the group list and two dashboard counters.
 * Each task writes its parsed values into fields in doInBackground and updates the views in
 * onPostExecute on the main thread. Rows of the group list, built by Group_Adapter, either open
 * Friend_List for a group or ask to confirm leaving it. Confirming runs Delete_Async, which reads
 * the classmate id the adapter stored in child_key and reloads the list on success.
 */
package com.valvotor.friends_app.Home_Screen;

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
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.valvotor.friends_app.Friend_List.Friend_List;
import com.valvotor.friends_app.Group_Create.Group_Create;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;
import com.valvotor.friends_app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity {

    /**
     * Set by the first back press and cleared by a delayed Runnable 2 seconds later, so only a
     * second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    ImageView prof_pg;
    Button join_grp;
    String sth;
    /**
     * Supplies the current user's id, which is sent with the group list and delete requests.
     */
    private Session_Friends session_friends;
    TextView country_tv,city_tv,inisti_tv,line_two,users_tv;
    LinearLayout no_records,yes_records;
    /**
     * Rows parsed by Group_List_Async; each run assigns a new list, and the adapter built from it
     * keeps a reference to that same list object.
     */
    ArrayList<Group_List_B> group_list_bs;
    private ConnectivityManager cm;
    /**
     * Result of the latest checkNetConnection call, refreshed before the first load and again
     * before each delete request.
     */
    private boolean isNetConnected;
    /**
     * Last toast built by myCustomtoastM, kept so it can be cancelled before the next one is
     * shown.
     */
    private Toast toast;
    ListView list_group_channel;
    ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Scratch value for getView: the member count of the row being bound.
     */
    int memberCount;
    SharedPreferences sharedPreferences;
    /**
     * Subtracted from each group's member count so the row shows only the other members, the
     * current user being one of them.
     */
    int selfCount = 1;
    String total;
    AlertDialog.Builder alert;
    /**
     * Position of the row whose details or delete control was tapped last; static, so it is one
     * value shared across all Home instances.
     */
    static int remove_pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.home);
        prof_pg = (ImageView) findViewById(R.id.prof_pg);
        join_grp = (Button) findViewById(R.id.join_grp);
        no_records = (LinearLayout) findViewById(R.id.no_records);
        yes_records = (LinearLayout) findViewById(R.id.yes_records);
        country_tv = (TextView) findViewById(R.id.country_tv);
        city_tv = (TextView) findViewById(R.id.city_tv);
        inisti_tv = (TextView) findViewById(R.id.inisti_tv);
        line_two = (TextView) findViewById(R.id.line_two);
        users_tv = (TextView) findViewById(R.id.users_tv);
        list_group_channel = (ListView) findViewById(R.id.list_group_channel);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends", Context.MODE_PRIVATE);
        // Opening the group screen with CLEAR_TOP and finishing this activity means Back from
        // there does not return to this instance.
        join_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Group_Create.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Same pattern for the profile picture: open Profile, then finish Home.
        prof_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Profile.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Html.fromHtml turns the font tags into coloured spans, giving two differently coloured
        // words in one TextView.
        line_two.setText(Html.fromHtml("<font color='#3DFF33'>  MyClassmate" + "</font>" + " makes you" + "<font color='#F36F3E'> REJUVENATED  " + "</font>" + " "));
        // The connection is checked once here; when offline only a toast is shown and the list and
        // counters keep their layout defaults until the activity is created again.
        isNetConnected = checkNetConnection();
        if (isNetConnected) {
            // With the default serial executor of AsyncTask these requests run one after another
            // on a background thread in this order, but each onPreExecute runs at once, so the
            // shimmer and both progress dialogs appear together.
            new Group_List_Async().execute();
            new Count_DATA_Async().execute();
            new Count_USERS_Async().execute();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Sorry!\nPlease Check your internet connection",
                    Toast.LENGTH_LONG).show();
        }
        // The Home item is selected before the listener is attached, so this preselection does not
        // trigger any navigation.
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav);
        bottomNavigationView.setSelectedItemId(R.id.itemHome);
        bottomNavigationView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Home and Logout consume the tap and do nothing; Profile and Group start their
                // screen, finish this one and suppress the transition animation; Share opens a
                // chooser.
                switch (item.getItemId()) {

                    case R.id.itemHome:
                        return true;

                    case R.id.itemProfile:
                        startActivity(new Intent(getApplicationContext(), Profile.class));
                        finish();
                        overridePendingTransition(0, 0);
                        return true;

                    case R.id.itemGroup:
                        startActivity(new Intent(getApplicationContext(), Group_Create.class));
                        finish();
                        overridePendingTransition(0, 0);
                        return true;

                    case R.id.itemLogout:
                        return true;

                    case R.id.itemShare:
                        // Any exception while building or launching the share chooser is
                        // swallowed, so a failed share leaves the screen unchanged.
                        try {
                            Intent shareIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Find My Friends");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nThis is the brain child of a 6 years old Indian girl to connect friends by creating a virtual classroom."
                                    + " Keep forwarding and you can see all your classmates back again"
                                    + "\n\n"
                                    + "https://play.google.com/store/apps/details?id="
                                    + "com.example.classmate"
                                    + "\n\n");
                            startActivity(Intent.createChooser(shareIntent, "choose one"));
                        } catch (Exception e) {
                        }
                        // Returning false keeps Home highlighted after the chooser is shown.
                        return false;
                }

                return false;

            }
        });

    }

    @Override
    public void onBackPressed() {
        // A second press within the window passes to the default handling, which finishes the
        // activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            onResume();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Runnable is posted on the main thread's Handler and clears the flag after 2000 ms;
        // presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s just show the toast twice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Returns true if Wi-Fi is connected, else if mobile data is connected, else if the active
     * network reports connected; only when all three fail is the device treated as offline.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connec = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        if (connec != null
                && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnected()) {
            return true;
        } else if (connec != null
                && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .isConnected()) {
            return true;
        } else {
            // The active-network check covers transports that are neither Wi-Fi nor mobile.
            NetworkInfo networkInfo = connec.getActiveNetworkInfo();
            // if no network is available networkInfo will be null, otherwise
            // check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Replaces any visible toast with a centred toast whose text is white and prefixed with a
     * space.
     */
    private void myCustomtoastM(final String message) {
        if (toast != null) {
            toast.cancel();
        }

        // Called from the main thread, runOnUiThread runs the Runnable immediately, so toast is
        // already assigned when it is styled below.
        runOnUiThread(new Runnable() {

            public void run() {
                toast = Toast.makeText(getApplicationContext(), " " + message,
                        Toast.LENGTH_SHORT);
            }
        });

        toast.getView();
        // android.R.id.message is the text view inside the default toast layout; the white colour
        // is applied to it.
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        textView.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Loads the user's groups: the shimmer placeholder shows while the request runs, then the list
     * or the empty-state panel replaces it.
     */
    class Group_List_Async extends AsyncTask<String, String, String> {
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes values set
         * in doInBackground visible there.
         */
        String iserror, message, periodnm, tab;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // A fresh list per run, so a reload after a delete does not disturb rows still bound
            // to the old adapter until it is replaced.
            group_list_bs = new ArrayList<Group_List_B>();
            group_list_bs.clear();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> parameter = new ArrayList<NameValuePair>();
            parameter.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            Log.d("Logging_pariivvvng", parameter.toString());
            String result = jsonParser.makeHttpRequest(ALL_API.Group_LIST_Api, "GET", parameter);
            Log.d("Logging_resulvvvvt ", String.valueOf(result));
            // A null response leaves iserror null, which onPostExecute handles as a failure.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    iserror = jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");
                    // The "result" value is read as JSON text and parsed again as an array.
                    tab = jsonObject.getString("result");
                    JSONArray jsonArray = new JSONArray(tab);
                    // Each element needs all five keys; a missing key throws, ending the loop
                    // while keeping the rows already added and the resultcode already read.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String classmate_id = c.getString("classmate_id");
                        String institution_name = c.getString("institution_name");
                        String myclass_name = c.getString("myclass_name");
                        String myclass_year_name = c.getString("myclass_year_name");
                        String noofmember = c.getString("noofmember");
                        // noofmember stays a string here and is parsed to an int in getView.
                        group_list_bs.add(new Group_List_B(classmate_id, institution_name, myclass_name, myclass_year_name, noofmember));
                        Log.d("Arraylistof", String.valueOf(group_list_bs));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // Clearing the adapter first removes the previous rows before the new list is bound.
            list_group_channel.setAdapter(null);
            // Code "200" with rows shows the list; "200" with no rows leaves both panels as they
            // were; any other or missing code shows the empty panel and a toast.
            if (iserror != null && iserror.equals("200")) {
                if (group_list_bs.size() > 0) {
                    Group_Adapter group_adapter = new Group_Adapter(getApplicationContext(), R.layout.group_list_adapter, group_list_bs);
                    list_group_channel.setAdapter(group_adapter);
                    yes_records.setVisibility(View.VISIBLE);
                    no_records.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(Home.this, "Please join a group", Toast.LENGTH_SHORT).show();
                yes_records.setVisibility(View.GONE);
                no_records.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one row per group and handles the open and delete taps for that row.
     */
    public class Group_Adapter extends BaseAdapter{
        Context context;
        String child_key,insti_name,class_name,year_name,classnm;
        ArrayList<Group_List_B> group_list_bs = new ArrayList<Group_List_B>();
        public Group_Adapter(Context applicationContext, int resourceId, ArrayList<Group_List_B> group_list_bs) {
            this.context = applicationContext;
            // Keeps a reference to the caller's list rather than a copy.
            this.group_list_bs = group_list_bs;
        }

        /**
         * Giving every position its own view type means a recycled row only comes back for the
         * same position, so the visibilities set in getView are never carried over to another
         * group's row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Override
        public int getViewTypeCount() {
            // The adapter is only set when the list has rows, which keeps this count at least one
            // as ListView requires.
            return getCount();
        }

        @Override
        public int getCount() {
            return group_list_bs.size();
        }

        @Override
        public Object getItem(int position) {
            return group_list_bs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the row count as its id.
            return getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // ViewHolder pattern: child views are looked up once per inflated row and cached in
            // its tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.group_list_adapter, null);
                holder = new ViewHolder();
                holder.class_name = (TextView) convertView.findViewById(R.id.class_name);
                holder.org_name = (TextView) convertView.findViewById(R.id.org_name);
                holder.year = (TextView) convertView.findViewById(R.id.year);
                holder.member = (TextView) convertView.findViewById(R.id.member);
                holder.waiting = (TextView) convertView.findViewById(R.id.waiting);
                holder.frnd_img = (ImageView) convertView.findViewById(R.id.frnd_img);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.details_less = (LinearLayout) convertView.findViewById(R.id.details_less);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("breakingtimeccc",group_list_bs.get(position).getClassmate_id());
            holder.org_name.setText(group_list_bs.get(position).getInstitution_name());
            holder.class_name.setText(group_list_bs.get(position).getMyclass_name()+" - "+group_list_bs.get(position).getMyclass_year_name());
            holder.year.setText(group_list_bs.get(position).getMyclass_year_name());
            // A non-numeric noofmember throws NumberFormatException here.
            memberCount = Integer.parseInt(group_list_bs.get(position).getNoofmember());
            // members other than the current user
            total = String.valueOf(memberCount - selfCount);
            if(total.equals("0"))
            {
                holder.waiting.setVisibility(View.VISIBLE);
            }
            else {
                holder.frnd_img.setVisibility(View.VISIBLE);
                holder.member.setVisibility(View.VISIBLE);
                holder.member.setText(total);
                // The tap copies the group's id and names into adapter fields and passes them as
                // extras; Home stays open underneath.
                holder.details_less.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        child_key = group_list_bs.get(position).getClassmate_id();
                        insti_name = group_list_bs.get(position).getInstitution_name();
                        class_name = group_list_bs.get(position).getMyclass_name();
                        year_name = group_list_bs.get(position).getMyclass_year_name();
                        Intent friend_data = new Intent(Home.this, Friend_List.class);
                        friend_data.putExtra("Child_Key", child_key);
                        friend_data.putExtra("Initi_Key", insti_name);
                        friend_data.putExtra("Class_Key", class_name);
                        friend_data.putExtra("Year_Key", year_name);
                        startActivity(friend_data);
                        remove_pos = position;

                    }
                });

            }
            // The delete control is wired on every row, including waiting ones; it stores the
            // row's classmate id in child_key, which Delete_Async reads.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    child_key = group_list_bs.get(position).getClassmate_id();
                    alert = new AlertDialog.Builder(Home.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.delete_popup, null);
                    alert.setView(alertLayout);
                    // Not cancelable, so the dialog closes only through the yes or no button.
                    alert.setCancelable(false);

                    final Button yes = (Button) alertLayout.findViewById(R.id.yes);
                    final Button no = (Button) alertLayout.findViewById(R.id.no);

                    final AlertDialog alertDialog = alert.create();

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Network is rechecked at confirm time; the dialog is dismissed
                            // whether or not the request starts.
                            isNetConnected = checkNetConnection();
                            if (isNetConnected) {


                                new Delete_Async().execute();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry!\nPlease Check your internet connection",
                                        Toast.LENGTH_LONG).show();
                            }
                            alertDialog.dismiss();

                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // dismiss the AlertDialog
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    // Records the row only after the dialog is shown; the request itself uses
                    // child_key, not this position.
                    remove_pos = position;
                }
            });
            return convertView;
        }
        /**
         * Cached child views of one row layout, stored in the row's tag.
         */
        class ViewHolder {
            TextView org_name,class_name,year,member,waiting;
            ImageView frnd_img,delete;
            LinearLayout details_less;
        }
        /**
         * Sends the user id and the stored classmate id to the delete endpoint behind a
         * non-cancelable progress dialog, then reloads the group list if the server reports "200".
         */
        class Delete_Async extends AsyncTask<String, String, String> {
            String is_error, messg, data1;
            ProgressDialog p_dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                p_dialog = new ProgressDialog(Home.this);
                p_dialog.setMessage("Please Wait..,");
                p_dialog.setCancelable(false);
                p_dialog.setIndeterminate(false);
                p_dialog.show();
            }

            protected String doInBackground(String... params) {
                JSONParser jsonParser = new JSONParser();

                List<NameValuePair> parameter = new ArrayList<NameValuePair>();
                // child_key is an adapter field, so the id sent belongs to the row whose delete
                // control was tapped last.
                parameter.add(new BasicNameValuePair("userid",session_friends.getAppuser_id()));
                parameter.add(new BasicNameValuePair("classmateid", child_key));

                // making a request to url and getting response
                String result = jsonParser.makeHttpRequest(ALL_API.Delete_API, "GET", parameter);

                Log.d("login_url: ", String.valueOf(result));
                Log.d("login_string: ", parameter.toString());
                if (result != null) {
                    try {
                        // Only resultcode and resultmessage decide the outcome shown to the user.
                        JSONObject jsonObject = new JSONObject(result);
                        is_error = jsonObject.getString("resultcode");
                        messg = jsonObject.getString("resultmessage");
                        data1 = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(data1);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();


                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                p_dialog.dismiss();
                // Success reloads the list through a new Group_List_Async; otherwise the server's
                // message is shown.
                if (is_error != null && is_error.equals("200")) {

                    Toast.makeText(getApplication(), "Deleted Successfully",
                            Toast.LENGTH_LONG).show();

                    // The reload rebuilds group_list_bs and replaces the adapter, so the removed
                    // group disappears.
                    new Group_List_Async().execute();

                } else {
                    Toast.makeText(getApplication(), messg,
                            Toast.LENGTH_LONG).show();
                }
            }


        }

    }
    /**
     * Fetches dashboard totals of countries, cities and institutions; no user id is sent, so the
     * figures are not tied to the current user.
     */
    class Count_DATA_Async extends AsyncTask<String, String, String> {
        String is_error, messg,no_of_countries,no_of_cities,no_of_institutions;
        ProgressDialog p_dialog;
        String tab;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Home.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();

            List<NameValuePair> parameter = new ArrayList<NameValuePair>();
            parameter.add(new BasicNameValuePair("", ""));

            // making a request to url and getting response
            String result = jsonParser.makeHttpRequest(ALL_API.DASH_COUNT_Api, "GET", parameter);

            Log.d("reg_url: ", String.valueOf(result));
            Log.d("reg_string: ", parameter.toString());
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    is_error = jsonObject.getString("resultcode");
                    messg = jsonObject.getString("resultmessage");
                    // The three totals are read from the top level of the reply as strings and
                    // shown without conversion.
                    no_of_countries = jsonObject.getString("no_of_countries");
                    no_of_cities = jsonObject.getString("no_of_cities");
                    no_of_institutions = jsonObject.getString("no_of_institutions");

                } catch (JSONException e) {
                    e.printStackTrace();


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            p_dialog.dismiss();

            // Only code "200" fills the counters; otherwise they keep their current text and the
            // server message is toasted.
            if (is_error != null && is_error.equals("200")) {

                country_tv.setText(no_of_countries);
                city_tv.setText(no_of_cities);
                inisti_tv.setText(no_of_institutions);

            } else {
                Toast.makeText(getApplication(), messg,
                        Toast.LENGTH_LONG).show();
            }
        }


    }class Count_USERS_Async extends AsyncTask<String, String, String> {
        /**
         * Fields of Count_USERS_Async, which fetches the user count shown on the dashboard behind
         * its own progress dialog.
         */
        String is_error, messg,count,tab;
        ProgressDialog p_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Home.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();

            List<NameValuePair> parameter = new ArrayList<NameValuePair>();
            parameter.add(new BasicNameValuePair("", ""));

            // making a request to url and getting response
            String result = jsonParser.makeHttpRequest(ALL_API.DASH_USERS_Api, "GET", parameter);

            Log.d("reg_url: ", String.valueOf(result));
            Log.d("reg_string: ", parameter.toString());
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    is_error = jsonObject.getString("resultcode");
                    messg = jsonObject.getString("resultmessage");
                    // As in the group list, the "result" value is JSON text parsed again as an
                    // array.
                    tab = jsonObject.getString("result");
                    JSONArray jsonArray = new JSONArray(tab);
                    // Each element overwrites count, so the last element's value wins; an empty
                    // array leaves count null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        count = jsonObject1.getString("count");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            p_dialog.dismiss();

            // Other codes keep the users line unchanged and toast the server message.
            if (is_error != null && is_error.equals("200")) {

                // The shown figure is the server count plus 10000. For example, a count of "25"
                // shows "10025 users waiting to reach you." count must be numeric here, or
                // parseInt throws; a reply without a count leaves the line as it is.
                if (count != null) {
                    int j = Integer.parseInt(count) + 10000;
                    users_tv.setText(j+" users waiting to reach you.  ");
                }

            } else {
                Toast.makeText(getApplication(), messg,
                        Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * These lifecycle overrides only call through to the superclass; onResume also runs when
     * onBackPressed calls it directly.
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
}
