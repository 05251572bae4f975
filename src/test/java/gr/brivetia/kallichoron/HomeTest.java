/*
 * Checks the home screen under Robolectric: the five tile labels, a first start that syncs content
 * and a later start that reads the local store, the alerts shown without network or without
 * categories, the storage permission step of a sync, the image cache a drawer sync fills, and the
 * drawer entries with back handling. Most tests begin from home() or from a server set up by the
 * shared test helpers.
 */
package gr.brivetia.kallichoron;

import static gr.brivetia.kallichoron.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.utils.Configuration;
import gr.brivetia.kallichoron.utils.MiscUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static void assertTiles(MainActivity home) {
        // Tiles are read in order cat1 to cat5 and compared with their English labels.
        int[] tiles = {R.id.cat1Text, R.id.cat2Text, R.id.cat3Text, R.id.cat4Text, R.id.cat5Text};
        String[] labels = new String[5];
        for (int i = 0; i < 5; i++) {
            labels[i] = text(home, tiles[i]);
        }
        assertArrayEquals(new String[]{"THE HOTEL", "BREAKFAST", "SPA", "NEWS", "EVENTS"}, labels);
    }

    @Test
    public void firstStartSyncsThenLaterStartsUseTheStore() throws Exception {
        assertTiles(home());
        // With the content url pointed at port 1, this second start has to take its tiles from the
        // store the first start filled.
        Configuration.content_url = "http://127.0.0.1:1";
        assertTiles(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void noNetworkOnAnEmptyStoreAlerts() {
        noNetwork();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String noInternet = home.getString(R.string.no_internet_connection);
        // With an empty store and no network, the start alerts, and a tile tap repeats the alert
        // and opens nothing.
        assertEquals(noInternet, dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.cat1).performClick();
        assertEquals(noInternet, dialogMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRefusedStoragePermissionClosesTheSyncDialog() throws Exception {
        useHotelServer();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the sync has asked for storage permission while its dialog is still open.
        idleUntil(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Empty arrays are what Android passes when a permission request is interrupted; with
        // request code 1 this alone closes the dialog.
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sync, 0);
        // A sync started from the drawer asks again, and an explicit denial closes its dialog too.
        idleUntil(() -> shadowOf(again).getLastRequestedPermission() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        again.onRequestPermissionsResult(1, shadowOf(again).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerSyncCachesEachImageOnce() throws Exception {
        MainActivity home = home();
        File cache = home.getExternalCacheDir();
        // Waits until the first sync has written 22 cache files and closed its dialog.
        idleUntil(() -> cache.list().length == 22 && !ShadowDialog.getLatestDialog().isShowing());
        String[] names = cache.list();
        Arrays.sort(names);
        // Each file name is the hex of the image url's UTF-8 bytes plus .PNG, the name
        // loadImageButton looks for.
        assertEquals(new MiscUtils().toHex(server.url() + "/images/cat10.png") + ".PNG", names[0]);
        File first = new File(cache, names[0]);
        // Overwrites one cached image with a single byte; a fresh download during the next sync
        // would change its length.
        Files.write(first.toPath(), new byte[]{1});

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sync, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(22, cache.list().length);
        // Still 22 files and the one-byte content kept, so the drawer sync skipped images already
        // cached.
        assertEquals(1, first.length());
    }

    @Test
    public void aServerWithNoCategoriesHidesTheMenu() throws Exception {
        HotelServer empty = new HotelServer("{\"categories\": [], \"items\": []}");
        Configuration.content_url = empty.url();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the sync to finish and hide the main menu before checking the alert.
        idleUntil(() -> home.findViewById(R.id.mainMenuLayout).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.no_contents), dialogMessage());
        empty.stop();
    }

    @Test
    public void drawerEntries() throws Exception {
        MainActivity home = home();
        NavigationView drawerMenu = home.findViewById(R.id.nav_view);
        drawerMenu.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(home.getString(R.string.about_text), dialogMessage());

        drawerMenu.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("gr.brivetia.kallichoron"));

        drawerMenu.getMenu().performIdentifierAction(R.id.review, 0);
        assertEquals(ReviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes it; the close is animated, so 50 steps of 20 ms plus
        // computeScroll bring the drawer to rest before it is checked.
        home.onBackPressed();
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // With the drawer closed, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
