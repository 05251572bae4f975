/*
 * Collects a star rating and a comment and mails them to the hotel through MiscUtils.mailHotel.
 * Only the comment is required; the rating is sent whatever its value.
 */
package gr.brivetia.kallichoron;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.kallichoron.utils.MiscUtils;

/**
 * A guest's rating and comment, mailed to the hotel.
 */
public class ReviewActivity extends AppCompatActivity {

    RatingBar rating;
    EditText comment;
    Button send;
    MiscUtils utils = new MiscUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.review);

        Typeface adrias = Typeface.createFromAsset(getAssets(), "fonts/adriaslab-regular.ttf");
        rating = findViewById(R.id.review_rating);
        comment = findViewById(R.id.review_comment);
        send = findViewById(R.id.review_send);
        comment.setTypeface(adrias);
        send.setTypeface(adrias);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty comment blocks sending with the mandatory-fields alert, whatever the
                // rating.
                if (comment.length() == 0) {
                    utils.AlertDialog(ReviewActivity.this, getString(R.string.mandatory_fields));
                } else {
                    // The rating is cast to int, so 3.5 stars is sent as "3/5"; a blank line
                    // separates it from the comment.
                    utils.mailHotel(ReviewActivity.this, "Αξιολόγηση",
                            "Βαθμολογία: " + (int) rating.getRating() + "/5\n\n" + comment.getText());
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
