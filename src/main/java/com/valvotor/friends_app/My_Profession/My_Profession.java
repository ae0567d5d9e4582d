/*
 * Shows the signed-in user's list of professions, fetched from a server, and lets the user delete
 * entries or go on to add one. onCreate wires the navigation buttons, checks connectivity and
 * starts Profession_List_Async, which downloads the rows into my_profession_bs and hands them to
 * Profession_Adapter. Pressing a row's delete icon stores that row's id in the activity field
 * profession_id and opens a confirmation dialog. Confirming runs Delete_Async, which reads
 * profession_id and, on a success code, starts a fresh Profession_List_Async so the list is
 * rebuilt from the server. The list field and profession_id are shared between the activity, the
 * adapter and both tasks, so each task depends on the other having set them first.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.valvotor.friends_app.Home_Screen.Profile;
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

public class My_Profession extends AppCompatActivity {

    ListView profession_list;
    SharedPreferences sharedPreferences;
    Button add_prof_btnn;
    AlertDialog.Builder alert;
    LinearLayout yes_records;
    ImageView back_myprof;
    /**
     * Replaced with a new list on each list fetch; the adapter keeps a reference to the list it
     * was built with, so a reload only shows new data once a new adapter is set.
     */
    ArrayList<My_Profession_B> my_profession_bs;
    /**
     * Written by the delete icon's click handler and read later by Delete_Async, so it always
     * holds the id of the row whose delete icon was tapped most recently.
     */
    String profession_id;
    static int remove_pos;
    ShimmerFrameLayout mShimmerViewContainer;
    String sth, ss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my__profession);
        profession_list = (ListView) findViewById(R.id.profession_list);
        yes_records=(LinearLayout)findViewById(R.id.yes_records);
        back_myprof = (ImageView) findViewById(R.id.back_myprof);
        add_prof_btnn = (Button) findViewById(R.id.add_prof_btnn);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends",MODE_PRIVATE);
        back_myprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(My_Profession.this, Profile.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        add_prof_btnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(My_Profession.this, Add_Profession.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        // The list is requested only once, here; when offline the screen stays empty with just a
        // toast and nothing retries the fetch.
        isNetConnected = checkNetConnection();
        if (isNetConnected) {
           new Profession_List_Async().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }
    private Session_Friends session_friends;
    private ConnectivityManager cm;
    private boolean isNetConnected;
    /**
     * Reports online if Wi-Fi is connected, otherwise if mobile data is connected, otherwise if
     * the active network is connected; the first connected one wins, and all three being null or
     * disconnected gives false.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected())
            return true;
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobile != null && mMobile.isConnected())
            return true;
        NetworkInfo net = connManager.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            return true;
        }
        return false;
    }
    private Toast toast;
    /**
     * Cancels any toast still showing from an earlier call, builds a short toast with the message
     * prefixed by a space, then turns its text white and centres it vertically.
     */
    private void myCustomtoastM(final String message) {
        if (toast != null)   //for making it showing only one toast in the center during multiple clicks
        {
            toast.cancel();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                toast = Toast.makeText(getApplicationContext()," " + message, Toast.LENGTH_SHORT);
            }
        });
        TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
        // And now you can get the TextView of the default View of the Toast.
        text.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
    @Override
    public void onBackPressed() {
        Intent i = new Intent(My_Profession.this, Profile.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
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
     * Loads the user's professions in the background and then either shows them in the list or
     * shows a toast; its result fields start null on every new instance.
     */
    class Profession_List_Async extends AsyncTask<String, String, String> {
        String tab, iserror, message, periodnm;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The shimmer placeholder stands in for the list while the request runs and is hidden
            // again in onPostExecute.
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            my_profession_bs = new ArrayList<My_Profession_B>();
            my_profession_bs.clear();
            JSONParser jsonParser = new JSONParser();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The user id comes from the stored session; the server is expected to answer with
            // resultcode, resultmessage and a result array.
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            Log.d("Logging_pariivvvng", params.toString());
            String json = jsonParser.makeHttpRequest(ALL_API.Profession_View_Api, "GET", params);
            Log.d("Logging_resulvvvvt ", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    // getString throws JSONException when a key is missing, which skips every
                    // later assignment and leaves the list empty.
                    iserror = jsonObj.getString("resultcode");
                    message = jsonObj.getString("resultmessage");
                    tab= jsonObj.getString("result");

                    // A result of "null" makes this constructor throw; the catch below then leaves
                    // the list empty, while iserror and tab are already set for onPostExecute.
                    JSONArray jsonArray = new JSONArray(tab);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String myprofession_id = object.getString("myprofession_id");
                        String company_name = object.getString("company_name");
                        String from_year = object.getString("from_year");
                        String to_year = object.getString("to_year");
                        String city_id = object.getString("city_id");
                        String city_name = object.getString("city_name");
                        // One bean per array element, kept in server order; a missing field in any
                        // element stops the loop, so only the rows before it are kept.
                        my_profession_bs.add(new My_Profession_B(myprofession_id, company_name, from_year,
                                to_year,  city_id, city_name));
                        Log.d("Arraylistof", my_profession_bs.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // Clearing the adapter first means a reload that returns no rows leaves the list blank
            // instead of showing stale rows.
            profession_list.setAdapter(null);

            // iserror stays null when the request returned nothing or its JSON failed to parse,
            // which falls through to the "no profession" toast.
            if ("200".equals(iserror)) {
                // Example: {"resultcode":"200","result":"null"} hides the records container, and
                // the empty list then skips the branch below.
                if ("null".equals(tab))
                {
                    yes_records.setVisibility(View.GONE);
                }
                // Only a non-empty list gets an adapter and makes the records container visible.
                if (my_profession_bs.size() > 0) {
                    Profession_Adapter pAdapter = new Profession_Adapter(getApplicationContext(), R.layout.my_profession_adapter, my_profession_bs);
                    profession_list.setAdapter(pAdapter);
                    yes_records.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(My_Profession.this, "There is no profession in the list...", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Binds each My_Profession_B to a row showing company, city and year range, plus a delete icon
     * that starts the confirm-and-delete flow.
     */
    public class Profession_Adapter extends BaseAdapter {
        Context context;
        ArrayList<My_Profession_B> my_profession_bs = new ArrayList<My_Profession_B>();
        String buttonchange = "Update";

        /**
         * Keeps a reference to the caller's list instead of a copy, replacing the empty list set
         * at the field.
         */
        public Profession_Adapter(Context context, int resourceId, ArrayList<My_Profession_B> itemList) {
            this.context = context;
            this.my_profession_bs = itemList;
        }

        @Override
        public int getCount() {
            return my_profession_bs.size();
        }

        @Override
        public Object getItem(int position) {
            return my_profession_bs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getCount();
        }

        @Override
        public int getViewTypeCount() {
            // one view type per row
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // each row is its own view type
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only once; recycled views get their child views back from the
            // tag instead of looking them up again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.my_profession_adapter, null);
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
           // Example: from_year "2015" and to_year "2018" display as "2015 - 2018".
           holder.i_year_p.setText(my_profession_bs.get(position).getFrom_year() + " - " + my_profession_bs.get(position).getTo_year());


            // The listener is set again on every bind, so a recycled view always captures its
            // current position rather than the one it was first built for.
            holder.delete_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is captured when the icon is tapped, before the dialog opens, so
                    // Delete_Async sends the id of the row the user chose.
                    profession_id = my_profession_bs.get(position).getMyprofession_id();
                    alert = new AlertDialog.Builder(My_Profession.this);
                    View view = getLayoutInflater().inflate(R.layout.delete_popup, null);
                    alert.setView(view);
                    // Not cancelable, so the dialog closes only through the yes or no button.
                    alert.setCancelable(false);
                    final Button yes = view.findViewById(R.id.yes);
                    final Button no = view.findViewById(R.id.no);
                    final AlertDialog alertDialog = alert.create();
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Connectivity is checked again at confirm time because the network
                            // state may have changed since the screen loaded.
                            isNetConnected = checkNetConnection();
                            if (isNetConnected) {
                                new Delete_Async().execute();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }

                            // The dialog closes whether or not the delete request was started.
                            alertDialog.dismiss();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();

                    remove_pos = position;
                }
            });

            return convertView;

        }

        class ViewHolder {
            TextView i_org_name_p;
            TextView i_city_p;
            TextView i_year_p;
            ImageView delete_p;
            ImageView edit_fam;
        }

        /**
         * Sends the delete request for profession_id behind a blocking progress dialog and reloads
         * the list when the server reports success.
         */
        class Delete_Async extends AsyncTask<String, String, String> {
            String is_error, messg, data1;
            ProgressDialog p_dialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is not cancelable, which blocks further taps until onPostExecute
                // dismisses it.
                p_dialog = new ProgressDialog(My_Profession.this);
                p_dialog.setMessage("Please Wait..,");
                p_dialog.setCancelable(false);
                p_dialog.setIndeterminate(false);
                p_dialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                JSONParser jsonParser = new JSONParser();

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Uses the id stored by the delete icon's click handler; the request is sent as a
                // GET.
                params.add(new BasicNameValuePair("professionid", profession_id));
                String json = jsonParser.makeHttpRequest(ALL_API.Profession_Delete_Api, "GET", params);

                Log.d("login_url: ", String.valueOf(json));
                Log.d("login_string: ", params.toString());

                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // is_error is assigned before the result is parsed as an array, so a
                        // non-array result still reaches the success branch once the code is
                        // "200".
                        is_error = jsonObj.getString("resultcode");
                        messg = jsonObj.getString("resultmessage");
                        data1 = jsonObj.getString("result");
                        JSONArray jsonArray = new JSONArray(data1);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            protected void onPostExecute(final String s) {
                super.onPostExecute(s);
                p_dialog.dismiss();
                // A null is_error means no response or unparseable JSON, which is treated as a
                // failure.
                if (is_error != null && is_error.equals("200")) {
                    Toast.makeText(My_Profession.this.getApplication(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                    // The list is fetched again from the server instead of removing the row
                    // locally, so the display matches the server after the delete.
                    new Profession_List_Async().execute();

                } else {
                    // Shows the server's message; it is null when the request or its parsing
                    // failed.
                    Toast.makeText(My_Profession.this.getApplication(), messg, Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
