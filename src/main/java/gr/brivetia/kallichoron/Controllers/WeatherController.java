/*
 * Shows a weather screen: the current conditions plus four daily rows with low and high
 * temperature, Beaufort force and compass wind direction. onCreate sets the title from the
 * configured language and calls initialize. initialize starts a request through Manager and seeds
 * the per-weekday extremes. Fill_weather_data takes the forecast JSON, fills the top block from
 * the first list entry, then passes each entry in the next four 24-hour spans to fill_forecast.
 * fill_forecast folds temperatures and wind into maps keyed by Calendar.DAY_OF_WEEK, and
 * getDayOfWeekEN records the order of the weekdays in nextDays, which picks the row each value
 * goes to.
 */
package gr.brivetia.kallichoron.Controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.kallichoron.R;
import gr.brivetia.kallichoron.utils.Configuration;
import gr.brivetia.kallichoron.utils.Manager;
import gr.brivetia.kallichoron.utils.MiscUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WeatherController extends AppCompatActivity {

    Context context = this;

    Manager manager = new Manager();
    MiscUtils utils = new MiscUtils();

    TextView city , condition0,temp,day , Beaufort1 , Beaufort2 , Beaufort3 , Beaufort4 , Direction1 , Direction2 , Direction3 , Direction4 ;

    TextView min1 , max1 , min2 , max2 , min3 , max3 , min4 , max4 ;

    /**
     * Running extremes per weekday, keyed 1 (Sunday) to 7 (Saturday) as Calendar.DAY_OF_WEEK
     * numbers them; initialize seeds all seven keys.
     */
    Map<Integer,Double> minTemp = new HashMap<>() ;
    Map<Integer,Double> maxTemp = new HashMap<>() ;

    /**
     * Wind from the last entry folded for each weekday; later entries overwrite earlier ones.
     * Speed is kept as raw JSON text and parsed by getBeaufort, direction is in degrees.
     */
    Map<Integer,String> windSpeed = new HashMap<>();
    Map<Integer,Float> windDirection = new HashMap<>();

    /**
     * Distinct weekday numbers in the order first seen: index 0 is today (UTC), and indices 1 to 4
     * feed the four daily rows.
     */
    ArrayList<Integer> nextDays = new ArrayList<>();

    ImageView icon0,imageDay;

    /**
     * Read once in onCreate; "el" also switches the day names written by fill_forecast to Greek.
     */
    String lang ;

    /**
     * The up arrow enabled in onCreate closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lang = Configuration.get_lang() ;
        switch (lang) {
            case "el":
                getSupportActionBar().setTitle("Καιρός");
                break;
            default:
                getSupportActionBar().setTitle("Weather");
                break;
        }

        setContentView(R.layout.activity_weather_controller);

        initialize();


    }

    void initialize() {

        // Without a network the screen shows nothing but an error dialog, and confirming it closes
        // the activity.
        if (utils.isNetworkAvailable(this)) {
            manager.weather(this, Configuration.weather_url);

            // Sentinels: any real reading is below 1000 and above -1000, so the first entry for a
            // weekday always replaces both. For example, a first temp_min of 12.3 replaces 1000.0.
            for (int i = 1; i < 8; i ++) {
                minTemp.put(i, 1000.0);
                maxTemp.put(i , -1000.0) ;
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Sorry, no internet connectivity detected.")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            finish() ;
                        }
                    })
                    .show();
        }
    }

    /**
     * Expects the forecast JSON with a "list" array whose entries carry dt_txt, main, weather and
     * wind. The first entry fills the top block; every entry within four 24-hour spans updates the
     * rows and the maps.
     */
    public void Fill_weather_data(JsonObject json) {

        // Any failure while parsing or filling, including a weekday with no recorded wind, ends up
        // in the catch below. Views not filled by then keep their layout defaults.
        try {

            temp = findViewById(R.id.temp) ;
            Typeface typeface = Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf");
            temp.setTypeface(typeface);
            city = findViewById(R.id.City) ;
            condition0 = findViewById(R.id.condition0) ;
            icon0 = findViewById(R.id.Icon0) ;

            json.get("city").getAsJsonObject().get("name").getAsString();
            city.setText(getResources().getString(R.string.weatherTitle));
            JsonArray list = json.get("list").getAsJsonArray();

            // The five-argument overload is chosen here. It puts the description into condition0
            // and the truncated temperature into temp.
            fill_forecast(json.get("list").getAsJsonArray().get(0).getAsJsonObject(),condition0,temp,icon0, -1 ) ;


            Beaufort1 = findViewById(R.id.Beaufort1) ;
            Beaufort2 = findViewById(R.id.Beaufort2) ;
            Beaufort3 = findViewById(R.id.Beaufort3) ;
            Beaufort4 = findViewById(R.id.Beaufort4) ;

            Direction1 = findViewById(R.id.Direction1) ;
            Direction2 = findViewById(R.id.Direction2) ;
            Direction3 = findViewById(R.id.Direction3) ;
            Direction4 = findViewById(R.id.Direction4) ;
            Log.i("list.size() ",String.valueOf(list.size()));
            Log.i("list ",String.valueOf(list));
            // Today (UTC) leads nextDays even when the list has no entry left for it.
            getDayOfWeekEN(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK));
            for (int i = 0 ; i < list.size() ; i ++) {
                JsonObject obj = list.get(i).getAsJsonObject();
                // dt_txt is read as UTC, the same zone as cal, so diff below is elapsed real time.
                String input = obj.get("dt_txt").getAsString(); // input date-time in String
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                DateFormat processedDate;
                processedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                processedDate.setTimeZone(cal.getTimeZone());
                Date inputDate = null;
                try {
                    inputDate = processedDate.parse(input);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final Calendar calendar = Calendar.getInstance(cal.getTimeZone());
                calendar.setTime(inputDate);
                int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);


                // Milliseconds from now to the entry. It is negative for entries already past.
                // Example: now 14:00, entry three days later at 09:00 gives 67 h, so daysAhead is
                // 2. An entry one hour past gives -1 h, which truncates to 0.
                long diff = inputDate.getTime() - cal.getTime().getTime();

                // whole days between the forecast entry and now
                int daysAhead = (int) (diff / (1000 * 60 * 60 * 24));

                // Only entries with daysAhead from 0 to 3 are shown or folded into the min/max/wind
                // maps. Because daysAhead counts 24-hour spans from now rather than calendar days,
                // spans 0..3 cover what is left of today and the next four calendar weekdays.
                if(daysAhead == 0){
                    // Each span reuses the day and imageDay fields, so a row's name and icon end
                    // up from the last entry seen in that span, while the min/max maps keep
                    // folding across every entry.
                    day = findViewById(R.id.day1) ;
                    imageDay = findViewById(R.id.imageDay1) ;
                    fill_forecast(obj,day,imageDay,dayOfTheWeek);
                }
                if (daysAhead == 1){
                    day = findViewById(R.id.day2) ;
                    imageDay = findViewById(R.id.imageDay2) ;
                    fill_forecast(obj,day,imageDay,dayOfTheWeek);
                }
                if (daysAhead == 2){
                    day = findViewById(R.id.day3) ;
                    imageDay = findViewById(R.id.imageDay3) ;
                    fill_forecast(obj,day,imageDay,dayOfTheWeek);
                }
                if (daysAhead == 3){
                    day = findViewById(R.id.day4) ;
                    imageDay = findViewById(R.id.imageDay4) ;
                    fill_forecast(obj,day,imageDay, dayOfTheWeek);
                }


            }
            min1 = findViewById(R.id.min1) ;
            max1 = findViewById(R.id.max1) ;
            min2 = findViewById(R.id.min2) ;
            max2 = findViewById(R.id.max2) ;
            min3 = findViewById(R.id.min3) ;
            max3 = findViewById(R.id.max3) ;
            min4 = findViewById(R.id.min4) ;
            max4 = findViewById(R.id.max4) ;

            Log.i("Weather: min ",String.valueOf(minTemp)) ;
            Log.i("Weather: max ",String.valueOf(maxTemp)) ;

            Log.i("Weather nextDays ",String.valueOf(nextDays)) ;
            // nextDays must hold at least five weekdays (today plus four); otherwise get throws
            // and the catch below stops filling. %.1f uses the default locale, so 12.34 prints as
            // "12.3" or "12,3".
            min1.setText(String.format("%.1f",minTemp.get(nextDays.get(1))) + "°");
            max1.setText(String.format("%.1f",maxTemp.get(nextDays.get(1))) + "°");
            min2.setText(String.format("%.1f",minTemp.get(nextDays.get(2))) + "°");
            max2.setText(String.format("%.1f",maxTemp.get(nextDays.get(2))) + "°");
            min3.setText(String.format("%.1f",minTemp.get(nextDays.get(3))) + "°");
            max3.setText(String.format("%.1f",maxTemp.get(nextDays.get(3))) + "°");
            min4.setText(String.format("%.1f",minTemp.get(nextDays.get(4))) + "°");
            max4.setText(String.format("%.1f",maxTemp.get(nextDays.get(4))) + "°");

            // Force and direction come from the last entry stored for that weekday, not from an
            // average.
            Beaufort1.setText(getBeaufort(nextDays.get(1))) ;
            Beaufort2.setText(getBeaufort(nextDays.get(2))) ;
            Beaufort3.setText(getBeaufort(nextDays.get(3))) ;
            Beaufort4.setText(getBeaufort(nextDays.get(4))) ;

            Direction1.setText(getDirection(nextDays.get(1))) ;
            Direction2.setText(getDirection(nextDays.get(2))) ;
            Direction3.setText(getDirection(nextDays.get(3))) ;
            Direction4.setText(getDirection(nextDays.get(4))) ;

        } catch (Exception e) {

            Log.e("error in json", e.toString(), e) ;


        }
    }

    /**
     * Converts the stored m/s speed to km/h and maps it onto the 0 to 12 force bands, returned as
     * text such as "3 F".
     */
    private String getBeaufort(int day){
        double speed = Double.parseDouble(windSpeed.get(day));

        // m/s to km/h
        speed = speed * 3.6;
        // Example: 5 m/s gives 18 km/h, which lies in [12, 19) and so gives "3 F". Anything at or
        // above 117 km/h gives "12 F".
        if (speed < 2)return "0 F";
        else if (speed >= 2 && speed < 6 )return "1 F";
        else if (speed >= 6 && speed < 12 )return "2 F";
        else if (speed >= 12 && speed < 19 )return "3 F";
        else if (speed >= 19 && speed < 30 )return "4 F";
        else if (speed >= 30 && speed < 40 )return "5 F";
        else if (speed >= 40 && speed < 51 )return "6 F";
        else if (speed >= 51 && speed < 62 )return "7 F";
        else if (speed >= 62 && speed < 75 )return "8 F";
        else if (speed >= 75 && speed < 87 )return "9 F";
        else if (speed >= 87 && speed < 103 )return "10 F";
        else if (speed >= 103 && speed < 117 )return "11 F";
        else if (speed >= 117 )return "12 F";

        else return "12 F";

    }

    /**
     * Maps degrees onto eight 45-degree compass sectors centred on N, NE, E and so on. A weekday
     * with no stored wind gives null, and unboxing it throws.
     */
    private String getDirection(int day) {
        Float direction = windDirection.get(day);

        // Checks run from the highest threshold down. 100° first exceeds 67.5 and gives "E". 350°
        // and 10° both give "N".
        return  (direction > 337.5) ? "N" :
                (direction > 292.5) ? "NW" :
                        (direction > 247.5) ? "W" :
                                (direction > 202.5) ? "SW" :
                                        (direction > 157.5) ? "S" :
                                                (direction > 112.5) ? "SE" :
                                                        (direction > 67.5) ? "E" :
                                                                (direction > 22.5) ? "NE" :
                                                                        "N";


    }

    /**
     * Fills the current-conditions block. dayOfTheWeek is not read, so this overload leaves the
     * maps and nextDays unchanged.
     */
    void fill_forecast(JsonObject obj,TextView day, TextView temp , ImageView icon,int dayOfTheWeek){
        // The temperature text is truncated to a whole number by fix_Temp_string.
        temp.setText(fix_Temp_string(obj.get("main").getAsJsonObject().get("temp").getAsString()));
        JsonObject details = obj.get("weather").getAsJsonArray().get(0).getAsJsonObject();
        String desc = details.get("description").getAsString();
        day.setText(desc);
        String imageId = details.get("icon").getAsString();
        String url = Configuration.weather_url_icons + imageId + ".png";
        utils.loadImageButton(context,icon,url);
    }

    /**
     * Folds one forecast entry into its weekday: it lowers the min and raises the max when this
     * entry goes past the stored value, overwrites the wind, and sets the row's day name and icon.
     */
    void fill_forecast(JsonObject obj,TextView day,ImageView imageDay,int dayOfTheWeek){

        JsonObject main = obj.get("main").getAsJsonObject()  ;
        Double min = main.get("temp_min").getAsDouble() ;
        // Relies on the sentinels put in by initialize. An unseeded weekday would give null here.
        if (min < minTemp.get(dayOfTheWeek)) {
            minTemp.put(dayOfTheWeek,min) ;
            Log.i("Weather : min ",String.valueOf(minTemp.get(dayOfTheWeek))) ;
        }

        Double max = main.get("temp_max").getAsDouble() ;

        if (max > maxTemp.get(dayOfTheWeek)) {
            maxTemp.put(dayOfTheWeek,max) ;
        }


        Log.i("Weather : dayOftheWeek ",String.valueOf(dayOfTheWeek)) ;


        // Always called, even for Greek, because it also appends the weekday to nextDays;
        // getDayOfWeek has no such side effect.
        String dayEN = getDayOfWeekEN(dayOfTheWeek);  // In language: English


        switch (lang) {
            case "el":
                dayEN = getDayOfWeek(dayOfTheWeek); // In language: Greek
                break;
        }

        day.setText(dayEN);

        String mini = String.valueOf(minTemp.get(dayOfTheWeek));
        String maxi = String.valueOf(maxTemp.get(dayOfTheWeek));
        Log.i("I want this : min ",mini) ;
        Log.i("I want this : max ",maxi) ;

        JsonArray conditions = obj.get("weather").getAsJsonArray();

        Log.e("eeee ",obj.get("wind").getAsJsonObject().toString()) ;

        // toString keeps the JSON text of the element, e.g. 3.6 gives "3.6", which getBeaufort
        // later parses back to a double.
        windSpeed.put(dayOfTheWeek, obj.get("wind").getAsJsonObject().get("speed").toString());
        windDirection.put(dayOfTheWeek, obj.get("wind").getAsJsonObject().get("deg").getAsFloat());
        String imageId = conditions.get(0).getAsJsonObject().get("icon").getAsString();
        String url = Configuration.weather_url_icons + imageId + ".png";
        utils.loadImageButton(context,imageDay,url);

    }

    /**
     * The (int) cast truncates toward zero: "21.7" gives "21°C" and "-0.5" gives "0°C".
     */
    String fix_Temp_string(String temp){

        return (int) Double.parseDouble(temp) + "°C";

    }

    /**
     * Besides naming the day, it appends it to nextDays the first time it is seen, which builds
     * the row order. Numbers outside 1 to 7 give an empty string.
     */
    private String getDayOfWeekEN(int day) {

        if (!nextDays.contains(day)) nextDays.add(day) ;
        String dayOfWeek = "" ;

        switch (day) {
            case 1:
                dayOfWeek = "Sunday";
                break;
            case 2:
                dayOfWeek = "Monday";
                break;
            case 3:
                dayOfWeek = "Tuesday" ;
                break;
            case 4:
                dayOfWeek = "Wednesday";
                break;
            case 5:
                dayOfWeek = "Thursday";
                break;
            case 6:
                dayOfWeek = "Friday";
                break;
            case 7:
                dayOfWeek = "Saturday";
                break;
        }
        return dayOfWeek;
    }

    /**
     * Greek day names for Calendar.DAY_OF_WEEK 1 to 7. It leaves nextDays unchanged and gives an
     * empty string outside that range.
     */
    private String getDayOfWeek(int day) {

        String dayOfWeek = "" ;

        switch (day) {
            case 1:
                dayOfWeek = "Κυριακή";
                break;
            case 2:
                dayOfWeek = "Δευτέρα";
                break;
            case 3:
                dayOfWeek = "Τρίτη" ;
                break;
            case 4:
                dayOfWeek = "Τετάρτη";
                break;
            case 5:
                dayOfWeek = "Πέμπτη";
                break;
            case 6:
                dayOfWeek = "Παρασκευή";
                break;
            case 7:
                dayOfWeek = "Σάββατο";
                break;
        }
        return dayOfWeek;
    }
}
