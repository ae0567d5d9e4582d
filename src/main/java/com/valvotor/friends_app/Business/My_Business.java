/*
 * Shows the signed-in user's businesses in a list and lets the user delete one or go on to add
 * one. onCreate wires the back and add buttons, then, if a network is available, starts
 * Business_List_Async, which fetches the rows for the session's user id and hands them to
 * Business_Adapter. Each row's delete icon stores the chosen business id in the activity field
 * business_id and opens a confirm dialog. Confirming runs Delete_Async, which reads that field
 * and, on a "200" result code, reloads the list by running Business_List_Async again. Both back
 * paths return to Profile and close this screen.
 */
package com.valvotor.friends_app.Business;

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

public class My_Business extends AppCompatActivity {
    ListView business_list;
    LinearLayout yes_records;
    String ss,sth;
    /**
     * Id of the business picked for deletion. A row's delete click writes it on the UI thread and
     * Delete_Async reads it in the background, so it must be set before that task starts.
     */
    String business_id;
    private Toast toast;
    private ConnectivityManager cm;
    private boolean isNetConnected;
    SharedPreferences sharedPreferences;
    private Session_Friends session_friends;
    ShimmerFrameLayout mShimmerViewContainer;
    Button add_btn;
    /**
     * Holds the current rows. It is replaced by a new list at the start of each load, so the
     * adapter built in onPostExecute holds the list from the latest load.
     */
    ArrayList<Business_Lisr_B>business_list_bs;
    ImageView back_addbus;
    AlertDialog.Builder alert;
    /**
     * Position of the row whose delete dialog was last opened. It is static, so every instance of
     * this activity shares it.
     */
    static int remove_pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my__business);
        business_list=(ListView)findViewById(R.id.business_list);
        yes_records=(LinearLayout)findViewById(R.id.yes_records);
        back_addbus=(ImageView)findViewById(R.id.back_addbus);
        add_btn=(Button)findViewById(R.id.add_btn);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences=getSharedPreferences("Friends", Context.MODE_PRIVATE);
        back_addbus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP brings an existing Profile back to the top and drops the screens above
                // it. finish() also closes this one, so back does not return here.
                Intent intent=new Intent(My_Business.this,Profile.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern toward Add_Business: this screen is finished, so it is rebuilt and
                // its list reloaded when it is opened again.
                Intent intent=new Intent(My_Business.this,Add_Business.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The list loads only once per creation. Without a connection the screen stays empty and
        // only a toast is shown, with no retry.
        isNetConnected = checkNetConnection();
        if(isNetConnected) {
            new Business_List_Async().execute();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's businesses. A shimmer placeholder runs while the request is in flight, the
     * background step parses the reply into business_list_bs, and onPostExecute binds it to the
     * list view.
     */
    class Business_List_Async extends AsyncTask<String,String,String>
    {
        String iserror,message;
        String tab,periodnm;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // A fresh list is made on each run, so a reload after a delete does not append to the
            // rows of the previous run.
            business_list_bs=new ArrayList<>();
            business_list_bs.clear();
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            Log.d("Logging_pariivvvng",params.toString());
            // Sends the session's user id as the userid parameter. A null reply skips parsing and
            // leaves iserror unset, so onPostExecute takes the no-records branch.
            String json = jsonParser.makeHttpRequest(ALL_API.Business_List_Api, "GET", params);
            Log.d("Logging_resulvvvvt ", String.valueOf(json));

            if (json != null) {

                try {
                    JSONObject root = new JSONObject(json);
                    iserror = root.getString("resultcode");
                    message = root.getString("resultmessage");
                    tab = root.getString("result");

                    // result is read as a string and then parsed again as an array. If the server
                    // sends the literal null here, the JSONArray constructor throws, the exception
                    // is caught, and the list stays empty.
                    JSONArray jsonArray = new JSONArray(tab);

                    // Each element needs all four keys. A missing key throws and ends the loop,
                    // which keeps only the rows added before it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //getting the json object from the result array

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String mybusiness_id=jsonObject.getString("mybusiness_id");
                        String business_name=jsonObject.getString("business_name");
                        String business_logo=jsonObject.getString("business_logo");
                        String about_us=jsonObject.getString("about_us");
                        business_list_bs.add(new Business_Lisr_B(mybusiness_id,business_name,business_logo,about_us));
                        Log.d("Arraylistof",business_list_bs.toString());
                    }
                }
                catch (JSONException e1) {
                e1.printStackTrace();
            }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // Clearing the adapter first removes stale rows, so a reload that returns nothing does
            // not leave the old entries showing.
            business_list.setAdapter(null);
            if (iserror != null && iserror.equals("200"))
            {
                // Example: resultcode 200 with result null hides the yes_records layout and shows
                // the toast. The list is then empty, so no adapter is set.
                if (tab.equals("null"))
                {
                    yes_records.setVisibility(View.GONE);
                    Toast.makeText(My_Business.this, "There is no records in the list...", Toast.LENGTH_SHORT).show();
                }
                  // Only a non-empty list gets an adapter. A 200 reply with an empty array leaves
                  // the list blank and shows no toast.
                  if (business_list_bs.size()>0)
                  {
                      Business_Adapter adapter=new Business_Adapter(getApplicationContext(),R.layout.my_business_adapter,business_list_bs);
                      business_list.setAdapter(adapter);
                  }
            }
            else
            {
                Toast.makeText(My_Business.this, "There is no records in the list...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds Business_Lisr_B rows to the my_business_adapter layout and attaches the delete flow to
     * each row's icon.
     */
    public class Business_Adapter extends BaseAdapter
    {
        ArrayList<Business_Lisr_B>business_list_bs=new ArrayList<>();
        Context context;
        public Business_Adapter(Context context, int resourceId, ArrayList<Business_Lisr_B>business_list_bs) {
            this.context=context;
            // The adapter keeps the caller's list object itself, the same one the activity field
            // refers to at creation time.
            this.business_list_bs=business_list_bs;
        }

        String buttonchange="Update";
        @Override
        public int getCount() {
            return business_list_bs.size();
        }

        @Override
        public Object getItem(int position) {
            return business_list_bs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getCount();
        }

        @Override
        public int getViewTypeCount() {
            // Every position reports its own view type, with as many types as rows. The list
            // therefore offers as convertView only a view that was built for that same position.
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v=convertView;
            ViewHolder holder = null;

            // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled
            // row reuses those cached lookups instead of calling findViewById again.
            if (v == null) {

                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v=vi.inflate(R.layout.my_business_adapter,null);

                holder=new ViewHolder();

                holder.i_name_bus = (TextView) v.findViewById(R.id.i_name_bus);
                holder.i_about_bus=(TextView)v.findViewById(R.id.i_about_bus);
                holder.i_image_bus=(ImageView) v.findViewById(R.id.i_image_bus);
                holder.delete_bus=(ImageView)v.findViewById(R.id.delete_bus);
                v.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)v.getTag();
            }

            Log.d("breakingtimeccc",business_list_bs.get(position).getAbout_us());
            holder.i_name_bus.setText(business_list_bs.get(position).getBusiness_name());
            holder.i_about_bus.setText(business_list_bs.get(position).getAbout_us());
            // A blank logo URL falls back to the bundled m_logo image. Otherwise Picasso loads the
            // URL, scaled to 200 by 200 pixels, into the row.
            if (business_list_bs.get(position).getBusiness_logo().equals(""))
            {
                holder.i_image_bus.setImageResource(R.drawable.m_logo);
            }
            else {
                Picasso.with(context).load(business_list_bs.get(position).getBusiness_logo()).resize(200, 200).into(holder.i_image_bus);
            }

            // The listener is attached again on every bind, and position is final, so a click acts
            // on the position this view was last bound to.
            holder.delete_bus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is stored before the dialog opens, so the Delete_Async started by Yes
                    // sends the id of this row.
                    business_id=business_list_bs.get(position).getMybusiness_id();
                    alert = new AlertDialog.Builder(My_Business.this);
                    LayoutInflater layoutInflater=My_Business.this.getLayoutInflater();
                    View v1 = layoutInflater.inflate(R.layout.delete_popup, null);
                    alert.setView(v1);
                    // The dialog can't be cancelled, so it closes only through Yes or No.
                    alert.setCancelable(false);
                    Button yes = (Button) v1.findViewById(R.id.yes);
                    Button no = (Button) v1.findViewById(R.id.no);
                    final AlertDialog alertOk = alert.create();
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Connectivity is checked again when the user confirms. Either way,
                            // the dialog is dismissed after the choice.
                            isNetConnected = checkNetConnection();
                            if (isNetConnected) {
                                new Delete_Async().execute();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            alertOk.dismiss();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertOk.dismiss();
                        }
                    });
                    alertOk.show();
                    remove_pos = position;
                }
            });
            return v;
        }
        class ViewHolder {
            TextView  i_name_bus, i_about_bus;
            ImageView i_image_bus,delete_bus;
        }
        /**
         * Deletes the business held in business_id. A progress dialog that can't be cancelled
         * blocks the screen until the reply arrives.
         */
        class Delete_Async extends AsyncTask<String,String,String>
   {
       ProgressDialog  p_dialog;
       String is_error,messg,data1;
       @Override
       protected void onPreExecute() {
           super.onPreExecute();
           p_dialog = new ProgressDialog(My_Business.this);
           p_dialog.setMessage("Please Wait..,");
           p_dialog.setCancelable(false);
           p_dialog.setIndeterminate(false);
           p_dialog.show();
       }

       @Override
       protected String doInBackground(String... strings) {
           JSONParser jsonParser = new JSONParser();
           List<NameValuePair> params = new ArrayList<NameValuePair>();
           params.add(new BasicNameValuePair("mybusiness_id", business_id));
           // Sends the stored id as mybusiness_id. A null reply leaves is_error unset, so
           // onPostExecute shows the failure toast.
           String json = jsonParser.makeHttpRequest(ALL_API.Business_DELETE_Api, "GET", params);
           Log.d("login_url: ", String.valueOf(json));
           Log.d("login_string: ", params.toString());
           if (json !=null)
           {
               try {
                   JSONObject root = new JSONObject(json);
                   is_error = root.getString("resultcode");
                   messg = root.getString("resultmessage");
                   data1 = root.getString("result");
                   JSONArray jsonArray = new JSONArray(data1);

                   for (int i = 0; i < jsonArray.length(); i++) {
                       //getting the json object from the result array

                       JSONObject jsonObject = jsonArray.getJSONObject(i);

                   }
               } catch (JSONException e1) {
                   e1.printStackTrace();
               }
           }
           return null;
       }

       @Override
       protected void onPostExecute(String s) {
           super.onPostExecute(s);
           p_dialog.dismiss();
           // On success the list is fetched again instead of the row being removed locally, so the
           // screen shows what the server now holds. Otherwise the server's message is shown.
           if (is_error != null && is_error.equals("200")) {
               Toast.makeText(My_Business.this.getApplication(), "Deleted Successfully", Toast.LENGTH_LONG).show();
               new Business_List_Async().execute();
           } else
               Toast.makeText(My_Business.this.getApplication(), messg, Toast.LENGTH_LONG).show();

       }
   }
    }
    /**
     * Returns true when Wi-Fi, mobile or the active network reports connected, checked in that
     * order. A null NetworkInfo counts as not connected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            return true;
        }
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobile != null && mMobile.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * Cancels any toast still showing before building a new one, so repeated calls replace the
     * toast instead of queueing. The text gets a leading space, white colour and vertical
     * centring.
     */
    private void myCustomtoastM(final String message) {
        if (toast != null) {
            toast.cancel();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                toast = Toast.makeText(My_Business.this.getApplicationContext(),  " " +message, Toast.LENGTH_SHORT);
            }
        });
        TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Mirrors the back arrow: instead of the default back navigation, it opens Profile with
     * CLEAR_TOP and finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this,Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * These lifecycle overrides only pass through to the superclass and keep no state of their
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
