/*
 * Shows the signed-in user's family members in a list fetched from the server, and lets the user
 * open the add/edit screen or delete an entry. On creation, after a connectivity check,
 * Family_List_Async requests the list for the session user id on a background thread, fills the
 * shared family_list_bs field, and then binds it to Family_Adapter on the UI thread. Each row's
 * edit button copies that row into the family_* fields and sends them to Add_Family with the
 * "Update" label, while the add button sends the current field values with "Save". The delete
 * button stores the row's id in family_id and asks for confirmation, and Delete_Async then removes
 * the entry on the server and reruns the list task. Back navigation returns to Profile with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.valvotor.friends_app.Add_Family;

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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter and both tasks are inner classes, so they read and write these activity fields
 * directly instead of receiving them as arguments.
 */
public class My_Family extends AppCompatActivity {

    ListView family_list;
    LinearLayout yes_records;
    ImageView back_addfam;
    Button add_btn;
    ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Each run of Family_List_Async rebuilds this on its background thread, and onPostExecute
     * reads it on the UI thread; the adapter is handed this same list object.
     */
    ArrayList<Family_List_B> family_list_bs;

    /**
     * Label sent to Add_Family by the add button; the adapter declares its own "Update" value that
     * it sends for edits.
     */
    String buttonchange="Save";
    /**
     * These five start empty, so the add button first opens Add_Family with blank fields; an edit
     * tap overwrites them with the chosen row's values, and they keep those values afterwards.
     */
    String family_name="";
    String family_dob="";
    String family_rela="";
    String family_key ="";
    String family_img="";

    private Toast toast;
    SharedPreferences sharedPreferences;
    String ss,sth;

    private ConnectivityManager cm;
    private Session_Friends session_friends;
    private boolean isNetConnected;

    AlertDialog.Builder alert;

    /**
     * Id of the row picked for deletion; the delete click sets it and Delete_Async reads it on its
     * background thread, so it must be assigned before the task starts.
     */
    String family_id;
    /**
     * Static, so the last tapped row position set by the edit and delete listeners is shared by
     * every instance of this activity.
     */
    static int remove_pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my__family);

        family_list = findViewById(R.id.family_list);
        yes_records = findViewById(R.id.yes_records);
        back_addfam = findViewById(R.id.back_addfam);
        add_btn = findViewById(R.id.add_btnn);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        // The session supplies the user id sent with the list request.
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(
                CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends",MODE_PRIVATE);

        back_addfam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(My_Family.this, Profile.class);
                // CLEAR_TOP plus finish means going back to an existing Profile in the task drops
                // the activities above it instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent add = new Intent(My_Family.this,Add_Family.class);
                add.putExtra("fam_name",family_name);
                add.putExtra("fam_dob",family_dob);
                add.putExtra("fam_rela",family_rela);
                add.putExtra("fam_img",family_img);
                add.putExtra("fam_key",family_key);
                add.putExtra("button_change",buttonchange);
                // Unlike the edit path, which leaves this screen running, the add path finishes it
                // after starting Add_Family.
                add.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(add);
                finish();
            }
        });


        // The list is fetched once per creation; with no connection the user sees a long toast,
        // the shimmer never starts and the list stays empty.
        isNetConnected = checkNetConnection();
        if (isNetConnected) {
            new Family_List_Async().execute();
        } else {
            Toast.makeText(
                    getApplicationContext(),
                    "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG)
                    .show();
        }



    }
    /**
     * Checks Wi-Fi, then mobile data, then the active network, and returns true at the first one
     * reported connected; it returns false only when all three lookups are null or disconnected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            } else {
                netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
    /**
     * Replaces any toast still showing with a new centered one whose message text is white and
     * prefixed by a space, so "Saved" is shown as " Saved".
     */
    private void myCustomtoastM(final String message) {
        if (toast != null) {
            toast.cancel();
        }

        // On the UI thread, runOnUiThread runs the block at once, so toast is assigned before the
        // lines below read its view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(getApplicationContext(), " " + message, Toast.LENGTH_SHORT);
            }
        });

        TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Loads the family list: it shows the shimmer, fetches and parses on a background thread, then
     * swaps the shimmer for the list or an error toast. Each run builds a fresh list, so a rerun
     * after a delete replaces every row.
     */
    class Family_List_Async extends AsyncTask<String, String, String> {

        String periodnm, iserror, tab, message;
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {

            // A new list is created here rather than cleared in place, so an adapter from an
            // earlier run keeps its old list until onPostExecute replaces the adapter.
            family_list_bs = new ArrayList<>();
            family_list_bs.clear();

            JSONParser jsonParser = new JSONParser();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));

            Log.d("Logging_pariivvvng",params.toString());

            // The user id is sent as a GET parameter. A null response skips parsing and leaves
            // iserror null, so onPostExecute shows the no-members toast.
            String json = jsonParser.makeHttpRequest(ALL_API.Family_View_Api,
                    "GET", params);

            Log.d("Logging_resulvvvvt ", String.valueOf(json));

            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // The three keys are read before the array is parsed. A result that is not an
                    // array, such as the text "null", still leaves iserror set, while the
                    // JSONException stops parsing and the list stays empty.
                    iserror=jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");
                    tab = jsonObject.getString("result");

                    JSONArray jsonArray = new JSONArray(tab);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String myfamily_id = jsonObject1.getString("myfamily_id");
                        String family_name = jsonObject1.getString("family_name");
                        String relationship = jsonObject1.getString("relationship");
                        // Strips a midnight time from the server date, e.g. "1990-04-12 00:00:00"
                        // becomes "1990-04-12 " with its trailing space kept; a date with any
                        // other time is left as it is.
                        String date_birth = jsonObject1.getString("date_of_birth").replace("00:00:00", "");
                        String family_image = jsonObject1.getString("family_image");


                        family_list_bs.add(new Family_List_B(myfamily_id,family_name,relationship,date_birth,family_image));
                        Log.d("Arraylistof",family_list_bs.toString());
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
            // The old adapter is detached first, so a response with no rows leaves the list empty
            // instead of showing stale rows.
            family_list.setAdapter(null);
            // Only code "200" can bind rows; any other code, or none, shows the no-members toast.
            // A literal "null" result hides yes_records, and rows are bound only when at least one
            // was parsed.
            if("200".equals(iserror)){
                if("null".equals(tab)){
                    yes_records.setVisibility(View.GONE);
                }
                if (family_list_bs.size() > 0) {

                    Family_Adapter adapter = new Family_Adapter(getApplicationContext(), R.layout.family_member_adapter, family_list_bs);

                    family_list.setAdapter(adapter);

                }
            }else {
                Toast toast = Toast
                        .makeText(My_Family.this,
                                "There is no family member in the list...", Toast.LENGTH_SHORT);
                toast.show();
            }

        }

    }


    /**
     * Binds family rows to the family_member_adapter layout and wires each row's edit and delete
     * buttons; resourceId is accepted, but getView always inflates that fixed layout.
     */
    public class Family_Adapter extends BaseAdapter {

        Context context;
        ArrayList<Family_List_B> family_list_bs =new  ArrayList<Family_List_B>();

        /**
         * Shadows the activity's "Save" label, so Add_Family screens opened from a row are sent
         * "Update".
         */
        String buttonchange = "Update";
        public Family_Adapter(Context context, int resourceId, ArrayList<Family_List_B> flist) {
            this.context =context;
            this.family_list_bs =flist;
        }

        @Override
        public int getCount() {
            return family_list_bs.size();
        }

        @Override
        public Object getItem(int i) {
            return family_list_bs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With one view type per position and a type count equal to the list size, ListView
            // only hands getView a recycled row that was first built for the same position. The
            // adapter is only created with at least one row, so the type count is never zero.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated and its child views are looked up once, then cached in the
            // tag; a recycled row reuses the cached holder, and only its contents are rebound
            // below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.family_member_adapter, null);

                holder = new ViewHolder();

                holder.i_name_fam = (TextView) convertView.findViewById(R.id.i_name_fam);
                holder.i_rela_fam = (TextView) convertView.findViewById(R.id.i_rela_fam);
                holder.i_dob_fam = (TextView) convertView.findViewById(R.id.i_dob_fam);
                holder.i_image_fam = convertView.findViewById(R.id.i_image_fam);
                holder.edit_fam = convertView.findViewById(R.id.edit_fam);
                holder.delete_fam = convertView.findViewById(R.id.delete_fam);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("breakingtimeccc",family_list_bs.get(position).getFamily_image());
            holder.i_name_fam.setText(family_list_bs.get(position).getFamily_name());
            holder.i_dob_fam.setText(family_list_bs.get(position).getDate_of_birth());
            holder.i_rela_fam.setText(family_list_bs.get(position).getRelationship());


            // An empty image value shows the bundled m_logo drawable; any other value is loaded by
            // Picasso and scaled to 200 by 200 pixels before display.
            if(family_list_bs.get(position).getFamily_image().equals("")) {
                holder.i_image_fam.setImageResource(R.drawable.m_logo);

            }else {
                Picasso.with(context)
                        .load(family_list_bs.get(position).getFamily_image())
                        .resize(200,200)
                        .into(holder.i_image_fam);
            }




            // Listeners are set again on every bind so they capture the current position. A click
            // copies that row into the activity fields and opens Add_Family in update mode without
            // finishing this screen.
            holder.edit_fam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    family_name = family_list_bs.get(position).getFamily_name();
                    family_dob = family_list_bs.get(position).getDate_of_birth();
                    family_rela = family_list_bs.get(position).getRelationship();
                    family_img = family_list_bs.get(position).getFamily_image();
                    family_key = family_list_bs.get(position).getMyfamily_id();

                    Intent add = new Intent(My_Family.this,Add_Family.class);
                    add.putExtra("fam_name",family_name);
                    add.putExtra("fam_dob",family_dob);
                    add.putExtra("fam_rela",family_rela);
                    add.putExtra("fam_img",family_img);
                    add.putExtra("fam_key",family_key);
                    add.putExtra("button_change",buttonchange);

                    startActivity(add);

                    remove_pos = position;

                }
            });

            // Deleting takes two steps: the row id is saved in family_id, then a non-cancelable
            // dialog built from delete_popup waits for yes or no, so back presses and outside taps
            // do not close it.
            holder.delete_fam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    family_id = family_list_bs.get(position).getMyfamily_id();

                    alert = new AlertDialog.Builder(My_Family.this);

                    LayoutInflater layoutInflater = getLayoutInflater();
                    final View dialogLayout = layoutInflater.inflate(R.layout.delete_popup, null);

                    alert.setView(dialogLayout);
                    alert.setCancelable(false);



                    final Button yes = dialogLayout.findViewById(R.id.yes);
                    final Button no = dialogLayout.findViewById(R.id.no);


                    final android.app.AlertDialog alertDialog = alert.create();


                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Connectivity is checked again at confirmation time, and the dialog
                            // is dismissed whether or not the delete request starts.
                            isNetConnected = checkNetConnection();
                            if(isNetConnected) {
                                new Delete_Async().execute();
                            }else {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            alertDialog.dismiss();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });


                    alertDialog.show();

                    remove_pos = position;

                }
            });

            return convertView;
        }

        /**
         * Sends the delete request for family_id behind a blocking progress dialog; on success it
         * shows a toast and starts a new Family_List_Async to reload the rows from the server.
         */
        class Delete_Async extends AsyncTask<String, String, String> {

            String is_error, messg, data1;
            ProgressDialog p_dialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                p_dialog = new ProgressDialog(My_Family.this);
                p_dialog.setMessage("Please Wait..,");
                p_dialog.setCancelable(false);
                p_dialog.setIndeterminate(false);
                p_dialog.show();
            }

            @Override
            protected String doInBackground(String... args) {

                JSONParser jsonParser = new JSONParser();

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("familyid", family_id));


                // The row id goes out as the "familyid" GET parameter.
                String json = jsonParser.makeHttpRequest(ALL_API.Family_Delete_Api,
                        "GET", params);

                Log.d("login_url: ", String.valueOf(json));
                Log.d("login_string: ", params.toString());

                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // If the response is null or lacks these keys, is_error stays null and
                        // onPostExecute takes the failure branch.
                        is_error = jsonObject.getString("resultcode");
                        messg = jsonObject.getString("resultmessage");
                        data1 = jsonObject.getString("result");

                        JSONArray jsonArray = new JSONArray(data1);
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject jObject = jsonArray.getJSONObject(j);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                return null;
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                p_dialog.dismiss();

                // The null check keeps a missing response from throwing; on failure the server's
                // resultmessage is used as the toast text.
                if (is_error != null && is_error.equals("200")) {
                    Toast.makeText(getApplication(), "Deleted Successfully", Toast.LENGTH_LONG).show();

                    new Family_List_Async().execute();
                } else {
                    Toast.makeText(getApplication(), messg, Toast.LENGTH_LONG).show();

                }
            }
        }

        /**
         * Caches one row's child views so that a recycled row skips the findViewById lookups.
         */
        class ViewHolder {

            ImageView edit_fam, delete_fam;

            TextView i_name_fam;
            TextView i_rela_fam;
            TextView i_dob_fam;
            ImageView i_image_fam;

        }
    }



    /**
     * Back goes to Profile the same way the back arrow does, instead of the default behaviour of
     * only finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
    /**
     * This and the remaining lifecycle overrides only call through to the superclass and add no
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
