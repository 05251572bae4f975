/*
 * Drives the app's two network loads with Ion and passes the results to MainActivity or
 * WeatherController. The content sync is two chained requests, categories then items, both in the
 * device language. Rows are written to SQLite, the home menu is built and the image list is handed
 * on only after both succeed. The forecast load passes the parsed JSON straight to the screen.
 */
package gr.brivetia.kallichoron.utils;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.Controllers.WeatherController;
import gr.brivetia.kallichoron.Database.Categories;
import gr.brivetia.kallichoron.Database.DatabaseHelper;
import gr.brivetia.kallichoron.Database.Items;

import java.util.ArrayList;

/**
 * Fetches from the hotel's content server and the forecast service. Ion runs the requests in the
 * background and calls back on the main thread.
 */
public class Manager {

    /**
     * Fetches the categories and items in the app's language and stores them, then builds the home
     * menu and hands every category image and item picture to fire_caching. With no top category,
     * or when a request fails, the activity's empty_data is called.
     */
    public void CategorySync(final MainActivity activity, ProgressDialog progress) {
        // Read once, so both requests use the same language even if the locale changes between
        // them.
        final String lang = Configuration.get_lang();
        Ion.with(activity)
                .load(Configuration.content_url + "/categories?lang=" + lang)
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, final JsonArray categories) {
                        // An error in the first request ends the sync here, and items are never
                        // requested.
                        if (e != null) {
                            Log.e("CategorySync", "categories", e);
                            activity.empty_data(activity);
                            return;
                        }
                        // Started from inside the first callback, so the requests run one after
                        // the other and categories is still in scope when the items arrive.
                        Ion.with(activity)
                                .load(Configuration.content_url + "/items?lang=" + lang)
                                .asJsonArray()
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray items) {
                                        if (e != null) {
                                            Log.e("CategorySync", "items", e);
                                            activity.empty_data(activity);
                                            return;
                                        }
                                        store(activity, categories, items);
                                    }
                                });
                    }
                });
    }

    /**
     * Writes every category and item, then reads the top categories back from the database rather
     * than from the JSON, so rows kept from an earlier sync also count.
     */
    private void store(MainActivity activity, JsonArray categories, JsonArray items) {
        DatabaseHelper dbH = new DatabaseHelper(activity);
        ArrayList<String> images = new ArrayList<>();
        for (JsonElement element : categories) {
            JsonObject json = element.getAsJsonObject();
            Categories category = new Categories();
            // Every key must be present with a non-null value in each object; a missing key makes
            // get return null and the call chain throws, which aborts the rest of the store.
            category.setId(json.get("id").getAsString());
            category.setName(json.get("name").getAsString());
            category.setImage(json.get("image").getAsString());
            // ordering must be numeric; getAsInt throws on other text.
            category.setOrdering(json.get("ordering").getAsInt());
            category.setParent_id(json.get("parent_id").getAsString());
            dbH.addCategory(category);
            // Images are collected in order, categories first and then items, and duplicates are
            // kept.
            images.add(category.getImage());
        }
        for (JsonElement element : items) {
            JsonObject json = element.getAsJsonObject();
            Items item = new Items();
            item.setId(json.get("id").getAsString());
            item.setCat_id(json.get("cat_id").getAsString());
            item.setName(json.get("name").getAsString());
            item.setMedia(json.get("media").getAsString());
            item.setIntro_text(json.get("intro_text").getAsString());
            item.setExtra_fields(json.get("extra_fields").getAsString());
            item.setOrdering(json.get("ordering").getAsInt());
            item.setCreated(json.get("created").getAsString());
            dbH.addItem(item);
            images.add(item.getMedia());
        }
        ArrayList<Categories> parents = dbH.GetParentCategories();
        // null here means the database holds no category with parent "0", even if items were just
        // stored.
        if (parents == null) {
            activity.empty_data(activity);
            return;
        }
        activity.arrangeMenu(parents);
        // Called after arrangeMenu, so the menu is laid out before caching begins.
        activity.fire_caching(images);
    }

    /**
     * Fetches the forecast and hands it to the screen's Fill_weather_data. A failure is logged and
     * leaves the screen as it is.
     */
    public void weather(final WeatherController controller, String url) {
        // Loads exactly the URL the caller passes; nothing is added to it here.
        Ion.with(controller)
                .load(url)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject json) {
                        if (e != null) {
                            Log.e("weather", "forecast", e);
                            return;
                        }
                        // Receives the whole parsed object on success; reading its fields is left
                        // to Fill_weather_data.
                        controller.Fill_weather_data(json);
                    }
                });
    }
}
