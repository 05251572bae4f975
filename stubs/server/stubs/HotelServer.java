package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Stand-in for the hotel's content server and its forecast service, which can't be reached here.
 * It listens on loopback and serves:
 * - /categories?lang=en|el and /items?lang=en|el: the data file's categories and items with the
 *   names and texts of that language, image addresses pointing back at this server;
 * - /images/NAME.png and /img/w/ICON.png: a plain placeholder picture, one colour a name;
 * - /data/2.5/forecast: a 5-day forecast in 3-hour steps from the current time, its values computed
 *   from the time of each step.
 */
public class HotelServer {

    private final HttpServer server;
    private final JsonObject data;

    /** Serves data, a JSON object with the arrays "categories" and "items". */
    public HotelServer(String data) throws IOException {
        this.data = new JsonParser().parse(data).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the data file content.json from the class path (stubs/data). */
    public static HotelServer withDataFile() throws IOException {
        try (InputStream in = HotelServer.class.getClassLoader().getResourceAsStream("content.json")) {
            return new HotelServer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String lang = uri.getQuery() != null && uri.getQuery().contains("lang=el") ? "el" : "en";
        if (path.equals("/categories") || path.equals("/items")) {
            send(exchange, 200, "application/json", localized(data.getAsJsonArray(path.substring(1)), lang).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".png")) {
            send(exchange, 200, "image/png", placeholder(path));
        } else if (path.equals("/data/2.5/forecast")) {
            send(exchange, 200, "application/json", forecast(System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Copies each entry, taking "name" and "intro_text" from their "_en" or "_el" forms and making
     * "image" and "media" absolute.
     */
    private JsonArray localized(JsonArray entries, String lang) {
        JsonArray result = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            for (String field : new String[]{"name", "intro_text"}) {
                if (entry.has(field + "_en")) {
                    entry.add(field, entry.get(field + "_" + lang));
                    entry.remove(field + "_en");
                    entry.remove(field + "_el");
                }
            }
            for (String field : new String[]{"image", "media"}) {
                if (entry.has(field)) {
                    entry.addProperty(field, url() + entry.get(field).getAsString());
                }
            }
            result.add(entry);
        }
        return result;
    }

    /** A 32 by 32 PNG of one colour, derived from the path. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Forty steps of three hours from the hour now begins in: the temperature follows the time of
     * day, the wind turns and strengthens with each step.
     */
    static JsonObject forecast(long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = now - now % 3600000L;
        JsonArray list = new JsonArray();
        for (int step = 0; step < 40; step++) {
            long time = start + step * 3L * 3600000L;
            double hour = (time / 3600000L) % 24;
            double temp = 18 + 6 * Math.sin((hour - 9) * Math.PI / 12) + (time / 86400000L) % 3;
            JsonObject main = new JsonObject();
            main.addProperty("temp", temp);
            main.addProperty("temp_min", temp - 1.5);
            main.addProperty("temp_max", temp + 1.5);
            JsonObject weather = new JsonObject();
            weather.addProperty("description", temp > 20 ? "clear sky" : "few clouds");
            weather.addProperty("icon", temp > 20 ? "01d" : "02n");
            JsonArray weatherList = new JsonArray();
            weatherList.add(weather);
            JsonObject wind = new JsonObject();
            wind.addProperty("speed", 1 + (step * 7) % 25);
            wind.addProperty("deg", (step * 50) % 360);
            JsonObject entry = new JsonObject();
            entry.addProperty("dt", time / 1000);
            entry.addProperty("dt_txt", format.format(new Date(time)));
            entry.add("main", main);
            entry.add("weather", weatherList);
            entry.add("wind", wind);
            list.add(entry);
        }
        JsonObject city = new JsonObject();
        city.addProperty("name", "Kallichoron");
        JsonObject forecast = new JsonObject();
        forecast.add("city", city);
        forecast.add("list", list);
        return forecast;
    }
}
