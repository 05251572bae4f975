/*
 * Keeps two SQLite tables, categories and items, keyed by the server's string ids. Writers insert
 * one row per call and replace a row with the same id, so a repeated sync overwrites rather than
 * duplicates. Readers filter categories by parent_id or items by cat_id and map each cursor row
 * into a new object. Raising DATABASE_VERSION runs onUpgrade, which drops and recreates both
 * tables.
 */
package gr.brivetia.kallichoron.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local store of the categories and items fetched from the hotel's content server. The queries
 * return null rather than an empty list when nothing matches.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "kallichoron.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Column order matters: the readers below fetch values by index, so these lists and the cursor
     * indexes must change together.
     */
    private static final String CATEGORY_COLUMNS = "id, name, image, ordering, parent_id";
    private static final String ITEM_COLUMNS =
            "id, cat_id, name, media, intro_text, extra_fields, ordering, created";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids are TEXT primary keys, so "7" and "07" are separate rows.
        db.execSQL("CREATE TABLE categories (id TEXT PRIMARY KEY, name TEXT, image TEXT,"
                + " ordering INTEGER, parent_id TEXT)");
        db.execSQL("CREATE TABLE items (id TEXT PRIMARY KEY, cat_id TEXT, name TEXT, media TEXT,"
                + " intro_text TEXT, extra_fields TEXT, ordering INTEGER, created TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored content is lost on an upgrade; the tables stay empty until the next sync adds
        // rows again.
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS items");
        onCreate(db);
    }

    /** Empties the store before a new sync. */
    public void cleanData(SQLiteDatabase db) {
        // A null where clause deletes every row of the table.
        db.delete("categories", null, null);
        db.delete("items", null, null);
    }

    public void addCategory(Categories category) {
        ContentValues values = new ContentValues();
        values.put("id", category.getId());
        values.put("name", category.getName());
        values.put("image", category.getImage());
        values.put("ordering", category.getOrdering());
        values.put("parent_id", category.getParent_id());
        // With CONFLICT_REPLACE, adding a category whose id is already stored deletes the old row
        // and inserts this one; for example, id "3" renamed on the server replaces the stored
        // name.
        getWritableDatabase().insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addItem(Items item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("cat_id", item.getCat_id());
        values.put("name", item.getName());
        values.put("media", item.getMedia());
        values.put("intro_text", item.getIntro_text());
        values.put("extra_fields", item.getExtra_fields());
        values.put("ordering", item.getOrdering());
        values.put("created", item.getCreated());
        // Same replace-by-id rule as addCategory, keyed on the item's id.
        getWritableDatabase().insertWithOnConflict("items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The top categories, those whose parent is "0". */
    public ArrayList<Categories> GetParentCategories() {
        return getCategory("0");
    }

    /** The subcategories of parentId. */
    public ArrayList<Categories> getCategory(String parentId) {
        // The parent id is bound as a parameter; with no ORDER BY, rows come back in whatever
        // order SQLite returns them.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + CATEGORY_COLUMNS + " FROM categories WHERE parent_id = ?", new String[]{parentId});
        ArrayList<Categories> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Categories category = new Categories();
            category.setId(cursor.getString(0));
            category.setName(cursor.getString(1));
            category.setImage(cursor.getString(2));
            category.setOrdering(cursor.getInt(3));
            category.setParent_id(cursor.getString(4));
            list.add(category);
        }
        cursor.close();
        // Returns null, not an empty list, when no row matches, so every caller must check for
        // null; Manager treats a null from GetParentCategories as an empty sync.
        return list.isEmpty() ? null : list;
    }

    /** The items of the category catId. */
    public ArrayList<Items> getItems(String catId) {
        // Same shape as getCategory: an exact text match on cat_id, unsorted, and null when the
        // category has no items.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + ITEM_COLUMNS + " FROM items WHERE cat_id = ?", new String[]{catId});
        ArrayList<Items> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Items item = new Items();
            item.setId(cursor.getString(0));
            item.setCat_id(cursor.getString(1));
            item.setName(cursor.getString(2));
            item.setMedia(cursor.getString(3));
            item.setIntro_text(cursor.getString(4));
            item.setExtra_fields(cursor.getString(5));
            item.setOrdering(cursor.getInt(6));
            item.setCreated(cursor.getString(7));
            list.add(item);
        }
        cursor.close();
        return list.isEmpty() ? null : list;
    }
}
