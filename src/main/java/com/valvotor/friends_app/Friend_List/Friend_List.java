/*
 * Shows the classmates of one class and year, fetched from a server, and lets the user mail, phone
 * or open the profile of each one. onCreate reads the child, institution, class and year extras
 * from the starting intent and fills the header. If a network is connected, it then starts
 * Friend_List_Async. That task sends a GET request with the child key in the background and parses
 * the JSON reply into friend_list_bs. On the UI thread it hands that list to Friend_Adapter, which
 * binds each row and its buttons. The back arrow and the system back both return to Home with the
 * activities above it cleared.
 */
package com.valvotor.friends_app.Friend_List;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.valvotor.friends_app.Friend_Profile_View.Frirend_Profile_View;
import com.valvotor.friends_app.Home_Screen.Home;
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

public class Friend_List extends AppCompatActivity {
    ImageView back_frnd,share_frnd;
    TextView org_name,class_name,year;
    ListView list_friend;
    /**
     * Filled only from non-empty intent extras in onCreate, so a missing extra leaves the field
     * null. Key is then sent as the classmateid parameter and passed on to the profile screen.
     */
    String Year_Name,Class_Name,Insti_Name,Key;
    private ConnectivityManager cm;
    private boolean isNetConnected;
    private Session_Friends session_friends;
    private Toast toast;
    SharedPreferences sharedPreferences;

    /**
     * Built on the background thread by Friend_List_Async, then read on the UI thread in
     * onPostExecute and by the adapter. Each fetch replaces it with a new list.
     */
    ArrayList<Friend_List_B> friend_list_bs;

    /**
     * Written for each row inside the parse loop, so after a fetch it holds the id of the last row
     * parsed.
     */
    String appuser_id_obj;
    AlertDialog.Builder alert;
    String sth;
    /**
     * Loading placeholder that is animated while the fetch runs and hidden once it finishes.
     */
    ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend__list);

        back_frnd = (ImageView)findViewById(R.id.back_frnd);
        share_frnd = (ImageView)findViewById(R.id.share_frnd);
        org_name = (TextView)findViewById(R.id.org_name);
        class_name = (TextView)findViewById(R.id.class_name);
        year = (TextView)findViewById(R.id.year);
        list_friend = (ListView)findViewById(R.id.list_friend);

        mShimmerViewContainer = (ShimmerFrameLayout)findViewById(R.id.shimmer_view_container);

        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends",MODE_PRIVATE);

        // Each extra is copied only when it is present and non-empty; the isEmpty and equals("")
        // checks test the same condition.
        if (getIntent().getStringExtra("Child_Key") != null && !getIntent().getStringExtra("Child_Key").isEmpty() && !getIntent().getStringExtra("Child_Key").equals("")) {
            Key = getIntent().getStringExtra("Child_Key");
            Log.d("child_id",Key);
        }
        if (getIntent().getStringExtra("Initi_Key") != null && !getIntent().getStringExtra("Initi_Key").isEmpty() && !getIntent().getStringExtra("Initi_Key").equals("")) {
            Insti_Name = getIntent().getStringExtra("Initi_Key");
            Log.d("Insti_Name",Insti_Name);
        }
        if (getIntent().getStringExtra("Class_Key") != null && !getIntent().getStringExtra("Class_Key").isEmpty() && !getIntent().getStringExtra("Class_Key").equals("")) {
            Class_Name = getIntent().getStringExtra("Class_Key");
            Log.d("Class_Key",Class_Name);
        }
        if (getIntent().getStringExtra("Year_Key") != null && !getIntent().getStringExtra("Year_Key").isEmpty() && !getIntent().getStringExtra("Year_Key").equals("")) {
            Year_Name = getIntent().getStringExtra("Year_Key");
            Log.d("Year_Key",Year_Name);
        }

        // A missing extra prints as the text null. For example, with no year extra the first line
        // reads the institution followed by " - null".
        org_name.setText(Insti_Name+" - "+Year_Name+"\n"+Class_Name);

        back_frnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Friend_List.this,Home.class);
                // CLEAR_TOP reuses an existing Home in the task and finishes the activities above
                // it, so this screen does not stay behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });


        share_frnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any failure to start the share chooser is swallowed, and the tap then does
                // nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Find My Friends");

                    intent.putExtra(Intent.EXTRA_TEXT, "\nThis is the brain child of a 6 years old Indian girl to connect friends by creating a virtual classroom. Keep forwarding and you can see all your classmates back again" + "\n\n" + "https://play.google.com/store/apps/details?id=" + "dcs.raj.classmate" + "\n\n");
                    startActivity(Intent.createChooser(intent, "choose one"));

                } catch (Exception e) {

                }
            }
        });

        // The fetch runs only here, once per creation. With no network the user gets a toast, and
        // the list stays empty until the activity is created again.
        isNetConnected = checkNetConnection();

        if (isNetConnected) {

            new Friend_List_Async().execute();

        } else {

            Toast.makeText(getApplicationContext(),"Sorry!\nPlease Check your internet connection",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Checks Wi-Fi, then mobile data, then whatever network is active, and returns true on the
     * first one that is connected. It returns false only when none is connected, and it fetches
     * its own ConnectivityManager rather than using the cm field.
     */
    private boolean checkNetConnection() {

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {

            return true;
        }

        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {

            return true;
        }

        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            return true;
        }
        return false;
    }

    /**
     * Cancels any toast still showing, then builds a new one with white text, centred vertically.
     * runOnUiThread runs the runnable at once when the caller is already on the UI thread, which
     * is what lets the following lines style the toast just created.
     */
    private void myCustomtoastM(final String message) {

        if (toast != null) toast.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(getApplicationContext(), " " + message, Toast.LENGTH_SHORT);
            }
        });
        TextView messageTextView = (TextView) toast.getView().findViewById(android.R.id.message);
        messageTextView.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        toast.show();
    }

    /**
     * Hands its results to onPostExecute through the outer friend_list_bs field and the iserror
     * field, not through the return value, which is always null.
     */
    class Friend_List_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String tab,message,iserror,periodnm;

        protected void onPreExecute() {

            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override

        protected String doInBackground(String... args) {

            // A fresh list per run, so rows from an earlier fetch never mix in; clearing the new
            // empty list changes nothing.
            friend_list_bs = new ArrayList<>();
            friend_list_bs.clear();

            JSONParser jParser = new JSONParser();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("classmateid", Key));


            Log.d("Logging_pariivvvng", pairs.toString());
            // classmateid is the only parameter sent. When the request yields no text, json is
            // null, parsing is skipped and iserror stays null.
            String json = jParser.makeHttpRequest(ALL_API. Friend_LIST_Api, "GET", pairs);
            Log.d("Logging_resulvvvvt ", String.valueOf(json));

            if (json != null) {

                try {


                    JSONObject jsonObject = new JSONObject(json);
                    // The reply must carry resultcode, resultmessage and result. A missing key
                    // throws JSONException, which is only logged, so whatever fields and rows were
                    // read before it stay in place.
                    iserror = jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");
                    tab = jsonObject.getString("result");

                    // result is read as a string and parsed again; getString turns an inline array
                    // into its text, so this works whether the array is sent inline or as an
                    // encoded string.
                    JSONArray jsonArray = new JSONArray(tab);

                    for (int i = 0; i < jsonArray.length(); i++)
                    {

                        JSONObject object = jsonArray.getJSONObject(i);

                        // Every row needs all five keys. A missing key jumps to the catch,
                        // dropping that row and every later one.
                        appuser_id_obj = object.getString("appuser_id");
                        String first_name_obj = object.getString("first_name");
                        String email_id_obj = object.getString("email_id");
                        String mobile_no_obj = object.getString("mobile_no");
                        String profile_image_obj = object.getString("profile_image");

                        // leave the signed-in user out of the list
                        if (appuser_id_obj != null && !appuser_id_obj.equalsIgnoreCase(session_friends.getAppuser_id())) {
                            // The comparison ignores case. If the session has no id,
                            // equalsIgnoreCase(null) is false and every row is kept.
                            friend_list_bs.add(new Friend_List_B(appuser_id_obj, first_name_obj, email_id_obj, mobile_no_obj,profile_image_obj));
                        }
                        Log.d("Arraylistof", friend_list_bs.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;

        }

        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            // Runs on the UI thread. The shimmer is stopped and the adapter cleared before the
            // result is checked, so a failed fetch leaves an empty list, not the placeholder.
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            list_friend.setAdapter(null);

            // Only resultcode "200" counts as success. A success with zero rows shows an empty
            // list and no toast; any other code, or none at all, shows the no-friend toast.
            if ("200".equals(iserror)) {

                if (friend_list_bs.size() > 0) {

                Friend_Adapter friend_adapter = new Friend_Adapter(getApplicationContext(),R.layout.friend_list_adapter,friend_list_bs);
                list_friend.setAdapter(friend_adapter);

                }


            } else {

                Toast.makeText(Friend_List.this, "There is no friend in the list...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds friend rows to list_friend. It keeps a reference to the list the task filled, not a
     * copy. layoutResourceId is not stored, and getView always inflates friend_list_adapter.
     */
    public class Friend_Adapter extends BaseAdapter{

        Context context;
        ArrayList<Friend_List_B> friend_list_bs = new ArrayList<>();
        String call;
        public Friend_Adapter(Context context,int layoutResourceId,ArrayList<Friend_List_B> friend_list_bs)
        {
            this.context = context;
            this.friend_list_bs = friend_list_bs;
        }

        /**
         * One view type per row, with getItemViewType returning the position, so ListView only
         * offers a recycled view back to the row it was made for.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;

        }

        @Override
        public int getCount() {
            return friend_list_bs.size();
        }

        @Override
        public Object getItem(int position) {
            return friend_list_bs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getCount();
        }

        /**
         * Reuses convertView and its tagged ViewHolder when one is given; otherwise it inflates
         * the row layout and caches the child views in a new holder. Either way every text, image
         * and listener is set again on each call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.friend_list_adapter, null);
                holder = new ViewHolder();

                holder.i_nane_ff = (TextView)convertView.findViewById(R.id.i_nane_ff);
                holder.i_mail_ff = (TextView)convertView.findViewById(R.id.i_mail_ff);
                holder.i_mobile_f = (TextView)convertView.findViewById(R.id.i_mobile_f);
                holder.delete_r = (ImageView)convertView.findViewById(R.id.delete_r);
                holder.send_mail = (ImageView)convertView.findViewById(R.id.send_mail);
                holder.i_image_ff = (ImageView)convertView.findViewById(R.id.i_image_ff);
                holder.details_ff = (LinearLayout)convertView.findViewById(R.id.details_ff);

                convertView.setTag(holder);

            }
            else
                holder = (ViewHolder)convertView.getTag();

            Log.d("breakingtimeccc",friend_list_bs.get(position).getAppuser_id());

            holder.i_nane_ff.setText(friend_list_bs.get(position).getFirst_name());
            holder.i_mail_ff.setText(friend_list_bs.get(position).getEmail_id());
            holder.i_mobile_f.setText(friend_list_bs.get(position).getMobile_no());

            // Android's getString returns the text "null" for a JSON null, and those rows get the
            // m_logo drawable. Any other value is loaded by Picasso as an image address and
            // resized to 200 by 200 pixels.
            if(friend_list_bs.get(position).getProfile_image().equals("null"))
            {
                holder.i_image_ff.setImageResource(R.drawable.m_logo);
            }
            else
            {
                Picasso.with(context).load(friend_list_bs.get(position).getProfile_image()).resize(200,200).into(holder.i_image_ff);
            }

            // Listeners are replaced on every bind and capture this call's position, so each
            // button acts on the row it sits in.
            holder.send_mail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    try {


                        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps,
                        // addressed to the friend with the fixed subject and body texts. Any
                        // exception is swallowed.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+friend_list_bs.get(position).getEmail_id()));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "body");

                        startActivity(Intent.createChooser(emailIntent,"Chooser Title"));

                    } catch (Exception f) {
                    }
                }
            });

            // the delete_r button places a phone call to the friend
            holder.delete_r.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    callPhoneNumber();

                }

                private void callPhoneNumber() {
                    try {

                        // From API 23 on, CALL_PHONE must be granted at runtime. Without it the
                        // method requests it with code 101 and returns, so the call is only placed
                        // on a later tap. On older versions it calls straight away.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                            if (ActivityCompat.checkSelfPermission(Friend_List.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(Friend_List.this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                                return;
                            }

                            Log.d("aabbb",friend_list_bs.get(position).getMobile_no().toString().trim());
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            // The number is trimmed and URI-encoded so that characters such as +
                            // and spaces survive in the tel: URI; for example, "+1 23" becomes
                            // tel:%2B1%2023. ACTION_CALL dials at once instead of opening the
                            // dialer.
                            callIntent.setData(Uri.parse("tel:" + Uri.encode(friend_list_bs.get(position).getMobile_no().toString().trim())));
                            startActivity(callIntent);

                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + Uri.encode(friend_list_bs.get(position).getMobile_no().toString().trim())));
                            startActivity(callIntent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the friend's profile, passing this screen's child, institution, class and year
            // values under new keys, plus the friend's id and name.
            holder.details_ff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Friend_List.this, Frirend_Profile_View.class);
                    intent.putExtra("Child_Key_1",Key);
                    intent.putExtra("Initi_Key_2",Insti_Name);
                    intent.putExtra("Class_Key_3",Class_Name);
                    intent.putExtra("Year_Key_4",Year_Name);
                    intent.putExtra("Friend_Id_5",friend_list_bs.get(position).getAppuser_id());
                    intent.putExtra("Friend_Name_5",friend_list_bs.get(position).getFirst_name());
                    startActivity(intent);

                    // Stores the tapped position in the static remove_pos after the profile screen
                    // is started.
                    remove_pos = position;
                }
            });

            return convertView;

        }

        class ViewHolder
        {
            TextView i_nane_ff,i_mail_ff,i_mobile_f;
            ImageView delete_r,i_image_ff,send_mail;
            LinearLayout details_ff;

        }
    }

    /**
     * Static, so the last tapped position is shared by every instance of this activity and
     * outlives any one of them.
     */
    static int remove_pos;

    /**
     * Does the same as the back arrow: starts Home with CLEAR_TOP and finishes this screen, in
     * place of the default back handling.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this,Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * This and the following lifecycle overrides only call through to the superclass and add no
     * behaviour.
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
