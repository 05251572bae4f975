/*
 * Builds a readable summary of the breakfast order saved in default shared preferences under
 * "breakfast", shows it, and emails it on request. onCreate reads the customer name, comments and
 * room number from the launching intent, loads breakfast.json into the json field, then calls
 * initialize. initialize deserializes the saved list and builds textover in the display language.
 * When the configured language is "en", it also builds greek_text from the Greek names that
 * findItem looks up in that JSON. Sending runs the SendEmail task off the main thread behind a
 * spinner; on success, pressing OK removes the saved order and starts MainActivity.
 */
package gr.brivetia.kallichoron;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dmax.dialog.SpotsDialog;

import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.utils.Configuration;
import gr.brivetia.kallichoron.utils.MailSender;
import gr.brivetia.kallichoron.utils.MiscUtils;
import gr.brivetia.kallichoron.utils.ObjectSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakfastOverview extends AppCompatActivity {

    TextView OverViewText;
    Context context=this;
    MiscUtils utils=new MiscUtils();
    Button Send;
    /**
     * textover is the summary in the current language, and greek_text is the Greek version built
     * alongside it for English users. Both start empty so the appends further down work.
     */
    String name,room_number,comments,textover="",greek_text="";
    ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
    /**
     * json holds the text of breakfast.json and is filled by loadJSONFromAsset. lang is read once
     * from Configuration when the activity is constructed. The greek_* fields are written by
     * findItem and read right afterwards by initialize for the same item.
     */
    String json = null,lang=Configuration.get_lang(),greek_ordername,greek_orderextra,greek_extra_choices;
    AlertDialog progress_spots;
    SendEmail sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brekfast_overview);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.overview);
        name=getIntent().getStringExtra("Customername");
        comments=getIntent().getStringExtra("comments");
        room_number=getIntent().getStringExtra("room_number");
        // The JSON must be loaded before initialize, because initialize calls findItem, which
        // parses the json field.
        loadJSONFromAsset();
        initialize();
    }

    void initialize(){
        Typeface adrias=Typeface.createFromAsset(getAssets(),"fonts/adriaslab-regular.ttf");
        OverViewText =findViewById(R.id.textOverview);
        Send=findViewById(R.id.send_button);
        OverViewText.setTypeface(adrias);
        Send.setTypeface(adrias);
        Send.setOnClickListener(sendEmail);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        try {
           // The default value is a serialized empty list, so a missing key deserializes to an
           // empty list. Each map carries the keys name, extra, quantity and extra_choices written
           // by BrekfastItem.
           mylist= (ArrayList<HashMap<String, String>>) ObjectSerializer.deserialize(sharedPrefs.getString("breakfast",ObjectSerializer.serialize(new ArrayList<>())));
        } catch (IOException e) { e.printStackTrace(); }

        boolean first=true;
        if(mylist.size()!=0){
            for(int i=0;i<mylist.size();i++){
                HashMap<String,String> order=mylist.get(i);
                String ordername=order.get("name");
                String orderextra=order.get("extra");
                String orderquantity=order.get("quantity");
                String extra_choices=order.get("extra_choices");
                Log.e("extra ",extra_choices);
                // Entries whose quantity is the string "0" are left out of the summary; "2", for
                // example, passes.
                if(!orderquantity.equals("0")){
                    if(lang.equals("en")){
                        // findItem sets greek_ordername, greek_orderextra and greek_extra_choices
                        // for this item before they are concatenated below.
                        findItem(ordername,extra_choices,orderextra);
                    }

                    // The first line is assigned rather than appended.
                    if(first) {
                        // Four cases come from two tests: whether any choices were picked, and
                        // whether extra contains typed text. Extra is stored as the fill label, a
                        // space, then the typed text. An extra such as "Filling: cheese" splits on
                        // ": " into 2 pieces, so the extra is printed. "Filling: " splits into 1
                        // piece, because split drops trailing empty strings, so the extra is left
                        // out.
                        if (extra_choices.length()==0 && orderextra.split(": ").length==1){
                            textover=ordername+" "+getString(R.string.quantity_email)+orderquantity+"\n";
                            if(lang.equals("en")){  greek_text=greek_ordername+" Ποσότητα: "+orderquantity+"\n"; }
                        }
                        else if ( orderextra.split(": ").length==1 && extra_choices.length()!=0){
                            textover = ordername + " " + getString(R.string.quantity_email) +orderquantity + " " + getString(R.string.extra_email) + " " + extra_choices+"\n";
                            if(lang.equals("en")){  greek_text = greek_ordername+" Ποσότητα: "+orderquantity+" Έξτρα: "+greek_extra_choices+"\n"; }

                        }
                        else if ( orderextra.split(": ").length!=1 && extra_choices.length()==0){
                            textover=ordername+" "+getString(R.string.quantity_email)+orderquantity+" "+orderextra+"\n";
                            if(lang.equals("en")){  greek_text=greek_ordername+" Ποσότητα: "+orderquantity+" "+greek_orderextra+"\n"; }
                        }
                        else{
                            textover=ordername+" "+getString(R.string.quantity_email)+orderquantity+" "+orderextra+ " " + getString(R.string.extra_email) +" "+ extra_choices+"\n";
                            if(lang.equals("en")){ greek_text=greek_ordername+" Ποσότητα: "+orderquantity+" "+greek_orderextra+" Έξτρα: "+greek_extra_choices+"\n"; }
                        }
                        // After the first counted item, the branches below append instead of
                        // assigning.
                        first=false;
                    }
                    else{
                        // These are the same four cases as above, each appended to the text built
                        // so far.
                        if (extra_choices.length()==0 && orderextra.split(": ").length==1){
                            textover=textover+ordername+" "+getString(R.string.quantity_email)+orderquantity+"\n";
                            if(lang.equals("en")){  greek_text=greek_text+greek_ordername+" Ποσότητα: "+orderquantity+"\n"; }
                        }
                        else if ( orderextra.split(": ").length==1 && extra_choices.length()!=0){
                            textover = textover+ordername + " " + getString(R.string.quantity_email) +orderquantity + " " + getString(R.string.extra_email) + " " + extra_choices+"\n";
                            if(lang.equals("en")){  greek_text = greek_text+greek_ordername+" Ποσότητα: "+orderquantity+" Έξτρα: "+greek_extra_choices+"\n"; }

                        }
                        else if ( orderextra.split(": ").length!=1 && extra_choices.length()==0){
                            textover=textover+ordername+" "+getString(R.string.quantity_email)+orderquantity+" "+orderextra+"\n";
                            if(lang.equals("en")){  greek_text=greek_text+greek_ordername+" Ποσότητα: "+orderquantity+" "+greek_orderextra+"\n"; }
                        }
                        else{
                            textover=textover+ordername+" "+getString(R.string.quantity_email)+orderquantity+" "+orderextra+ " " + getString(R.string.extra_email) +" "+ extra_choices+"\n";
                            if(lang.equals("en")){  greek_text=greek_text+greek_ordername+" Ποσότητα: "+orderquantity+" "+greek_orderextra+" Έξτρα: "+greek_extra_choices+"\n"; }
                        }
                    }
                }
            }
        }

        // Comments are appended to both texts, so whichever one is emailed includes them. Null or
        // empty comments add nothing.
        if(comments!=null && comments.length()!=0){
            textover+="\n\n Σχόλια: \n\n "+comments;
            greek_text+="\n\n Σχόλια: \n\n "+comments;
        }
        // Only textover is displayed; greek_text is used only in the email body.
        OverViewText.setText(textover);
    }

    /**
     * Builds the email body: a header with the name and room number, the order lines, then a fixed
     * closing line.
     */
    View.OnClickListener sendEmail= new View.OnClickListener() {
        public void onClick(View v) {
            // Do Send Email. With net check.
            String name_email="Όνομα: "+name+"\n"+"\n";
            String RoomNumber="Αριθμός Δωματίου: "+room_number+"\n";
            String text="Παραγγελία: \n";
            String messageToSend =name_email+RoomNumber+"\n"+text;
            // English users' orders are emailed in Greek via greek_text; any other language sends
            // textover exactly as displayed.
            if (lang.equals("en")){
                messageToSend+=greek_text+"\n";
            }
            else{
                messageToSend+=textover+"\n";
            }

            messageToSend+="\nΤο email στάλθηκε από Android συσκευή";
            // Without a network connection, an alert is shown and no task is started.
            if(utils.isNetworkAvailable(BreakfastOverview.this)){
                // The spinner cannot be cancelled, so it stays until onPostExecute dismisses it.
                progress_spots=new SpotsDialog.Builder()
                        .setContext(BreakfastOverview.this)
                        .setMessage("Loading")
                        .setCancelable(false)
                        .build();
                progress_spots.show();
                // The body goes in through the constructor, so execute takes no parameters.
                sendTask=new SendEmail(context,messageToSend);
                sendTask.execute();
            }
            else{
                utils.AlertDialog(context,getResources().getString(R.string.no_internet_connection));
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, acts as back.
        onBackPressed();
        return true;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On an
     * IOException the trace is printed and json keeps its previous value.
     */
    public void loadJSONFromAsset() {

        try {
            InputStream is = getAssets().open("breakfast.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Scans the items of every group in "data" for one whose name_en equals productName. On a
     * match, the Greek name comes from name_el, and the Greek extra from fill_el plus the typed
     * text after the first ": " in fill. Each English choice that occurs as a substring of
     * choicescontains maps, by the same index, to a Greek choice. For example, choices_en [A, B,
     * C] with "A, C" yields choices_el[0] and [2], joined with ", ".
     */
    private void findItem(String productName,String choicescontains,String fill) {

        try {
            JSONObject obj = new JSONObject(json);
            JSONArray m_jArry = obj.getJSONArray("data");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                JSONArray m_jArry2 = jo_inside.getJSONArray("items");
                for (int j = 0; j < m_jArry2.length(); j++) {
                    JSONObject itemObj = m_jArry2.getJSONObject(j);

                    if (itemObj.getString("name_en").equals(productName)) {
                        List<String> results = new ArrayList<>();
                        greek_ordername=itemObj.getString("name_el");
                        // optString gives an empty string when fill_el is absent, so the append
                        // below never starts from null.
                        greek_orderextra=itemObj.optString("fill_el");
                        if( fill.split(": ").length!=1){
                            // The split limit of 2 keeps any further ": " inside the typed text
                            // intact.
                            greek_orderextra+=" "+fill.split(": ", 2)[1];
                        }
                        JSONArray choices_en= itemObj.optJSONArray("choices_en");
                        JSONArray choices_el= itemObj.optJSONArray("choices_el");
                        // Both arrays are required, because index l in the English array is used
                        // to read the Greek one.
                        if(choices_el!=null && choices_en!=null){
                            for (int l = 0; l < choices_en.length(); l++) {
                                if(choicescontains.contains(choices_en.getString(l))){
                                    results.add(choices_el.getString(l));
                                }
                            }
                        }

                        if(results.size()!=0){
                            greek_extra_choices= TextUtils.join(", ", results);
                        }
                        if(greek_ordername!=null) { Log.e("name ",greek_ordername); }
                        if(choicescontains!=null) { Log.e("extra",greek_orderextra); }
                        if(greek_extra_choices!=null) { Log.e("choices",greek_extra_choices); }

                    }
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }}

    /**
     * Sends the message through MailSender on a background thread. Any exception sets failed,
     * which onPostExecute then reads on the UI thread to choose the dialog.
     */
    public class SendEmail extends AsyncTask<String, String, String> {
        Context context;
        String body;
        boolean failed=false;

        public SendEmail(Context context, String body){
            this.context = context;
            this.body = body;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MailSender sender = new MailSender();
                // Passes a fixed subject, the prepared body and two fixed addresses.
                sender.sendMail("Παραγγελία",
                    body,"orders@hotel.example","info@hotel.example");
            } catch (Exception e) {
                failed=true;
                Log.e("sendError", "Error sending email" + e.toString());
            }
            // The result is not used; the outcome travels through failed.
            return null;

        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner is dismissed on both success and failure.
            progress_spots.dismiss();
            if(!failed){
                androidx.appcompat.app.AlertDialog.Builder alert_dialog= new androidx.appcompat.app.AlertDialog.Builder(context);
                // The success dialog cannot be cancelled, so the OK button is the only way out.
                alert_dialog.setMessage(context.getResources().getString(R.string.thanks_from))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                // The saved order is cleared only after OK, so the next order
                                // starts empty. commit writes synchronously before MainActivity
                                // starts.
                                editor.remove("breakfast");
                                editor.commit();
                                Intent intent =new Intent(getApplicationContext(),MainActivity.class);
                                startActivity(intent);
                            }
                        });
                alert_dialog.show();
            }
            else{
                // On failure, the saved order is left in place, so the user can press send again.
                utils.AlertDialog(context,getResources().getString(R.string.email_error)); }
        }
    }
}
