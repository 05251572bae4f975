package gr.brivetia.kallichoron;

import static gr.brivetia.kallichoron.TestSupport.*;
import static org.junit.Assert.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.pedant.SweetAlert.SweetAlertDialog;
import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.Controllers.WeatherController;
import gr.brivetia.kallichoron.utils.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Milliseconds in a day; now - now % DAY is the start of the current UTC day, the same zone
     * the expected day names are formatted in.
     */
    private static final long DAY = 86400000L;
    /**
     * Row ids for days one to four, indexed by k - 1 in the loops below.
     */
    private static final int[] DAYS = {R.id.day1, R.id.day2, R.id.day3, R.id.day4};
    private static final int[] BEAUFORT = {R.id.Beaufort1, R.id.Beaufort2, R.id.Beaufort3, R.id.Beaufort4};
    private static final int[] DIRECTION = {R.id.Direction1, R.id.Direction2, R.id.Direction3, R.id.Direction4};

    private static WeatherController fromTheTile() throws Exception {
        MainActivity home = home();
        WeatherController weather = tapAndFollow(home, home.findViewById(R.id.weather), WeatherController.class);
        // Waits on the fourth direction row, the last row checked, so that no assertion reads the
        // screen before the forecast has been shown.
        idleUntil(() -> text(weather, R.id.Direction4).length() > 0);
        return weather;
    }

    /** The names of the next four days in the given language, as the screen shows them. */
    private static void assertNextDays(WeatherController weather, Locale locale) {
        SimpleDateFormat dayName = new SimpleDateFormat("EEEE", locale);
        dayName.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int k = 1; k <= 4; k++) {
            // For example, at 23:00 UTC on a Monday, k = 1 expects Tuesday.
            assertEquals(dayName.format(new Date(System.currentTimeMillis() + k * DAY)), text(weather, DAYS[k - 1]));
        }
    }

    @Test
    public void theTileShowsTheForecast() throws Exception {
        WeatherController weather = fromTheTile();
        assertEquals("Weather", weather.getSupportActionBar().getTitle());
        // A whole number with an optional minus sign, so the current temperature is shown without
        // decimals.
        assertTrue(text(weather, R.id.temp).matches("-?\\d+°C"));
        assertNextDays(weather, Locale.ENGLISH);
        assertTrue(text(weather, R.id.min4).matches("\\d+\\.\\d°"));
        assertTrue(text(weather, R.id.Beaufort1).matches("\\d+ F"));
        assertTrue(text(weather, R.id.Direction1).matches("[NESW]{1,2}"));
    }

    @Test
    @Config(qualifiers = "el")
    public void greekNamesTheDaysInGreek() throws Exception {
        WeatherController weather = fromTheTile();
        assertEquals("Καιρός", weather.getSupportActionBar().getTitle());
        assertNextDays(weather, new Locale("el"));
    }

    @Test
    public void noNetworkShowsAnAlertWhoseConfirmClosesTheScreen() {
        noNetwork();
        // Built directly rather than from the tile, so the alert is raised while the screen starts
        // with no active network.
        WeatherController weather = Robolectric.buildActivity(WeatherController.class).setup().get();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((android.widget.TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(weather.isFinishing());
    }

    /**
     * Has the same shape as an entry from HotelServer.forecast but carries only dt_txt, with no
     * numeric dt.
     */
    private static JsonObject entry(long time, double temp, double min, double max, double speed, double deg) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject main = new JsonObject();
        main.addProperty("temp", temp);
        main.addProperty("temp_min", min);
        main.addProperty("temp_max", max);
        JsonObject weather = new JsonObject();
        weather.addProperty("description", "clear sky");
        weather.addProperty("icon", "01d");
        JsonArray weatherList = new JsonArray();
        weatherList.add(weather);
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", speed);
        wind.addProperty("deg", deg);
        JsonObject entry = new JsonObject();
        entry.addProperty("dt_txt", format.format(new Date(time)));
        entry.add("main", main);
        entry.add("weather", weatherList);
        entry.add("wind", wind);
        return entry;
    }

    /**
     * Fills the screen with a forecast of now and of one entry early on each of the next four days,
     * with these wind speeds (m/s) and directions; day one has a second, later entry.
     */
    private static void fill(WeatherController weather, double[] speeds, double[] degrees) {
        long now = System.currentTimeMillis();
        long midnight = now - now % DAY;
        JsonArray list = new JsonArray();
        // The current temperature of 21.8 is expected as "21°C", so the fraction is dropped rather
        // than rounded.
        list.add(entry(now + 1000, 21.8, 20, 22, 1, 0));
        // Day one gets this early entry (min 9.5, 50 m/s, 180°) and a later 03:00 one (max 14.2).
        // The test expects 9.5 and 14.2, the extremes across both, but wind and direction from the
        // later entry only.
        list.add(entry(midnight + DAY + 1000, 11, 9.5, 12, 50, 180));
        for (int k = 1; k <= 4; k++) {
            long time = k == 1 ? midnight + DAY + 3 * 3600000L : midnight + k * DAY + 1000;
            list.add(entry(time, 12, 10, 14.2, speeds[k - 1], degrees[k - 1]));
        }
        fill(weather, list);
    }

    private static void fill(WeatherController weather, JsonArray list) {
        JsonObject city = new JsonObject();
        city.addProperty("name", "Kallichoron");
        JsonObject forecast = new JsonObject();
        forecast.add("city", city);
        forecast.add("list", list);
        weather.Fill_weather_data(forecast);
    }

    private static void assertRows(WeatherController weather, int[] ids, String... expected) {
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], text(weather, ids[i]));
        }
    }

    @Test
    public void rulesForTemperatureWindAndDirection() {
        Configuration.weather_url = "http://127.0.0.1:1/forecast";
        WeatherController weather = Robolectric.buildActivity(WeatherController.class).setup().get();
        // Speeds are km/h divided by 3.6, so times 3.6 they land on a boundary or 1e-9 below it:
        // under 2 km/h is 0 and 2 is 1; under 117 is 11 and 117 is 12.
        fill(weather, new double[]{2 / 3.6 - 1e-9, 2 / 3.6, 117 / 3.6 - 1e-9, 117 / 3.6},
                new double[]{22.5, 22.6, 337.5, 337.6});
        assertEquals("21°C", text(weather, R.id.temp));
        assertEquals("9.5°", text(weather, R.id.min1));
        assertEquals("14.2°", text(weather, R.id.max1));
        assertRows(weather, BEAUFORT, "0 F", "1 F", "11 F", "12 F");
        // 22.5° gives N but 22.6° gives NE, so a degree on a sector edge stays in the sector
        // before it.
        assertRows(weather, DIRECTION, "N", "NE", "NW", "N");

        // A second fill rewrites every row: 62 km/h separates 7 from 8, 6 km/h is 2, and 200 m/s
        // (720 km/h) still caps at 12.
        fill(weather, new double[]{62 / 3.6 - 1e-9, 62 / 3.6, 6 / 3.6, 200},
                new double[]{112.5, 112.6, 67.5, 292.6});
        assertRows(weather, BEAUFORT, "7 F", "8 F", "2 F", "12 F");
        assertRows(weather, DIRECTION, "E", "SE", "NE", "NW");
    }

    @Test
    public void aForecastWithNoEntryLeftForTodayStillFillsTheNextFourDays() {
        Configuration.weather_url = "http://127.0.0.1:1/forecast";
        WeatherController weather = Robolectric.buildActivity(WeatherController.class).setup().get();
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        // Forty three-hour steps from tomorrow's UTC midnight give eight a day and none today;
        // step / 8 is integer division, so the minimum is 10 on day one and rises by one a day.
        for (int step = 0; step < 40; step++) {
            list.add(entry(now - now % DAY + DAY + step * 3 * 3600000L, 12, 10 + step / 8, 14, 5, 90));
        }
        fill(weather, list);
        assertNextDays(weather, Locale.ENGLISH);
        assertRows(weather, new int[]{R.id.min1, R.id.min2, R.id.min3, R.id.min4}, "10.0°", "11.0°", "12.0°", "13.0°");
        assertRows(weather, DIRECTION, "E", "E", "E", "E");
    }
}
