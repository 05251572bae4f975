/*
 * Collects fast check-in details and hands them to MiscUtils.mailHotel as a fixed subject and a
 * plain text body. The send button only checks that the three fields are non-empty; the text is
 * otherwise passed on as typed.
 */
package gr.brivetia.kallichoron.Controllers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.kallichoron.R;
import gr.brivetia.kallichoron.utils.MiscUtils;

/**
 * Fast check-in: the guest's name, arrival date and e-mail, mailed to the hotel.
 */
public class FormActivity extends AppCompatActivity {

    EditText name, arrival, email;
    Button send;
    MiscUtils utils = new MiscUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.fast_checkin);

        Typeface adrias = Typeface.createFromAsset(getAssets(), "fonts/adriaslab-regular.ttf");
        name = findViewById(R.id.form_name);
        arrival = findViewById(R.id.form_arrival);
        email = findViewById(R.id.form_email);
        send = findViewById(R.id.form_send);
        send.setTypeface(adrias);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any empty field stops the send and shows the mandatory-fields alert; a field
                // holding only a space has length 1 and passes.
                if (name.length() == 0 || arrival.length() == 0 || email.length() == 0) {
                    utils.AlertDialog(FormActivity.this, getString(R.string.mandatory_fields));
                } else {
                    // The body holds one labelled field per line, in the order name, arrival,
                    // e-mail, separated by newline characters.
                    utils.mailHotel(FormActivity.this, "Γρήγορο check-in",
                            "Όνομα: " + name.getText() + "\nΆφιξη: " + arrival.getText() + "\nEmail: " + email.getText());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, acts as Back.
        onBackPressed();
        return true;
    }
}
