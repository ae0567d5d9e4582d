/*
 * Reads the four sign-up fields and refuses any that is blank after trimming; only then does it
 * start Signup_Async, which posts the values on a background thread. The parsed reply comes back
 * on the main thread as a result code and a message. The fields first_name, email, mobile_no and
 * password are shared: the click handler writes them before execute(), and doInBackground reads
 * them.
 */
package com.valvotor.friends_app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new account screen: posts first name, e-mail, mobile and password to Register_Api and
 * returns to Login once the account is made.
 */
public class Signup extends AppCompatActivity {
    EditText name, mail, mobile, pass;
    Button signup;
    TextView login;
    /**
     * These hold trimmed copies of the input, set on each click and read by the background task; a
     * later click overwrites them.
     */
    String first_name, email, mobile_no, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        name = findViewById(R.id.etName);
        mail = findViewById(R.id.etMail);
        mobile = findViewById(R.id.etMobile);
        pass = findViewById(R.id.etPassword);
        signup = findViewById(R.id.btnSignup);
        login = findViewById(R.id.tvLogin);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so pressing Back on Login does not reopen the
                // sign-up form.
                startActivity(new Intent(Signup.this, Login.class));
                finish();
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first_name = name.getText().toString().trim();
                email = mail.getText().toString().trim();
                mobile_no = mobile.getText().toString().trim();
                password = pass.getText().toString().trim();
                // Checks run in field order and stop at the first blank field, so each click shows
                // one toast. Input made only of spaces counts as blank because of trim(). For
                // example, if the name is filled and both e-mail and password are empty, only
                // "Enter your valid EmailID" is shown.
                if (first_name.equals("")) {
                    Toast.makeText(Signup.this, "Enter your First Name", Toast.LENGTH_SHORT).show();
                } else if (email.equals("")) {
                    Toast.makeText(Signup.this, "Enter your valid EmailID", Toast.LENGTH_SHORT).show();
                } else if (mobile_no.equals("")) {
                    Toast.makeText(Signup.this, "Enter your Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(Signup.this, "Enter your valid Password", Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is needed on every click because an AsyncTask instance can be
                    // executed only once.
                    new Signup_Async().execute();
                }
            }
        });
    }

    private class Signup_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Both stay null when there is no reply or the reply cannot be parsed; a null code never
         * equals "200", so the screen stays open.
         */
        String code, message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Signup.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("firstname", first_name));
            nameValuePairs.add(new BasicNameValuePair("emailid", email));
            nameValuePairs.add(new BasicNameValuePair("mobileno", mobile_no));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            String json = jsonParser.makeHttpRequest(ALL_API.Register_Api, "POST", nameValuePairs);
            Log.d("signup_url: ", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // resultcode is read first, so a reply of {"resultcode":"200"} sets code to
                    // "200" and leaves message null, because the exception comes only on the
                    // second getString.
                    code = obj.getString("resultcode");
                    message = obj.getString("resultmessage");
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
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            // Comparing from the literal side keeps a null code from throwing; any other code
            // leaves the form filled so the user can correct it.
            if ("200".equals(code)) {
                startActivity(new Intent(Signup.this, Login.class));
                finish();
            }
        }
    }
}
