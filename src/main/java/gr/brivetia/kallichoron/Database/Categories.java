/*
 * Holds one category row, as stored in the categories table and read back by DatabaseHelper, with
 * a getter and setter for each column.
 */
package gr.brivetia.kallichoron.Database;

/**
 * A category of the hotel's content; parent_id is "0" for the top categories shown on the home
 * screen.
 */
public class Categories {

    /**
     * Ids are strings and are matched as text against items' cat_id and categories' parent_id.
     */
    private String id;
    private String name;
    private String image;
    /**
     * Sort key from the server; the category queries do not order by it.
     */
    private int ordering;
    private String parent_id;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
