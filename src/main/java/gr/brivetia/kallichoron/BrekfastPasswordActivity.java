/*
 * Gates the breakfast order form behind a shared password. A correct entry opens BreakfastForm and
 * finishes this screen, so Back from the form does not return here. A wrong entry shows an alert
 * and leaves the field as typed.
 */
package gr.brivetia.kallichoron;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.kallichoron.utils.Configuration;
import gr.brivetia.kallichoron.utils.MiscUtils;

/**
 * Asks for the breakfast password that the hotel gives its guests before the order form opens.
 */
public class BrekfastPasswordActivity extends AppCompatActivity {

    EditText password;
    Button enter;
    MiscUtils utils = new MiscUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brekfast_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.breakfast_title);

        Typeface adrias = Typeface.createFromAsset(getAssets(), "fonts/adriaslab-regular.ttf");
        password = findViewById(R.id.password);
        enter = findViewById(R.id.password_button);
        enter.setTypeface(adrias);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive comparison with the configured password; a different
                // letter case or an extra space does not match.
                if (password.getText().toString().equals(Configuration.breakfast_password)) {
                    startActivity(new Intent(BrekfastPasswordActivity.this, BreakfastForm.class));
                    finish();
                } else {
                    utils.AlertDialog(BrekfastPasswordActivity.this, getString(R.string.wrong_password));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, acts as Back.
        onBackPressed();
        return true;
    }
}
