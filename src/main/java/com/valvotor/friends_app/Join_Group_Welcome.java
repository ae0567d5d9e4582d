/*
 * Walks a signed-in user through a cascade of spinners (country, city, institution type,
 * institution, class/course, completed year), each filled from a server list, then posts the
 * chosen institution, class and year ids to join a group. Picking a value looks up its id in that
 * level's id-to-name map, reveals the next level's layout and starts the load task for the next
 * spinner. Each load task shows a blocking progress dialog, fetches JSON in the background and
 * sets a fresh adapter on the main thread. The city, institution and class spinners also carry a
 * "Create New" entry, whose popup posts a name and then reloads that same list. All tasks share
 * the activity's fields, so ids picked at earlier levels are read as request parameters by later
 * tasks.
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
import com.valvotor.friends_app.Group_Create.City_B;
import com.valvotor.friends_app.Group_Create.Class_B;
import com.valvotor.friends_app.Group_Create.Country_B;
import com.valvotor.friends_app.Group_Create.Institution_B;
import com.valvotor.friends_app.Group_Create.Institution_Type_B;
import com.valvotor.friends_app.Group_Create.Year_Batch_B;
import com.valvotor.friends_app.Home_Screen.Home;
import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.JSONParser;
import com.valvotor.friends_app.OTHERS.Session_Friends;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Join_Group_Welcome extends AppCompatActivity
{
    LinearLayout city_layout, inst_type_layout, insti_layout, class_layout, batch_layout;
    ImageView back_grup;
    /**
     * Ids and names of the current choice at each level. The load tasks also use coun_id, City_id,
     * ins_type_id, inst_id, class_id and year_id as loop variables. So right after a load, each
     * holds the id of the last row parsed until a selection listener overwrites it. The four *_obj
     * fields hold values from the join reply, which are passed on to the friend list.
     */
    String coun_name, coun_id, City_id, City_name, ins_type_id, ins_type_name, inst_id, inst_name,
            class_id, class_name, year_id, year_name, classmateid_obj, institutionname_obj, myclassname_obj, myclassyearname_obj;
    Spinner country, city, Instype, Institution, spinClass, spinYear;
    SharedPreferences sharedPreferences;
    ArrayList<Country_B> country_array;
    /**
     * Display list behind the country spinner. The country load adds the "Choose Country"
     * placeholder and then each name, so positions match what the spinner shows. It is created
     * once here and never replaced.
     */
    ArrayList<String> country_erarray_string = new ArrayList<String>();
    ArrayList<City_B> City_array;
    /**
     * Display list for the city spinner. Callers replace it with an empty list before each city
     * load, because the load task appends to it rather than starting fresh. The placeholders
     * "Choose City" and "Create New City" take positions 0 and 1.
     */
    ArrayList<String> City_erarray_string = new ArrayList<String>();
    /**
     * Counts calls to the city listener, which acts only from its second call on; its first call
     * only restyles the selected text. check2 to check5 do the same for the institution type,
     * institution, class and year spinners. None of the counters is ever reset.
     */
    int check1 = 0;
    ArrayList<Institution_Type_B> ins_type_array;
    ArrayList<String> ins_type_erarray_string = new ArrayList<String>();
    int check2 = 0;
    ArrayList<Institution_B> inst_array;
    ArrayList<String> inst_erarray_string = new ArrayList<String>();
    int check3 = 0;
    ArrayList<Class_B> class_array;
    ArrayList<String> class_erarray_string = new ArrayList<String>();
    int check4 = 0;
    ArrayList<Year_Batch_B> year_array;
    ArrayList<String> year_erarray_string = new ArrayList<String>();
    int check5 = 0;
    /**
     * Last toast built by myCustomtoastM, kept so the next call can cancel it before a new one is
     * shown.
     */
    private Toast toast;
    /**
     * Text typed into the new-city popup, captured on save and sent by ADD_City_Async as the
     * cityname parameter.
     */
    String add_city;
    /**
     * Text typed into the new class/course popup, sent by ADD_Class_Course_Async as its only
     * parameter.
     */
    String add_Class_Course;
    Button join_btn, ok_btn, save_btn;
    AlertDialog.Builder alert;
    /**
     * Maps from server id to display name, one per level, rebuilt by each load task. Listeners
     * search the values case-insensitively for the chosen text to recover the id. If two ids share
     * a name, the one met last in the map's unordered iteration wins.
     */
    HashMap<String, String> hashCountry, hashCity, hashins_type, hashinst, hashclass, hashyear;
    ArrayAdapter country_aterdapter, City_aterdapter, ins_type_aterdapter, inst_aterdapter, class_aterdapter, year_aterdapter;
    /**
     * add_Institution holds the text typed into the new-institution popup and is sent by
     * ADD_Institution_Async.
     */
    String sth, add_Institution;
    EditText add_tv;
    /**
     * Session holder, used to log out when leaving by back and to supply the user id for the join
     * request.
     */
    private Session_Friends session_friends;
    private boolean isNetConnected;
    private ConnectivityManager cm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_group_welcome);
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
        session_friends = new Session_Friends(getApplicationContext());
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedPreferences = getSharedPreferences("Friends", Context.MODE_PRIVATE);
        // The country list is fetched only here. Without a connection the screen shows a toast and
        // every spinner stays empty, since nothing else starts the country load.
        isNetConnected = checkNetConnection();
        if (!isNetConnected)
        {
            Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
        }
        else
        {
            new Country_Load_Async().execute();
        }

        // The back arrow logs the user out and returns to the login screen, exactly as
        // onBackPressed does for the system back key.
        back_grup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Join_Group_Welcome.this, Login.class);
                // The status is set to "0" before logoutUser runs. FLAG_ACTIVITY_CLEAR_TOP then
                // removes any screens above an existing login instance in the task.
                session_friends.checkStatus("0");
                session_friends.logoutUser();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Checks the spinners in cascade order and stops at the first failure, showing one toast
        // for it. Only when every check passes and a connection exists does it start the join
        // request.
        join_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each check compares the displayed text with a placeholder. For example, with a
                // country chosen and the city spinner on "Create New City", the city check passes
                // because the text is not "Choose City". The next check then catches it and shows
                // "Choose City ".
                if (country.getSelectedItem() == null ||
                        country.getSelectedItem().toString().isEmpty() ||
                        country.getSelectedItem().toString().equalsIgnoreCase("Choose Country"))

                {
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT).show();
                }
                else if (city.getSelectedItem() == null ||
                        city.getSelectedItem().toString().isEmpty() ||
                        city.getSelectedItem().toString().equalsIgnoreCase("Choose City"))
                {
                    Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_LONG).show();
                }
                else if (city.getSelectedItem() == null ||
                        city.getSelectedItem().toString().isEmpty() ||
                        city.getSelectedItem().toString().equalsIgnoreCase("Create New City"))
                {
                    Toast.makeText(getApplicationContext(), "Choose City ", Toast.LENGTH_LONG).show();
                }
                else if (Instype.getSelectedItem() == null ||
                        Instype.getSelectedItem().toString().isEmpty() ||
                        Instype.getSelectedItem().toString().equalsIgnoreCase("Choose Institution Type"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Institution Type", Toast.LENGTH_LONG).show();
                }
                else if (Institution.getSelectedItem() == null ||
                        Institution.getSelectedItem().toString().isEmpty() ||
                        Institution.getSelectedItem().toString().equalsIgnoreCase("Choose Institution"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Institution", Toast.LENGTH_LONG).show();
                }
                else if (Institution.getSelectedItem() == null ||
                        Institution.getSelectedItem().toString().isEmpty() ||
                        Institution.getSelectedItem().toString().equalsIgnoreCase("Create New Institution"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Institution", Toast.LENGTH_LONG).show();
                }
                else if (spinClass.getSelectedItem() == null ||
                        spinClass.getSelectedItem().toString().isEmpty() ||
                        spinClass.getSelectedItem().toString().equalsIgnoreCase("Choose Class"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Class", Toast.LENGTH_LONG).show();
                }
                else if (spinClass.getSelectedItem() == null ||
                        spinClass.getSelectedItem().toString().isEmpty() ||
                        spinClass.getSelectedItem().toString().equalsIgnoreCase("Create New Class/Course"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Class", Toast.LENGTH_LONG).show();
                }
                else if (spinYear.getSelectedItem() == null ||
                        spinYear.getSelectedItem().toString().isEmpty() ||
                        spinYear.getSelectedItem().toString().equalsIgnoreCase("Choose Completed Year"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Completed Year", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Connectivity is read again at click time rather than reusing the value from
                    // onCreate or the listeners.
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected)
                    {
                        Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The ids sent come from inst_id, class_id and year_id, which these checks
                        // never look at. They hold whatever the last selection lookup or load task
                        // left in them.
                        new SAVE_GROUP_ASYNC().execute();
                    }
                }
            }
        });
        // The country listener has no call counter, so it also handles the spinner's first
        // selection of the placeholder. That selection shows "Choose Country" and hides every
        // layout below.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id)
            {
                if (country.getSelectedItem() == null ||
                        country.getSelectedItem().toString().isEmpty() ||
                        country.getSelectedItem().toString().equalsIgnoreCase("Choose Country"))
                {
                    Toast.makeText(getApplicationContext(), "Choose Country", Toast.LENGTH_SHORT).show();
                    // All five lower layouts are hidden, but the adapters behind them are left as
                    // they were.
                    city_layout.setVisibility(View.INVISIBLE);
                    inst_type_layout.setVisibility(View.INVISIBLE);
                    insti_layout.setVisibility(View.INVISIBLE);
                    class_layout.setVisibility(View.INVISIBLE);
                    batch_layout.setVisibility(View.INVISIBLE);

                }
                else
                {
                    // Recovers the country id by scanning the map for the displayed name. This
                    // branch needs a real country in the spinner, which exists only after
                    // Country_Load_Async has built hashCountry, so the map is set here.
                    for (HashMap.Entry<String, String> entry : hashCountry.entrySet())
                    {
                        String area_key = entry.getKey();
                        Log.d("area_key222", area_key.toString());
                        String area_val = entry.getValue();
                        if (country.getSelectedItem().toString().equalsIgnoreCase(area_val))
                        {
                            coun_id = area_key;
                            Log.d("area_valkey222", coun_id);

                        }
                    }
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected)
                    {
                        Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        // The city layout is shown before the request finishes, and its spinner is
                        // refilled when City_Load_Async completes.
                        city_layout.setVisibility(View.VISIBLE);
                        // A new city list is made before the load task is started, which then
                        // adds the placeholders and the cities to it.
                        City_erarray_string = new ArrayList<String>();
                        new City_Load_Async().execute();
                    }

                }
                ((TextView) country.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) country.getSelectedView()).setTextSize(15);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // From the second call on, each call checks the connection first and then the
                // selection. A call made while offline does nothing but toast.
                check1++;
                if (check1 > 1)
                {
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected)
                    {
                        Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Picking the placeholder hides the four layouts below the city, leaving
                        // their spinner data untouched.
                        if (city.getSelectedItem() == null ||
                                city.getSelectedItem().toString().isEmpty() ||
                                city.getSelectedItem().toString().equalsIgnoreCase("Choose City"))
                        {
                            Toast.makeText(getApplicationContext(), "Choose City", Toast.LENGTH_LONG).show();
                            inst_type_layout.setVisibility(View.INVISIBLE);
                            insti_layout.setVisibility(View.INVISIBLE);
                            class_layout.setVisibility(View.INVISIBLE);
                            batch_layout.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            // Only the exact, case-sensitive text "Create New City" opens the
                            // popup. The lookup and institution-type load below still run after
                            // the popup is shown.
                            if (city.getSelectedItem().toString().equals("Create New City"))
                            {
                                alert = new AlertDialog.Builder(Join_Group_Welcome.this);
                                // The popup layout is inflated fresh each time, and the add_tv and
                                // save_btn fields are re-pointed at its views. So the save handler
                                // reads this popup's text box.
                                final View popupview = getLayoutInflater().inflate(R.layout.add_new_popup, null);
                                alert.setView(popupview);
                                alert.setCancelable(true);
                                add_tv = (EditText) popupview.findViewById(R.id.add_tv);
                                save_btn = (Button) popupview.findViewById(R.id.save_btn);
                                add_tv.setHint("Enter Your City Name");
                                final AlertDialog alertDialog = alert.create();
                                // Saving reads the text, checks the connection and that the name
                                // is non-empty, then starts ADD_City_Async, which reloads the city
                                // list on success. The dialog is dismissed at the end on every
                                // path, including the empty and offline ones.
                                save_btn.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        add_city = add_tv.getText().toString();
                                        isNetConnected = checkNetConnection();
                                        if (!isNetConnected)
                                        {
                                            myCustomtoastM("No Internet Connection Available...");
                                        }
                                        else
                                        {
                                            // Only the empty string is refused; a name made only
                                            // of spaces is sent as typed.
                                            if (add_city == null ||
                                                    add_city.equals(""))
                                            {
                                                add_tv.setHint("Create your city");
                                                Toast.makeText(getApplicationContext(), " Enter your City ", Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {
                                                isNetConnected = checkNetConnection();
                                                if (!isNetConnected)
                                                {
                                                    myCustomtoastM("No Internet Connection Available...");
                                                }
                                                else
                                                {
                                                    new ADD_City_Async().execute();
                                                }

                                            }

                                        }

                                        alertDialog.dismiss();
                                        alertDialog.dismiss();

                                    }
                                });
                                alertDialog.show();
                            }
                            // For a listed city, City_id and City_name take the matching entry.
                            // For "Create New City", no map value matches unless the server lists
                            // a city of that name, so both keep their earlier values.
                            for (HashMap.Entry<String, String> entry : hashCity.entrySet())
                            {
                                String k = entry.getKey();
                                String v = entry.getValue();
                                if (v.equalsIgnoreCase(city.getSelectedItem().toString()))
                                {
                                    City_id = k;
                                    City_name = v;
                                    Log.d("selectfdfcity", City_id);

                                }
                            }
                            isNetConnected = checkNetConnection();
                            if (!isNetConnected)
                            {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                // The type list is emptied first because INST_TYPE_Load_Async
                                // appends its placeholder and names to the current list. Without
                                // this, each city change would repeat every entry.
                                ins_type_erarray_string = new ArrayList<String>();
                                new INST_TYPE_Load_Async().execute();
                                inst_type_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                ((TextView) city.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) city.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        Instype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Same first-call skip as the city listener, counted in check2.
                check2++;
                if (check2 > 1)
                {
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected)
                    {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The type placeholder hides the institution, class and batch layouts
                        // beneath it.
                        if (Instype.getSelectedItem() == null ||
                                Instype.getSelectedItem().toString().isEmpty() ||
                                Instype.getSelectedItem().toString().equalsIgnoreCase("Choose Institution Type"))
                        {
                            Toast.makeText(getApplicationContext(), "Choose Institution Type", Toast.LENGTH_LONG).show();
                            insti_layout.setVisibility(View.INVISIBLE);
                            class_layout.setVisibility(View.INVISIBLE);
                            batch_layout.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            // Sets ins_type_id from the chosen name. The institution request
                            // started below reads it together with City_id.
                            for (HashMap.Entry<String, String> entry : hashins_type.entrySet())
                            {
                                String k = entry.getKey();
                                String v = entry.getValue();
                                if (v.equalsIgnoreCase(Instype.getSelectedItem().toString()))
                                {
                                    ins_type_id = k;
                                    ins_type_name = v;
                                    Log.d("selectfdfins_type", ins_type_id);

                                }
                            }
                            isNetConnected = checkNetConnection();
                            if (!isNetConnected)
                            {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            else
                            {

                                // The institution list is emptied before the load for the same
                                // appending reason as the type list. The request reads City_id and
                                // ins_type_id as they stand at this point.
                                insti_layout.setVisibility(View.VISIBLE);
                                inst_erarray_string = new ArrayList<String>();
                                new INSTITUTION_Load_Async().execute();
                            }
                        }
                    }
                }


                ((TextView) Instype.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) Instype.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        Institution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Same first-call skip, counted in check3.
                check3++;
                if (check3 > 1)
                {
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected)
                    {
                        Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The institution placeholder hides only the class and batch layouts.
                        if (Institution.getSelectedItem() == null ||
                                Institution.getSelectedItem().toString().isEmpty() ||
                                Institution.getSelectedItem().toString().equalsIgnoreCase("Choose Institution"))
                        {
                            Toast.makeText(getApplicationContext(), "Choose Institution", Toast.LENGTH_LONG).show();
                            class_layout.setVisibility(View.INVISIBLE);
                            batch_layout.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            // "Create New Institution" opens the same popup layout with an
                            // institution hint. Its add task sends the current City_id and
                            // ins_type_id with the typed name.
                            if (Institution.getSelectedItem().toString().equals("Create New Institution"))
                            {
                                alert = new AlertDialog.Builder(Join_Group_Welcome.this);
                                final View popupview = getLayoutInflater().inflate(R.layout.add_new_popup, null);
                                alert.setView(popupview);
                                alert.setCancelable(true);
                                add_tv = (EditText) popupview.findViewById(R.id.add_tv);
                                save_btn = (Button) popupview.findViewById(R.id.save_btn);
                                add_tv.setHint("Enter Your Institution");
                                final AlertDialog alertDialog = alert.create();
                                // Mirrors the city popup: empty text is refused, offline shows the
                                // custom toast, otherwise ADD_Institution_Async runs and reloads
                                // the institution list on success.
                                save_btn.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        add_Institution = add_tv.getText().toString();
                                        isNetConnected = checkNetConnection();
                                        if (!isNetConnected)
                                        {
                                            myCustomtoastM("No Internet Connection Available...");
                                        }
                                        else
                                        {
                                            if (add_Institution == null ||
                                                    add_Institution.equals(""))
                                            {
                                                add_tv.setHint("Create your Institution");
                                                Toast.makeText(getApplicationContext(), " Enter your Institution ", Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {
                                                isNetConnected = checkNetConnection();
                                                if (!isNetConnected)
                                                {
                                                    myCustomtoastM("No Internet Connection Available...");
                                                }
                                                else
                                                {
                                                    new ADD_Institution_Async().execute();
                                                }

                                            }

                                        }
                                        alertDialog.dismiss();
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                            // As with the city, the "Create New Institution" entry normally
                            // matches no map value, leaving inst_id as it was.
                            for (HashMap.Entry<String, String> entry : hashinst.entrySet())
                            {
                                String k = entry.getKey();
                                String v = entry.getValue();
                                if (v.equalsIgnoreCase(Institution.getSelectedItem().toString()))
                                {
                                    inst_id = k;
                                    inst_name = v;
                                    Log.d("selectfdfinst", inst_id);
                                }
                            }
                            isNetConnected = checkNetConnection();
                            if (!isNetConnected)
                            {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                // CLASS_Load_Async sends no parameters, so the class list is the
                                // same whichever institution was chosen.
                                class_layout.setVisibility(View.VISIBLE);
                                class_erarray_string = new ArrayList<String>();
                                new CLASS_Load_Async().execute();
                            }
                        }
                    }
                }


                ((TextView) Institution.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) Institution.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        spinClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Same first-call skip, counted in check4.
                check4++;
                if (check4 > 1)
                {
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected)
                    {
                        Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The class placeholder hides only the batch layout.
                        if (spinClass.getSelectedItem() == null ||
                                spinClass.getSelectedItem().toString().isEmpty() ||
                                spinClass.getSelectedItem().toString().equalsIgnoreCase("Choose Class"))
                        {
                            Toast.makeText(getApplicationContext(), "Choose Class", Toast.LENGTH_LONG).show();
                            batch_layout.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            // "Create New Class/Course" opens the popup. Its add task sends only
                            // the typed name, with no institution attached.
                            if (spinClass.getSelectedItem().toString().equals("Create New Class/Course"))
                            {
                                alert = new AlertDialog.Builder(Join_Group_Welcome.this);
                                final View popupview = getLayoutInflater().inflate(R.layout.add_new_popup, null);
                                alert.setView(popupview);
                                alert.setCancelable(true);
                                add_tv = (EditText) popupview.findViewById(R.id.add_tv);
                                save_btn = (Button) popupview.findViewById(R.id.save_btn);
                                add_tv.setHint("Enter Your Class/Course");
                                final AlertDialog alertDialog = alert.create();
                                save_btn.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        add_Class_Course = add_tv.getText().toString();
                                        isNetConnected = checkNetConnection();
                                        if (!isNetConnected)
                                        {
                                            myCustomtoastM("No Internet Connection Available...");
                                        }
                                        else
                                        {
                                            if (add_Class_Course == null ||
                                                    add_Class_Course.equals(""))
                                            {
                                                add_tv.setHint("Create your Class/Course");
                                                Toast.makeText(getApplicationContext(), " Enter your Class/Course ", Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {
                                                isNetConnected = checkNetConnection();
                                                if (!isNetConnected)
                                                {
                                                    myCustomtoastM("No Internet Connection Available...");
                                                }
                                                else
                                                {
                                                    new ADD_Class_Course_Async().execute();
                                                }

                                            }

                                        }
                                        alertDialog.dismiss();
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                            // Sets class_id from the chosen name. It is read later as myclassid by
                            // the join request.
                            for (HashMap.Entry<String, String> entry : hashclass.entrySet())
                            {
                                String k = entry.getKey();
                                String v = entry.getValue();
                                if (v.equalsIgnoreCase(spinClass.getSelectedItem().toString()))
                                {
                                    class_id = k;
                                    class_name = v;
                                    Log.d("selectfdfclass", class_id);
                                }
                            }
                            isNetConnected = checkNetConnection();
                            if (!isNetConnected)
                            {
                                Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // The year list is emptied before YEAR_Load_Async appends to it.
                                // That load also takes no parameters.
                                year_erarray_string = new ArrayList<String>();
                                new YEAR_Load_Async().execute();
                                batch_layout.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }


                ((TextView) spinClass.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) spinClass.getSelectedView()).setTextSize(15);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The year listener uses the same first-call skip, counted in check5.
                check5++;
                // The year is the last level, so no load follows. A real choice only sets year_id
                // and year_name, and the placeholder shows a toast without hiding anything.
                if (check5 > 1)
                {
                    isNetConnected = checkNetConnection();
                    if (!isNetConnected)
                    {
                        Toast.makeText(getApplicationContext(), "Sorry!\nPlease Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (spinYear.getSelectedItem() == null ||
                                spinYear.getSelectedItem().toString().isEmpty() ||
                                spinYear.getSelectedItem().toString().equalsIgnoreCase("Choose Completed Year"))
                        {
                            Toast.makeText(getApplicationContext(), "Choose Completed year", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            for (HashMap.Entry<String, String> entry : hashyear.entrySet())
                            {
                                String k = entry.getKey();
                                String v = entry.getValue();
                                if (v.equalsIgnoreCase(spinYear.getSelectedItem().toString()))
                                {
                                    year_id = k;
                                    year_name = v;
                                    Log.d("selectfdfyear", year_id);
                                }
                            }
                        }
                    }
                }

                ((TextView) spinYear.getSelectedView()).setTextColor(Color.parseColor("#000000"));
                ((TextView) spinYear.getSelectedView()).setTextSize(15);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Returns true as soon as Wi-Fi, then mobile, then the currently active network reports
     * connected, checked in that order. A null NetworkInfo for a type counts as not connected. It
     * fetches its own ConnectivityManager rather than using the cm field.
     */
    private boolean checkNetConnection()
    {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        return false;
    }

    /**
     * Shows a short toast, centred vertically, with white message text and a leading space, after
     * cancelling any toast this method showed before.
     */
    private void myCustomtoastM(final String message)
    {
        // cancel the previous toast so repeated clicks don't queue up toasts
        if (toast != null)
            toast.cancel();
        // All callers are click handlers on the main thread, where runOnUiThread runs the Runnable
        // at once. So toast is assigned before the lines below read it.
        Join_Group_Welcome.this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                toast = Toast.makeText(getApplicationContext(), " " + message, Toast.LENGTH_SHORT);
            }
        });

        toast.getView();
        // Recolours the standard message view inside the toast's view, then centres the toast with
        // no offset.
        TextView groupTextView = ((TextView) toast.getView().findViewById(android.R.id.message));
        groupTextView.setTextColor(Color.WHITE);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        toast.show();

    }

    /**
     * Overrides the default back behaviour, so leaving this screen by back logs out and returns to
     * login, the same as the back arrow.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(Join_Group_Welcome.this, Login.class);
        session_friends.checkStatus("0");
        session_friends.logoutUser();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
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

/*****************************************************************************
 *                             COUNTRY ASYNC
 ******************************************************************************/
    class Country_Load_Async extends AsyncTask<String, String, String>
    {
        /**
         * Dialog held for the whole request. It cannot be cancelled, so the screen stays blocked
         * until onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;
        String locate_result;
        /**
         * iserror holds the server's resultcode text and mssg its resultmessage. Both stay null if
         * the request yields nothing or the JSON cannot be read, which onPostExecute treats as
         * failure.
         */
        String iserror, mssg;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args)
        {
            // The map and bean list are replaced on each run, but the display list is appended to.
            // Since this task runs only from onCreate, the placeholder appears once.
            hashCountry = new HashMap<String, String>();
            country_array = new ArrayList<Country_B>();
            country_erarray_string.add("Choose Country");
            JSONParser jParser = new JSONParser();

            ArrayList<NameValuePair> params = new ArrayList<>();
            Log.d("cancel_result1 ", params.toString());
            // GET with no parameters, run on the background thread. A null reply skips the
            // parsing, leaving iserror null.
            locate_result = jParser.makeHttpRequest(ALL_API.Country_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));

            if (locate_result != null)
            {
                try
                {
                    JSONObject jsonobject1 = new JSONObject(locate_result);
                    // The reply is an object with resultcode, resultmessage and result; result is
                    // read as text and parsed again as an array of rows. For example, a row with
                    // country_id "7" and country_name "Chad" puts 7 to Chad in the map and appends
                    // Chad after the placeholder.
                    iserror = jsonobject1.getString("resultcode");
                    mssg = jsonobject1.getString("resultmessage");
                    String result = jsonobject1.getString("result");
                    Log.d("result22", result);
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject obj = jarray.getJSONObject(i);
                        coun_id = obj.getString("country_id");
                        coun_name = obj.getString("country_name");
                        hashCountry.put(coun_id, coun_name);
                        Log.d("resultvvd22", coun_id);
                        country_erarray_string.add(coun_name);
                        country_array.add(new Country_B(coun_id, coun_name));

                    }

                }

                catch (JSONException e)
                {
                    // A malformed row ends the loop. Rows before it stay in the lists, and iserror
                    // keeps what was read, so a partial list can still be shown.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // The adapter is cleared first, so a failed load leaves the spinner empty rather than
            // showing the previous list.
            country.setAdapter(null);
            // Only resultcode "200" sets the list. The display list always holds at least the
            // placeholder, so the size test passes whenever this branch is reached.
            if (iserror != null && iserror.equals("200"))
            {
                if (country_erarray_string.size() > 0)
                {
                    country_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, country_erarray_string);
                    country.setAdapter(country_aterdapter);
                }
            }
            else
            {
                Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

/*****************************************************************************
 *                             CITY ASYNC
 ******************************************************************************/
    class City_Load_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        String locate_result;
        String iserror, mssg;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args)
        {
            // Map and bean list start fresh, while the display list was emptied by the caller and
            // only appended to here.
            hashCity = new HashMap<String, String>();
            City_array = new ArrayList<>();
            // Both placeholders come first, so server cities start at position 2. The join handler
            // and listener match these exact texts.
            City_erarray_string.add("Choose City");
            City_erarray_string.add("Create New City");

            JSONParser jParser = new JSONParser();

            ArrayList<NameValuePair> params = new ArrayList<>();
            // countryid is the current coun_id, normally set by the country listener's lookup just
            // before this task starts.
            params.add(new BasicNameValuePair("countryid", coun_id));
            Log.d("cancel_result1 ", params.toString());
            locate_result = jParser.makeHttpRequest(ALL_API.City_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));

            if (locate_result != null)
            {
                try
                {
                    JSONObject jsonobject1 = new JSONObject(locate_result);
                    iserror = jsonobject1.getString("resultcode");
                    mssg = jsonobject1.getString("resultmessage");
                    String result = jsonobject1.getString("result");
                    Log.d("result22", result);
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject obj = jarray.getJSONObject(i);
                        City_id = obj.getString("city_id");
                        City_name = obj.getString("city_name");
                        hashCity.put(City_id, City_name);
                        City_erarray_string.add(City_name);
                        City_array.add(new City_B(City_id, City_name));

                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            city.setAdapter(null);
            // The same success rule as the country load applies. mssg is parsed, but on failure
            // only the fixed "No Record Found" toast is shown.
            if (iserror != null && iserror.equals("200"))
            {
                if (City_erarray_string.size() > 0)
                {
                    City_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, City_erarray_string);
                    city.setAdapter(City_aterdapter);
                }
            }
            else
            {
                Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

/*****************************************************************************
 *                             INSTITUTION TYPE ASYNC
 ******************************************************************************/
    class INST_TYPE_Load_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        String locate_result;
        String iserror, mssg;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args)
        {
            // No parameters are sent, so the type list is the same for every city. The city choice
            // matters only later, in the institution request.
            hashins_type = new HashMap<String, String>();
            ins_type_array = new ArrayList<>();
            // A single placeholder comes first; there is no "Create New" entry at this level.
            ins_type_erarray_string.add("Choose Institution Type");

            JSONParser jParser = new JSONParser();

            ArrayList<NameValuePair> params = new ArrayList<>();
            Log.d("cancel_result1 ", params.toString());
            locate_result = jParser.makeHttpRequest(ALL_API.Ins_Type_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));

            if (locate_result != null)
            {
                try
                {
                    JSONObject jsonobject1 = new JSONObject(locate_result);
                    iserror = jsonobject1.getString("resultcode");
                    mssg = jsonobject1.getString("resultmessage");
                    String result = jsonobject1.getString("result");
                    Log.d("result22", result);
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject obj = jarray.getJSONObject(i);
                        // Rows carry institution_type_id and institution_type_name, which fill the
                        // map and the display list in server order.
                        ins_type_id = obj.getString("institution_type_id");
                        ins_type_name = obj.getString("institution_type_name");
                        hashins_type.put(ins_type_id, ins_type_name);
                        ins_type_erarray_string.add(ins_type_name);
                        ins_type_array.add(new Institution_Type_B(ins_type_id, ins_type_name));

                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            Instype.setAdapter(null);
            if (iserror != null && iserror.equals("200"))
            {
                if (ins_type_erarray_string.size() > 0)
                {
                    ins_type_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, ins_type_erarray_string);
                    Instype.setAdapter(ins_type_aterdapter);
                }
            }
            else
            {
                Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

/*****************************************************************************
 *                             INSTITUTION ASYNC
 ******************************************************************************/
    class INSTITUTION_Load_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        String locate_result;
        String iserror, mssg;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args)
        {
            hashinst = new HashMap<String, String>();
            inst_array = new ArrayList<>();
            // Both placeholders come first, so listed institutions start at position 2.
            inst_erarray_string.add("Choose Institution");
            inst_erarray_string.add("Create New Institution");

            JSONParser jParser = new JSONParser();

            ArrayList<NameValuePair> params = new ArrayList<>();
            // The list is filtered by both the chosen city and type. An institution added through
            // the popup appears here once ADD_Institution_Async reloads.
            params.add(new BasicNameValuePair("cityid", City_id));
            params.add(new BasicNameValuePair("institutiontypeid", ins_type_id));
            Log.d("cancel_result1 ", params.toString());
            locate_result = jParser.makeHttpRequest(ALL_API.Institution_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));

            if (locate_result != null)
            {
                try
                {
                    JSONObject jsonobject1 = new JSONObject(locate_result);
                    iserror = jsonobject1.getString("resultcode");
                    mssg = jsonobject1.getString("resultmessage");
                    String result = jsonobject1.getString("result");
                    Log.d("result22", result);
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject obj = jarray.getJSONObject(i);
                        // Rows carry institution_id and institution_name. inst_id ends the loop
                        // holding the last row's id.
                        inst_id = obj.getString("institution_id");
                        inst_name = obj.getString("institution_name");
                        hashinst.put(inst_id, inst_name);
                        inst_erarray_string.add(inst_name);
                        inst_array.add(new Institution_B(inst_id, inst_name));

                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            Institution.setAdapter(null);
            if (iserror != null && iserror.equals("200"))
            {
                if (inst_erarray_string.size() > 0)
                {
                    inst_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, inst_erarray_string);
                    Institution.setAdapter(inst_aterdapter);
                }
            }
            else
            {
                Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

/*****************************************************************************
 *                             CLASS ASYNC
 ******************************************************************************/
    class CLASS_Load_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        String locate_result;
        String iserror, mssg;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args)
        {
            hashclass = new HashMap<String, String>();
            class_array = new ArrayList<>();
            // Both placeholders come first, so listed classes start at position 2.
            class_erarray_string.add("Choose Class");
            class_erarray_string.add("Create New Class/Course");

            JSONParser jParser = new JSONParser();

            ArrayList<NameValuePair> params = new ArrayList<>();
            Log.d("cancel_result1 ", params.toString());
            locate_result = jParser.makeHttpRequest(ALL_API.Class_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));

            if (locate_result != null)
            {
                try
                {
                    JSONObject jsonobject1 = new JSONObject(locate_result);
                    iserror = jsonobject1.getString("resultcode");
                    mssg = jsonobject1.getString("resultmessage");
                    String result = jsonobject1.getString("result");
                    Log.d("result22", result);
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject obj = jarray.getJSONObject(i);
                        // Rows carry myclass_id and myclass_name.
                        class_id = obj.getString("myclass_id");
                        class_name = obj.getString("myclass_name");
                        hashclass.put(class_id, class_name);
                        class_erarray_string.add(class_name);
                        class_array.add(new Class_B(class_id, class_name));

                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            spinClass.setAdapter(null);
            if (iserror != null && iserror.equals("200"))
            {
                if (class_erarray_string.size() > 0)
                {
                    class_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, class_erarray_string);
                    spinClass.setAdapter(class_aterdapter);
                }
            }
            else
            {
                Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

/*****************************************************************************
 *                             YEAR ASYNC
 ******************************************************************************/
    class YEAR_Load_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        String locate_result;
        String iserror, mssg;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args)
        {
            hashyear = new HashMap<String, String>();
            year_array = new ArrayList<>();
            // The placeholder differs in case from the "Choose Completed Year" text the handlers
            // compare against; their equalsIgnoreCase makes the two match.
            year_erarray_string.add("Choose Completed year");


            JSONParser jParser = new JSONParser();

            ArrayList<NameValuePair> params = new ArrayList<>();
            Log.d("cancel_result1 ", params.toString());
            locate_result = jParser.makeHttpRequest(ALL_API.Year_Api, "GET", params);
            Log.d("cancel_result ", String.valueOf(locate_result));

            if (locate_result != null)
            {
                try
                {
                    JSONObject jsonobject1 = new JSONObject(locate_result);
                    iserror = jsonobject1.getString("resultcode");
                    mssg = jsonobject1.getString("resultmessage");
                    String result = jsonobject1.getString("result");
                    Log.d("result22", result);
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject obj = jarray.getJSONObject(i);
                        // Rows carry myclass_year_id and myclass_year_name.
                        year_id = obj.getString("myclass_year_id");
                        year_name = obj.getString("myclass_year_name");
                        hashyear.put(year_id, year_name);
                        year_erarray_string.add(year_name);
                        year_array.add(new Year_Batch_B(year_id, year_name));

                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            spinYear.setAdapter(null);
            if (iserror != null && iserror.equals("200"))
            {
                if (year_erarray_string.size() > 0)
                {
                    year_aterdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, year_erarray_string);
                    spinYear.setAdapter(year_aterdapter);
                }
            }
            else
            {
                Toast.makeText(Join_Group_Welcome.this.getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Posts a new city name under the current country. On success it empties and reloads the city
     * list so the name can be picked; otherwise it shows the server message or a connectivity
     * text.
     */
    private class ADD_City_Async extends AsyncTask<String, String, String>
    {
        String code, message;
        JSONArray j_array;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0)
        {
            JSONParser jParser = new JSONParser();


            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("countryid", coun_id));
            // cityname is the raw popup text; the popup's save handler has already refused an
            // empty one.
            params.add(new BasicNameValuePair("cityname", add_city));

            String jsonResponse = jParser.makeHttpRequest(ALL_API.Add_City_Api, "POST", params);
            Log.d("Reg_str", params.toString());
            Log.d("Reg_res", String.valueOf(jsonResponse));
            if (jsonResponse != null)
            {
                try
                {

                    JSONObject jsono = new JSONObject(jsonResponse);

                    code = jsono.getString("resultcode");
                    message = jsono.getString("resultmessage");

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // The raw reply is returned, but onPostExecute decides only from the code parsed here.
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // code stays null when there is no reply or it cannot be parsed. That case takes the
            // else branch, and if message is also null the connectivity text is shown.
            if (code != null && code.equals("200"))
            {
                Toast.makeText(getApplicationContext(), "City Added Successfully", Toast.LENGTH_SHORT).show();
                // The list is emptied before the reload because City_Load_Async appends the
                // placeholders and cities to it.
                City_erarray_string = new ArrayList<String>();
                new City_Load_Async().execute();


            }
            else
            {
                Toast.makeText(getApplicationContext(), message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same flow as the city add: posts the typed institution under the current city and type, and
     * on "200" reloads the institution list.
     */
    private class ADD_Institution_Async extends AsyncTask<String, String, String>
    {
        String code, message;
        JSONArray j_array;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0)
        {
            JSONParser jParser = new JSONParser();


            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // cityid and institutiontypeid are the values the institution spinner was loaded with,
            // unless a later selection has changed them.
            params.add(new BasicNameValuePair("cityid", City_id));
            params.add(new BasicNameValuePair("institutiontypeid", ins_type_id));
            params.add(new BasicNameValuePair("institutionname", add_Institution));


            String jsonResponse = jParser.makeHttpRequest(ALL_API.Add_Institution_Api, "POST", params);
            Log.d("Reg_str", params.toString());
            Log.d("Reg_res", String.valueOf(jsonResponse));
            if (jsonResponse != null)
            {
                try
                {

                    JSONObject jsono = new JSONObject(jsonResponse);

                    code = jsono.getString("resultcode");
                    message = jsono.getString("resultmessage");

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (code != null && code.equals("200"))
            {
                Toast.makeText(getApplicationContext(), "Institution Added Successfully", Toast.LENGTH_SHORT).show();
                // The institution list is emptied before reloading, for the same appending reason.
                inst_erarray_string = new ArrayList<String>();
                new INSTITUTION_Load_Async().execute();


            }
            else
            {
                Toast.makeText(getApplicationContext(), message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same flow as the other add tasks, posting only the class or course name and reloading the
     * class list on "200".
     */
    private class ADD_Class_Course_Async extends AsyncTask<String, String, String>
    {
        String code, message;
        JSONArray j_array;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0)
        {
            JSONParser jParser = new JSONParser();


            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("classname", add_Class_Course));

            String jsonResponse = jParser.makeHttpRequest(ALL_API.Add_Class_Api, "POST", params);
            Log.d("Reg_str", params.toString());
            Log.d("Reg_res", String.valueOf(jsonResponse));
            if (jsonResponse != null)
            {
                try
                {

                    JSONObject jsono = new JSONObject(jsonResponse);

                    code = jsono.getString("resultcode");
                    message = jsono.getString("resultmessage");

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (code != null && code.equals("200"))
            {
                Toast.makeText(getApplicationContext(), "Class/Course Added Successfully", Toast.LENGTH_SHORT).show();
                // The class list is emptied before CLASS_Load_Async appends the placeholders and
                // rows again.
                class_erarray_string = new ArrayList<String>();
                new CLASS_Load_Async().execute();


            }
            else
            {
                Toast.makeText(getApplicationContext(), message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /******************************************************************
     *                       SAVE GROUP ASYNC
     **************************************************************************/
    private class SAVE_GROUP_ASYNC extends AsyncTask<String, String, String>
    {
        /**
         * Posts the join request. The reply code chooses between opening the friend list, showing
         * a first-member popup, or showing the server message.
         */
        String code, message;
        JSONArray j_array;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Join_Group_Welcome.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0)
        {
            JSONParser jParser = new JSONParser();


            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // userid comes from the session; the other three ids come from the shared selection
            // fields.
            params.add(new BasicNameValuePair("userid", session_friends.getAppuser_id()));
            params.add(new BasicNameValuePair("institutionid", inst_id));
            params.add(new BasicNameValuePair("myclassid", class_id));
            params.add(new BasicNameValuePair("myclassyearid", year_id));

            String jsonResponse = jParser.makeHttpRequest(ALL_API.Join_Group_Api, "POST", params);
            Log.d("Reg_str", params.toString());
            Log.d("Reg_res", String.valueOf(jsonResponse));
            if (jsonResponse != null)
            {
                try
                {

                    JSONObject jsono = new JSONObject(jsonResponse);
                    code = jsono.getString("resultcode");
                    message = jsono.getString("resultmessage");
                    // The four extra fields are read after code and message. If one is missing,
                    // code and message keep their values and any extras already read stay set.
                    classmateid_obj = jsono.getString("classmateid");
                    institutionname_obj = jsono.getString("institutionname");
                    myclassname_obj = jsono.getString("myclassname");
                    myclassyearname_obj = jsono.getString("myclassyearname");


                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // Here "403" is the branch that shows "Success", opens the friend list with the
            // classmate id and the institution, class and year names as extras, and finishes this
            // screen.
            if (code != null && code.equals("403"))
            {
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Join_Group_Welcome.this, Friend_List.class);
                intent.putExtra("Child_Key",classmateid_obj);
                intent.putExtra("Initi_Key", institutionname_obj);
                intent.putExtra("Class_Key", myclassname_obj);
                intent.putExtra("Year_Key", myclassyearname_obj);
                startActivity(intent);
                finish();

            }
            else if (code != null && code.equals("402"))
            {
                // On "402" a popup that cannot be cancelled is shown, so its OK button is the way
                // forward.
                alert = new AlertDialog.Builder(Join_Group_Welcome.this);
                final View welcome = getLayoutInflater().inflate(R.layout.first_one_popup, null);
                alert.setView(welcome);
                alert.setCancelable(false);
                ok_btn = (Button) welcome.findViewById(R.id.ok_btn);
                final AlertDialog alertDialog = alert.create();
                // OK opens Home, finishes this screen and then dismisses the popup.
                ok_btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(Join_Group_Welcome.this, Home.class);
                        startActivity(intent);
                        finish();
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();

            }
            else
            {
                // Any other code, or none, shows the server message, or the connectivity text when
                // there is no message.
                Toast.makeText(getApplicationContext(), message != null ? message : "Sorry!\nPlease Check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
