/*
 * Carries one row for ListControllerAdapter, which may be a category or an item, so it holds the
 * fields of both. image is used for category rows; media, intro_text and extra_fields are used for
 * item rows.
 */
package gr.brivetia.kallichoron.Database;

/**
 * One row of a list: a category or an item, told apart by type ("category" or "item").
 */
public class Mixed {

    /**
     * For a category row, this id is passed as cat_id to the nested list screen.
     */
    private String id;
    private String name;
    private int ordering;
    private String image;
    /**
     * Only the exact text "category" selects category behaviour in ListControllerAdapter; any
     * other value is treated as an item.
     */
    private String type;
    private String media;
    private String intro_text;
    private String cat_id;
    /**
     * Passed unchanged to the item screen, which shows it in its extra text view.
     */
    private String extra_fields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getExtra_fields() {
        return extra_fields;
    }

    public void setExtra_fields(String extra_fields) {
        this.extra_fields = extra_fields;
    }
}
