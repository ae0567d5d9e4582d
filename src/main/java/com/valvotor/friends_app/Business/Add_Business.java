/*
 * Lets the user create a business entry. On start it fetches business categories from the server
 * into a spinner, offers a logo from the gallery or the camera, and posts the name, about text,
 * chosen category id and Base64 logo. Category ids and names are kept in hashbusiness, which
 * Business_Load_Async fills and the spinner listener reads to write the matching id into bus_id
 * for the save task. StrImage is the shared logo string: onActivityResult sets it and
 * Save_Add_Business_Async sends it. Both background tasks show a non-cancelable progress dialog,
 * and a successful save or a back press returns to My_Business with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.valvotor.friends_app.Business;

import android.Manifest;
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvotor.friends_app.Image_Setting.ImageConverter;
import com.valvotor.friends_app.Image_Setting.ShrinkBitmapConverter;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;
import com.valvotor.friends_app.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Business extends AppCompatActivity {
    ImageView back_addfam, prof_photo;
    EditText business_name, about_us_et;
    Spinner business_cat;
    Button save_btnn, update_btn;
    private Toast toast;
    private boolean isNetConnected;
    private ConnectivityManager cm;
    private Session_Friends session_friends;
    AlertDialog.Builder alert;
    SharedPreferences sharedPreferences;
    /**
     * image_name_send holds the picked image's URI string or the camera bitmap's toString.
     * StrImage holds the Base64 logo and stays empty until an image is accepted, which is what the
     * save button checks.
     */
    String image_name_send = "", StrImage = "", bus_id, bus_name;
    /**
     * Maps category id to category name as returned by the load task; the spinner listener
     * searches it by name to recover the id.
     */
    HashMap<String, String> hashbusiness;
    Uri imageUri;
    String sth;
    ArrayList<Business_Lisr_B> business_array;
    /**
     * Spinner labels, with the placeholder "Choose Business Category" at index 0 and then the
     * names in server order.
     */
    ArrayList<String> business_erarray_string = new ArrayList<String>();
    ArrayAdapter business_aterdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__business);
        back_addfam = findViewById(R.id.back_addfam);
        prof_photo = findViewById(R.id.prof_photo);
        business_name = findViewById(R.id.business_name);
        about_us_et = findViewById(R.id.about_us_et);
        business_cat = findViewById(R.id.business_cat);
        save_btnn = findViewById(R.id.save_btnn);
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends", MODE_PRIVATE);

        back_addfam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Add_Business.this, My_Business.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Categories are fetched only when a connection is seen during creation; otherwise the
        // spinner is given no adapter and stays without items.
        isNetConnected = checkNetConnection();
        if (!isNetConnected) {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        } else {
            Business_Load_Async business_load_async = new Business_Load_Async();
            business_load_async.execute();
        }
        business_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row shows a toast instead of setting an id. For any other row
                // every map entry is compared by name, case-insensitively, and the last match the
                // map yields sets bus_id. For example, selecting "Food" with the map {3=Food} sets
                // bus_id to "3".
                if (business_cat.getSelectedItem() != null && !business_cat.getSelectedItem().toString().isEmpty() && !business_cat.getSelectedItem().toString().equalsIgnoreCase("Choose Business Category")) {
                    for (Map.Entry<String, String> entry : hashbusiness.entrySet()) {
                        String key = entry.getKey();
                        Log.d("area_key222", key.toString());
                        String value = entry.getValue();
                        if (business_cat.getSelectedItem().toString().equalsIgnoreCase(value)) {
                            bus_id = key;
                            Log.d("area_valkey222", bus_id);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Choose Business Category", Toast.LENGTH_SHORT).show();
                }
                ((TextView) business_cat.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) business_cat.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        prof_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the camera permission is checked, for both the gallery and camera paths.
                // When it is missing the request is made and the chooser opens only on a later
                // tap, once the permission is held.
                int permissionCheck = ContextCompat.checkSelfPermission(Add_Business.this,
                        Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    String[] PERMISSIONS = {Manifest.permission.CAMERA};
                    int REQUEST_CODE = 0;
                    ActivityCompat.requestPermissions(Add_Business.this, PERMISSIONS, REQUEST_CODE);
                } else {
                    select_Or_Take_Picture();
                }
            }
        });
        save_btnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order name, about text, logo, category, and only the first
                // failure's toast is shown. The save task starts only when all four pass and a
                // connection is found at tap time.
                if (business_name.getText().toString() != null && !business_name.getText().toString().equals("")) {
                    if (about_us_et.getText().toString() != null && !about_us_et.getText().toString().equals("")) {
                        if (StrImage != null && !StrImage.equals("")) {
                            if (business_cat.getSelectedItem() != null && !business_cat.getSelectedItem().toString().isEmpty() && !business_cat.getSelectedItem().toString().equalsIgnoreCase("Choose Business Category")) {
                                isNetConnected = checkNetConnection();
                                if (isNetConnected) {
                                    // A new task is made for each tap, because an AsyncTask
                                    // instance can be executed only once.
                                    Save_Add_Business_Async save_add_business_async = new Save_Add_Business_Async();
                                    save_add_business_async.execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Choose Business category", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Upload Business Logo", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter About us", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Business name", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void select_Or_Take_Picture() {

        final CharSequence[] option = {"Choose Gallery", "Take Snap", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Business.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Choose Option");
        builder.setCancelable(false);
        builder.setItems(option, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 2 marks the gallery pick and 7 the camera capture; onActivityResult
                // branches on these two numbers.
                if (option[which].equals("Choose Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (option[which].equals("Take Snap")) {
                    // No output URI is passed, so the camera returns only a small thumbnail bitmap
                    // in the "data" extra.
                    Intent inten = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(inten, 7);
                } else if (option[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks fall through, so any logo accepted earlier stays in StrImage.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                try {
                    // For the gallery request, data carries the content URI of the chosen image.
                    imageUri = data.getData();
                } catch (Exception e) {
                    myCustomtoastM("Image Not Found");
                    return;
                }
                ShrinkBitmapConverter shrinkBitmapConverter = new ShrinkBitmapConverter(getApplicationContext());
                Bitmap mImageBitmap = null;
                try {
                    // Shrinks to about 500x500 before encoding. If this throws, mImageBitmap stays
                    // null and is still passed to the converter below.
                    mImageBitmap = shrinkBitmapConverter.shrinkBitmap(imageUri, 500, 500);
                    Log.d("gdsdg", imageUri.toString());
                } catch (Exception e) {
                    myCustomtoastM("Image Not Found");
                }
                StrImage = ImageConverter.imageToStringConverter(mImageBitmap);
                Log.d("selectedImage", StrImage);
                // The limit of 512000 characters of Base64 is about 384000 bytes of image data,
                // since every 4 characters encode 3 bytes. A rejected image is not kept for saving.
                if ((StrImage.length() > 512000)) {
                    StrImage = "";
                    myCustomtoastM("Image is too big");
                } else {
                    Log.d("jj", "jj");
                    // The preview and image_name_send change only when a bitmap was decoded.
                    if (mImageBitmap != null) {
                        Log.d("Ur Image NOT Null", "Ur Image NOT Null");
                        prof_photo.setImageBitmap(mImageBitmap);
                        image_name_send = imageUri.toString();
                        Log.d("gfgfgviv", image_name_send);
                    }
                }
            }
            if (requestCode == 7) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The thumbnail is stretched to exactly 500x500, so an image that is not square
                // loses its proportions.
                bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG, as the upload's extension "jpg" declares.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Log.d("Urimg123", bitmap.toString());
                image_name_send = bitmap.toString();
                Log.d("jes", image_name_send);
                byte[] imageByte = stream.toByteArray();
                StrImage = "";
                // Base64.DEFAULT inserts a line break every 76 characters; they are stripped so
                // the value is one line. No size limit is applied on this camera path.
                StrImage = Base64.encodeToString(imageByte, Base64.DEFAULT);
                StrImage = StrImage.replaceAll("\n", "");
                Log.d("Urimg", StrImage);
                prof_photo.setImageBitmap(null);
                prof_photo.setImageBitmap(bitmap);

            }

        }
    }

    /**
     * Tries Wi-Fi, then mobile, then whatever network is active, and returns true on the first
     * connected one. It returns false only when all three are absent or disconnected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfow = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfow != null && netInfow.isConnected()) {
            return true;
        }
        netInfow = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfow != null && netInfow.isConnected()) {
            return true;
        }
        netInfow = conMgr.getActiveNetworkInfo();
        if (netInfow != null && netInfow.isConnected()) {
            return true;
        }
        return false;
    }

    private void myCustomtoastM(final String message) {
        // Cancels a toast that is still showing, so rapid messages replace each other instead of
        // queuing.
        if (toast != null)
            toast.cancel();
        // runOnUiThread runs the Runnable at once when called on the UI thread, as from
        // onActivityResult, so toast is assigned before getView below reads it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                toast = Toast.makeText(getApplicationContext(), " " + message, Toast.LENGTH_SHORT);

            }
        });

        // Finds the platform message TextView inside the toast's default view to turn its text
        // white, then centres the toast vertically.
        View view_toast = toast.getView();
        TextView toasttext = view_toast.findViewById(android.R.id.message);
        toasttext.setTextColor(Color.WHITE);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Behaves like the header back arrow: it returns to My_Business, clearing activities above
        // it, and closes this screen.
        Intent intent = new Intent(Add_Business.this, My_Business.class);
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
     * Fetches categories with a GET request and fills hashbusiness, business_array and the label
     * list off the UI thread. onPostExecute then binds the spinner. iserror and mssg keep the
     * server's resultcode and resultmessage.
     */
    class Business_Load_Async extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String json, iserror, mssg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Add_Business.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            hashbusiness = new HashMap<String, String>();
            business_array = new ArrayList<Business_Lisr_B>();
            // The placeholder is added first so it sits at position 0, which the listener and the
            // save check skip by its text.
            business_erarray_string.add("Choose Business Category");
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("cancel_result1 ", params.toString());
            json = jsonParser.makeHttpRequest(ALL_API.Business_CatLoad_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    iserror = jsonObject.getString("resultcode");
                    mssg = jsonObject.getString("resultmessage");
                    String resultt = jsonObject.getString("result");
                    Log.d("result22", resultt);
                    // The result is read as a string and parsed a second time as an array. An item
                    // such as {business_category_id:"3", business_category:"Food"} adds 3=Food to
                    // the map and "Food" to the labels.
                    JSONArray jsonArray = new JSONArray(resultt);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // bus_id and bus_name are the activity's fields, so after loading bus_id
                        // holds the last category's id until a spinner selection replaces it.
                        bus_id = object.getString("business_category_id");
                        bus_name = object.getString("business_category");
                        hashbusiness.put(bus_id, bus_name);
                        Log.d("resultvvd22", bus_id);
                        business_erarray_string.add(bus_name);
                        business_array.add(new Business_Lisr_B(bus_id, bus_name, "", ""));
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
            progressDialog.dismiss();
            // The adapter is removed first, so a failed load leaves the spinner empty.
            business_cat.setAdapter(null);
            if (iserror != null && iserror.equals("200")) {
                // This size check always passes, because the placeholder is always in the list.
                if (business_erarray_string.size() > 0) {
                    business_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, business_erarray_string);
                    business_cat.setAdapter(business_aterdapter);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Posts the form fields with the session's user id, bus_id and the Base64 logo, and keeps
     * resultcode and resultmessage for onPostExecute.
     */
    class Save_Add_Business_Async extends AsyncTask<String, String, String> {
        ProgressDialog p_dialog;
        String is_error, messg, data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Add_Business.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            params.add(new BasicNameValuePair("businessname", business_name.getText().toString()));
            params.add(new BasicNameValuePair("aboutus", about_us_et.getText().toString()));
            params.add(new BasicNameValuePair("businesscategoryid", bus_id));
            params.add(new BasicNameValuePair("businessimage", StrImage));
            params.add(new BasicNameValuePair("ext", "jpg"));
            String data = jsonParser.makeHttpRequest(ALL_API.Add_Business_Api, "POST", params);
            Log.d("reg_url: ", String.valueOf(data));
            Log.d("reg_string: ", params.toString());
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    is_error = jsonObject.getString("resultcode");
                    messg = jsonObject.getString("resultmessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before either outcome, so it closes whether the save
            // succeeded or not.
            p_dialog.dismiss();
            // If the request fails or the reply cannot be parsed, is_error stays null and the else
            // branch runs. messg may then be null, and the connection message is shown.
            if (is_error != null && is_error.equals("200")) {
                Toast.makeText(getApplication(), "Added Successfully", Toast.LENGTH_LONG).show();
                // On success it returns to My_Business, clearing activities above it, and finishes
                // this screen; the field resets that follow act on the closing activity.
                Intent intent = new Intent(Add_Business.this, My_Business.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                business_name.setText("");
                about_us_et.setText("");
                business_cat.setSelection(0);
                prof_photo.setImageResource(R.drawable.ic_add_user);

            } else {
                Toast.makeText(getApplication(), messg != null ? messg : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

    }
}
