package gr.brivetia.kallichoron.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.koushikdutta.ion.Ion;

import gr.brivetia.kallichoron.R;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MiscUtils {

    /** A plain alert with the message and an OK button. */
    public void AlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The breakfast form's rooms: a prompt at position 0, then the room numbers. */
    public ArrayList<String> setRooms() {
        ArrayList<String> rooms = new ArrayList<>();
        rooms.add(Configuration.get_lang().equals("el") ? "Επιλέξτε δωμάτιο" : "Choose your room");
        for (int floor = 1; floor <= 2; floor++) {
            for (int room = 1; room <= 10; room++) {
                rooms.add(String.valueOf(floor * 100 + room));
            }
        }
        return rooms;
    }

    /**
     * Shows the picture at url: the copy that MainActivity.cache_Images stored in the external
     * cache dir when there is one, else the url itself.
     */
    public void loadImageButton(Context context, ImageView imageView, String url) {
        File cached = new File(context.getExternalCacheDir(), toHex(url) + ".PNG");
        if (cached.exists()) {
            Ion.with(imageView).load(cached.toURI().toString());
        } else {
            Ion.with(imageView).load(url);
        }
    }

    /** Deletes the folder's files and then the folder. */
    public void clean_cached_image(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clean_cached_image(file);
                } else {
                    file.delete();
                }
            }
        }
        directory.delete();
    }

    /** The text's UTF-8 bytes in hexadecimal, a file name that stands for a url. */
    public String toHex(String text) {
        return String.format("%x", new BigInteger(1, text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Mails body to the hotel off the main thread, then tells the user whether it went.
     */
    public void mailHotel(final Activity activity, final String subject, final String body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    new MailSender().sendMail(subject, body, Configuration.smtp_user, "info@hotel.example");
                    message = activity.getString(R.string.thanks_from);
                } catch (Exception e) {
                    message = activity.getString(R.string.email_error);
                }
                final String result = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog(activity, result);
                    }
                });
            }
        }).start();
    }
}
