package gr.brivetia.kallichoron.utils;

import java.util.Locale;

/**
 * The app's settings. The servers' addresses, the mail account and the breakfast password are read
 * from system properties, so that a run points them at the machine it runs on; the defaults are
 * placeholders.
 */
public class Configuration {

    /** The hotel's content server: categories and items by language. */
    public static String content_url = System.getProperty("kallichoron.content", "http://content.hotel.example");

    private static final String weather_server = System.getProperty("kallichoron.weather", "http://weather.hotel.example");

    /** The 5-day, 3-hour forecast for the hotel's place. */
    public static String weather_url = weather_server + "/data/2.5/forecast?q=Kallichoron&units=metric";

    /** Forecast icons: this prefix, the icon's code and ".png". */
    public static String weather_url_icons = weather_server + "/img/w/";

    /** Folder under external storage that older versions cached images in. */
    public static String SDimagePath = "/Kallichoron/images";

    public static String smtp_host = System.getProperty("kallichoron.smtp.host", "smtp.hotel.example");
    public static String smtp_port = System.getProperty("kallichoron.smtp.port", "587");
    public static String smtp_user = System.getProperty("kallichoron.smtp.user", "orders@hotel.example");
    public static String smtp_password = System.getProperty("kallichoron.smtp.password", "");

    /** The password the hotel gives its guests for breakfast ordering. */
    public static String breakfast_password = System.getProperty("kallichoron.breakfast.password", "breakfast");

    /** "el" on a Greek device, else "en". */
    public static String get_lang() {
        return Locale.getDefault().getLanguage().equals("el") ? "el" : "en";
    }
}
