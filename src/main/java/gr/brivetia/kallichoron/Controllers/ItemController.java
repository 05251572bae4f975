/*
 * Displays one item from the values another screen put in the launching intent: title, media, text
 * and extra. The text extra is parsed as HTML, the media is loaded into the image view through
 * MiscUtils, and both text views use the app's font.
 */
package gr.brivetia.kallichoron.Controllers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.kallichoron.R;
import gr.brivetia.kallichoron.utils.MiscUtils;

/**
 * One item: its title in the action bar, its picture, its text (HTML) and its extra fields.
 */
public class ItemController extends AppCompatActivity {

    MiscUtils utils = new MiscUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_controller);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        Typeface adrias = Typeface.createFromAsset(getAssets(), "fonts/adriaslab-regular.ttf");
        TextView text = findViewById(R.id.item_text);
        TextView extra = findViewById(R.id.item_extra);
        text.setTypeface(adrias);
        extra.setTypeface(adrias);
        utils.loadImageButton(this, (ImageView) findViewById(R.id.item_image), getIntent().getStringExtra("media"));
        String html = getIntent().getStringExtra("text");
        // A missing text extra is shown as empty instead of being passed to Html.fromHtml.
        text.setText(html == null ? "" : Html.fromHtml(html));
        extra.setText(getIntent().getStringExtra("extra"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow finishes the screen here; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
