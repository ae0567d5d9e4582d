/*
 * Lets the user add or edit one family member (name, date of birth, relationship and an optional
 * photo), send it to the server, then return to My_Family. onCreate fills the form from intent
 * extras and chooses Save or Update mode from the "button_change" extra. The photo path runs from
 * select_Or_Take_Picture through onActivityResult, which leaves a Base64 string in StrImage for
 * the upload tasks to read. Save and Update each validate the form, check connectivity again and
 * start an AsyncTask that sends the fields and reads "resultcode" and "resultmessage" from the
 * JSON reply, where "200" means success. Family_Adapter and Family_List_Async show a list from the
 * server whose row buttons load a member into the form or delete it; they share family_id and
 * remove_pos with the activity.
 */
package com.valvotor.friends_app.Add_Family;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.valvotor.friends_app.Image_Setting.ImageConverter;
import com.valvotor.friends_app.Image_Setting.ShrinkBitmapConverter;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;
import com.valvotor.friends_app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Family extends AppCompatActivity {
    EditText name_mem,dob_mem;
    ImageView prof_photo,back_addfam;
    Spinner spinRelationship;
    Button save_btnn,update_btn;
    ListView family_list;
    /**
     * StrImage holds the Base64 photo that both upload tasks send as "familyimage". It starts
     * empty, so a save with no newly picked photo sends an empty string. The Family_* strings are
     * copied from the launching intent in onCreate.
     */
    String StrImage="",family_id,Button_Change,Family_Name,Family_Rela,Family_Key,Family_DOB,Family_img;
    /**
     * Static, so the row index chosen for deletion is shared by every instance of this activity,
     * not kept per screen.
     */
    static int remove_pos;
    AlertDialog.Builder alert;
    SharedPreferences sharedPreferences;
    private boolean isNetConnected;
    LinearLayout yes_records;
    SimpleDateFormat simpleDateFormat;
    /**
     * Replaced with a new list on each run of Family_List_Async and then given by reference to
     * Family_Adapter, so the adapter shows whatever this list holds.
     */
    ArrayList<Family_List_B> family_list_bs;
    /**
     * Records where the current photo came from: the gallery Uri string, or the camera bitmap's
     * toString text. The upload parameters do not include it.
     */
    String ss,sth,image_name_send="";
    ShimmerFrameLayout mShimmerViewContainer;
    Uri imageUri;
    private Toast toast;
    private Session_Friends session_friends;
    private ConnectivityManager cm;
    private Pattern pattern;
    private Matcher matcher;
    //Date Pattern
    private static final String DATE_PATTERN = "(0?[1-9]|1[012]) [/.-] (0?[1-9]|[12][0-9]|3[01]) [/.-] ((19|20)\\d\\d)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__family);

        back_addfam = (ImageView) findViewById(R.id.back_addfam);
        prof_photo = (ImageView) findViewById(R.id.prof_photo);
        name_mem = (EditText) findViewById(R.id.name_mem);
        dob_mem = (EditText) findViewById(R.id.dob_mem);
        spinRelationship = (Spinner) findViewById(R.id.spinRelationship);
        save_btnn = (Button) findViewById(R.id.save_btnn);
        update_btn = (Button) findViewById(R.id.update_btn);
        family_list = (ListView) findViewById(R.id.family_list);
        yes_records = (LinearLayout) findViewById(R.id.yes_records);
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        // Session_Friends supplies the "userid" sent with every request made by the async tasks
        // below.
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends", Context.MODE_PRIVATE);

        // The back arrow and onBackPressed both return to My_Family with FLAG_ACTIVITY_CLEAR_TOP
        // and finish this screen, so this activity is not left in the back stack.
        back_addfam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Add_Family.this, My_Family.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The name is taken only when the extra is present and non-empty; otherwise Family_Name
        // stays null and setText(null) below leaves the name field blank.
        if (null!=getIntent().getStringExtra("fam_name") &&!getIntent().getStringExtra("fam_name").isEmpty()&&!getIntent().getStringExtra("fam_name").equals("")){
            Family_Name = getIntent().getStringExtra("fam_name");
            Log.d("child_id",Family_Name);
        }
        // These three extras are used without a null check, so the caller must pass "fam_rela" and
        // "fam_img", with an empty string when there is no value.
        Family_DOB = getIntent().getStringExtra("fam_dob");
        Family_Rela = getIntent().getStringExtra("fam_rela");
        Log.d("Class_Key",Family_Rela);
        Family_img = getIntent().getStringExtra("fam_img");
        if (null!=getIntent().getStringExtra("fam_key") &&!getIntent().getStringExtra("fam_key").isEmpty()&&!getIntent().getStringExtra("fam_key").equals("")){
            Family_Key = getIntent().getStringExtra("fam_key");
            Log.d("Year_Key",Family_Key);
        }
        // Button_Change is read the same guarded way, yet the equals call below needs it set, so
        // callers must pass "button_change".
        if (null!=getIntent().getStringExtra("button_change") &&!getIntent().getStringExtra("button_change").isEmpty()&&!getIntent().getStringExtra("button_change").equals("")) {
            Button_Change = getIntent().getStringExtra("button_change");
            Log.d("Year_Key", Button_Change);
        }
        dob_mem.setText(Family_DOB);
        name_mem.setText(Family_Name);

        // Only the exact value "Update" shows the Update button. Any other value, such as "Save",
        // shows the Save button, so just one of the two is visible at a time.
        if (Button_Change.equals("Update")){
            update_btn.setVisibility(View.VISIBLE);
            save_btnn.setVisibility(View.GONE);
        }else {
            save_btnn.setVisibility(View.VISIBLE);
            update_btn.setVisibility(View.GONE);
        }

        // An empty image URL shows the add-user placeholder. Otherwise Picasso loads the URL,
        // scaled to 200 by 200, into the photo view.
        if (Family_img.equals("")){
            prof_photo.setImageResource(R.drawable.ic_add_user);
        }else {
            Picasso.with(getApplicationContext()).load(Family_img).resize(200, 200).into(prof_photo);
        }

        // The order of this list fixes the spinner positions used by the setSelection calls here
        // and in Family_Adapter: 0 is the prompt, 1 Husband and so on up to 8 Sister.
        ArrayList<String> relationships = new ArrayList<String>();
        relationships.add("Select Bonding");
        relationships.add("Husband");
        relationships.add("Wife");
        relationships.add("Son");
        relationships.add("Daughter");
        relationships.add("Father");
        relationships.add("Mother");
        relationships.add("Brother");
        relationships.add("Sister");
        ArrayAdapter relationship_adapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, relationships);
        spinRelationship.setAdapter(relationship_adapter);

        // Maps the incoming relationship text to its spinner position. For example "Mother"
        // selects index 6 and "" selects the prompt at 0. Matching is case-sensitive, so "mother"
        // falls through to the final else.
        if (Family_Rela.equals("Husband")){
            spinRelationship.setSelection(1);
        }else if (Family_Rela.equals("Wife")){
            spinRelationship.setSelection(2);
        }else if (Family_Rela.equals("Son")){
            spinRelationship.setSelection(3);
        }else if (Family_Rela.equals("Daughter")){
            spinRelationship.setSelection(4);
        }else if (Family_Rela.equals("Father")){
            spinRelationship.setSelection(5);
        }else if (Family_Rela.equals("Mother")){
            spinRelationship.setSelection(6);
        }else if (Family_Rela.equals("Brother")){
            spinRelationship.setSelection(7);
        }else if (Family_Rela.equals("Sister")){
            spinRelationship.setSelection(8);
        }else if (Family_Rela.equals("")){
            spinRelationship.setSelection(0);
        }else {
            // The selection listener is attached only when the relationship extra is non-empty and
            // matches none of the eight names. In every other case the spinner gets no listener.
            spinRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Choosing the prompt entry resets the selection to 0 and shows a reminder. In
                    // every case the selected row text is then set to black at size 15.
                    if (spinRelationship.getSelectedItem().toString()==null||spinRelationship.getSelectedItem().toString().isEmpty()||spinRelationship.getSelectedItem().toString().equalsIgnoreCase("Select Bonding")){
                        spinRelationship.setSelection(0);
                        Toast.makeText(getApplicationContext(), "Select Bonding", Toast.LENGTH_SHORT).show();
                    }
                    ((TextView) spinRelationship.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                    ((TextView) spinRelationship.getSelectedView()).setTextSize(15);

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // At start-up a missing connection only produces a warning; each button checks
        // connectivity again before any request is sent.
        isNetConnected = checkNetConnection();
        if (!isNetConnected) {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        }

        /*Picture select or take pic*/
        prof_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission this click only asks for it and the picker does not
                // open. After permission is granted, a later tap opens select_Or_Take_Picture.
                int REQUEST_CODE = 0;
                if (ContextCompat.checkSelfPermission(Add_Family.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Add_Family.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE);
                } else {
                    select_Or_Take_Picture();
                }
            }
        });

        // The checks run in order and stop at the first failure: empty name, empty date, date
        // format, relationship prompt still selected, then no connection. Only when all pass does
        // Save_Add_Family_Async start.
        save_btnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dob=dob_mem.getText().toString();
                if (name_mem.getText().toString() == null || name_mem.getText().toString().equals("")) {
                    Toast.makeText(Add_Family.this, "Enter Name", Toast.LENGTH_SHORT).show();
                }else if (dob_mem.getText().toString() == null || dob_mem.getText().toString().equals("")) {
                    Toast.makeText(Add_Family.this, "Enter Date of birth", Toast.LENGTH_SHORT).show();
                } else if (dob.matches("\\d{2}-\\d{2}-\\d{4}")){
                    if (spinRelationship.getSelectedItem().toString() == null || spinRelationship.getSelectedItem().toString().isEmpty() || spinRelationship.getSelectedItem().toString().equalsIgnoreCase("Select Bonding")) {
                        Toast.makeText(getApplicationContext(), "Select Bonding", Toast.LENGTH_SHORT).show();
                    }else {
                        // Connectivity is checked again at click time because the result stored in
                        // onCreate may be stale.
                        isNetConnected = checkNetConnection();
                        if (isNetConnected){
                            new Save_Add_Family_Async().execute();
                        }else {
                            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    dob_mem.setHint("DD-MM-YYYY");
                    Toast.makeText(Add_Family.this, "Enter vaild format  DD-MM-YYYY ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses the same validation chain as Save, but success starts Update_Add_Family_Async,
        // which also sends a family id.
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dob=dob_mem.getText().toString();
                if (name_mem.getText().toString() == null || name_mem.getText().toString().equals("")) {
                    Toast.makeText(Add_Family.this, "Enter Name", Toast.LENGTH_SHORT).show();
                }else if (dob_mem.getText().toString() == null || dob_mem.getText().toString().equals("")) {
                    Toast.makeText(Add_Family.this, "Enter Date of birth", Toast.LENGTH_SHORT).show();
                } else if (dob.matches("\\d{2}-\\d{2}-\\d{4}")){
                    if (spinRelationship.getSelectedItem().toString() == null || spinRelationship.getSelectedItem().toString().isEmpty() || spinRelationship.getSelectedItem().toString().equalsIgnoreCase("Select Bonding")) {
                        Toast.makeText(getApplicationContext(), "Select Bonding", Toast.LENGTH_SHORT).show();
                    }else {
                        isNetConnected = checkNetConnection();
                        if (isNetConnected){
                            new Update_Add_Family_Async().execute();
                        }else {
                            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    dob_mem.setHint("DD-MM-YYYY");
                    Toast.makeText(Add_Family.this, "Enter vaild format  DD-MM-YYYY ", Toast.LENGTH_SHORT).show();
                }
            }
        });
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

    private TextWatcher mDateEntryWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String working = s.toString();
            boolean isValid = false;
            if (s.length()==2&&before==0) {
                if ( (Integer.parseInt(working) < 1) || (Integer.parseInt(working) > 31)) {
                    isValid = false;
                } else {
                    working = working + "/";
                    dob_mem.setText(working);
                    dob_mem.setSelection(working.length());
                    isValid=true;
                }
            }else if (working.length() == 3 && before == 0) {
                if ( (Integer.parseInt(working) < 1) || (Integer.parseInt(working) > 12)) {
                    isValid = false;
                } else {
                    working = working + "/";
                    dob_mem.setText(working);
                    dob_mem.setSelection(working.length());
                    isValid = true;
                }
            }else if (working.length() == 10 && before == 0) {
                String enteredYear = working.substring(3);
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                if (Integer.parseInt(enteredYear) < currentYear) {
                    isValid = false;
                }else {
                    isValid=true;
                }
            } else if (working.length() == 10) {
                isValid = true;
            }

            if (!isValid) {
                dob_mem.setError("Enter a valid date: MM/YYYY");
            } else {
                dob_mem.setError(null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void afterTextChanged(Editable s) { }
    };


    /*Select Picture method*/
    public void select_Or_Take_Picture(){
        // The click handler compares the chosen option's label text, so renaming an entry here
        // means changing the matching equals check as well.
        final CharSequence[] option = {"Choose Gallery", "Take Snap", "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Add_Family.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Choose Option");
        builder.setCancelable(false);
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (option[item].equals("Choose Gallery")) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 must match the gallery branch in onActivityResult.
                    int PICK_IMAGE= 2;
                    startActivityForResult(photoPickerIntent, PICK_IMAGE);


                } else if (option[item].equals("Take Snap")) {
                    Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 7 must match the camera branch in onActivityResult. No output
                    // Uri is given, so the camera app returns a small bitmap in the "data" extra.
                    int REQUEST_CAMERA=7;
                    startActivityForResult(i,REQUEST_CAMERA);

                } else if (option[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out of the picker, leave the
        // photo and StrImage as they were.
        if (resultCode == RESULT_OK) {

            if (requestCode == 2) {

                try {
                    // A null data intent throws here, so the user sees "Image Not Found" and
                    // nothing else is changed.
                    imageUri = data.getData();
                } catch (Exception e) {
                    myCustomtoastM("Image Not Found");
                    return;

                }

                // The picked image is loaded through ShrinkBitmapConverter with 500 by 500 as the
                // requested size. If that throws, selectedImage stays null and only a toast
                // reports it.
                ShrinkBitmapConverter shrinkBitmapConverter = new ShrinkBitmapConverter(getApplicationContext());
                Bitmap selectedImage;
                selectedImage = null;

                try {
                    selectedImage = shrinkBitmapConverter.shrinkBitmap(imageUri, 500, 500);
                    Log.d("gdsdg", imageUri.toString());
                } catch (Exception e) {
                    myCustomtoastM("Image Not Found");
                }

                // The converted string is what the upload tasks send, so it is set before the size
                // check below and cleared again if the check fails.
                StrImage = ImageConverter.imageToStringConverter(selectedImage);
                Log.d("selectedImage", StrImage);
                // The limit is on the encoded string length (512000 characters), not on raw bytes.
                // Oversized images are rejected, not previewed and not sent on save.
                if (StrImage.length() > 512000) {
                    StrImage = "";
                    myCustomtoastM("Image is too big");
                } else {
                    Log.d("jj", "jj");
                    // The preview and image_name_send change only when a bitmap was decoded, even
                    // though StrImage has already been replaced.
                    if (selectedImage != null) {
                        Log.d("Ur Image NOT Null", "Ur Image NOT Null");
                        prof_photo.setImageBitmap(selectedImage);
                        image_name_send=imageUri.toString();
                        Log.d("gfgfgviv", image_name_send);
                    }
                }

            }

            if (requestCode == 7) {

                // The camera thumbnail is stretched to exactly 500 by 500 whatever its aspect
                // ratio, so a 4:3 thumbnail is distorted to square.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                int REQUIRED_WIDTH=500;
                int REQUIRED_HEIGHT=500;

                Bitmap selectedImage = Bitmap.createScaledBitmap(thumbnail,REQUIRED_WIDTH, REQUIRED_HEIGHT,true);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compressed as JPEG, as the request's ext=jpg declares.
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                Log.d("Urimg123", selectedImage.toString());

                image_name_send=selectedImage.toString();
                Log.d("jes", image_name_send);

                byte[] byteArray = bytes.toByteArray();

                // The camera path builds StrImage here directly, at JPEG quality 100, and does not
                // apply the 512000-character check used for gallery images.
                StrImage="";
                // Base64.DEFAULT inserts line breaks; they are removed here.
                StrImage= Base64.encodeToString(byteArray, Base64.DEFAULT);
                StrImage=StrImage.replaceAll("\n","");
                Log.d("Urimg", StrImage);

                // Clearing the view before setting the new bitmap makes the ImageView redraw the
                // new photo.
                prof_photo.setImageBitmap(null);
                prof_photo.setImageBitmap(selectedImage);

            }
        }
    }

    /**
     * Returns true as soon as Wi-Fi, mobile data or the active network reports connected, in that
     * order. It returns false only when all three are missing or disconnected.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connec = (ConnectivityManager) getApplicationContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected()) {
            return true;
        }
        android.net.NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            return true;
        }
        android.net.NetworkInfo active_network = connec.getActiveNetworkInfo();
        if (active_network != null && active_network.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Cancels any toast still showing, so quick repeated messages replace each other instead of
     * queueing.
     */
    private void myCustomtoastM(final String message)
    {

        if (toast!=null)
        {
            toast.cancel();
        }

        // When called on the UI thread, as onActivityResult is, runOnUiThread runs this Runnable
        // at once, so toast is already the new instance when the styling lines below read it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                toast = Toast.makeText(getApplicationContext(), " " + message, Toast.LENGTH_SHORT);
            }
        });

        // Styles the default toast view with white text and centres it vertically before showing
        // it.
        View toastView = toast.getView(); //This'll return the default View of the Toast.
        TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
        toastMessage.setTextColor(Color.WHITE);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Add_Family.this, My_Family.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /*Family List*/
    public class Family_Adapter extends BaseAdapter{
        /**
         * Adapter for the family list. Its rows write into the outer activity's form views and its
         * shared fields family_id and remove_pos, so it works only as an inner class of this
         * activity.
         */
        Context context;
        ArrayList<Family_List_B> family_list_bs=new ArrayList<>();

        /**
         * resourceId is not stored. The given list is kept by reference, so later changes to that
         * list show up in this adapter.
         */
        public Family_Adapter(Context context, int resourceId, ArrayList<Family_List_B> family_list_bs) {
            this.context=context;
            this.family_list_bs =family_list_bs;
        }

        @Override
        public int getCount() {
            return family_list_bs.size();
        }

        @Override
        public Object getItem(int position) {
            return family_list_bs.get(position);

        }

        @Override
        public long getItemId(int position) {
            return getCount();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: a new row is inflated and its child views are looked up once and
            // stored as the tag; a recycled row reuses the stored holder.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = mInflater.inflate(R.layout.family_member_adapter, null);
                holder = new ViewHolder();
                holder.i_name_fam = (TextView) view.findViewById(R.id.i_name_fam);
                holder.i_rela_fam = (TextView) view.findViewById(R.id.i_rela_fam);
                holder.i_dob_fam = (TextView) view.findViewById(R.id.i_dob_fam);
                holder.i_image_fam = (ImageView) view.findViewById(R.id.i_image_fam);
                holder.edit_fam = (ImageView) view.findViewById(R.id.edit_fam);
                holder.delete_fam = (ImageView) view.findViewById(R.id.delete_fam);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each row's image URL is read here, so every item must have a non-null family_image;
            // an empty string selects the logo in the check below.
            Log.d("breakingtimeccc",family_list_bs.get(position).getFamily_image());

            holder.i_name_fam.setText(family_list_bs.get(position).getFamily_name());
            holder.i_dob_fam.setText(family_list_bs.get(position).getDate_of_birth());
            holder.i_rela_fam.setText(family_list_bs.get(position).getRelationship());
            if (family_list_bs.get(position).getFamily_image().equals("")){
                holder.i_image_fam.setImageResource(R.drawable.m_logo);
            }else {
                Picasso.with(context).load(family_list_bs.get(position).getFamily_image()).resize(200, 200).into(holder.i_image_fam);
            }

            // Edit switches the form into update mode and copies this row's fields into it, so the
            // next Update click sends what is now in the form.
            holder.edit_fam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    save_btnn.setVisibility(View.GONE);
                    update_btn.setVisibility(View.VISIBLE);

                    // Stored in the activity field for the delete task; Update_Add_Family_Async
                    // sends Family_Key instead.
                    family_id = family_list_bs.get(position).getMyfamily_id();

                    name_mem.setText(family_list_bs.get(position).getFamily_name());
                    // An empty relationship leaves the date field's current text as it is and only
                    // sets the "DOB" hint. Otherwise the row's date of birth is written into the
                    // field.
                    if (family_list_bs.get(position).getRelationship().equals("")){
                        dob_mem.setHint("DOB");
                    }else {
                        dob_mem.setText(family_list_bs.get(position).getDate_of_birth());
                    }

                    // Uses the same text-to-index mapping as onCreate. Any unknown or empty value
                    // resets the spinner to the prompt at 0.
                    if (family_list_bs.get(position).getRelationship().equals("Husband")){
                        spinRelationship.setSelection(1);
                    }else if (family_list_bs.get(position).getRelationship().equals("Wife")){
                        spinRelationship.setSelection(2);
                    }else if (family_list_bs.get(position).getRelationship().equals("Son")){
                        spinRelationship.setSelection(3);
                    }else if (family_list_bs.get(position).getRelationship().equals("Daughter")){
                        spinRelationship.setSelection(4);
                    }else if (family_list_bs.get(position).getRelationship().equals("Father")){
                        spinRelationship.setSelection(5);
                    }else if (family_list_bs.get(position).getRelationship().equals("Mother")){
                        spinRelationship.setSelection(6);
                    }else if (family_list_bs.get(position).getRelationship().equals("Brother")){
                        spinRelationship.setSelection(7);
                    }else if (family_list_bs.get(position).getRelationship().equals("Sister")){
                        spinRelationship.setSelection(8);
                    }else {
                        spinRelationship.setSelection(0);
                    }

                    if (family_list_bs.get(position).getFamily_image().equals("")){
                        prof_photo.setImageResource(R.drawable.ic_add_user);
                    }else {
                        Picasso.with(context).load(family_list_bs.get(position).getFamily_image()).resize(200, 200).into(prof_photo);
                    }
                }
            });

            // Delete first records the row's id, then asks for confirmation in a custom dialog
            // that cannot be dismissed by tapping outside it.
            holder.delete_fam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    family_id = family_list_bs.get(position).getMyfamily_id();

                    alert = new AlertDialog.Builder(Add_Family.this);
                    LayoutInflater layoutInflaterAndroid = Add_Family.this.getLayoutInflater();
                    View dialogView = layoutInflaterAndroid.inflate(R.layout.delete_popup, null);
                    alert.setView(dialogView);
                    alert.setCancelable(false);
                    final Button yes = (Button) dialogView.findViewById(R.id.yes);
                    Button no = (Button) dialogView.findViewById(R.id.no);

                    // The dialog is created before the buttons' listeners are set so both
                    // listeners can dismiss this same instance.
                    final AlertDialog alertDialog = alert.create();
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yes checks connectivity, starts the delete if online, and closes the
                            // dialog whether or not the request was sent.
                            isNetConnected = checkNetConnection();
                            if (isNetConnected){
                                new Delete_Async().execute();
                            }else {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }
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
                    // remove_pos is set after show(), but show() does not block, so it is already
                    // set when the user taps a button.
                    remove_pos=position;
                }
            });

            return view;
        }

        class ViewHolder {
            TextView i_name_fam,i_rela_fam,i_dob_fam;
            ImageView i_image_fam,edit_fam,delete_fam;
        }

        /**
         * Sends the delete for the id in family_id. Its fields are written in doInBackground and
         * read in onPostExecute, which AsyncTask runs on the UI thread after the background work
         * ends.
         */
        class Delete_Async extends AsyncTask<String, String, String> {
            ProgressDialog p_dialog;
            String data1,is_error,messg;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                p_dialog = new ProgressDialog(Add_Family.this);
                p_dialog.setMessage("Please Wait..,");
                p_dialog.setCancelable(false);
                p_dialog.setIndeterminate(false);
                p_dialog.show();
            }

            @Override
            protected String doInBackground(String... args) {

                JSONParser jsonParser = new JSONParser();
                List<NameValuePair> params = new ArrayList<>();
                // The server identifies the record by "familyid", taken from family_id as it
                // stands when the task runs.
                params.add(new BasicNameValuePair("familyid",family_id));

                // Delete is sent as GET with the id as a query parameter.
                String json = jsonParser.makeHttpRequest(ALL_API.Family_Delete_Api, "GET", params);
                Log.d("login_url: ", String.valueOf(json));
                Log.d("login_string: ", params.toString());

                if (json != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // A missing key throws JSONException, leaving is_error null, so
                        // onPostExecute treats the reply as a failure.
                        is_error = jsonObject.getString("resultcode");
                        messg = jsonObject.getString("resultmessage");

                        data1 = jsonObject.getString("result");

                        // "result" is parsed as a JSON array and walked, but its entries are not
                        // stored, so only the result code and message shape the outcome.
                        JSONArray jsonArray = new JSONArray(data1);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            jsonArray.getJSONObject(i);

                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                p_dialog.dismiss();
                // Only resultcode "200" counts as success. Otherwise the server's message is
                // shown, which is null if no reply arrived.
                if (is_error != null && is_error.equals("200")){
                    Toast.makeText(getApplication(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplication(), messg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /*Save Family Member...*/
    class Save_Add_Family_Async extends AsyncTask<String, String, String> {
        /**
         * Creates a new family member from the current form values and StrImage, then returns to
         * My_Family on success.
         */
        ProgressDialog p_dialog;
        String data1,is_error,messg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Add_Family.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            // The parameter names userid, familypersonname, relationship, dateofbirth, familyimage
            // and ext are the fields the add endpoint receives.
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            params.add(new BasicNameValuePair("familypersonname", name_mem.getText().toString()));
            // The spinner's display text is sent, for example "Son". The Save button's checks
            // ensure it is not the prompt entry.
            params.add(new BasicNameValuePair("relationship",spinRelationship.getSelectedItem().toString()));
            params.add(new BasicNameValuePair("dateofbirth", dob_mem.getText().toString()));
            // With no new photo chosen, StrImage is "" and an empty familyimage is sent.
            params.add(new BasicNameValuePair("familyimage", StrImage));
            params.add(new BasicNameValuePair("ext","jpg"));

            // JSONParser returns null when there is no reply; in that case is_error and messg stay
            // null and the failure branch below runs.
            String json = jsonParser.makeHttpRequest(ALL_API.Add_Family_Api, "POST", params);
            Log.d("reg_url: ", String.valueOf(json));
            Log.d("reg_string: ", params.toString());

            if (json != null) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    is_error = jsonObject.getString("resultcode");
                    messg = jsonObject.getString("resultmessage");

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // Success shows a toast and opens My_Family with CLEAR_TOP. finish() does not stop
            // this method, so the form-reset lines after it still run.
            if (is_error != null && is_error.equals("200")){
                Toast.makeText(getApplication(), "Added Successfully", Toast.LENGTH_LONG).show();
                Intent launchNewIntent = new Intent(Add_Family.this, My_Family.class);
                launchNewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchNewIntent);
                finish();
                name_mem.setText("");
                dob_mem.setText("");
                spinRelationship.setSelection(0);
                prof_photo.setImageResource(R.drawable.ic_add_user);

            }else{
                // If the server sent no message, for example because there was no reply, this
                // fixed connection warning is shown instead.
                Toast.makeText(getApplication(), messg != null ? messg : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*Edit*/
    class Update_Add_Family_Async extends AsyncTask<String, String, String> {
        /**
         * Updates an existing member. It matches the add task except that it also sends a
         * "familyid" and uses the update endpoint.
         */
        ProgressDialog p_dialog;
        String data1,is_error,messg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Add_Family.this);
            p_dialog.setMessage("Please Wait..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            // The id is Family_Key from the launching intent, not family_id set by a row's Edit
            // button, so the record updated is the one this screen was opened for.
            params.add(new BasicNameValuePair("familyid", Family_Key));
            params.add(new BasicNameValuePair("familypersonname", name_mem.getText().toString()));
            params.add(new BasicNameValuePair("relationship",spinRelationship.getSelectedItem().toString()));
            params.add(new BasicNameValuePair("dateofbirth", dob_mem.getText().toString()));
            params.add(new BasicNameValuePair("familyimage", StrImage));
            params.add(new BasicNameValuePair("ext","jpg"));

            // The reply is handled like the add task's: resultcode and resultmessage decide which
            // branch onPostExecute runs.
            String json = jsonParser.makeHttpRequest(ALL_API.Update_Family_Api, "POST", params);
            Log.d("reg_url: ", String.valueOf(json));
            Log.d("reg_string: ", params.toString());

            if (json != null) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    is_error = jsonObject.getString("resultcode");
                    messg = jsonObject.getString("resultmessage");

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // On "200" the screen navigates back and finishes, then resets the form and switches
            // it back to Save mode.
            if (is_error != null && is_error.equals("200")){
                Toast.makeText(getApplication(), "Updated Successfully", Toast.LENGTH_LONG).show();

                Intent launchNewIntent = new Intent(Add_Family.this, My_Family.class);
                launchNewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchNewIntent);
                finish();
                name_mem.setText("");
                dob_mem.setText("");
                spinRelationship.setSelection(0);
                prof_photo.setImageResource(R.drawable.ic_add_user);
                save_btnn.setVisibility(View.VISIBLE);
                update_btn.setVisibility(View.GONE);

            }else{
                Toast.makeText(getApplication(), messg != null ? messg : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*ListView*/
    class Family_List_Async extends AsyncTask<String, String, String> {
        /**
         * Loads the user's family list with a GET request while a shimmer placeholder is shown,
         * then binds it through Family_Adapter.
         */
        ProgressDialog progressDialog;
        String periodnm, iserror,message,tab;

        @Override
        protected void onPreExecute() {
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // A fresh list is built on each run, so rows from an earlier load never carry over.
            family_list_bs = new ArrayList<>();
            family_list_bs.clear();

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("userid",session_friends.getAppuser_id()));
            Log.d("Logging_pariivvvng", param.toString());

            // Only "userid" is sent. A null reply skips parsing, leaves iserror null and leads to
            // the "no family member" toast.
            String json = jsonParser.makeHttpRequest(ALL_API.Family_View_Api,"GET", param);
            Log.d("Logging_resulvvvvt ", String.valueOf(json));
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    iserror = jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");
                    tab=jsonObject.getString("result");
                    JSONArray jsonArray = new JSONArray(tab);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String myfamily_id = jsonObject1.getString("myfamily_id");
                        String family_name = jsonObject1.getString("family_name");
                        String relationship = jsonObject1.getString("relationship");
                        // Only the literal "00:00:00" is removed, so "1990-05-11 00:00:00" becomes
                        // "1990-05-11 " with its trailing space kept.
                        String date_of_birth = jsonObject1.getString("date_of_birth").replace("00:00:00","");
                        String family_image = jsonObject1.getString("family_image");
                        family_list_bs.add(new Family_List_B(myfamily_id,family_name,relationship,date_of_birth,family_image));

                        Log.d("Arraylistof", family_list_bs.toString());
                    }
                }catch (JSONException e) {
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

            // iserror is null after a network or JSON failure, which counts as failure below.
            family_list.setAdapter(null);
            if (iserror != null && iserror.equals("200")){
                // A "result" of the text "null" hides the yes_records container.
                if (tab.equals("null")){
                    yes_records.setVisibility(View.GONE);
                }
                // The adapter is set only when at least one member was parsed.
                if (family_list_bs.size() > 0) {
                    Family_Adapter xAdapter = new Family_Adapter(getApplicationContext(), R.layout.family_member_adapter, family_list_bs);
                    family_list.setAdapter(xAdapter);
                }
            }else{
                Toast.makeText(Add_Family.this, "There is no family member in the list...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
