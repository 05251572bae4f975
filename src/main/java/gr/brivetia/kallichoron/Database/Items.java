/*
 * Holds one item row for the items table; Manager fills it from the content server's JSON and
 * DatabaseHelper.getItems fills it from a cursor.
 */
package gr.brivetia.kallichoron.Database;

/**
 * An item of a category; created is a "yyyy-MM-dd HH:mm:ss" date, so it sorts as text.
 */
public class Items {

    private String id;
    /**
     * Id of the owning category, as text; DatabaseHelper.getItems selects on it.
     */
    private String cat_id;
    private String name;
    /**
     * The item's picture; Manager adds it to the list handed to fire_caching.
     */
    private String media;
    /**
     * Text that the item screen parses as HTML when it receives it as the text extra.
     */
    private String intro_text;
    private String extra_fields;
    /**
     * Sort key from the server; getItems does not order by it.
     */
    private int ordering;
    private String created;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getIntro_text() {
        return intro_text;
    }

    public void setIntro_text(String intro_text) {
        this.intro_text = intro_text;
    }

    public String getExtra_fields() {
        return extra_fields;
    }

    public void setExtra_fields(String extra_fields) {
        this.extra_fields = extra_fields;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
