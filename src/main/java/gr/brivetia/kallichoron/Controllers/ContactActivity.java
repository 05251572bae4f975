/*
 * Shows the hotel's contact details under a Contact title with an Up arrow, and sets the details
 * text in the app's font loaded from assets.
 */
package gr.brivetia.kallichoron.Controllers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.kallichoron.R;

/**
 * The hotel's address, phone and e-mail; the phone and the e-mail are links that dial and mail.
 */
public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.contact);
        TextView details = findViewById(R.id.contact_details);
        details.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/adriaslab-regular.ttf"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, goes back to the previous screen.
        onBackPressed();
        return true;
    }
}
