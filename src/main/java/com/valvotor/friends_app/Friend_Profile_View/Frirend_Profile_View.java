/*
 * Shows one friend's profile: name, photo, a mail action, a call action, and three tabbed lists
 * (family, profession, business) fetched from server endpoints using the friend's user id.
 * onCreate copies the navigation extras into fields, checks connectivity, then starts the profile
 * task and the family task, so family is the tab shown first. Tapping a tab highlights it and
 * starts that tab's task. Each list task parses JSON on a background thread into its own bean
 * list, then on the UI thread replaces the adapter of the single shared ListView and switches
 * between the yes_records and no_records panels. The back arrow and system back both return to
 * Friend_List, passing the four filter values back.
 */
package com.valvotor.friends_app.Friend_Profile_View;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.valvotor.friends_app.Add_Family.Family_List_B;
import com.valvotor.friends_app.Business.Business_Lisr_B;
import com.valvotor.friends_app.Friend_List.Friend_List;
import com.valvotor.friends_app.My_Profession.My_Profession_B;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;
import com.valvotor.friends_app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each tab task reuses the one ListView family_list and the same two panels, so whichever task
 * finishes last decides what is on screen.
 */
public class Frirend_Profile_View extends AppCompatActivity {
    /**
     * Holds the last toast made by myCustomtoastM so the next call can cancel it before showing a
     * new one.
     */
    private Toast toast;
    String sth;
    TextView toast_text,name_frnd;
    ImageView back_prof,prof_frnd;
    LinearLayout call_frnd,mail_frnd,yes_records,no_records;
    AlertDialog.Builder alert;
    /**
     * Friend's user id from the "Friend_Id_5" extra; sent as the "userid" parameter by all four
     * requests and stays null if the extra is missing or empty.
     */
    String appuser_id_obj;
    SharedPreferences sharedPreferences;
    /**
     * Refreshed before every request so a tab tap reflects the connection at that moment, not at
     * screen start.
     */
    private boolean isNetConnected;
    ListView family_list;
    LinearLayout profession_click,family_click,business_click;
    ShimmerFrameLayout mShimmerViewContainer;
    private ConnectivityManager cm;
    static int remove_pos;
    /**
     * Key, Insti_Name, Class_Name and Year_Name are only carried through this screen and handed
     * back on back navigation; Friend_Name is stored from its extra.
     */
    String Key,Insti_Name,Class_Name,Year_Name,Friend_Name;

    private Session_Friends session_friends;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frirend__profile__view);
        back_prof = (ImageView) findViewById(R.id.back_prof);
        prof_frnd=(ImageView)findViewById(R.id.prof_frnd);
        call_frnd=(LinearLayout) findViewById(R.id.call_frnd);
        mail_frnd=(LinearLayout) findViewById(R.id.mail_frnd);
        name_frnd=(TextView) findViewById(R.id.name_frnd);
        family_list = (ListView) findViewById(R.id.family_list);
        yes_records=(LinearLayout) findViewById(R.id.yes_records);
        profession_click=(LinearLayout) findViewById(R.id.profession_click);
        family_click=(LinearLayout) findViewById(R.id.family_click);
        business_click=(LinearLayout) findViewById(R.id.business_click);
        no_records=(LinearLayout) findViewById(R.id.no_records);
        toast_text=(TextView)findViewById(R.id.toast_text);
        mShimmerViewContainer=(ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Private preferences file named "Friends".
        sharedPreferences = getSharedPreferences("Friends", Context.MODE_PRIVATE);
        // setStatusBarColor exists only from API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // and the translucent flag cleared, or the color is not drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.your_color));
        }
        // Each extra is copied only when present and non-empty; otherwise its field keeps its
        // default null, and that null is what gets passed back later.
        if (this.getIntent().getStringExtra("Child_Key_1")!=null && !this.getIntent().getStringExtra("Child_Key_1").isEmpty() && !this.getIntent().getStringExtra("Child_Key_1").equals("")) {
            Key = this.getIntent().getStringExtra("Child_Key_1");
            Log.d("Child_Key_1",Key);
        }
        if (this.getIntent().getStringExtra("Initi_Key_2")!=null && !this.getIntent().getStringExtra("Initi_Key_2").isEmpty() && !this.getIntent().getStringExtra("Initi_Key_2").equals("")) {
            Insti_Name = this.getIntent().getStringExtra("Initi_Key_2");
        }
        if (this.getIntent().getStringExtra("Class_Key_3")!=null && !this.getIntent().getStringExtra("Class_Key_3").isEmpty() && !this.getIntent().getStringExtra("Class_Key_3").equals("")) {
            Class_Name = this.getIntent().getStringExtra("Class_Key_3");
        }
        if (this.getIntent().getStringExtra("Year_Key_4")!=null && !this.getIntent().getStringExtra("Year_Key_4").isEmpty() && !this.getIntent().getStringExtra("Year_Key_4").equals("")) {
            Year_Name = this.getIntent().getStringExtra("Year_Key_4");
        }
        if (this.getIntent().getStringExtra("Friend_Id_5")!=null && !this.getIntent().getStringExtra("Friend_Id_5").isEmpty() && !this.getIntent().getStringExtra("Friend_Id_5").equals("")) {
            appuser_id_obj = this.getIntent().getStringExtra("Friend_Id_5");
            Log.d("appuser_id123",appuser_id_obj);
        }
        if (this.getIntent().getStringExtra("Friend_Name_5")!=null && !this.getIntent().getStringExtra("Friend_Name_5").isEmpty() && !this.getIntent().getStringExtra("Friend_Name_5").equals("")) {
            Friend_Name = this.getIntent().getStringExtra("Friend_Name_5");
        }
        // Checked once here; if offline, nothing loads until the user taps a tab, which checks
        // again.
        isNetConnected = checkNetConnection();
        if (isNetConnected) {
            // AsyncTask.execute runs tasks one after another on the default serial executor, so
            // the family request starts only after the profile task's doInBackground returns.
            new Profile_View_Async().execute();
            new Family_List_Async().execute();
        } else {
            // No retry is scheduled; the screen stays empty until a tab tap finds a connection.
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        }
        // Highlights the tapped tab before the request so the tap shows at once; the task's
        // onPostExecute sets the same three backgrounds again whatever the result.
        family_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                isNetConnected = checkNetConnection();
                if (isNetConnected) {
                    new Family_List_Async().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same flow as the family tab, but loads professions into the shared list.
        profession_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                isNetConnected = checkNetConnection();
                if (isNetConnected) {
                    new Profession_List_Async().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same flow as the family tab, but loads businesses into the shared list.
        business_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                isNetConnected = checkNetConnection();
                if (isNetConnected) {
                    new Business_List_Async().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Back arrow behaves exactly like onBackPressed so both exits rebuild the friend list with
        // the same filters.
        back_prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Frirend_Profile_View.this, Friend_List.class);
                // The extra names here have no numeric suffix, unlike the "_1" to "_4" names this
                // screen reads on entry.
                intent.putExtra("Child_Key",Key);
                intent.putExtra("Initi_Key",Insti_Name);
                intent.putExtra("Class_Key",Class_Name);
                intent.putExtra("Year_Key",Year_Name);
                // CLEAR_TOP removes any activities above an existing Friend_List in the task;
                // finish() then removes this screen itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }
    /**
     * Tries Wi-Fi, then mobile, then the active network, and returns true on the first one
     * reported connected; for example with Wi-Fi off and mobile data on, the second check returns
     * true. It reports link state only, not whether the server answers.
     */
    private boolean checkNetConnection() {

        // Uses a local manager rather than the cm field, so it does not depend on onCreate having
        // set that field.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            return true;
        }
        info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.isConnected()) {
            return true;
        }

        info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }

        return false;
    }
    /**
     * Cancels any previous toast, then builds a centered short toast with white text and a leading
     * space before the message.
     */
    private void myCustomtoastM(final String message) {
        if (toast != null)
            toast.cancel();

        // When called on the UI thread, runOnUiThread runs the Runnable at once, so toast is
        // assigned before the lines below read it; that only holds for UI-thread callers.
        Frirend_Profile_View.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(getApplicationContext(), " " + message, Toast.LENGTH_SHORT);
            }
        });
        toast.getView();

        // android.R.id.message is the text view inside the platform's default toast layout, which
        // is what getView returns here.
        TextView msgTxtView = (TextView) toast.getView().findViewById(android.R.id.message);
        msgTxtView.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Does not call super; instead it starts Friend_List with the stored filters and closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Frirend_Profile_View.this, Friend_List.class);
        intent.putExtra("Child_Key",Key);
        intent.putExtra("Initi_Key",Insti_Name);
        intent.putExtra("Class_Key",Class_Name);
        intent.putExtra("Year_Key",Year_Name);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Loads the friend's name, email, phone and picture behind a blocking progress dialog, then
     * wires the mail and call buttons to the values it received.
     */
    class Profile_View_Async extends AsyncTask<String, String, String> {
        /**
         * Filled in doInBackground and read in onPostExecute and in the click listeners; a failed
         * or null reply leaves them null.
         */
        String is_error, messg,tab,first_name_obj,email_id_obj,mobile_no_obj,profile_image_obj;
        ProgressDialog p_dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Frirend_Profile_View.this);
            p_dialog.setMessage("Please Wait..,");
            // Not cancelable, so the user cannot leave the dialog up-front and act on a
            // half-loaded profile.
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The server identifies the friend only by this "userid" value.
            nameValuePairs.add(new BasicNameValuePair("userid", appuser_id_obj));
            // get user details by making HTTP request
            String json = jsonParser.makeHttpRequest(ALL_API.Profile_View_API, "GET", nameValuePairs);

            Log.d("reg_url: ", String.valueOf(json));
            Log.d("reg_string: ", nameValuePairs.toString());
            // A null reply skips parsing, leaving is_error null, so onPostExecute shows the server
            // message field, which is then also null.
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    is_error = jobj.getString("resultcode");
                    messg = jobj.getString("resultmessage");
                    // org.json getString turns a JSON null into the text "null"; new
                    // JSONArray("null") then throws, which is caught, so resultcode can be "200"
                    // while every profile field stays null.
                    tab = jobj.getString("result");
                    JSONArray jsonArray = new JSONArray(tab);
                    // If the array holds several objects, each pass overwrites the fields, so the
                    // last object's values are the ones shown.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject cJSONObject = jsonArray.getJSONObject(i);
                        email_id_obj = cJSONObject.getString("email_id");
                        mobile_no_obj = cJSONObject.getString("mobile_no");
                        first_name_obj = cJSONObject.getString("first_name");
                        profile_image_obj = cJSONObject.getString("profile_image");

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
            p_dialog.dismiss();
            // The result code is compared as text, so a numeric 200 in the reply only matches
            // after getString converts it to "200".
            if (is_error != null && is_error.equals("200")) {
                name_frnd.setText(first_name_obj);
                // The mail listener is set only after a successful reply; before that, a tap on
                // this view gets no handler from this code.
                mail_frnd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the field when tapped, so it uses the address from the most recent
                        // successful load.
                        String mailTo = email_id_obj;

                        try {

                            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that
                            // send mail; the subject and body extras prefill the draft, and any
                            // exception while starting it is caught and ignored.
                            Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("mailto:" + mailTo));
                            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                            mailIntent.putExtra(Intent.EXTRA_TEXT, "body");
                            startActivity(Intent.createChooser(mailIntent, "Chooser Title"));
                        } catch (Exception e) {
                        }
                    }
                });

                // Like the mail button, this listener exists only after a successful profile
                // reply.
                call_frnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhoneNumber();
                    }

                    private void callPhoneNumber() {
                        try {
                            // Above LOLLIPOP_MR1 means API 23 or later, where CALL_PHONE must be
                            // granted at run time.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                if (ActivityCompat.checkSelfPermission(Frirend_Profile_View.this,
                                        Manifest.permission.CALL_PHONE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                                    // Request code 101 asks for the permission and returns without
                                    // dialing, so after granting, the user has to tap call again.
                                    ActivityCompat.requestPermissions(Frirend_Profile_View.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, 101);
                                    return;
                                }

                                Log.d("aabbb", mobile_no_obj);
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                // Uri.encode escapes characters such as spaces or '#' so they stay
                                // part of the number instead of breaking the tel: URI.
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(mobile_no_obj)));

                                startActivity(callIntent);
                            } else {
                                // Below API 23 the permission is granted at install, so the call
                                // starts directly.
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(mobile_no_obj)));

                                startActivity(callIntent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The server sends a missing picture as the text "null", not as an empty string,
                // so that exact value, or no picture at all in the reply, falls back to the
                // placeholder icon.
                if (profile_image_obj == null || profile_image_obj.equals("null")){
                    prof_frnd.setImageResource(R.drawable.ic_add_user);
                }else {
                    Picasso.with(getApplicationContext()).load(profile_image_obj)
                            .resize(200, 200).into(prof_frnd);
                }



            } else {
                // Shows the server's resultmessage; with no reply at all this text is null.
                Toast.makeText(getApplication(), messg, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Loads the friend's family members and shows them in the shared list, using the shimmer
     * placeholder instead of a dialog while it waits.
     */
    class Family_List_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String message, iserror, tab, periodnm;
        // Each task fills and shows its own list, so a second tap's task cannot swap or fill
        // the list this task's adapter is built on.
        ArrayList<Family_List_B> family_list_bs;
        @Override
        protected void onPreExecute() {
            // The shimmer stands in for the list until onPostExecute hides it, on success or
            // failure alike.
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            // A fresh list per run, so rows from an earlier run never carry over.
            family_list_bs = new ArrayList<Family_List_B>();
            family_list_bs.clear();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userid", appuser_id_obj));
            Log.d("Logging_pariivvvng", nameValuePairs.toString());
            // Sent as GET with the friend's id as the only parameter.
            String json = jsonParser.makeHttpRequest(ALL_API.Family_View_Api, "GET", nameValuePairs);
            Log.d("Logging_resulvvvvt ", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    iserror = jobj.getString("resultcode");
                    message = jobj.getString("resultmessage");
                    // When "result" is JSON null, tab becomes the text "null", parsing the array
                    // throws, and the list stays empty; onPostExecute tests for that text.
                    tab = jobj.getString("result");
                    JSONArray jsonArray = new JSONArray(tab);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject cJSONObject = jsonArray.getJSONObject(i);
                        String family_mem_id = cJSONObject.getString("myfamily_id");
                        String family_mem_name = cJSONObject.getString("family_name");
                        String family_member_relation = cJSONObject.getString("relationship");
                        String family_mem_dob = cJSONObject.getString("date_of_birth");
                        // Strips a midnight time from the date; for example "1990-05-12 00:00:00"
                        // becomes "1990-05-12 " with a trailing space, while any other time of day
                        // is left in place.
                        String family_mem_dob_1 = family_mem_dob.replace("00:00:00", "");
                        String family_mem_image = cJSONObject.getString("family_image");
                        family_list_bs.add(new Family_List_B(family_mem_id,family_mem_name,family_member_relation,family_mem_dob_1,family_mem_image));
                        Log.d("Arraylistof", family_list_bs.toString());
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
            // Clears the previous tab's rows first, so they never stay visible when this reply is
            // empty or fails.
            family_list.setAdapter(null);
            if (iserror != null && iserror.equals("200")) {
                // The "null" text means the server sent no family records; the list is empty then,
                // so the block below is skipped.
                if (tab.equals("null")){
                    yes_records.setVisibility(View.GONE);
                    no_records.setVisibility(View.VISIBLE);
                    // toast_text is the message shown inside the no_records panel, separate from
                    // the toast shown next.
                    toast_text.setText("Your friend not added any family member.");
                    Toast.makeText(Frirend_Profile_View.this,"Your friend not added any family member......",Toast.LENGTH_SHORT).show();
                    family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                    profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                    business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));

                }
                // With a non-empty list the rows are shown; a reply holding an empty array "[]"
                // matches neither check, so the list stays cleared and the panels keep their
                // previous visibility.
                if (family_list_bs.size() > 0) {
                    // The layout id argument is not read by the adapter; getView inflates
                    // family_member_adapter itself.
                    Family_Adapter adapter = new Family_Adapter(getApplicationContext(), R.layout.family_member_adapter, family_list_bs);
                    family_list.setAdapter(adapter);
                    yes_records.setVisibility(View.VISIBLE);
                    no_records.setVisibility(View.GONE);
                    family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                    profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                    business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                }
            } else {
                yes_records.setVisibility(View.GONE);
                no_records.setVisibility(View.VISIBLE);
                toast_text.setText("Your friend not added any family member.");
                family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                Toast.makeText(Frirend_Profile_View.this, "TYour friend not added any family member......", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Read-only family rows: name, relation, date of birth and photo, with the edit and delete
     * icons hidden.
     */
    public class Family_Adapter extends BaseAdapter {
        Context context;
        /**
         * The constructor replaces this initial list with the task's list, so adapter and task
         * share that one list object.
         */
        ArrayList<Family_List_B> family_list_bs = new ArrayList<Family_List_B>();

        public Family_Adapter(Context context, int textViewResourceId, ArrayList<Family_List_B> family_list_bs) {
            this.context = context;
            this.family_list_bs = family_list_bs;
        }

        public int getCount() {
            return family_list_bs.size();
        }

        public Object getItem(int position) {
            return family_list_bs.get(position);
        }

        public long getItemId(int position) {
            return getCount();
        }

        class ViewHolder {

            TextView i_name_fam, i_dob_fam,i_rela_fam;
            ImageView i_image_fam,edit_fam,delete_fam;

        }

        /**
         * Returns the row count; the adapter is only attached when the list is non-empty, so this
         * is at least 1, as ListView requires.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * With one view type per position, ListView only hands back a recycled row that was built
         * for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row's root layout params from the XML are
                // not applied by this call.
                convertView = mInflater.inflate(R.layout.family_member_adapter, null);
                holder = new ViewHolder();
                holder.i_name_fam = (TextView) convertView.findViewById(R.id.i_name_fam);
                holder.i_rela_fam = (TextView) convertView.findViewById(R.id.i_rela_fam);
                holder.i_dob_fam = (TextView) convertView.findViewById(R.id.i_dob_fam);
                holder.i_image_fam = (ImageView) convertView.findViewById(R.id.i_image_fam);
                holder.edit_fam = (ImageView) convertView.findViewById(R.id.edit_fam);

                holder.delete_fam = (ImageView) convertView.findViewById(R.id.delete_fam);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("breakingtimeccc", family_list_bs.get(position).getFamily_image());
            holder.i_name_fam.setText(family_list_bs.get(position).getFamily_name());
            holder.i_dob_fam.setText(family_list_bs.get(position).getDate_of_birth());
            holder.i_rela_fam.setText(family_list_bs.get(position).getRelationship());
            // The edit and delete icons stay in the layout but are hidden, so a friend's family
            // rows are view-only here.
            holder.edit_fam.setVisibility(View.INVISIBLE);
            holder.delete_fam.setVisibility(View.INVISIBLE);

            // Only an empty string shows the m_logo placeholder; any other value, the text "null"
            // included, is given to Picasso as an image address.
            if(family_list_bs.get(position).getFamily_image().equals("")){
                holder.i_image_fam.setImageResource(R.drawable.m_logo);
            }else {
                Picasso.with(context).load(family_list_bs.get(position).getFamily_image())
                        .resize(200, 200).into(holder.i_image_fam);
            }

            return convertView;
        }
    }
    /**
     * Loads the friend's work history into the shared list, following the same request, parse and
     * panel rules as the family task.
     */
    class Profession_List_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String message, iserror, tab, periodnm;
        ArrayList<My_Profession_B> my_profession_bs;
        @Override
        protected void onPreExecute() {
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            my_profession_bs = new ArrayList<My_Profession_B>();
            my_profession_bs.clear();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userid", appuser_id_obj));
            Log.d("Logging_pariivvvng", nameValuePairs.toString());
            // Uses the profession endpoint with the same "userid" parameter.
            String json = jsonParser.makeHttpRequest(ALL_API.Profession_View_Api, "GET", nameValuePairs);
            Log.d("Logging_resulvvvvt ", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    iserror = jobj.getString("resultcode");
                    message = jobj.getString("resultmessage");
                    tab = jobj.getString("result");
                    JSONArray jsonArray = new JSONArray(tab);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject cJSONObject = jsonArray.getJSONObject(i);
                        // Each item needs all six keys; a missing key throws, is caught, and ends
                        // the loop, keeping only the items parsed before it.
                        String myprofession_id = cJSONObject.getString("myprofession_id");
                        String company_name = cJSONObject.getString("company_name");
                        String from_year = cJSONObject.getString("from_year");
                        String to_year = cJSONObject.getString("to_year");
                        String city_id = cJSONObject.getString("city_id");
                        String city_name = cJSONObject.getString("city_name");
                        my_profession_bs.add(new My_Profession_B(myprofession_id,company_name,from_year,to_year,city_id,city_name));
                        Log.d("Arraylistof", my_profession_bs.toString());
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
            // Clears the previous tab's rows before deciding what to show.
            family_list.setAdapter(null);
            if (iserror != null && iserror.equals("200")) {
                // The "null" text means no profession records were sent.
                if (tab.equals("null")){
                    yes_records.setVisibility(View.GONE);
                    no_records.setVisibility(View.VISIBLE);
                    toast_text.setText("Your friend not added any profession.");
                    profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                    family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                    business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                    Toast.makeText(Frirend_Profile_View.this,"Your friend not added any profession...",Toast.LENGTH_SHORT).show();
                }
                if (my_profession_bs.size() > 0) {
                    // As with the family adapter, the layout id argument is not read; getView
                    // inflates my_profession_adapter directly.
                    Profession_Adapter adapter = new Profession_Adapter(getApplicationContext(), R.layout.my_profession_adapter, my_profession_bs);
                    family_list.setAdapter(adapter);
                    yes_records.setVisibility(View.VISIBLE);
                    no_records.setVisibility(View.GONE);
                    profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                    family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                    business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                }
            } else {
                profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                yes_records.setVisibility(View.GONE);
                no_records.setVisibility(View.VISIBLE);
                toast_text.setText("Your friend not added any profession.");
                Toast.makeText(Frirend_Profile_View.this, "Your friend not added any profession...", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Read-only profession rows showing company, city and year range.
     */
    public class Profession_Adapter extends BaseAdapter {
        Context context;
        ArrayList<My_Profession_B> my_profession_bs = new ArrayList<My_Profession_B>();
        String buttonchange = "Update";
        public Profession_Adapter(Context context, int textViewResourceId, ArrayList<My_Profession_B> my_profession_bs) {
            this.context = context;
            this.my_profession_bs = my_profession_bs;
        }

        public int getCount() {
            return my_profession_bs.size();
        }

        public Object getItem(int position) {
            return my_profession_bs.get(position);
        }

        public long getItemId(int position) {
            return getCount();
        }

        /**
         * Attached only with at least one item, so the type count is never zero.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
        class ViewHolder {

            TextView i_org_name_p, i_city_p, i_year_p;
            ImageView edit_fam,delete_p;

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.my_profession_adapter, null);
                holder = new ViewHolder();
                holder.i_org_name_p = (TextView) convertView.findViewById(R.id.i_org_name_p);
                holder.i_city_p = (TextView) convertView.findViewById(R.id.i_city_p);
                holder.i_year_p = (TextView) convertView.findViewById(R.id.i_year_p);
                holder.edit_fam = (ImageView) convertView.findViewById(R.id.edit_fam);
                holder.delete_p = (ImageView) convertView.findViewById(R.id.delete_p);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("breakingtimeccc", my_profession_bs.get(position).getMyprofession_id());

            holder.i_org_name_p.setText(my_profession_bs.get(position).getCompany_name());
            holder.i_city_p.setText(my_profession_bs.get(position).getCity_name());
            // Joins the two years with a spaced dash, for example "2015" and "2018" give "2015 -
            // 2018".
            holder.i_year_p.setText(my_profession_bs.get(position).getFrom_year()
                    +" - "+my_profession_bs.get(position).getTo_year());
            // Only the delete icon is hidden; edit_fam is looked up but its visibility is not
            // changed here.
            holder.delete_p.setVisibility(View.GONE);
            return convertView;
        }

    }
    /**
     * Loads the friend's businesses into the shared list, following the same request, parse and
     * panel rules as the family task.
     */
    class Business_List_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String message, iserror, tab, periodnm;
        ArrayList<Business_Lisr_B> business_list_bs;
        @Override
        protected void onPreExecute() {
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            business_list_bs = new ArrayList<Business_Lisr_B>();
            business_list_bs.clear();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userid", appuser_id_obj));
            Log.d("Logging_pariivvvng", nameValuePairs.toString());
            // Uses the business endpoint with the same "userid" parameter.
            String json = jsonParser.makeHttpRequest(ALL_API.Business_List_Api, "GET", nameValuePairs);
            Log.d("Logging_resulvvvvt ", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    iserror = jobj.getString("resultcode");
                    message = jobj.getString("resultmessage");
                    tab = jobj.getString("result");
                    JSONArray jsonArray = new JSONArray(tab);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject cJSONObject = jsonArray.getJSONObject(i);

                        // Each item needs all four keys; a missing key throws, is caught, and ends
                        // the loop, keeping only the items parsed before it.
                        String mybusiness_id = cJSONObject.getString("mybusiness_id");
                        String business_name = cJSONObject.getString("business_name");
                        String business_logo = cJSONObject.getString("business_logo");
                        String about_us = cJSONObject.getString("about_us");
                        business_list_bs.add(new Business_Lisr_B(mybusiness_id, business_name, business_logo, about_us));
                        Log.d("Arraylistof", business_list_bs.toString());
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
            // Clears the previous tab's rows before deciding what to show.
            family_list.setAdapter(null);
            if (iserror != null && iserror.equals("200")) {
                // The "null" text means no business records were sent.
                if (tab.equals("null")){
                    Toast.makeText(Frirend_Profile_View.this,"Your friend not added any business...",Toast.LENGTH_SHORT).show();
                    yes_records.setVisibility(View.GONE);
                    no_records.setVisibility(View.VISIBLE);
                    toast_text.setText("Your friend not added any business.");
                    business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                    profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                    family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                }
                if (business_list_bs.size() > 0) {
                    // The layout id argument is not read; getView inflates my_business_adapter
                    // directly.
                    Business_Adapter adapter = new Business_Adapter(getApplicationContext(), R.layout.my_business_adapter, business_list_bs);
                    family_list.setAdapter(adapter);
                    yes_records.setVisibility(View.VISIBLE);
                    no_records.setVisibility(View.GONE);
                    business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                    profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                    family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                }
            } else {
                business_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_change));
                profession_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                family_click.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_out));
                yes_records.setVisibility(View.GONE);
                no_records.setVisibility(View.VISIBLE);
                toast_text.setText("Your friend not added any business.");
                Toast.makeText(Frirend_Profile_View.this, "Your friend not added any business...", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Read-only business rows showing name, description and logo.
     */
    public class Business_Adapter extends BaseAdapter {
        Context context;
        ArrayList<Business_Lisr_B> business_list_bs = new ArrayList<Business_Lisr_B>();
        String buttonchange = "Update";
        public Business_Adapter(Context context, int textViewResourceId, ArrayList<Business_Lisr_B> business_list_bs) {
            this.context = context;
            this.business_list_bs = business_list_bs;
        }

        public int getCount() {
            return business_list_bs.size();
        }

        public Object getItem(int position) {
            return business_list_bs.get(position);
        }

        public long getItemId(int position) {
            return getCount();
        }

        /**
         * Attached only with at least one item, so the type count is never zero.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
        class ViewHolder {

            TextView i_name_bus, i_about_bus;
            ImageView i_image_bus,delete_bus;

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.my_business_adapter, null);
                holder = new ViewHolder();
                holder.i_name_bus = (TextView) convertView.findViewById(R.id.i_name_bus);
                holder.i_about_bus = (TextView) convertView.findViewById(R.id.i_about_bus);

                holder.i_image_bus = (ImageView) convertView.findViewById(R.id.i_image_bus);
                holder.delete_bus = (ImageView) convertView.findViewById(R.id.delete_bus);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("breakingtimeccc", business_list_bs.get(position).getAbout_us());

            holder.i_name_bus.setText(business_list_bs.get(position).getBusiness_name());
            holder.i_about_bus.setText(business_list_bs.get(position).getAbout_us());
            // Hides the delete icon so a friend's businesses cannot be removed from this screen.
            holder.delete_bus.setVisibility(View.GONE);
            // Only an empty logo string shows the m_logo placeholder; any other value is given to
            // Picasso as an image address and scaled to 200 by 200 pixels.
            if(business_list_bs.get(position).getBusiness_logo().equals("")){
                holder.i_image_bus.setImageResource(R.drawable.m_logo);
            }else {
                Picasso.with(context).load(business_list_bs.get(position).getBusiness_logo())
                        .resize(200, 200).into(holder.i_image_bus);


            }


            return convertView;
        }

    }


    /**
     * These lifecycle overrides only call through to the superclass and add no behavior of their
     * own.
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
