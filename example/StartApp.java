/*
 * Runs the home screen under Robolectric against a local test server and prints its toolbar title
 * and tile labels. The server's URL goes into the two system properties before the activity is
 * built. The main looper is then idled until the first tile shows text, which means the content
 * fetch has been delivered, and each tile's label is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.HotelServer;

/**
 * The README's start example: starts the stand-in server, points the app's settings at it, starts
 * the home screen under Robolectric and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HotelServer server = HotelServer.withDataFile();
        // Configuration reads these properties in static initializers, so they only take effect if
        // set before that class is first loaded.
        System.setProperty("kallichoron.content", server.url());
        System.setProperty("kallichoron.weather", server.url());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView firstTile = home.findViewById(R.id.cat1Text);
        // Polls for up to 10 seconds, idling the main looper so that posted callbacks run, and
        // stops as soon as the first tile has any text.
        for (long end = System.currentTimeMillis() + 10000; firstTile.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Toolbar: " + home.getSupportActionBar().getTitle());
        ViewGroup tiles = home.findViewById(R.id.mainMenuLayout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) tiles.getChildAt(i);
            // Each tile must be a ViewGroup whose last child is the label TextView; the casts
            // throw if the tile layout differs.
            System.out.println("Tile: " + ((TextView) tile.getChildAt(tile.getChildCount() - 1)).getText());
        }
        server.stop();
    }
}
