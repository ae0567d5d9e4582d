/*
 * Shows the signed-in user's profile screen. Name, email and mobile come from the session store,
 * and the photo comes from a server request started in onCreate. Tapping the photo (once camera
 * permission is held) opens a chooser. Its gallery or camera result arrives in onActivityResult,
 * is scaled to 500 by 500, encoded as text into StrImage and uploaded by Save_Profile_Async;
 * StrImage is the shared field that carries the image from the result handler to the background
 * upload. Both network tasks start only when checkNetConnection finds a connected network, and
 * each holds a non-cancelable progress dialog from its pre-execute step to its post-execute step.
 * The remaining rows open other screens, share a text or log out after confirmation.
 */
package com.valvotor.friends_app.Home_Screen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvotor.friends_app.Add_Family.My_Family;
import com.valvotor.friends_app.Business.My_Business;
import com.valvotor.friends_app.Group_Create.Group_Create;
import com.valvotor.friends_app.Image_Setting.ImageConverter;
import com.valvotor.friends_app.Image_Setting.ShrinkBitmapConverter;
import com.valvotor.friends_app.Login;
import com.valvotor.friends_app.My_Profession.My_Profession;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;
import com.valvotor.friends_app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    ImageView back_prof,prof_photo;
    TextView username, email, mobile;
    LinearLayout logout,join_grp,change_pass,add_prof,add_famliy,add_business,share_app;
    private Session_Friends session_friends;
    private Toast toast;
    private boolean isNetConnected;
    Uri imageUri;
    SharedPreferences sharedPreferences;
    AlertDialog.Builder alert;
    /**
     * Holds the encoded form of the latest chosen photo. It is written on the UI thread in
     * onActivityResult and read later by Save_Profile_Async.doInBackground, so it must be assigned
     * before execute is called.
     */
    String StrImage="";
    String image_name_send="";
    private ConnectivityManager cm;
    String sth;

    /**
     * Matches each choice by its label text, so the strings in option and in the if tests must
     * stay identical. Request codes 2 and 7 send the result to the matching case of
     * onActivityResult. Because the dialog is not cancelable, the user leaves it through the
     * Cancel item.
     */
    public void select_Or_Take_Picture() {
        final CharSequence[] option = {"Choose Gallery", "Take Snap", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Choose Option");
        builder.setCancelable(false);
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (option[which].equals("Choose Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (option[which].equals("Take Snap")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 7);
                } else if (option[which].equals("Cancel")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }
    // request codes: 2 = gallery pick, 7 = camera capture
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // If data is null, getData throws; the catch turns that into a toast and
                        // an early return, so nothing is shrunk or uploaded.
                        imageUri = data.getData();
                    } catch (Exception e) {
                        myCustomtoastM("Image Not Found");
                        return;
                    }

                    // Shrinks the picked image toward 500 by 500. If that throws, bitmap stays
                    // null and the bitmap != null test below blocks both the upload and the
                    // preview.
                    ShrinkBitmapConverter shrink = new ShrinkBitmapConverter(getApplicationContext());
                    try {
                        bitmap = shrink.shrinkBitmap(imageUri, 500, 500);
                        Log.d("gdsdg", imageUri.toString());
                    } catch (Exception e) {
                        myCustomtoastM("Image Not Found");
                    }
                    String strImage = ImageConverter.imageToStringConverter(bitmap);
                    Log.d("selectedImage", strImage);
                    StrImage = strImage;
                    // The limit applies to the encoded string's length, not the file size. A
                    // 600000-character string is rejected with a toast, while a 400000-character
                    // string goes on. StrImage is assigned either way, but only the passing branch
                    // uploads it.
                    if (strImage.length() > 512000) {
                        myCustomtoastM("Image is too big");
                    } else {
                        Log.d("jj", "jj");
                        if (bitmap != null) {
                            Log.d("Ur Image NOT Null", "Ur Image NOT Null");
                            // execute() runs onPreExecute at once on this thread, so the progress
                            // dialog is already up when the preview below is applied. The preview
                            // is set in both network branches.
                            isNetConnected = checkNetConnection();
                            if (isNetConnected) {
                                new Save_Profile_Async().execute();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            prof_photo.setImageBitmap(bitmap);
                            image_name_send = imageUri.toString();
                            Log.d("gfgfgviv", image_name_send);

                        }
                    }
                }

                break;

            case 7:

                if (resultCode == Activity.RESULT_OK) {
                    // With no output location given, the camera returns a small bitmap in the
                    // "data" extra. It is stretched to exactly 500 by 500, so the aspect ratio is
                    // not kept: a 160 by 120 image becomes square.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    bitmap = Bitmap.createScaledBitmap(photo,500,500,true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG, as the upload's ext "jpg" declares.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    Log.d("Urimg123", bitmap.toString());
                    image_name_send = bitmap.toString();
                    Log.d("jes", image_name_send);

                    byte[] byteArray = stream.toByteArray();
                    StrImage = "";
                    // Base64 DEFAULT breaks lines every 76 characters; removing the newlines
                    // leaves one continuous string at 4 characters per 3 bytes, so a 30000-byte
                    // JPEG becomes 40000 characters. Unlike the gallery path, this path applies no
                    // 512000-character limit.
                    StrImage = Base64.encodeToString(byteArray, Base64.DEFAULT).replaceAll("\n", "");
                    Log.d("Urimg", StrImage);
                    prof_photo.setImageBitmap(null);
                    prof_photo.setImageBitmap(bitmap);

                    // StrImage cannot be null here after the assignment above, so only the network
                    // check decides whether the upload starts.
                    if (StrImage != null) {
                        isNetConnected = checkNetConnection();
                        if (isNetConnected) {
                            new Save_Profile_Async().execute();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

        }
    }
    /**
     * Tries Wi-Fi first, then mobile data, then whatever network is active, and returns true at
     * the first one that reports connected. It returns false only when all three are absent or
     * disconnected.
     */
    private boolean checkNetConnection() {
        NetworkInfo info;
        ConnectivityManager cmgr = (ConnectivityManager) (getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo netWifi = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netWifi != null && netWifi.isConnected()) {
            return true;
        }
        NetworkInfo net = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (net != null && net.isConnected()) {
            return true;

        } else {

            info = cmgr.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;

            } else {
                return false;
            }

        }
    }
    /**
     * Fetches the user's record by GET using the session's user id and, on result code "200",
     * shows its photo. Fields set in doInBackground are read in onPostExecute, which AsyncTask
     * runs afterwards on the UI thread.
     */
    class Profile_View_Async extends AsyncTask<String, String, String> {
        String is_error, messg, tab,profile_image_obj;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Profile.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }
        ProgressDialog p_dialog;

        protected String doInBackground(String... param) {
            JSONParser jsonParser = new JSONParser();

            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            // A null reply skips parsing entirely and leaves is_error null, which sends
            // onPostExecute to its else branch.
            String json = jsonParser.makeHttpRequest(ALL_API.Profile_View_API, "GET", params);
            Log.d("reg_url: ", String.valueOf(json));
            Log.d("reg_string: ", params.toString());
            if (json != null) {
                try {
                    JSONObject obj = new JSONObject(json);

                    // getString throws JSONException when a key is missing. The catch then leaves
                    // the later fields unset, so a reply without resultcode ends in the else
                    // branch of onPostExecute.
                    is_error = obj.getString("resultcode");
                    messg = obj.getString("resultmessage");
                    tab = obj.getString("result");
                    JSONArray arr = new JSONArray(tab);

                    // When the result array holds several entries, each one overwrites
                    // profile_image_obj, so the last entry's photo is shown. An empty array leaves
                    // it null, and the placeholder is used.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        profile_image_obj = jsonObject.getString("profile_image");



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
            if (is_error != null && is_error.equals("200")) {
                // The server sends the literal text "null" when the user has no photo. In that
                // case, or when the reply holds no photo at all, a placeholder icon is shown in
                // place of a network image.
                if(profile_image_obj == null || profile_image_obj.equals("null"))
                {
                    prof_photo.setImageResource(R.drawable.ic_add_user);
                }
                else
                {
                    // Picasso loads the URL off the main thread and scales it to 200 by 200 before
                    // placing it in prof_photo.
                    Picasso.with(getApplicationContext()).load(profile_image_obj).resize(200,200).into(prof_photo);
                }

            } else {
                // Shows messg exactly as parsed from resultmessage, whether the code was not "200"
                // or the reply could not be read.
                Toast.makeText(getApplication(), messg, Toast.LENGTH_LONG).show();
            }
        }


    }
    /**
     * Cancels the toast it showed before, so rapid calls replace each other instead of queuing. It
     * is called from onActivityResult on the UI thread, where runOnUiThread runs the Runnable
     * immediately, so toast is assigned before the lines below read it. The text is made white and
     * the toast is centred vertically.
     */
    private void myCustomtoastM(final String message) {
        if (toast != null) {
            toast.cancel();
        }
        runOnUiThread(new Runnable() {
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
     * Posts the encoded photo with the name, mobile and email from the session and an empty DOB,
     * then shows the server's reply message.
     */
    class Save_Profile_Async extends AsyncTask<String, String, String> {
        String is_error, messg,data1;
        ProgressDialog p_dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Profile.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        protected String doInBackground(String... param) {
            JSONParser jsonParser = new JSONParser();

            List params = new ArrayList<>();
            // StrImage is read here on the background thread, so the task sends whichever image
            // onActivityResult stored last before it ran.
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            params.add(new BasicNameValuePair("EditImage",StrImage));
            // The extension is always sent as "jpg"; gallery picks and camera shots are both JPEG.
            params.add(new BasicNameValuePair("ext", "jpg"));
            params.add(new BasicNameValuePair("Firstname", session_friends.getFirst_name()));
            params.add(new BasicNameValuePair("Mobileno", session_friends.getMobile_no()));
            params.add(new BasicNameValuePair("Email", session_friends.getEmail_id()));
            params.add(new BasicNameValuePair("DOB", ""));
            String json = jsonParser.makeHttpRequest(ALL_API.Profile_Image_API, "POST", params);
            Log.d("reg_url: ", String.valueOf(json));
            Log.d("reg_string: ", params.toString());
            if (json != null) {
                try {
                    // A reply that is not JSON, or that lacks either key, leaves is_error null and
                    // leads to the else branch in onPostExecute.
                    JSONObject obj = new JSONObject(json);
                    is_error = obj.getString("resultcode");
                    messg = obj.getString("resultmessage");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // Both outcomes show the server's message, so success and failure look the same to the
            // user; without a readable reply the connection message is shown.
            if (is_error != null && is_error.equals("200")) {
                Toast.makeText(getApplication(), messg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplication(), messg != null ? messg : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        back_prof=findViewById(R.id.back_prof);
        prof_photo=findViewById(R.id.prof_photo);
        username=findViewById(R.id.tvUser);
        email=findViewById(R.id.tvMail);
        mobile=findViewById(R.id.tvMob);
        logout=findViewById(R.id.logout);
        join_grp=findViewById(R.id.join_grp);
        change_pass=findViewById(R.id.change_pass);
        add_prof=findViewById(R.id.add_prof);
        add_famliy=findViewById(R.id.add_famliy);
        add_business=findViewById(R.id.add_business);
        share_app=findViewById(R.id.share_app);

        // The session must exist before Profile_View_Async starts, because its background step
        // reads the user id from it.
        session_friends=new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        sharedPreferences=this.getSharedPreferences("Friends", Context.MODE_PRIVATE);
        isNetConnected = checkNetConnection();
        if (isNetConnected) {
            new Profile_View_Async().execute();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        }
        // On Lollipop and above, the window draws its own status-bar background so that the colour
        // from R.color.your_color takes effect; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.your_color));
        }
        // Each of the three fields shows the session value, or "Unavailable" when that value is
        // null or empty. setKeyListener(null) removes key input, so a filled value cannot be typed
        // over.
        if(session_friends.getFirst_name() != null && !session_friends.getFirst_name().equals(""))
        {
            username.setText(session_friends.getFirst_name());
            username.setKeyListener(null);
            Log.d("session_e", session_friends.getFirst_name());
        }
        else
        {
            username.setText("Unavailable");
        }
        if(session_friends.getEmail_id() != null && !session_friends.getEmail_id().equals("")){
            email.setText(session_friends.getEmail_id());
            email.setKeyListener(null);
            Log.d("session_e2", session_friends.getEmail_id());

        }
        else
        {
            email.setText("Unavailable");
        }
        if(session_friends.getMobile_no() != null && !session_friends.getMobile_no().equals("")){
            mobile.setText(session_friends.getMobile_no());
            mobile.setKeyListener(null);
            Log.d("session_e3", session_friends.getMobile_no());

        }
        else
        {
            mobile.setText("Unavailable");
        }





        // Each navigation row below starts its target with FLAG_ACTIVITY_CLEAR_TOP and finishes
        // this activity. Returning to Profile therefore creates it afresh, which reloads the
        // session values and refetches the photo.
        back_prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this,Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        join_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this,Group_Create.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        add_famliy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this,My_Family.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        add_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this,My_Business.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        add_prof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this,My_Profession.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Without camera permission, this tap only requests it with request code 0 and the chooser
        // does not open. A later tap, once permission is granted, opens select_Or_Take_Picture.
        prof_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(Profile.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.CAMERA}, 0);
                } else {
                    select_Or_Take_Picture();
                }
            }
        });
        // Builds a plain-text message with the app's store link and lets the user pick a target
        // through a chooser. Any exception is caught and ignored, leaving the screen as it was.
        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Find My Friends");
                    String sAux = "\nThis is the brain child of a 6 years old Indian girl to connect friends by creating a virtual classroom. Keep forwarding and you can see all your classmates back again\n\n";
                    sAux=sAux + "https://play.google.com/store/apps/details?id=" + "com.example.app" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                }
                catch(Exception e) {


                }
            }
        });

        change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this,Change_Password.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // A custom non-cancelable dialog asks for confirmation. "Yes" first sets the session
        // status to "0", then calls logoutUser, opens Login and finishes this screen; "no" only
        // closes the dialog.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert = new AlertDialog.Builder(Profile.this);

                LayoutInflater inflater_pop = getLayoutInflater();
                final View dialogView_pop = inflater_pop.inflate(R.layout.logout_pop_up, null);
                alert.setView(dialogView_pop);
                alert.setCancelable(false);
                Button yes = dialogView_pop.findViewById(R.id.yes);
                Button no = dialogView_pop.findViewById(R.id.no);
                // The dialog is created before either button can be pressed, so both listeners
                // dismiss this same instance.
                final AlertDialog ad = alert.create();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        session_friends.checkStatus("0");
                        session_friends.logoutUser();
                        Intent intent = new Intent(Profile.this, Login.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        ad.dismiss();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                ad.show();
            }

            });
        }

    /**
     * Back does not return to the previous screen; like the back arrow, it opens Home with
     * CLEAR_TOP and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent1=new Intent(Profile.this, Home.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        finish();
    }
    /**
     * These lifecycle overrides only forward to the superclass and add no behaviour of their own.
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
