/*
 * Builds a breakfast ordering screen from the bundled breakfast.json asset, with groups and their
 * items shown in an expandable list and item taps opening a detail screen. onCreate parses the
 * JSON into header and child lists, then initialize binds views, fonts, the list adapter and click
 * listeners, and set_rooms fills the room spinner. The chosen room lives in roomS, which survives
 * recreation through the saved instance state. The send button passes the name, room and comments
 * on to an overview screen, but only after both name and room are filled in.
 */
package gr.brivetia.kallichoron;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.kallichoron.Adapters.ExpandableListAdapter;
import gr.brivetia.kallichoron.utils.Configuration;
import gr.brivetia.kallichoron.utils.Helper;
import gr.brivetia.kallichoron.utils.MiscUtils;
import gr.brivetia.kallichoron.utils.ObjectSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakfastForm
  extends AppCompatActivity
{
  /**
   * Found under the same view id as expListView, so both fields refer to one list; listeners set
   * through either field land on that list.
   */
  ExpandableListView break_table;
  EditText comments;
  Context context = this;
  TextView email_send;
  ExpandableListView expListView;
  TextView gma_title2;
  ExpandableListAdapter listAdapter;
  HashMap<String, List<String>> listDataChild;
  List<String> listDataHeader;
  JSONArray m_jArry;
  EditText name;
  TextView name_text;
  TextView par_1;
  TextView par_2;
  TextView par_3;
  TextView par_4;
  TextView par_6;
  TextView room_text;
  ArrayList<String> roomItems = new ArrayList<>();
  /**
   * Stays empty until a real room is picked in the spinner; the send button treats empty as
   * missing.
   */
  String roomS = "";
  Button send_button_bre;
  Spinner spinner1;
  ArrayAdapter<String> spinnerArrayAdapter;
  MiscUtils utils = new MiscUtils();
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_breakfast_form);
    this.expListView = findViewById(R.id.break_table);
    
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.breakfast_title);
    
    if (savedInstanceState != null) {
      // Restored before initialize runs so that set_rooms can select the same room again.
      this.roomS = savedInstanceState.getString("Room");
    }
    // JSON key for the current language, e.g. a language of "en" gives "name_en"; group and item
    // labels are read with this key.
    String name = "name_" + Configuration.get_lang();
    try
    {
      JSONObject obj = new JSONObject(loadJSONFromAsset());
      this.m_jArry = obj.getJSONArray("data");
      this.listDataHeader = new ArrayList<>();
      this.listDataChild = new HashMap<>();
      List<String> childItem = null;
      
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      try
      {
        // Reads the saved "breakfast" preference, defaulting to a serialized empty list; if an
        // IOException is thrown, mylist keeps its empty initial value.
        this.mylist = ((ArrayList<HashMap<String, String>>)ObjectSerializer.deserialize(prefs.getString("breakfast", ObjectSerializer.serialize(new ArrayList<>()))));
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      if (this.mylist.size() != 0)
      {
        System.out.println(this.mylist.get(0));
      }
      for (int i = 0; i < this.m_jArry.length(); i++)
      {
        obj = this.m_jArry.getJSONObject(i);
        
        JSONArray items = obj.getJSONArray("items");
        childItem = new ArrayList<>();
        for (int k = 0; k < items.length(); k++)
        {
          childItem.add(items.getJSONObject(k).getString(name));
        }
        this.listDataHeader.add(obj.getString(name));
        // Children are keyed by header text, so two groups with the same label would share one map
        // entry, with the later group's items replacing the earlier ones.
        this.listDataChild.put(this.listDataHeader.get(i), childItem);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    initialize();
  }
  
  /**
   * Declared after onCreate but still a field initialised at construction, so it is never null
   * when onCreate first uses it.
   */
  ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
  
  /**
   * Runs from onCreate and again from every onResume, rebuilding the adapter and listeners each
   * time, so it must stay safe to repeat.
   */
  void initialize()
  {
    Typeface adrias = Typeface.createFromAsset(getAssets(), "fonts/adriaslab-regular.ttf");
    this.name = findViewById(R.id.name);
    this.comments = findViewById(R.id.comment);
    
    this.send_button_bre = findViewById(R.id.send_button_bre);
    this.gma_title2 = findViewById(R.id.gma_title2);
    this.email_send = findViewById(R.id.email_send);
    this.room_text = findViewById(R.id.room_text);
    
    this.par_1 = findViewById(R.id.par_1);
    
    this.par_2 = findViewById(R.id.par_2);
    this.par_6 = findViewById(R.id.par_6);
    this.par_3 = findViewById(R.id.par_3);
    this.par_4 = findViewById(R.id.par_4);
    
    this.gma_title2.setTypeface(adrias);
    this.email_send.setTypeface(adrias);
    this.comments.setTypeface(adrias);
    this.par_1.setTypeface(adrias);
    this.par_2.setTypeface(adrias);
    this.par_3.setTypeface(adrias);
    this.par_4.setTypeface(adrias);
    this.par_6.setTypeface(adrias);
    
    this.break_table = findViewById(R.id.break_table);
    
    this.break_table.setFocusable(false);
    this.listAdapter = new ExpandableListAdapter(this, this.listDataHeader, this.listDataChild, this.m_jArry);
    
    this.break_table.setAdapter(this.listAdapter);
    // Sets an initial height for the list before any group is toggled; setListViewHeight takes
    // over on each group click.
    Helper.setCommentListViewHeightBasedOnChildren(this.break_table);
    
    this.break_table.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
    {
      public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id)
      {
        BreakfastForm.this.setListViewHeight(listView, groupPosition);
        // Returning false lets the list perform its default expand or collapse after the height
        // has been changed.
        return false;
      }
    });
    this.expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
    {
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
      {
        // Looks the item label up through the header at groupPosition, matching how onCreate
        // filled listDataChild.
        String name = BreakfastForm.this.listDataChild.get(BreakfastForm.this.listDataHeader.get(groupPosition)).get(childPosition);
        
        Intent intentToStartBreakfastItem = new Intent(BreakfastForm.this.getApplicationContext(), BrekfastItem.class);
        intentToStartBreakfastItem.putExtra("name", name);
        intentToStartBreakfastItem.putExtra("groupPosition", groupPosition);
        intentToStartBreakfastItem.putExtra("childPosition", childPosition);
        
        BreakfastForm.this.startActivity(intentToStartBreakfastItem);
        
        return false;
      }
    });
    this.send_button_bre.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The name text must be non-empty and a room must have been chosen; comments are optional.
        if ((BreakfastForm.this.name.length() == 0) || (BreakfastForm.this.roomS.equals("")))
        {
          BreakfastForm.this.utils.AlertDialog(BreakfastForm.this, BreakfastForm.this.getResources().getString(R.string.mandatory_fields));
        }
        else
        {
          Intent intentToStartBreakfastOverview = new Intent(BreakfastForm.this.getApplicationContext(), BreakfastOverview.class);
          intentToStartBreakfastOverview.putExtra("Customername", BreakfastForm.this.name.getText().toString());
          intentToStartBreakfastOverview.putExtra("room_number", BreakfastForm.this.roomS);
          intentToStartBreakfastOverview.putExtra("comments", BreakfastForm.this.comments.getText().toString());
          BreakfastForm.this.startActivity(intentToStartBreakfastOverview);
        }
      }
    });
    this.email_send.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent(Intent.ACTION_SEND);
        
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "breakfast@hotel.example" });
        
        BreakfastForm.this.context.startActivity(Intent.createChooser(intent, "Send mail..."));
      }
    });
    this.spinner1 = findViewById(R.id.spinner1);
    set_rooms();
  }
  
  private void set_rooms()
  {
    this.roomItems = this.utils.setRooms();
    
    this.spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, this.roomItems)
    {
      // Position 0 is a placeholder entry that cannot be picked.
      public boolean isEnabled(int position)
      {
        return position != 0;
      }
      
      public View getDropDownView(int position, View convertView, ViewGroup parent)
      {
        View mView = super.getDropDownView(position, convertView, parent);
        TextView mTextView = (TextView)mView;
        // The placeholder is drawn grey and real rooms black, so the disabled first entry stands
        // out in the dropdown.
        if (position == 0) {
          mTextView.setTextColor(Color.GRAY);
        } else {
          mTextView.setTextColor(Color.BLACK);
        }
        return mView;
      }
    };
    this.spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
    this.spinner1.setAdapter(this.spinnerArrayAdapter);
    
    this.spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // Ignores the placeholder at position 0, so roomS is never set to it.
        if (position > 0) {
          BreakfastForm.this.roomS = BreakfastForm.this.spinner1.getSelectedItem().toString();
        }
      }
      
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Reselects a restored room; getPosition gives -1 when roomS is not in the list, and then the
    // spinner keeps its default selection.
    int spinnerPosition = this.spinnerArrayAdapter.getPosition(this.roomS);
    if (spinnerPosition != -1) {
      this.spinner1.setSelection(spinnerPosition);
    }
  }
  
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putString("Room", this.roomS);
  }
  
  public String loadJSONFromAsset()
  {
    String json = null;
    try
    {
      InputStream is = getAssets().open("breakfast.json");
      
      // The buffer size is taken from available(), and the asset is read with one read call into
      // that buffer.
      int size = is.available();
      
      byte[] buffer = new byte[size];
      
      is.read(buffer);
      
      is.close();
      
      json = new String(buffer, "UTF-8");
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      // Callers get null when the asset cannot be opened or read.
      return null;
    }
    return json;
  }
  
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    // Every menu item, the action bar up arrow included, acts as back.
    onBackPressed();
    return true;
  }
  
  // Resizes the list for the state it will have once the clicked group toggles.
  private void setListViewHeight(ExpandableListView listView, int group)
  {
    ExpandableListAdapter listAdapter = (ExpandableListAdapter)listView.getExpandableListAdapter();
    int totalHeight = 0;
    // Each row is measured at the list's current width, so wrapped text gets its real height.
    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
    for (int i = 0; i < listAdapter.getGroupCount(); i++)
    {
      View groupItem = listAdapter.getGroupView(i, false, null, listView);
      groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
      
      totalHeight += groupItem.getMeasuredHeight();
      // Children are counted when the group is open and not the clicked one, or closed and the
      // clicked one, which is the state after the toggle. With group 1 open and clicked, its
      // children are skipped because it is about to close.
      if (((listView.isGroupExpanded(i)) && (i != group)) || ((!listView.isGroupExpanded(i)) && (i == group))) {
        for (int j = 0; j < listAdapter.getChildrenCount(i); j++)
        {
          View listItem = listAdapter.getChildView(i, j, false, null, listView);
          listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
          
          totalHeight += listItem.getMeasuredHeight();
        }
      }
    }
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Adds one divider between each pair of groups, e.g. 3 groups with 2 px dividers add 4 px.
    int height = totalHeight + listView.getDividerHeight() * (listAdapter.getGroupCount() - 1);
    // A measured height under 10 px falls back to a fixed 200 px.
    if (height < 10) {
      height = 200;
    }
    params.height = height;
    listView.setLayoutParams(params);
    // Asks for a new layout pass so that the new height is applied.
    listView.requestLayout();
  }
  
  protected void onResume()
  {
    super.onResume();
    Log.i("Resume", "here");
    // Calls initialize again, which reruns set_rooms so the spinner reselects roomS.
    initialize();
  }
}
