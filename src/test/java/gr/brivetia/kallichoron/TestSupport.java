package gr.brivetia.kallichoron;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.utils.Configuration;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.HotelServer;

/** The stand-in servers on loopback, and waits that let the main looper run their callbacks. */
final class TestSupport {

    static HotelServer server;

    /** Points the app at the content and forecast stand-in, started once. */
    static void useHotelServer() throws Exception {
        if (server == null) {
            server = HotelServer.withDataFile();
        }
        Configuration.content_url = server.url();
        Configuration.weather_url = server.url() + "/data/2.5/forecast?q=Kallichoron&units=metric";
        Configuration.weather_url_icons = server.url() + "/img/w/";
    }

    /** A GreenMail SMTP server on loopback with the app's account; the caller stops it. */
    static GreenMail startMailServer() {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withUser("orders@hotel.example", "secret"));
        mail.start();
        Configuration.smtp_host = "127.0.0.1";
        Configuration.smtp_port = String.valueOf(mail.getSmtp().getPort());
        Configuration.smtp_user = "orders@hotel.example";
        Configuration.smtp_password = "secret";
        return mail;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void noNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The message of the dialog shown last, or null when none is showing. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home screen after its first sync from the stand-in, with storage granted for the images. */
    static MainActivity home() throws Exception {
        useHotelServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> text(home, R.id.cat1Text).length() > 0);
        return home;
    }

    /** Taps the view and starts the activity that the tap asked for. */
    static <T extends Activity> T tapAndFollow(Activity from, View view, Class<T> type) {
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
