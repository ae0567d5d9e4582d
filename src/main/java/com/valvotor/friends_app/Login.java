/*
 * Runs the sign-in screen. On start it jumps straight to Home when the stored session status is
 * "1". Otherwise it reads the email and password, checks connectivity and posts them to the login
 * endpoint from a background task. A reply with "200" and "success" has its user records written
 * into the session, then a second task fetches the user's groups by appuser_id. That task sets the
 * session status to "1" and opens Home when groups come back, or the join-group welcome screen
 * otherwise. A forgot-password dialog posts the entered email to a separate endpoint and toasts
 * the result. The tasks pass data through the activity's fields, and the group task is started
 * only from the login task's onPostExecute, after those fields are filled.
 */
package com.valvotor.friends_app;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotor.friends_app.Home_Screen.Group_List_B;
import com.valvotor.friends_app.Home_Screen.Home;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    TextView signup,forgot_pass;
    Button login,fp_bt;
    EditText mail, pass,email_fp;
    /**
     * email and password are set by the login click handler and read by Login_Async; st_fp holds
     * the forgot-password email read by forgot_password_Async.
     */
    String email,password,st_fp;
    /**
     * Filled by Group_List_Async on its background thread; its size decides whether Home or the
     * join-group screen opens.
     */
    ArrayList<Group_List_B>  group_list_bs;
    SharedPreferences sharedPreferences;
    /**
     * Filled from the login reply's result array (the last record wins), then reused by
     * Group_List_Async for the userid parameter and to rewrite the session.
     */
    String first_name_obj, email_id_obj, mobile_no_obj, username_obj, app_password_obj, appuser_id_obj;
    private ConnectivityManager cm;
    private Session_Friends session_friends;
    private Toast toast;
    private boolean isNetConnected;

    String sth;

    /**
     * Rebuilt each time the forgot-password link is tapped, so every dialog gets a fresh inflated
     * view.
     */
    AlertDialog.Builder alert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        signup = findViewById(R.id.tvSign);
        login = findViewById(R.id.btnLogin);
        mail = findViewById(R.id.etMail);
        pass = findViewById(R.id.etPassword);
        forgot_pass = findViewById(R.id.forgot_pass);
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends", Context.MODE_PRIVATE);


        // Status "1" is stored only by Group_List_Async after a successful login, so a returning
        // user skips the form. finish() does not end onCreate, so the listeners below are still
        // set before the activity closes.
        if (session_friends.getChkstatus() != null && !session_friends.getChkstatus().isEmpty()
                && session_friends.getChkstatus().equals("1")) {
            Intent intent = new Intent(Login.this, Home.class);
            // NEW_TASK plus CLEAR_TOP closes any activities stacked above an existing Home
            // instance in the task instead of piling a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Signup.class);
                startActivity(intent);
                // Finishing here means Back from Signup does not return to this screen.
                finish();
            }
        });

        forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert = new AlertDialog.Builder(Login.this);
                View myview =getLayoutInflater().inflate(R.layout.forgot_password,null);
                alert.setView(myview);
                alert.setCancelable(true);
                // email_fp and fp_bt point at the newest dialog's views; forgot_password_Async's
                // onPostExecute later clears email_fp on failure.
                email_fp= myview.findViewById(R.id.email_fp);
                fp_bt = myview.findViewById(R.id.fp_bt);
                final AlertDialog alertDialog=alert.create();
                fp_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        st_fp = email_fp.getText().toString();
                        isNetConnected = checkNetConnection();
                        if (!isNetConnected) {
                            myCustomtoastM("No Internet Connection Available...");
                        } else {
                            // An empty email sends nothing and only shows a toast.
                            if (st_fp != null && !st_fp.equals("")) {
                                isNetConnected = checkNetConnection();
                                if (!isNetConnected) {
                                    myCustomtoastM("No Internet Connection Available...");
                                } else {
                                    new forgot_password_Async().execute();
                                }
                            }else {
                                Toast.makeText(getApplicationContext()," Enter your Email-id ",Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs in every branch, including empty input and no connection, so the
                        // user must reopen the dialog to try again.
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses the raw text while the stored value is trimmed, so input
                // made only of spaces passes and is sent as an empty string.
                if (mail != null && !mail.getText().toString().equals("")) {
                    email = mail.getText().toString().trim();
                    if (pass != null && !pass.getText().toString().equals("")) {
                        password = pass.getText().toString().trim();
                        isNetConnected = checkNetConnection();
                        if (!isNetConnected) {
                            myCustomtoastM("No Internet Connection Available...");
                        } else {
                            // Login_Async reads the email and password fields set just above.
                            new Login_Async().execute();
                        }
                    } else {
                        Toast.makeText(Login.this, "Enter your valid Password", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Login.this, "Enter your valid EmailID", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Tries Wi-Fi, then mobile, then the active network, and returns true at the first one that is
     * connected. For example, with Wi-Fi off and mobile data up, the second check returns true. It
     * returns false only when none of the three is connected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni != null) {
            if (ni.isConnected())
                return true;
        }


        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (ni != null) {
            if (ni.isConnected())
                return true;
        }

        ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.isConnected())
                return true;
        }
        return false;
    }
    /**
     * Cancels the previous toast so repeated messages replace each other instead of queueing.
     * Callers run on the UI thread, where runOnUiThread executes the Runnable at once, so toast is
     * assigned before it is used below. The message is shown in white text, centred vertically.
     */
    private void myCustomtoastM(final String yourMsg) {
        if (null != toast) {
            toast.cancel();
        }

        Login.this.runOnUiThread(new Runnable() {

            public void run() {
                toast = Toast.makeText(getApplicationContext(), " " + yourMsg,

                        Toast.LENGTH_SHORT);
            }
        });

        toast.getView();
        TextView v = (TextView) toast.getView().findViewById(

                android.R.id.message);
        v.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
    /**
     * Posts the forgot-password email. Its onPostExecute reads is_error and messg, which
     * doInBackground fills from the reply.
     */
    class forgot_password_Async extends AsyncTask<String,String,String>{
        ProgressDialog p_dialog;
        String data1,is_error,messg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            p_dialog=new ProgressDialog(Login.this);
            p_dialog.setMessage("Please Wait..,");
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<>();

            // The dialog's email is sent under the key "emailid".
            nameValuePairs.add(new BasicNameValuePair("emailid", st_fp));

            String json = jsonParser.makeHttpRequest(ALL_API.Forgot_password_Api, "POST", nameValuePairs);
            Log.d("login_url: ", String.valueOf(json));
            Log.d("login_string: ", nameValuePairs.toString());

            // A null reply leaves is_error null, so onPostExecute takes the failure branch.
            if (json != null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // getString throws JSONException when a key is missing, and the exception is
                    // caught below. Fields read before the throw keep their values. For example,
                    // if "result" is not an array, is_error is already "200" and the success toast
                    // still shows.
                    is_error = obj.getString("resultcode");
                    messg = obj.getString("resultmessage");
                    data1 = obj.getString("result");




                    JSONArray jsonArray = new JSONArray(data1);

                    for(int a = 0; a< jsonArray.length(); a++){

                        JSONObject object = jsonArray.getJSONObject(a);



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
            // Only resultcode "200" counts as sent. Any other or missing code clears the email
            // field and toasts the server message.
            if(is_error!=null && is_error.equals("200")){
                Toast.makeText(getApplication(),"Mail Sent Successfully",Toast.LENGTH_LONG).show();


            }else {
                email_fp.setText("");
                Toast.makeText(getApplication(),messg,Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * Sends the credentials. On success it chains Group_List_Async; otherwise it shows an
     * invalid-password toast.
     */
    private class Login_Async extends AsyncTask<String, String,String> {
        ProgressDialog progressDialog;
        String code,message,login_count_obj;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser_SignIN = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The email is sent under the key "username".
            nameValuePairs.add(new BasicNameValuePair("username", email));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            String json_SignIN = jsonParser_SignIN.makeHttpRequest(ALL_API.Login_Api, "POST", nameValuePairs);
            if (json_SignIN != null) {
                try {
                    JSONObject obj = new JSONObject(json_SignIN);
                    code = obj.getString("resultcode");
                    message = obj.getString("resultmessage");
                    String result = obj.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    // Each record overwrites the activity fields, so with several records the
                    // fields hold the last one's values.
                    for(int a = 0; a< jsonArray.length(); a++){
                        JSONObject object = jsonArray.getJSONObject(a);
                        appuser_id_obj = object.getString("appuser_id");
                        username_obj = object.getString("username");
                        app_password_obj = object.getString("app_password");
                        email_id_obj = object.getString("email_id");
                        mobile_no_obj = object.getString("mobile_no");
                        first_name_obj = object.getString("first_name");
                        login_count_obj = object.getString("login_count");
                        // Called for every record before code and message are checked, so it runs
                        // even when onPostExecute later rejects the login.
                        session_friends.createLoginSession(appuser_id_obj, username_obj, app_password_obj,email_id_obj, mobile_no_obj, first_name_obj,login_count_obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // onPostExecute ignores this value and decides from code and message instead.
            return json_SignIN;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Both values must match exactly. Putting the constant first makes a null code or
            // message (no reply, or a parse failure) fall through to the invalid-password toast
            // without throwing.
            if ("200".equals(code) && "success".equals(message)) {
               // Started here so appuser_id_obj is already set when the group request reads it.
               new Group_List_Async().execute();
            }
            else{
                Toast.makeText(getApplicationContext(),"Invalid password. Try with valid password or click on Forgot Password",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Fetches the user's groups and picks the next screen. Its onPreExecute does nothing, so no
     * progress dialog shows during this fetch.
     */
    class Group_List_Async extends AsyncTask<String,String,String>{
        ProgressDialog progressDialog;
        String tab;
        String  iserror, message, periodnm;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // A new list on each run, so groups from an earlier attempt are not kept.
            group_list_bs = new ArrayList<Group_List_B>();
            group_list_bs.clear();

            JSONParser jsonParser=new JSONParser();
            List<NameValuePair> nameValuePairs=new ArrayList<>();
            // The user id comes from the login reply parsed by Login_Async.
            nameValuePairs.add(new BasicNameValuePair("userid",appuser_id_obj));
            Log.d("Logging_pariivvvng",nameValuePairs.toString());

            String json =jsonParser.makeHttpRequest(ALL_API.Group_LIST_Api,"GET",nameValuePairs);
            Log.d("Logging_resulvvvvt ",String.valueOf(json));
            if (json != null) {
                try {

                    JSONObject obj = new JSONObject(json);
                    iserror = obj.getString("resultcode");

                    message = obj.getString("resultmessage");
                    tab = obj.getString("result");

                    JSONArray jsonArray = new JSONArray(tab);

                    for(int a = 0; a< jsonArray.length(); a++) {

                        JSONObject object = jsonArray.getJSONObject(a);

                         // Each group entry needs all five keys. A missing key throws, ends the
                         // loop and keeps the entries already added. For example, if the third
                         // entry lacks noofmember, the list holds two groups and iserror is
                         // already "200", so Home opens.
                         String classmate_id = object.getString("classmate_id");
                         String institution_name = object.getString("institution_name");
                         String myclass_name = object.getString("myclass_name");
                         String myclass_year_name = object.getString("myclass_year_name");
                         String noofmember = object.getString("noofmember");

                        group_list_bs.add(new Group_List_B(classmate_id,institution_name,myclass_name,myclass_year_name,noofmember));
                        Log.d("Arraylistof",group_list_bs.toString());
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

            // There are three outcomes: "200" with groups opens Home, "200" with an empty list
            // opens the join-group screen, and any other or missing code also opens the join-group
            // screen with a toast.
            if(iserror != null && iserror.equals("200")){
                if(group_list_bs.size()>0) {
                    Toast.makeText(getApplicationContext(),"Success",Toast.LENGTH_LONG).show();

                    // The session is rewritten with the login count taken from the session itself.
                    // Status "1" lets the next onCreate skip straight to Home.
                    session_friends.createLoginSession(appuser_id_obj, username_obj, app_password_obj, email_id_obj, mobile_no_obj, first_name_obj,session_friends.getLogin_count());
                    session_friends.checkStatus("1");
                    // Home is started here without the NEW_TASK and CLEAR_TOP flags used on the
                    // other paths.
                    Intent intent = new Intent(Login.this, Home.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(Login.this, Join_Group_Welcome.class);

                    session_friends.createLoginSession(appuser_id_obj, username_obj, app_password_obj, email_id_obj, mobile_no_obj, first_name_obj,session_friends.getLogin_count());
                    session_friends.checkStatus("1");

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }else{
                // Any non-"200" code, including null after a failed request, is treated like
                // having no groups.
                Intent intent = new Intent(Login.this, Join_Group_Welcome.class);

                session_friends.createLoginSession(appuser_id_obj, username_obj, app_password_obj, email_id_obj, mobile_no_obj, first_name_obj,session_friends.getLogin_count());
                session_friends.checkStatus("1");

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                Toast.makeText(Login.this,"Please join a group",Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Each lifecycle override below only calls super.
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
