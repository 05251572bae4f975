/*
 * Builds the home screen: a navigation drawer plus a set of tiles, five of which take their image
 * and label from parent categories stored in the local database. initialize reads those
 * categories. If they exist, arrangeMenu sorts them and fills the tiles. If they don't, sync
 * clears the database, shows a non-cancelable progress dialog and hands the work to
 * Manager.CategorySync. fire_caching and empty_data are the public entry points for the later
 * steps: the first checks storage permission and lets cache_Images download each missing image
 * with Ion, while the second hides the menu. Tile clicks open ListViewController with a category
 * id and name, or open other screens.
 */
package gr.brivetia.kallichoron.Controllers;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import gr.brivetia.kallichoron.BrekfastPasswordActivity;
import gr.brivetia.kallichoron.Database.Categories;
import gr.brivetia.kallichoron.Database.DatabaseHelper;
import gr.brivetia.kallichoron.R;
import gr.brivetia.kallichoron.ReviewActivity;
import gr.brivetia.kallichoron.utils.Configuration;
import gr.brivetia.kallichoron.utils.Manager;
import gr.brivetia.kallichoron.utils.MiscUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Tile containers; every one is wired to MainMenuClick in initialize.
     */
    LinearLayout cat1, cat2, cat3, cat4, cat5, book_now, contact, fast_checkin, weather, review, offers;
    TextView cat1TextView, cat2TextView,cat3TextView,cat4TextView,cat5TextView;
    ImageView cat1imageView, cat2imageView, cat3imageView, cat4imageView, cat5imageView;
    TextView book_text, contact_text, fast_text, weather_text, offers_text;
    /**
     * Parent categories sorted by ordering; this stays null until arrangeMenu runs, which
     * MainMenuClick checks before indexing into it.
     */
    ArrayList<Categories> menu;
    MiscUtils utils = new MiscUtils();
    ProgressDialog progress;
    final Context context = this;
    /**
     * Created in initialize, so sync and anything else using it must run after initialize.
     */
    DatabaseHelper dbH;
    Manager manager;
    LinearLayout mainMenuLayout;
    private GoogleApiClient client;

    String TAG = "permision";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts before the layout is built, so failures in the rest of onCreate
        // are reported.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);
        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar exists; after setSupportActionBar it is the
        // toolbar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(true);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Called last, because it looks up views that exist only after setContentView.
        initialize();
	}

    /**
     * Binds the views, routes every tile's clicks to MainMenuClick, then either fills the tiles
     * from cached categories or starts a sync.
     */
    void initialize() {
        //BUTTON WITH IMAGE
        cat1 = findViewById(R.id.cat1);
        cat1imageView = findViewById(R.id.cat1imageView);
        cat1TextView = findViewById(R.id.cat1Text);

        cat2 = findViewById(R.id.cat2);
        cat2imageView = findViewById(R.id.cat2imageView);
        cat2TextView = findViewById(R.id.cat2Text);

        cat3 = findViewById(R.id.cat3);
        cat3imageView = findViewById(R.id.cat3imageView);
        cat3TextView = findViewById(R.id.cat3Text);

        cat4 = findViewById(R.id.cat4);
        cat4imageView = findViewById(R.id.cat4imageView);
        cat4TextView = findViewById(R.id.cat4Text);

        cat5 = findViewById(R.id.cat5);
        cat5imageView = findViewById(R.id.cat5imageView);
        cat5TextView = findViewById(R.id.cat5Text);

        book_now = findViewById(R.id.book_now);
        contact = findViewById(R.id.contact);
        fast_checkin = findViewById(R.id.fast_checkin);
        weather = findViewById(R.id.weather);
        offers = findViewById(R.id.offers);
        review = findViewById(R.id.review);

        book_text = findViewById(R.id.book_text);
        contact_text = findViewById(R.id.contact_text);
        fast_text = findViewById(R.id.fast_text);
        weather_text = findViewById(R.id.weather_text);
        offers_text = findViewById(R.id.offers_text);

        cat1.setOnClickListener(MainMenuClick);
        cat2.setOnClickListener(MainMenuClick);
        cat3.setOnClickListener(MainMenuClick);
        cat4.setOnClickListener(MainMenuClick);
        cat5.setOnClickListener(MainMenuClick);

        review.setOnClickListener(MainMenuClick);
        book_now.setOnClickListener(MainMenuClick);
        contact.setOnClickListener(MainMenuClick);
        fast_checkin.setOnClickListener(MainMenuClick);
        weather.setOnClickListener(MainMenuClick);
        offers.setOnClickListener(MainMenuClick);

        manager = new Manager();
        dbH = new DatabaseHelper(context);

        ArrayList<Categories> list;
        //check if Categories parent data is stored locally in db
        list = dbH.GetParentCategories();

        if (list != null) {
            utils.isNetworkAvailable(context);
                // The cached categories are shown without any network access.
                arrangeMenu(list);

        } else {
            //check if exist internet connection to fetch data else alert user
            if (utils.isNetworkAvailable(context)) {
                //fetch data from remote server
                sync(false);
            } else {
                // With no stored data and no network, the tiles stay unlabelled and menu stays
                // null.
                utils.AlertDialog(context, getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.about:
                utils.AlertDialog(context, getResources().getString(R.string.about_text));
                break;

            case R.id.review:
                startActivity(new Intent(this, ReviewActivity.class));
                break;

            case R.id.sync:
                if (utils.isNetworkAvailable(context)) {
                    // The menu sync also keeps cached images and wipes only the database.
                    sync(false);
                } else {
                    utils.AlertDialog(context, getResources().getString(R.string.no_internet_connection));
                }
                break;

            case R.id.nav_share:
                // Shares a fixed store-listing text through any app that accepts plain-text sends.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=gr.brivetia.kallichoron");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

        }
        // The drawer closes after any selection, including ids not handled above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * One listener serves every tile and dispatches on the view id. The category tiles index menu
     * by sorted position: cat1 uses 0, cat3 uses 2, cat4 uses 3, cat5 uses 4 and offers uses 5.
     * cat2 ignores menu and opens BrekfastPasswordActivity.
     */
    View.OnClickListener MainMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent newPage;

            // Tile handlers read menu, which arrangeMenu sets. Until it is built (no network at the
            // first start), a category tile repeats the no-network alert.
            if (menu == null && (v == cat1 || v == cat3 || v == cat4 || v == cat5 || v == offers)) {
                utils.AlertDialog(context, getResources().getString(R.string.no_internet_connection));
                return;
            }
            switch (v.getId()) {
                case R.id.review:
                    newPage = new Intent(MainActivity.this, ReviewActivity.class);
                    startActivity(newPage);
                    break;

                case R.id.cat1:
                    Intent i = new Intent(MainActivity.this, ListViewController.class);
                    i.putExtra("cat_id", menu.get(0).getId());
                    i.putExtra("name", menu.get(0).getName());
                    startActivity(i);

                    break;

                case R.id.cat2:
                    // The second tile's category data is loaded for its label in arrangeMenu but
                    // not passed on here.
                    Intent breakfast = new Intent(MainActivity.this, BrekfastPasswordActivity.class);
                    startActivity(breakfast);

                    break;

                case R.id.cat3:
                    Intent cat3List = new Intent(MainActivity.this, ListViewController.class);
                    cat3List.putExtra("cat_id", menu.get(2).getId());
                    cat3List.putExtra("name", menu.get(2).getName());
                    startActivity(cat3List);

                    break;

                case R.id.cat4:
                    Intent news = new Intent(MainActivity.this, ListViewController.class);
                    news.putExtra("cat_id", menu.get(3).getId());
                    news.putExtra("name", menu.get(3).getName());

                    startActivity(news);

                    break;

                case R.id.cat5:
                    Intent deals = new Intent(MainActivity.this, ListViewController.class);
                    deals.putExtra("cat_id", menu.get(4).getId());
                    deals.putExtra("name", menu.get(4).getName());
                    startActivity(deals);

                    break;

                case R.id.book_now:
                    // Opens the booking page in whatever app handles a view intent for the URI.
                    Intent book = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://hotel-booking.example/"));
                    startActivity(book);
                    break;

                case R.id.contact:
                    Intent contact = new Intent(MainActivity.this, ContactActivity.class);
                    startActivity(contact);
                    break;

                case R.id.offers:
                    Intent offers = new Intent(MainActivity.this, ListViewController.class);
                    // Index 5 needs at least six parent categories, one more than arrangeMenu
                    // reads.
                    offers.putExtra("cat_id", menu.get(5).getId());
                    offers.putExtra("name", menu.get(5).getName());

                    startActivity(offers);
                    break;

                case R.id.weather:
                    Intent weather = new Intent(MainActivity.this, WeatherController.class);
                    startActivity(weather);

                    break;

                case R.id.fast_checkin:
                    Intent fast= new Intent(MainActivity.this, FormActivity.class);
                    startActivity(fast);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps a reference to list rather than a copy, so the sort also reorders the caller's list.
     * It needs at least five categories, since tiles 1 to 5 read indexes 0 through 4.
     */
    public void arrangeMenu(ArrayList<Categories> list) {

        this.menu = list;
        //sorting menu acording to ordering key
        Collections.sort(menu, new Comparator<Categories>() {
            @Override
            public int compare(Categories category1, Categories category2) {
                // Ascending by ordering: orderings 2 and 5 give -3, so ordering 2 comes first.
                return category1.getOrdering() - category2.getOrdering();
            }
        });

        // Tile n shows the category at sorted index n-1.
        utils.loadImageButton(context, cat1imageView, menu.get(0).getImage());
        // toUpperCase without a locale argument uses the device's default locale.
        cat1TextView.setText(menu.get(0).getName().toUpperCase());

        for (Categories a : menu) {
            Log.v("Tag", a.getName());
        }

        utils.loadImageButton(context, cat2imageView, menu.get(1).getImage());
        cat2TextView.setText(menu.get(1).getName().toUpperCase());

        utils.loadImageButton(context, cat3imageView, menu.get(2).getImage());
        cat3TextView.setText(menu.get(2).getName().toUpperCase());

        utils.loadImageButton(context, cat4imageView, menu.get(3).getImage());
        cat4TextView.setText(menu.get(3).getName().toUpperCase());

        utils.loadImageButton(context, cat5imageView, menu.get(4).getImage());
        cat5TextView.setText(menu.get(4).getName().toUpperCase());

        //set custom fonts
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/adriaslab-regular.ttf");

        cat1TextView.setTypeface(custom_font);
        cat2TextView.setTypeface(custom_font);
        cat3TextView.setTypeface(custom_font);
        cat4TextView.setTypeface(custom_font);
        cat5TextView.setTypeface(custom_font);

        book_text.setTypeface(custom_font);
        contact_text.setTypeface(custom_font);
        fast_text.setTypeface(custom_font);
        weather_text.setTypeface(custom_font);
        offers_text.setTypeface(custom_font);

    }

    /**
     * Hides the whole tile layout and swaps the progress dialog for a no-contents alert.
     * alertDialog must already exist, so this only fits after Show_progressBar has run, as sync
     * does.
     */
    public void empty_data(MainActivity mainActivity) {
        mainMenuLayout= mainActivity.findViewById(R.id.mainMenuLayout);
        mainMenuLayout.setVisibility(View.GONE);

        alertDialog.dismiss();
        utils.AlertDialog(mainActivity, getResources().getString(R.string.no_contents));

    }

    /**
     * The order matters: optional image cleanup, then the database wipe, then the dialog, and only
     * then CategorySync, which receives this activity so it can call back into it.
     */
    public void sync(Boolean clean)
    {
        if(clean) {
            //clean previous Cached Images
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + Configuration.SDimagePath);
            utils.clean_cached_image(mediaStorageDir);
        }
        //clean old data
        dbH.cleanData(dbH.getReadableDatabase());
        Show_progressBar();
        //begin manager data fetching process
        manager.CategorySync(this, progress);
    }

    /**
     * Images still pending in the current caching pass; it is set to the deduplicated count and
     * decremented once per image.
     */
    private int counter;
    /**
     * The last URL list received, kept so caching can resume after the permission prompt.
     */
    ArrayList<String> images = new ArrayList<>();
    AlertDialog alertDialog;
    NumberProgressBar  numberProgressBar ;

    /**
     * Stores the list first, because the permission check may defer caching to
     * onRequestPermissionsResult, which reads the field.
     */
    public void fire_caching(ArrayList<String> images) {
        this.images = images;
        isStoragePermissionGranted();
    }

    /**
     * Not cancelable, so the dialog stays until caching, a refused storage permission or empty_data
     * dismisses it. Progress is a percentage from 0 to 100.
     */
    void Show_progressBar() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progressbar_layout, null);
        builder.setView(dialogView);
        numberProgressBar = dialogView.findViewById(R.id.number_progress_bar);
        // A maximum of 100 makes the progress values percentages.
        numberProgressBar.setMax(100);

        // create and show the alert dialog
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.sync);
        alertDialog.show();
    }

    /**
     * Below API 23 the permission is granted at install time, so caching starts directly. From API
     * 23 on, a missing permission triggers a runtime request with code 1 and returns false, and
     * caching continues in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                cache_Images(images);
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            cache_Images(images);
            return true;
        }
    }

    /**
     * Downloads run asynchronously, and each callback decrements counter whether or not e is set.
     * A NullPointerException, for example from a null external cache directory or a missing
     * progress bar, stops caching and closes the progress dialog.
     */
    public void cache_Images(final ArrayList<String> images) {

        try {
            // Duplicates are removed through a HashSet, and the list is refilled in the set's
            // iteration order; for example, three URLs with one repeat give counter 2.
            Set<String> set = new HashSet<>(images);
            // The caller's list is changed in place, and when called from fire_caching that list
            // is also the images field.
            images.clear();
            images.addAll(set);
            counter = images.size();
            for (int a = 0; a < images.size(); a++) {
                //hex name derived from the url, so each photo is stored only once
                final int currentIndex =  a;
                String fileName = utils.toHex(images.get(a));

                File directory = new File(context.getExternalCacheDir().toString());
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String folder = directory.toString();

                // The suffix is fixed whatever the URL points to, so a later pass finds the same
                // file by the same name.
                final File file = new File(folder, fileName + ".PNG");
                //extract values one by one from all Urls
                final String url = images.get(a);
                Log.i("file.exists()?", file.exists() + " ");
                // Files already on disk count as done at once, with no download.
                if (!file.exists()) {
                    Ion.with(context)
                            .load(url)
                            .progress(new ProgressCallback() {
                                @Override
                                public void onProgress(long downloaded, long total) {
                                    System.out.println("caching images....");
                                }
                            })
                            .write(file)
                            .setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File file) {
                                    reduceCounter();
                                    Log.i("counter", counter + " fotos left");
                                    // The percentage comes from the image's index, not from how
                                    // many have finished, using integer division. With 40 images,
                                    // index 10 gives 25; a later callback for index 4 gives 10,
                                    // and the greater-than check ignores it so the bar never moves
                                    // backwards.
                                    if (currentIndex * 100 / images.size() > numberProgressBar.getProgress()) {
                                        numberProgressBar.setProgress(currentIndex * 100 / images.size());
                                    }

                                    // The dialog closes once five or fewer images remain, so the
                                    // last downloads finish in the background. With three images,
                                    // the first completion brings counter to 2 and closes it.
                                    if (counter <= 5) {
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                } else {
                    Log.i("counter in down exist", counter + " fotos left");
                    reduceCounter();
                    // The same index-based percentage applies to files that already exist.
                    if ( a * 100 / images.size() > numberProgressBar.getProgress()) {
                        numberProgressBar.setProgress(a * 100 / images.size());
                    }

                    if (counter <= 5) {
                        alertDialog.dismiss();
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.i("no caching?", "no");
            alertDialog.dismiss();
        }
    }

    /**
     * Returns the value before the decrement; callers ignore the result and read counter
     * afterwards.
     */
    int reduceCounter() {
        return counter--;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Any request code resumes caching. An empty grantResults, for example from a
            // cancelled request, throws and is caught below; without the permission the progress
            // dialog closes.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
                //resume tasks needing this permission
                cache_Images(images);
            } else {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("not give persmision", e.toString());
            alertDialog.dismiss();
        }
    }

}
