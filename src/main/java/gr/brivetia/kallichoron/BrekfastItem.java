/*
 * Edits one breakfast item's entry in the order list saved in default shared preferences under
 * "breakfast". onCreate reads the item name and list positions from the intent; initialize
 * restores the quantity and typed extra from any saved entry with that name. It then finds the
 * item in breakfast.json using keys suffixed with the device language, to show the description,
 * fill label and choice list. Plus and minus change number, never below zero. OK with a nonzero
 * count replaces the saved entry through addOrDelete(true); a zero count asks for confirmation,
 * then removes it with addOrDelete(false).
 */
package gr.brivetia.kallichoron;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.kallichoron.Adapters.BreakfastListControllerAdapter;
import gr.brivetia.kallichoron.Database.Mixed;
import gr.brivetia.kallichoron.utils.MiscUtils;
import gr.brivetia.kallichoron.utils.ObjectSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrekfastItem extends AppCompatActivity {

    TextView quantity,extra_text,description;
    EditText extra;
    Button ok_button,plus,minus;
    Context context=this;
    /**
     * The positions are kept as strings because the saved maps hold only strings; a missing extra
     * defaults to "0".
     */
    String ItemName,ItemChildPosition,ItemGroupPosition;
    ListView extra_choices_list;
    JSONArray m_jArry;
    MiscUtils utils=new MiscUtils();
    JSONArray choices;
    ArrayList<Mixed> cartItems;
    BreakfastListControllerAdapter choicesAdapter;
    SharedPreferences sharedPrefs;
    /**
     * The current quantity; it starts at 0 unless a saved entry for this item is found.
     */
    Integer number=0;
    /**
     * The single map that addOrDelete fills and appends as this item's new entry.
     */
    HashMap<String, String> saveItems = new HashMap<>();
    ArrayList<HashMap<String, String>> mylist =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brekfast_item);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        ItemName=getIntent().getStringExtra("name");
        ItemGroupPosition=String.valueOf(getIntent().getIntExtra("groupPosition",0));
        ItemChildPosition=String.valueOf(getIntent().getIntExtra("childPosition",0));

        getSupportActionBar().setTitle(ItemName);
        cartItems = new ArrayList<>();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        initialize();
    }

    void initialize(){
        Typeface adrias=Typeface.createFromAsset(getAssets(),"fonts/adriaslab-regular.ttf");

        quantity=findViewById(R.id.quantity);
        extra=findViewById(R.id.extra);
        ok_button=findViewById(R.id.OK_button);
        plus=findViewById(R.id.plus_button);
        minus=findViewById(R.id.minus_button);
        extra_text=findViewById(R.id.extra_text);
        description=findViewById(R.id.description);

        quantity.setTypeface(adrias);
        ok_button.setTypeface(adrias);
        extra_text.setTypeface(adrias);
        extra.setTypeface(adrias);
        minus.setTypeface(adrias);
        plus.setTypeface(adrias);
        description.setTypeface(adrias);


        extra_choices_list=findViewById(R.id.breakfast_item_list);

        String language=Locale.getDefault().getLanguage();
        // Builds keys such as "name_en" from the locale's language code. The item is found only if
        // its name in that language equals the intent's name.
        String name_str="name_"+language,extra_str="fill_"+language,choices_str="choices_"+language,description_str="description_"+language;

        try { mylist= (ArrayList<HashMap<String, String>>) ObjectSerializer.deserialize(sharedPrefs.getString("breakfast",ObjectSerializer.serialize(new ArrayList<>())));
        } catch (IOException e) { e.printStackTrace(); }
        String storedChoices = null;
        if(mylist.size()!=0){
            Log.i("my list",String.valueOf(mylist));
            for(int i=0;i<mylist.size();i++){
                HashMap<String,String> order=mylist.get(i);
                String ordername=order.get("name");
                String orderextra=order.get("extra");
                String orderquantity=order.get("quantity");
                String extra_choices=order.get("extra_choices");
                // Entries are matched by name; if several match, the last one sets the quantity,
                // the extra and storedChoices.
                if(ordername.equals(ItemName)){
                    number=Integer.valueOf(orderquantity);


                    quantity.setText(orderquantity);
                    // Restores only the typed part after the first ": ". For example, "Filling:
                    // cheese" gives "cheese", while a label with nothing typed gives an empty
                    // field.
                    if(orderextra.split(": ").length!=1){ extra.setText(orderextra.split(": ", 2)[1]); }
                    else { extra.setText(""); }
                    Log.e("Check this ",extra_choices);
                    // Passed to the adapter so that previously picked choices can be shown; it
                    // stays null when no saved entry exists.
                    storedChoices=extra_choices;
                }
            }

        }


        try {
            JSONObject obj=new JSONObject((loadJSONFromAsset()));
            m_jArry = obj.getJSONArray("data");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                JSONArray m_jArry2 = jo_inside.getJSONArray("items");
                ArrayList<String> contents = new ArrayList<>();

                for (int j = 0; j < m_jArry2.length(); j++) {

                    JSONObject itemObj = m_jArry2.getJSONObject(j);
                    if (itemObj.getString(name_str).equals(ItemName)) {

                        String fill = itemObj.optString(extra_str);
                        String descr="";
                        // Only English shows a description; other languages get an empty text.
                        if(language.equals("en")){  descr = itemObj.optString(description_str);  }
                        description.setText(descr);
                        // When the item has no fill label in this language, both the label and the
                        // input field are hidden.
                        if (TextUtils.isEmpty(fill)) {
                            extra_text.setVisibility(View.GONE);
                            extra.setVisibility(View.GONE);
                        }else{
                            extra_text.setVisibility(View.VISIBLE);
                            extra.setVisibility(View.VISIBLE);
                            extra_text.setText(fill);
                        }

                        // check if language choices available
                        choices = itemObj.optJSONArray(choices_str);
                        // Each choice string is wrapped in a Mixed object for the adapter's list.
                        if(choices!=null) {
                            for (int l = 0; l < choices.length(); l++) {
                                String content = choices.getString(l);
                                Mixed item=new Mixed();
                                item.setName(content);
                                cartItems.add(item);
                            }
                        }
                    }

                }

            }

        } catch (JSONException e) { e.printStackTrace(); }

        // The adapter is created after the JSON loop, so it receives every choice collected there.
        choicesAdapter=new BreakfastListControllerAdapter(context,cartItems,storedChoices);
        extra_choices_list.setAdapter(choicesAdapter);

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                quantity.setText(String.valueOf(number));
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at zero, so the quantity is never negative.
                if(number!=0){
                    number--;
                    quantity.setText(String.valueOf(number));
                }

            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the quantity view holds no text, a prompt is shown and nothing is saved.
                if(quantity.getText().length()==0){
                    AlertDialog.Builder alert_dialog= new AlertDialog.Builder(context);
                    alert_dialog.setMessage(R.string.fill_the_fields)
                            .setPositiveButton("O\u039a", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                else{
                    // A count of zero means deletion, which must be confirmed first; cancelling
                    // leaves the saved list unchanged.
                    if(number==0){
                        new SweetAlertDialog(BrekfastItem.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Are you sure?")
                                .setContentText("Do you want to delete " + ItemName + " from your order?")
                                .setConfirmText("Yes,delete it!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        addOrDelete(false);
                                        sDialog.dismiss();
                                    }
                                })
                                .setCancelText("Cancel")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                    else{
                        addOrDelete(true);
                    }
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    // read json
    public String loadJSONFromAsset() {
        // Returns null when the asset cannot be read. Otherwise it returns the whole file decoded
        // as UTF-8, using a buffer sized by available().
        String json = null;
        try {
            InputStream is = getAssets().open("breakfast.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Rereads the saved list rather than reusing the copy from initialize. It removes this item's
     * entries by name, appends the new map when add is true, writes the list back and closes the
     * screen.
     */
    private void addOrDelete(boolean add)
    {
        try { mylist= (ArrayList<HashMap<String, String>>) ObjectSerializer.deserialize(sharedPrefs.getString("breakfast",ObjectSerializer.serialize(new ArrayList<>())));
        } catch (IOException e) { e.printStackTrace(); }
        if(mylist.size()!=0){
            Log.i("must delete",String.valueOf(mylist.size()));
            for(int i=0;i<mylist.size();i++){
                HashMap<String,String> order=mylist.get(i);
                String ordername=order.get("name");
                String orderextra=order.get("extra");
                String orderquantity=order.get("quantity");

                Log.i("must ordername",ordername);
                Log.i("must orderextra",orderextra);
                Log.i("must orderquantity",orderquantity);
                Log.i("must ItemName",ItemName);

                if(ordername.equals(ItemName)){
                    Log.i("must delete",ItemName);
                    mylist.remove(i); }
            }
        }
        if(add){
            saveItems.put("name",ItemName);
            saveItems.put("quantity",String.valueOf(number));
            // Extra is stored as the fill label, a space, then the typed text. BreakfastOverview
            // later splits it on ": " to tell whether anything was typed.
            saveItems.put("extra",extra_text.getText().toString()+" "+extra.getText().toString());
            // The adapter reports the selected choices as one string, which BreakfastOverview
            // later matches against the JSON choices by substring.
            saveItems.put("extra_choices",choicesAdapter.getSelected());
            // The list positions from the intent are stored with the entry, alongside the name.
            saveItems.put("groupPosition",ItemGroupPosition);
            saveItems.put("childPosition",ItemChildPosition);
            mylist.add(saveItems); }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        try {
            Log.i("myList is ",String.valueOf(mylist));
            editor.putString("breakfast", ObjectSerializer.serialize(mylist)); } catch (IOException e) { e.printStackTrace(); }
        // commit writes synchronously, so the list is stored before finish closes the screen.
        editor.commit();
        finish();
    }
}
