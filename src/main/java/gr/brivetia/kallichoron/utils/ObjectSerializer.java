/*
 * Stores a serializable object as text and reads it back: serialize writes it with Java object
 * serialization and Base64-encodes the bytes without line breaks, and deserialize decodes with the
 * same flag before reading the object.
 */
package gr.brivetia.kallichoron.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object into a string that SharedPreferences can hold, and back.
 */
public class ObjectSerializer {

    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String text) throws IOException {
        // Null or empty text yields null instead of an error, so an unset preference reads as no
        // object.
        if (text == null || text.length() == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            // Text that is not valid Base64, or a class that can't be found, comes out as
            // IOException.
            throw new IOException(e);
        }
    }
}
