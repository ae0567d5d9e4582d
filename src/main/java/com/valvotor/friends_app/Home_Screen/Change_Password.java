/*
 * Lets a signed-in user change their password. onCreate fills the old-password box from the
 * session and wires the buttons. The submit handler validates the three boxes and the network,
 * then starts change_password_Async. That task shows a blocking dialog, posts the user id and the
 * old and new passwords, and writes the new password into the session. onPostExecute then either
 * returns to Profile on result code 200 or clears the new-password boxes. The click handler and
 * the task share st_old, st_new and st_con.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class Change_Password extends AppCompatActivity {
    EditText    old_cp, new_cp, conf_cp;
    Button cp_btn;
    private Session_Friends session_friends;
    private ConnectivityManager cm;
    private boolean             isNetConnected;
    private String              st_con, st_new, st_old;
    private Toast toast;
    AlertDialog.Builder       alert;
    ImageView back_cp;
    SharedPreferences         sharedPreferences;
    String                    sth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change__password);
        back_cp              =  (ImageView)findViewById(R.id.back_cp);
        old_cp               =  (EditText) findViewById(R.id.old_cp);
        new_cp               =  (EditText) findViewById(R.id.new_cp);
        conf_cp              =  (EditText) findViewById(R.id.conf_cp);
        cp_btn               =  (Button)   findViewById(R.id.cp_btn);

        session_friends      =  new Session_Friends(getApplicationContext());
        cm                   =  (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences    =  getSharedPreferences("Friends", MODE_PRIVATE);
        // When the session holds a saved password, it is shown and made read-only by removing the
        // key listener; otherwise the box shows Unavailable and stays editable so the user can
        // type the old password.
        if (session_friends.getApp_password() != null && !session_friends.getApp_password().equals("")) {
            old_cp.setText(session_friends.getApp_password());
            old_cp.setKeyListener(null);
        } else {
            old_cp.setText("Unavailable");
        }
        // The back arrow and the system back button both open Profile with
        // FLAG_ACTIVITY_CLEAR_TOP, which pops activities above an existing Profile instead of
        // stacking a new one.
        back_cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Change_Password.this, Profile.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        cp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied into fields because the background task reads them later; an
                // empty box gives an empty string.
                st_old  = old_cp.getText().toString();
                st_new  = new_cp.getText().toString();
                st_con  = conf_cp.getText().toString();
               // Checks run in a fixed order (old, new, confirm, match, then network), and only
               // the first failure is reported; an empty new password with an empty confirm shows
               // only the new-password message.
               if ( !st_old.equals("")){
                   if  (  st_new  != null &&  !st_new.equals("")) {
                       if  (  st_con  != null  &&  !st_con.equals("") ) {
                           if ( st_con.equals(st_new) ) {
                               // The network is checked just before launching so no request starts
                               // while offline; a fresh task is created on each press because an
                               // AsyncTask instance can run only once.
                               isNetConnected    = checkNetConnection();
                               if (!isNetConnected) {
                                   Toast.makeText(getApplicationContext(), "Check network connection", Toast.LENGTH_SHORT).show();
                               } else {
                                       new change_password_Async().execute();
                               }
                       } else {
                               Toast.makeText(Change_Password.this, "Confirm Password Not Match", Toast.LENGTH_SHORT).show();
                   }

                   } else {
                           Toast.makeText(Change_Password.this, "Confirm Password must be filled", Toast.LENGTH_SHORT).show();
               }

                  } else {
                           Toast.makeText(Change_Password.this, "New Password must be filled", Toast.LENGTH_SHORT).show();
             }

                 } else {
                           Toast.makeText(Change_Password.this, "Old password must be filled", Toast.LENGTH_LONG).show();
            }

            }
        });
    }

        /**
         * Returns true as soon as Wi-Fi, then mobile, then the active network reports connected,
         * and false when none does or none exists.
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

    private void myCustomtoastM(final String message) {
        if (toast != null) {
            toast.cancel();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                toast =  Toast.makeText(getApplicationContext(), " "  + message, Toast.LENGTH_SHORT);
            }
        });
        toast.getView();
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        v.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
}
  /**
   * Replaces the default back action so the user lands on Profile rather than whatever screen lies
   * below.
   */
  @Override
     public void onBackPressed() {
          Intent intent = new Intent(Change_Password.this,Profile.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
              finish();
   }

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
     * is_error and messg are written in doInBackground and read in onPostExecute, which AsyncTask
     * runs on the UI thread after the background work ends.
     */
    class change_password_Async extends AsyncTask<String, String, String> {
        ProgressDialog  p_dialog;
        String is_error, messg, data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog    =  new ProgressDialog(Change_Password.this);
            p_dialog.setMessage("Please Wait..,");
            // The user cannot dismiss the dialog; it stays until onPostExecute closes it.
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();

        }
        @Override
        protected String doInBackground(String... args) {
            JSONParser jsonParser      = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid",   session_friends.getAppuser_id()));
            params.add(new BasicNameValuePair("oldpassword",   st_old));
            // st_con is sent as the new password; the task only starts when it equals st_new, so
            // both hold the same value.
            params.add(new BasicNameValuePair("newpassword",      st_con));
            String json     = jsonParser.makeHttpRequest(ALL_API.Change_password_Api, "POST", params);
            Log.d("login_url: ", String.valueOf(json));
            // A null reply skips parsing and leaves is_error and messg null, which onPostExecute
            // treats as failure with the connection message.
            if (json != null) {
                try {
                    JSONObject  jsonObject;
                    JSONArray   jsonArray;
                    jsonObject   = new JSONObject(json);
                    is_error     = jsonObject.getString("resultcode");
                    messg        = jsonObject.getString("resultmessage");
                    data1        = jsonObject.getString("result");
                    // The result field is a string holding a JSON array, so it is parsed again
                    // here. For each element, createLoginSession gets the current session values
                    // back with st_con in the password position, and an empty array leaves the
                    // session untouched.
                    jsonArray    = new JSONArray(data1);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                        session_friends.createLoginSession(
                                session_friends.getAppuser_id(),
                                session_friends.getUsername(),     st_con,
                                session_friends.getEmail_id(),
                                session_friends.getMobile_no(),
                                session_friends.getFirst_name(),
                                session_friends.getLogin_count());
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
            // The null check comes first because is_error stays null when no reply was parsed.
            if (is_error != null && is_error.equals("200")) {
                Toast.makeText(getApplication(), "Password Changed Successfully", Toast.LENGTH_LONG).show();

                // Unlike the back paths, this opens Profile without FLAG_ACTIVITY_CLEAR_TOP.
                Intent intent = new Intent(Change_Password.this, Profile.class);

                startActivity(intent);

                finish();
            } else {
                // Only the new and confirm boxes are cleared, so the old password stays for a
                // retry.
                new_cp.setText("");
                conf_cp.setText("");
                // Shows the server's resultmessage when present, otherwise a generic connection
                // message.
                Toast.makeText(getApplication(), messg != null ? messg : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }
}
