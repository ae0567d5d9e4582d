/*
 * Walks the user through six spinners (country, city, institution type, institution, class and
 * completed year), each filled by a server GET request, then posts the chosen institution, class
 * and year with the session's user id to join a group. A selection handler maps the chosen label
 * back to an id through that level's name map, then starts the next level's load task. Activity
 * fields hold the ids, maps and string lists, and both the listeners and the background tasks
 * write to them, so a level's id must be set before the next task reads it. "Create New …" entries
 * open a dialog that posts a new name and reloads that level. The join response code decides
 * between the friend list, a popup that leads home, or a toast.
 */
package com.valvotor.friends_app.Group_Create;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valvotor.friends_app.Friend_List.Friend_List;
import com.valvotor.friends_app.Home_Screen.Home;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;
import com.valvotor.friends_app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields carry all selection state between the spinner listeners, the dialogs and
 * the AsyncTask subclasses below. None of that state is saved or restored across a restart.
 */
public class Group_Create extends AppCompatActivity {
    /**
     * Last network check result; every listener refreshes it with checkNetConnection() just before
     * starting a request.
     */
    private boolean isNetConnected;
    /**
     * The six cascading spinners. Each one below the country becomes visible, through its layout,
     * only after the level above has a real selection.
     */
    Spinner country,city,Instype,Institution,spinClass,spinYear;
    ImageView back_grup;
    Button join_btn;
    /**
     * Selected country and class id and name. The load loops also write these while parsing, so
     * after a load they hold the last parsed row until a selection overwrites them.
     */
    String coun_id,coun_name,class_id,class_name;
    /**
     * One id-to-name map per level, rebuilt from scratch by that level's load task. A listener
     * scans it to turn the chosen label back into the id the next request needs.
     */
    HashMap<String,String> hashCountry,hashCity,hashinst,hashclass,hashyear,hashins_type;
    ArrayList<Year_Batch_B> year_array;
    ArrayList<Class_B> class_array;
    ArrayList<Country_B> country_array;
    /**
     * Adapters replaced on every reload. A load task sets a fresh ArrayAdapter over that level's
     * string list in onPostExecute.
     */
    ArrayAdapter year_aterdapter,class_aterdapter,country_aterdapter,inst_aterdapter,City_aterdapter,ins_type_aterdapter;
    /**
     * These string lists back the spinner adapters. The code that starts a load task gives it a
     * new list, so the adapter on screen keeps its own until the reload replaces it.
     */
    ArrayList<String>year_erarray_string=new ArrayList<String>();
    ArrayList<String>class_erarray_string=new ArrayList<String>();
    ArrayList<String>country_erarray_string=new ArrayList<String>();
    ArrayList<String>City_erarray_string=new ArrayList<String>();
    ArrayList<Institution_Type_B> ins_type_array;
    ArrayList<String>ins_type_erarray_string=new ArrayList<String>();
    ArrayList<Institution_B> inst_array;
    ArrayList<City_B> City_array;
    ArrayList<String>inst_erarray_string=new ArrayList<String>();
    private ConnectivityManager cm;
    SharedPreferences sharedPreferences;
    /**
     * Ids and names for the lower levels. Listeners write them on selection and the load loops
     * write them while parsing; SAVE_GROUP_ASYNC and the add tasks read them.
     */
    String City_id,City_name,inst_id,inst_name,year_id,year_name,ins_type_id,ins_type_name;
    private Session_Friends session_friends;
    /**
     * The four *_obj values come from the join response and are forwarded to Friend_List as
     * extras. add_Institution and add_Class_Course hold the text typed into the create dialogs.
     */
    String classmateid_obj,institutionname_obj,myclassname_obj,myclassyearname_obj,sth,add_Institution,add_Class_Course;
    /**
     * One builder field reused by every dialog; each use creates a new builder before configuring
     * it.
     */
    AlertDialog.Builder alert;
    /**
     * Toast last shown by myCustomtoastM, kept so the next call can cancel it before showing
     * another.
     */
    private Toast toast;
    Button ok_btn;
    /**
     * Name typed into the "Create New City" dialog, read by ADD_City_Async in the background.
     */
    String add_city;
    Button save_btn;
    EditText add_tv;

    /**
     * Rows holding the lower spinners. A deselection hides every row below that level, so the form
     * never shows a level whose parent is unset.
     */
    LinearLayout city_layout,class_layout,inst_type_layout,insti_layout,batch_layout;
    // Counters that skip the automatic first selection of each spinner
    int check1=0;
    int check2=0;
    int check3=0;
    int check4=0;
    int check5=0;
    /**
     * Binds the views, starts the country load when online, and registers all listeners. The
     * cascade is driven entirely by these listeners once the country list arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group__create);

        // The view ids must exist in group__create; each field is used unguarded in the listeners
        // below.
        back_grup = findViewById(R.id.back_grup);
        country = findViewById(R.id.country);
        city = findViewById(R.id.city);
        Instype = findViewById(R.id.Instype);
        Institution = findViewById(R.id.Institution);
        spinClass = findViewById(R.id.spinClass);
        spinYear = findViewById(R.id.spinYear);
        join_btn = findViewById(R.id.join_btn);

        city_layout = findViewById(R.id.city_layout);
        inst_type_layout = findViewById(R.id.inst_type_layout);
        insti_layout = findViewById(R.id.insti_layout);
        class_layout = findViewById(R.id.class_layout);
        batch_layout = findViewById(R.id.batch_layout);

        // Session wrapper; SAVE_GROUP_ASYNC reads the logged-in user id from it.
        session_friends = new Session_Friends(getApplicationContext());

        // Connection detector
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends", Context.MODE_PRIVATE);

        // get Internet status
        isNetConnected = checkNetConnection();
        // Offline at start means only a toast. Nothing here retries, so the country spinner stays
        // empty until the activity is created again.
        if (!isNetConnected) {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        } else {
            // Country list first; every other level is loaded only from a selection listener.
            new Country_Load_Async().execute();
        }

        // Back arrow returns to Home with CLEAR_TOP so an existing Home instance is reused, then
        // finishes this screen. It behaves the same as onBackPressed.
        back_grup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Group_Create.this, Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Validates the levels top-down and reports the first unset one, so only one toast appears
        // per tap. It starts the join only when all six spinners hold a real entry.
        join_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A level counts as unset when nothing is selected, the label is empty, or it
                // equals the header text ignoring case. Each nested level repeats this test.
                if (country.getSelectedItem() != null && !country.getSelectedItem().toString().isEmpty() && !country.getSelectedItem().toString().equalsIgnoreCase("Choose Country")) {
                    if (city.getSelectedItem() != null && !city.getSelectedItem().toString().isEmpty() && !city.getSelectedItem().toString().equalsIgnoreCase("Choose City")) {
                        // The previous condition already showed the item is non-null and
                        // non-empty, so this negation is true only when the label is "Create New
                        // City" (ignoring case). That placeholder is therefore rejected just like
                        // the header.
                        if (!(city.getSelectedItem() != null && !city.getSelectedItem().toString().isEmpty() && !city.getSelectedItem().toString().equalsIgnoreCase("Create New City"))) {
                            Toast.makeText(getApplicationContext(), "Choose City ", Toast.LENGTH_LONG).show();
                        }
                        else if (Instype.getSelectedItem() != null && !Instype.getSelectedItem().toString().isEmpty() && !Instype.getSelectedItem().toString().equalsIgnoreCase("Choose Institution Type")) {
                            if (Institution.getSelectedItem() != null && !Institution.getSelectedItem().toString().isEmpty() && !Institution.getSelectedItem().toString().equalsIgnoreCase("Choose Institution")) {
                                // Same negation trick as for the city: it fires only when the
                                // label is "Create New Institution".
                                if (!(Institution.getSelectedItem() != null && !Institution.getSelectedItem().toString().isEmpty() && !Institution.getSelectedItem().toString().equalsIgnoreCase("Create New Institution"))) {
                                    Toast.makeText(getApplicationContext(), "Choose Institution", Toast.LENGTH_LONG).show();
                                }
                                else if (spinClass.getSelectedItem() != null && !spinClass.getSelectedItem().toString().isEmpty() && !spinClass.getSelectedItem().toString().equalsIgnoreCase("Choose Class")) {
                                    // Fires only for the "Create New Class/Course" placeholder and
                                    // rejects it as unset.
                                    if (!(spinClass.getSelectedItem() != null && !spinClass.getSelectedItem().toString().isEmpty() && !spinClass.getSelectedItem().toString().equalsIgnoreCase("Create New Class/Course"))) {
                                        Toast.makeText(getApplicationContext(), "Choose Class", Toast.LENGTH_LONG).show();
                                    }
                                    else if (spinYear.getSelectedItem() != null && !spinYear.getSelectedItem().toString().isEmpty() && !spinYear.getSelectedItem().toString().equalsIgnoreCase("Choose Completed Year")) {
                                        // Connectivity is checked again just before the POST,
                                        // since it may have changed since the last selection.
                                        isNetConnected = checkNetConnection();
                                        if (!isNetConnected) {
                                            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                                        } else {
                                            // The join request reads inst_id, class_id and year_id
                                            // from the fields, not from the spinners, so it sends
                                            // whatever the listeners or load loops last stored
                                            // there.
                                            new SAVE_GROUP_ASYNC().execute();
                                        }
                                    }
                                    else {
                                        Toast.makeText(getApplicationContext(), "Choose Completed Year", Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "Choose Class", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "Choose Institution", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Choose Institution Type", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // No skip counter here, unlike the lower spinners. The first callback lands on index 0,
        // "Choose Country", so it takes the else branch: it toasts and hides the lower rows before
        // any choice is made.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (country.getSelectedItem() != null && !country.getSelectedItem().toString().isEmpty() && !country.getSelectedItem().toString().equalsIgnoreCase("Choose Country")) {
                    // Linear scan for the key whose name equals the label ignoring case. If two
                    // countries share a name, the last one met in HashMap order wins, and that
                    // order is unspecified.
                    Iterator iterator = hashCountry.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry pair = (Map.Entry) iterator.next();
                        String area_key =(String) pair.getKey();
                        Log.d("area_key222", area_key.toString());
                        String value = (String) pair.getValue();
                        if (country.getSelectedItem().toString().equalsIgnoreCase(value)) {
                            coun_id = area_key;
                            Log.d("area_valkey222", coun_id);
                        }
                    }
                    // The city row is shown only when the request can actually be started.
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected) {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    } else {
                        city_layout.setVisibility(View.VISIBLE);
                        // A new list is made before the task is started. doInBackground then
                        // adds the two header entries and the fetched cities to it.
                        City_erarray_string = new ArrayList<String>();
                        new City_Load_Async().execute();
                    }
                } else {
                    // Returning to the header hides every dependent row. Their spinners keep their
                    // old adapters and ids.
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT).show();
                    city_layout.setVisibility(View.INVISIBLE);
                    inst_type_layout.setVisibility(View.INVISIBLE);
                    insti_layout.setVisibility(View.INVISIBLE);
                    class_layout.setVisibility(View.INVISIBLE);
                    batch_layout.setVisibility(View.INVISIBLE);
                }
                ((TextView) country.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) country.getSelectedView()).setTextSize(15);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
            // City selection loads the institution types, and "Create New City" opens an add
            // dialog first.
            city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The first callback, from the adapter's initial position-0 selection, is
                    // skipped. The counter is never reset, so only the first callback in the
                    // activity's life is ignored.
                    check1++;
                    if(check1>1) {
                        isNetConnected = checkNetConnection();
                        if (isNetConnected) {
                            if (city.getSelectedItem() != null && !city.getSelectedItem().toString().isEmpty() && !city.getSelectedItem().toString().equalsIgnoreCase("Choose City")) {

                                // Opens the add dialog but does not return. The lookup and the
                                // institution-type load below still run with the "Create New City"
                                // label.
                                if (city.getSelectedItem().toString().equals("Create New City")) {
                                    alert = new AlertDialog.Builder(Group_Create.this);
                                    LayoutInflater inflater = getLayoutInflater();
                                    final View popupview = inflater.inflate(R.layout.add_new_popup, null);
                                    alert.setView(popupview);
                                    alert.setCancelable(true);

                                    // The popup layout add_new_popup is shared by all three create
                                    // dialogs; only the hint differs.
                                    add_tv = (EditText) popupview.findViewById(R.id.add_tv);
                                    save_btn = (Button) popupview.findViewById(R.id.save_btn);
                                    add_tv.setHint("Enter Your City Name");
                                    final AlertDialog alertDialog = alert.create();

                                    // Save reads the typed name, posts it when online and
                                    // non-empty, and dismisses the dialog in every branch,
                                    // including the empty-name branch.
                                    save_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            add_city = add_tv.getText().toString();
                                            isNetConnected = checkNetConnection();
                                            if (!isNetConnected) {
                                                myCustomtoastM("No Internet Connection Available...");
                                            } else {
                                                // An empty name never reaches the server. The new
                                                // hint is set on a dialog that is dismissed a few
                                                // lines later.
                                                if (add_city != null && !add_city.equals("")) {
                                                    isNetConnected = checkNetConnection();
                                                    if (!isNetConnected) {
                                                        myCustomtoastM("No Internet Connection Available...");
                                                    } else {
                                                        // ADD_City_Async reads add_city and coun_id from the
                                                        // fields in the background, so both must be set
                                                        // before this call.
                                                        new ADD_City_Async().execute();
                                                    }
                                                } else {
                                                    add_tv.setHint("Create your city");
                                                    Toast.makeText(getApplicationContext(), " Enter your City ", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            alertDialog.dismiss();
                                            alertDialog.dismiss();
                                        }
                                    });
                                    // The dialog is not modal for code: show() returns at once and
                                    // the listener continues below.
                                    alertDialog.show();
                                }

                                // No entry matches "Create New City", so City_id keeps its
                                // previous value. After a city load that is the last row parsed by
                                // City_Load_Async's loop.
                                Iterator iterator = hashCity.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry pair = (Map.Entry) iterator.next();
                                    String area_key = (String) pair.getKey();
                                    String value = (String) pair.getValue();
                                    if (value.equalsIgnoreCase(city.getSelectedItem().toString())) {
                                        City_id = area_key;
                                        City_name = value;
                                        Log.d("selectfdfcity", City_id);
                                    }
                                }

                                // A second connectivity check guards the institution-type request
                                // itself.
                                isNetConnected = checkNetConnection();
                                if (!isNetConnected) {
                                    Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                                } else {
                                    // A fresh list is handed to the task before it starts, so the
                                    // spinner's current adapter is not changed while the
                                    // background thread fills the new one.
                                    ins_type_erarray_string = new ArrayList<String>();
                                    new INST_TYPE_Load_Async().execute();
                                    inst_type_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_LONG).show();
                                inst_type_layout.setVisibility(View.INVISIBLE);
                                insti_layout.setVisibility(View.INVISIBLE);
                                class_layout.setVisibility(View.INVISIBLE);
                                batch_layout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                    ((TextView) city.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                    ((TextView) city.getSelectedView()).setTextSize(15);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        // Institution type selection resolves ins_type_id and loads institutions for the chosen
        // city and type.
        Instype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips only the very first callback, from the adapter's initial selection.
                check2++;
                if (check2>1) {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (Instype.getSelectedItem() != null && !Instype.getSelectedItem().toString().isEmpty() && !Instype.getSelectedItem().toString().equalsIgnoreCase("Choose Institution Type")) {
                            // Same label-to-id scan as the other levels; a duplicate type name
                            // resolves to whichever key HashMap iteration reaches last.
                            Iterator iterator = hashins_type.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry pair = (Map.Entry) iterator.next();
                                String area_key =(String) pair.getKey();
                                String value = (String) pair.getValue();
                                if (value.equalsIgnoreCase(Instype.getSelectedItem().toString())) {
                                    ins_type_id = area_key;
                                    ins_type_name = value;
                                    Log.d("selectfdfins_type", ins_type_id);
                                }
                            }

                            isNetConnected = checkNetConnection();
                            if (!isNetConnected) {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            } else {
                                // INSTITUTION_Load_Async sends City_id and ins_type_id, which must
                                // both already be set at this point.
                                insti_layout.setVisibility(View.VISIBLE);
                                inst_erarray_string = new ArrayList<String>();
                                new INSTITUTION_Load_Async().execute();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Choose Institution Type", Toast.LENGTH_LONG).show();
                            insti_layout.setVisibility(View.INVISIBLE);
                            class_layout.setVisibility(View.INVISIBLE);
                            batch_layout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
                ((TextView) Instype.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) Instype.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Institution selection resolves inst_id, and "Create New Institution" first opens an add
        // dialog.
        Institution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                check3++;
                if (check3>1) {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (Institution.getSelectedItem() != null && !Institution.getSelectedItem().toString().isEmpty() && !Institution.getSelectedItem().toString().equalsIgnoreCase("Choose Institution")) {
                            // The exact, case-sensitive match here opens the dialog. The lookup
                            // and class load below still run afterwards.
                            if(Institution.getSelectedItem().toString().equals("Create New Institution"))
                            {
                                alert = new AlertDialog.Builder(Group_Create.this);
                                LayoutInflater inflater = getLayoutInflater();
                                final View popupview = inflater.inflate(R.layout.add_new_popup, null);
                                alert.setView(popupview);
                                alert.setCancelable(true);

                                add_tv=(EditText)popupview.findViewById(R.id.add_tv);
                                save_btn=(Button)popupview.findViewById(R.id.save_btn);
                                add_tv.setHint("Enter Your Institution");
                                final AlertDialog alertDialog = alert.create();

                                save_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The name is stored in a field because
                                        // ADD_Institution_Async reads it later on its background
                                        // thread.
                                        add_Institution = add_tv.getText().toString();
                                        isNetConnected = checkNetConnection();
                                        if(!isNetConnected)
                                        {
                                            myCustomtoastM("No Internet Connection Available...");
                                        }
                                        else {
                                            if (add_Institution != null && !add_Institution.equals("")) {
                                                isNetConnected = checkNetConnection();
                                                if(!isNetConnected)
                                                {
                                                    myCustomtoastM("No Internet Connection Available...");
                                                }
                                                else {
                                                    // The new institution is posted under the current
                                                    // City_id and ins_type_id; on success the
                                                    // institution list is reloaded.
                                                    new ADD_Institution_Async().execute();
                                                }
                                            } else {
                                                add_tv.setHint("Create your Institution");
                                                Toast.makeText(getApplicationContext(), " Enter your Institution ", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        alertDialog.dismiss();
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                            // For "Create New Institution" nothing matches, so inst_id keeps its
                            // earlier value, often the last row parsed by the institution load.
                            Iterator iterator = hashinst.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry pair = (Map.Entry) iterator.next();
                                String area_key =(String) pair.getKey();
                                String value = (String) pair.getValue();
                                if (value.equalsIgnoreCase(Institution.getSelectedItem().toString())) {
                                    inst_id = area_key;
                                    inst_name = value;
                                    Log.d("selectfdfinst", inst_id);
                                }
                            }

                            isNetConnected = checkNetConnection();
                            if (!isNetConnected) {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            } else {
                                // The class load sends no parameters, so the same class list
                                // appears for every institution.
                                class_layout.setVisibility(View.VISIBLE);
                                class_erarray_string = new ArrayList<String>();
                                new CLASS_Load_Async().execute();
                            }
                        } else {
                            // Header chosen: class and year rows are hidden, while inst_id keeps
                            // its last value.
                            Toast.makeText(getApplicationContext(), "Choose Institution", Toast.LENGTH_LONG).show();
                            class_layout.setVisibility(View.INVISIBLE);
                            batch_layout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
                ((TextView) Institution.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) Institution.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Class selection resolves class_id and then loads the completed years.
        spinClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                check4++;
                if (check4>1) {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (spinClass.getSelectedItem() != null && !spinClass.getSelectedItem().toString().isEmpty() && !spinClass.getSelectedItem().toString().equalsIgnoreCase("Choose Class")) {
                            // "Create New Class/Course" opens the add dialog. Execution falls
                            // through to the lookup and the year load.
                            if (spinClass.getSelectedItem().toString().equals("Create New Class/Course")) {
                                alert = new AlertDialog.Builder(Group_Create.this);
                                LayoutInflater inflater = getLayoutInflater();
                                final View popupview = inflater.inflate(R.layout.add_new_popup, null);
                                alert.setView(popupview);
                                alert.setCancelable(true);

                                add_tv = (EditText) popupview.findViewById(R.id.add_tv);
                                save_btn = (Button) popupview.findViewById(R.id.save_btn);
                                add_tv.setHint("Enter Your Class/Course");
                                final AlertDialog alertDialog = alert.create();

                                save_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The text is kept in add_Class_Course, the only parameter
                                        // ADD_Class_Course_Async sends.
                                        add_Class_Course = add_tv.getText().toString();
                                        isNetConnected = checkNetConnection();
                                        if (!isNetConnected) {
                                            myCustomtoastM("No Internet Connection Available...");
                                        } else {
                                            if (add_Class_Course != null && !add_Class_Course.equals("")) {
                                                isNetConnected = checkNetConnection();
                                                if (!isNetConnected) {
                                                    myCustomtoastM("No Internet Connection Available...");
                                                } else {
                                                    new ADD_Class_Course_Async().execute();
                                                }
                                            } else {
                                                add_tv.setHint("Create your Class/Course");
                                                Toast.makeText(getApplicationContext(), " Enter your Class/Course ", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        alertDialog.dismiss();
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }

                            // For the placeholder there is no match, so class_id stays as it was.
                            Iterator iterator = hashclass.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry pair = (Map.Entry) iterator.next();
                                String area_key = (String) pair.getKey();
                                String value = (String) pair.getValue();
                                if (value.equalsIgnoreCase(spinClass.getSelectedItem().toString())) {
                                    class_id = area_key;
                                    class_name = value;
                                    Log.d("selectfdfclass", class_id);
                                }
                            }

                            isNetConnected = checkNetConnection();
                            if (!isNetConnected) {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
                            } else {
                                // The year list does not depend on class_id; the request carries
                                // no parameters.
                                year_erarray_string = new ArrayList<String>();
                                new YEAR_Load_Async().execute();
                                batch_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Only the year row is hidden when the class header is chosen.
                            Toast.makeText(getApplicationContext(), "Choose Class", Toast.LENGTH_LONG).show();
                            batch_layout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
                ((TextView) spinClass.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) spinClass.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Year selection only resolves year_id; it is the last level and starts no request.
        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                check5++;
                if (check5>1) {
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (spinYear.getSelectedItem() != null && !spinYear.getSelectedItem().toString().isEmpty() && !spinYear.getSelectedItem().toString().equalsIgnoreCase("Choose Completed Year")) {

                            // year_id is set only on a match. Until the user picks a year, it
                            // holds the last id parsed by YEAR_Load_Async.
                            Iterator iterator = hashyear.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry pair = (Map.Entry) iterator.next();
                                String area_key =(String) pair.getKey();
                                String value = (String) pair.getValue();
                                if (value.equalsIgnoreCase(spinYear.getSelectedItem().toString())) {
                                    year_id = area_key;
                                    year_name = value;
                                    Log.d("selectfdfyear", year_id);
                                }
                            }
                        } else {
                            // The message wording differs from the join button's "Choose Completed
                            // Year" toast.
                            Toast.makeText(getApplicationContext(), "Choose Completed year", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
                ((TextView) spinYear.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) spinYear.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Returns true when Wi-Fi, mobile data or any active network reports connected, checked in
     * that order. It fetches its own ConnectivityManager rather than using the cm field.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checking for Wifi Connection
        NetworkInfo wifi =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null on devices without Wi-Fi, hence the null check before
        // isConnected.
        if (wifi != null && wifi.isConnected()) return true;
        // Checking for Mobile Internet Connection
        NetworkInfo mobile =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Same null guard for devices without a mobile radio.
        if (mobile != null && mobile.isConnected()) return true;
        // Some other internet connecting mechanism
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Fallback for other transports such as Ethernet or VPN; null means no active network.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Loads the country list. The spinner rows are the header "Choose Country" followed by each
     * country name in server order.
     */
    class Country_Load_Async extends AsyncTask<String, String, String> {
        String locate_result, mssg, iserror;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancellable progress dialog shown on the UI thread before doInBackground runs,
            // and dismissed in onPostExecute.
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // The map is replaced, not cleared, so listeners that read hashCountry see either the
            // old map or the new one.
            hashCountry       = new HashMap<>();
            country_array = new ArrayList<>();
            // This task appends to the list already in the field. It is started only once from
            // onCreate, so the header is added once.
            country_erarray_string.add("Choose Country");
            JSONParser jParser  = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("cancel_result1 ", params.toString());
            // GET with no parameters. A null reply skips parsing, leaves iserror null and ends in
            // the "No Record Found" toast.
            locate_result = jParser.makeHttpRequest(ALL_API.Country_Api, "GET", params);

            Log.d("cancel_result ", String.valueOf(locate_result));
            // Expected shape: resultcode, resultmessage, and result as a JSON array of objects
            // with country_id and country_name.
            if (locate_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(locate_result);

                    // resultcode is read first, so it can be "200" even if a later key is missing
                    // and parsing stops partway.
                    iserror = jsonObject.getString("resultcode");

                    mssg = jsonObject.getString("resultmessage");
                    String result = jsonObject.getString("result");
                    Log.d("result22", result);
                    // The result value is read as a string and parsed again as an array, so a
                    // non-array result throws and is caught below.
                    JSONArray jsonArray = new JSONArray(result);
                    for(int i =0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        coun_id = jsonObject1.getString("country_id");
                        coun_name = jsonObject1.getString("country_name");
                        // Duplicate ids overwrite the earlier map entry, but both names are still
                        // added to the spinner list.
                        hashCountry .put(coun_id, coun_name);
                        Log.d("resultvvd22" , coun_id);
                        country_erarray_string.add(coun_name);
                        country_array.add(new Country_B(coun_id,coun_name));
                    }
                } catch (JSONException e) {
                    // A failure here keeps whatever rows were added before it. Example: code "200"
                    // and three good rows before a bad fourth shows the header plus those three.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the adapter is set; this runs on the UI thread after doInBackground
            // returns.
            progressDialog.dismiss();

            // The old adapter is cleared first, so a failed load leaves the spinner empty rather
            // than stale.
            country.setAdapter(null);

            // The list always holds at least the header, so any "200" reply yields an adapter even
            // with no rows.
            if (iserror != null && iserror.equals("200")) {
                if (country_erarray_string.size() > 0) {
                    country_aterdapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,country_erarray_string);
                    country.setAdapter(country_aterdapter);
                }
            }
            else
            {
                // Any non-"200" code, null reply or missing resultcode shows this same toast.
                Toast.makeText(getApplicationContext(), "No Record Found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads cities for coun_id. The list starts with "Choose City" and "Create New City", then the
     * fetched names.
     */
    class City_Load_Async extends AsyncTask<String, String, String> {
        String locate_result, mssg, iserror;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            hashCity       = new HashMap<>();
            City_array = new ArrayList<>();
            // The caller has just given this task a new list, so the two headers are added exactly
            // once per load.
            City_erarray_string.add("Choose City");
            City_erarray_string.add("Create New City");
            JSONParser jParser  = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // coun_id is read from the field at run time; a country selection made while this runs
            // changes the request.
            params.add(new BasicNameValuePair("countryid",coun_id));
            Log.d("cancel_result1 ", params.toString());
            locate_result = jParser.makeHttpRequest(ALL_API.City_Api, "GET", params);

            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(locate_result);

                    iserror = jsonObject.getString("resultcode");

                    mssg = jsonObject.getString("resultmessage");
                    String result = jsonObject.getString("result");
                    Log.d("result22", result);
                    JSONArray jsonArray = new JSONArray(result);
                    for(int i =0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Writing the shared City_id and City_name here means that, after the
                        // load, they hold the last parsed city until the user selects one.
                        City_id = jsonObject1.getString("city_id");
                        City_name = jsonObject1.getString("city_name");
                        hashCity.put(City_id, City_name);
                        City_erarray_string.add(City_name);
                        City_array.add(new City_B(City_id,City_name));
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

            // Clearing the adapter resets the city selection; later callbacks go through check1.
            city.setAdapter(null);

            if (iserror != null && iserror.equals("200")) {
                if (City_erarray_string.size() > 0) {
                    City_aterdapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,City_erarray_string);
                    city.setAdapter(City_aterdapter);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No Record Found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads institution types; the request is not filtered by city or country.
     */
    class INST_TYPE_Load_Async extends AsyncTask<String, String, String> {
        String locate_result, mssg, iserror;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            hashins_type       = new HashMap<>();
            ins_type_array = new ArrayList<>();
            // One header row only; types have no "Create New" entry.
            ins_type_erarray_string.add("Choose Institution Type");
            JSONParser jParser  = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("cancel_result1 ", params.toString());
            // GET with an empty parameter list, same response shape with institution_type_id and
            // institution_type_name keys.
            locate_result = jParser.makeHttpRequest(ALL_API.Ins_Type_Api, "GET", params);

            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(locate_result);

                    iserror = jsonObject.getString("resultcode");

                    mssg = jsonObject.getString("resultmessage");
                    String result = jsonObject.getString("result");
                    Log.d("result22", result);
                    JSONArray jsonArray = new JSONArray(result);
                    for(int i =0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Overwrites the shared ins_type_id, so until a type is selected it holds
                        // the last parsed id.
                        ins_type_id = jsonObject1.getString("institution_type_id");
                        ins_type_name = jsonObject1.getString("institution_type_name");
                        hashins_type.put(ins_type_id, ins_type_name);
                        ins_type_erarray_string.add(ins_type_name);
                        ins_type_array.add(new Institution_Type_B(ins_type_id,ins_type_name));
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

            Instype.setAdapter(null);

            if (iserror != null && iserror.equals("200")) {
                if (ins_type_erarray_string.size() > 0) {
                    ins_type_aterdapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,ins_type_erarray_string);
                    Instype.setAdapter(ins_type_aterdapter);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No Record Found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads institutions for the selected city and type. The list starts with "Choose Institution"
     * and "Create New Institution".
     */
    class INSTITUTION_Load_Async extends AsyncTask<String, String, String> {
        String locate_result, mssg, iserror;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            hashinst       = new HashMap<>();
            inst_array = new ArrayList<>();
            // Two headers, so the first real institution is at index 2.
            inst_erarray_string.add("Choose Institution");
            inst_erarray_string.add("Create New Institution");
            JSONParser jParser  = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Both ids come from fields. If "Create New City" was chosen, City_id is whatever the
            // field held before.
            params.add(new BasicNameValuePair("cityid",City_id));
            params.add(new BasicNameValuePair("institutiontypeid",ins_type_id));
            Log.d("cancel_result1 ", params.toString());
            locate_result = jParser.makeHttpRequest(ALL_API.Institution_Api, "GET", params);

            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(locate_result);

                    iserror = jsonObject.getString("resultcode");

                    mssg = jsonObject.getString("resultmessage");
                    String result = jsonObject.getString("result");
                    Log.d("result22", result);
                    JSONArray jsonArray = new JSONArray(result);
                    for(int i =0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Overwrites inst_id with each parsed row, so an unmatched selection later
                        // falls back to the last institution here.
                        inst_id = jsonObject1.getString("institution_id");
                        inst_name = jsonObject1.getString("institution_name");
                        hashinst.put(inst_id, inst_name);
                        inst_erarray_string.add(inst_name);
                        inst_array.add(new Institution_B(inst_id,inst_name));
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

            // Clearing the adapter drops the current institution selection while the new list is
            // shown.
            Institution.setAdapter(null);

            if (iserror != null && iserror.equals("200")) {
                if (inst_erarray_string.size() > 0) {
                    inst_aterdapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,inst_erarray_string);
                    Institution.setAdapter(inst_aterdapter);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No Record Found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads classes; the list starts with "Choose Class" and "Create New Class/Course".
     */
    class CLASS_Load_Async extends AsyncTask<String, String, String> {
        String locate_result, mssg, iserror;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            hashclass       = new HashMap<>();
            class_array = new ArrayList<>();
            // These header strings must match the join button and listener checks exactly, or the
            // placeholders would be accepted as real classes.
            class_erarray_string.add("Choose Class");
            class_erarray_string.add("Create New Class/Course");
            JSONParser jParser  = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("cancel_result1 ", params.toString());
            // No institution filter is sent, so the list is the same for every institution.
            locate_result = jParser.makeHttpRequest(ALL_API.Class_Api, "GET", params);

            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(locate_result);

                    iserror = jsonObject.getString("resultcode");

                    mssg = jsonObject.getString("resultmessage");
                    String result = jsonObject.getString("result");
                    Log.d("result22", result);
                    JSONArray jsonArray = new JSONArray(result);
                    for(int i =0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Keys myclass_id and myclass_name; each row also overwrites the shared
                        // class_id.
                        class_id = jsonObject1.getString("myclass_id");
                        class_name = jsonObject1.getString("myclass_name");
                        hashclass.put(class_id, class_name);
                        class_erarray_string.add(class_name);
                        class_array.add(new Class_B(class_id,class_name));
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

            // The old list is dropped before the new adapter is set; a failed reload leaves the
            // spinner empty.
            spinClass.setAdapter(null);

            if (iserror != null && iserror.equals("200")) {
                if (class_erarray_string.size() > 0) {
                    class_aterdapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,class_erarray_string);
                    spinClass.setAdapter(class_aterdapter);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No Record Found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads completed years into spinYear behind one header row.
     */
    class YEAR_Load_Async extends AsyncTask<String, String, String> {
        String locate_result, mssg, iserror;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            hashyear       = new HashMap<>();
            year_array = new ArrayList<>();
            // Lower-case "year" here. Comparisons elsewhere use equalsIgnoreCase, so it still
            // counts as the header.
            year_erarray_string.add("Choose Completed year");
            JSONParser jParser  = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("cancel_result1 ", params.toString());
            // No parameters; the years are not tied to the chosen class.
            locate_result = jParser.makeHttpRequest(ALL_API.Year_Api, "GET", params);

            Log.d("cancel_result ", String.valueOf(locate_result));
            if (locate_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(locate_result);

                    iserror = jsonObject.getString("resultcode");

                    mssg = jsonObject.getString("resultmessage");
                    String result = jsonObject.getString("result");
                    Log.d("result22", result);
                    JSONArray jsonArray = new JSONArray(result);
                    for(int i =0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Keys myclass_year_id and myclass_year_name; year_id ends as the last
                        // parsed id until a year is chosen.
                        year_id = jsonObject1.getString("myclass_year_id");
                        year_name = jsonObject1.getString("myclass_year_name");
                        hashyear.put(year_id, year_name);
                        year_erarray_string.add(year_name);
                        year_array.add(new Year_Batch_B(year_id,year_name));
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

            spinYear.setAdapter(null);

            if (iserror != null && iserror.equals("200")) {
                if (year_erarray_string.size() > 0) {
                    year_aterdapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,year_erarray_string);
                    spinYear.setAdapter(year_aterdapter);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No Record Found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the join request, then routes on the reply code: "403" opens the friend list, "402"
     * shows a popup leading home, anything else shows a toast.
     */
    private class SAVE_GROUP_ASYNC  extends AsyncTask<String, String, String> {
        String  message,code;
        ProgressDialog progressDialog;
        JSONArray j_array;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot start a second join while this one runs.
            progressDialog = new ProgressDialog(Group_Create .this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jParser   = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // User id from the session, plus the three ids the listeners stored. Country, city and
            // type are not sent.
            params.add(new BasicNameValuePair("userid",session_friends.getAppuser_id()));
            params.add(new BasicNameValuePair("institutionid",inst_id));
            params.add(new BasicNameValuePair("myclassid",class_id));
            params.add(new BasicNameValuePair("myclassyearid",year_id));

            // POST to the join endpoint; a null reply leaves code null and ends in the fallback
            // toast.
            String reg_result = jParser.makeHttpRequest(ALL_API.Join_Group_Api, "POST", params);
            Log.d("Reg_str",params.toString());
            Log.d("Reg_res",String.valueOf(reg_result));

            if (reg_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reg_result);

                    // Keys are read in order, so a reply carrying only resultcode and
                    // resultmessage still sets code. The four *_obj fields then keep their
                    // previous values.
                    code = jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");
                    classmateid_obj = jsonObject.getString("classmateid");
                    institutionname_obj = jsonObject.getString("institutionname");
                    myclassname_obj = jsonObject.getString("myclassname");
                    myclassyearname_obj = jsonObject.getString("myclassyearname");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The raw reply is returned, but onPostExecute acts only on the fields parsed here.
            return reg_result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // "403" is the branch treated as success here: it opens Friend_List and finishes this
            // screen.
            if (code != null && code.equals("403")) {
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Group_Create.this, Friend_List.class);
                // Extras are the classmate id and the display names from the reply, passed under
                // the keys Friend_List reads.
                intent.putExtra("Child_Key",classmateid_obj);
                intent.putExtra("Initi_Key",institutionname_obj);
                intent.putExtra("Class_Key",myclassname_obj);
                intent.putExtra("Year_Key",myclassyearname_obj);
                startActivity(intent);
                finish();
            } else if (code != null && code.equals("402")) {
                alert = new AlertDialog.Builder(Group_Create.this);
                LayoutInflater inflater = getLayoutInflater();
                final View popupview = inflater.inflate(R.layout.first_one_popup, null);
                alert.setView(popupview);
                // Not cancellable, so the only way out is the OK button, which goes home.
                alert.setCancelable(false);

                ok_btn = (Button) popupview.findViewById(R.id.ok_btn);
                final AlertDialog alertDialog = alert.create();

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts Home without CLEAR_TOP, unlike the back paths, then finishes this
                        // activity and closes the popup.
                        Intent homeintent = new Intent(Group_Create.this, Home.class);
                        startActivity(homeintent);
                        finish();
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();

            } else {
                // Any other code shows the server's message. When message is null, from no reply
                // or a parse failure, it falls back to the connectivity text.
                Toast.makeText(getApplicationContext(),
                        message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a new class name and, on "200", reloads the class spinner so the new entry appears.
     */
    private class ADD_Class_Course_Async  extends AsyncTask<String, String, String> {
        String  message,code;
        ProgressDialog progressDialog;
        JSONArray j_array;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jParser   = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the name is sent; the new class is not linked to the selected institution in
            // this request.
            params.add(new BasicNameValuePair("classname",add_Class_Course));

            String reg_result = jParser.makeHttpRequest(ALL_API.Add_Class_Api, "POST", params);
            Log.d("Reg_str", params.toString());
            Log.d("Reg_res", String.valueOf(reg_result));

            if (reg_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reg_result);

                    code = jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return reg_result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // Only "200" counts as success here, unlike the join request's "403".
            if (code != null && code.equals("200")) {
                Toast.makeText(getApplicationContext(), "Class/Course Added Successfully", Toast.LENGTH_SHORT).show();
                // A new list is made before the task is started. The reload then fills it with
                // the headers and the server rows.
                class_erarray_string = new ArrayList<String>();
                new CLASS_Load_Async().execute();
            } else {
                // Failure keeps the current class list and shows the server message or the
                // connectivity fallback.
                Toast.makeText(getApplicationContext(),message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a new institution for the current city and type, then reloads the institution spinner
     * on success.
     */
    private class ADD_Institution_Async  extends AsyncTask<String, String, String> {
        String  message,code;
        ProgressDialog progressDialog;
        JSONArray j_array;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jParser   = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // City_id and ins_type_id are read from the fields at run time, so they must reflect
            // the selections at the moment Save was tapped.
            params.add(new BasicNameValuePair("cityid",City_id));
            params.add(new BasicNameValuePair("institutiontypeid",ins_type_id));
            params.add(new BasicNameValuePair("institutionname",add_Institution));

            String reg_result = jParser.makeHttpRequest(ALL_API.Add_Institution_Api, "POST", params);
            Log.d("Reg_str",params.toString());
            Log.d("Reg_res",String.valueOf(reg_result));

            if (reg_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reg_result);

                    code = jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return reg_result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // On success the institution list is rebuilt from the server; the new entry is not
            // inserted locally.
            if (code != null && code.equals("200")) {
                Toast.makeText(getApplicationContext(), "Institution Added Successfully", Toast.LENGTH_SHORT).show();
                // A new list is needed because INSTITUTION_Load_Async appends its headers and rows
                // to whatever list the field holds.
                inst_erarray_string = new ArrayList<String>();
                new INSTITUTION_Load_Async().execute();
            } else {
                Toast.makeText(getApplicationContext(),
                        message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a new city under coun_id and reloads the city spinner on success.
     */
    private class ADD_City_Async  extends AsyncTask<String, String, String> {
        String  message,code;
        ProgressDialog progressDialog;
        JSONArray j_array;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Group_Create .this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jParser   = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The new city is attached to the country that is currently selected.
            params.add(new BasicNameValuePair("countryid",coun_id));
            params.add(new BasicNameValuePair("cityname",add_city));

            String reg_result = jParser.makeHttpRequest(ALL_API.Add_City_Api, "POST", params);
            Log.d("Reg_str",params.toString());
            Log.d("Reg_res",String.valueOf(reg_result));

            if (reg_result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reg_result);

                    code = jsonObject.getString("resultcode");
                    message = jsonObject.getString("resultmessage");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return reg_result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // A "200" reply triggers a full city reload with fresh headers.
            if (code != null && code.equals("200")) {
                Toast.makeText(getApplicationContext(), "City Added Successfully", Toast.LENGTH_SHORT).show();
                // Without a new list the reload would append a second pair of headers to the old
                // one.
                City_erarray_string = new ArrayList<String>();
                new City_Load_Async().execute();
            } else {
                Toast.makeText(getApplicationContext(),
                        message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a centred short toast with white text, cancelling any previous one so they do not
     * queue up.
     */
    private void myCustomtoastM(final String text) {
        // Null on the first call, so cancel is only attempted once a toast exists.
        if (toast != null) {
            toast.cancel();
        }

        // Called here from click handlers on the UI thread, where runOnUiThread runs the Runnable
        // at once. That is what guarantees toast is assigned before the lines below use it.
        Group_Create.this.runOnUiThread(new Runnable() {
            public void run() {
                toast = Toast.makeText(getApplicationContext(),
                        " " + text, Toast.LENGTH_SHORT);
            }
        });
        toast.getView();


        // Looks up the framework's message TextView inside the toast's view and changes its
        // colour.
        TextView tv = (TextView) toast.getView().findViewById(
                android.R.id.message);

        tv.setTextColor(Color.WHITE);

        // Vertically centred with zero offsets, replacing the default bottom position.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        toast.show();

    }
    /**
     * System back behaves like the back arrow: it goes to Home with CLEAR_TOP and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * These lifecycle overrides only call the superclass. No state is saved, and running load
     * tasks keep going after the activity stops.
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
