/*
 * Shows the subcategories and items stored under one category as a single scrolling list. onCreate
 * reads the "cat_id" and "name" extras, loads both lists from DatabaseHelper, sorts them when the
 * "live" extra is absent, and passes them to processList. processList flattens categories first
 * and then items into Mixed entries tagged "category" or "item", then binds them to the list view
 * through ListControllerAdapter. When a category holds exactly one item and no subcategories, the
 * activity opens ItemController for that item and closes itself instead.
 */
package gr.brivetia.kallichoron.Controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import gr.brivetia.kallichoron.Adapters.ListControllerAdapter;
import gr.brivetia.kallichoron.Database.Categories;
import gr.brivetia.kallichoron.Database.DatabaseHelper;
import gr.brivetia.kallichoron.Database.Items;
import gr.brivetia.kallichoron.Database.Mixed;
import gr.brivetia.kallichoron.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListViewController extends AppCompatActivity {

    ListView listView;

    String name, id;
    ArrayList<Categories> categories;
    ArrayList<Items> items;

    /**
     * Entries handed to the adapter; created once in onCreate, so every processList call appends
     * to the same list.
     */
    ArrayList<Mixed> cartItems;

    /**
     * Reused as the entry currently being filled; a fresh Mixed is assigned for every category and
     * item before it is added.
     */
    Mixed map;

    Context context = this;

    /**
     * Built during field initialization with the activity as its context, before onCreate runs.
     */
    DatabaseHelper dbH = new DatabaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the Up arrow, which onOptionsItemSelected handles by finishing this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_list_view_controller);

        cartItems = new ArrayList<>();

        Intent intent = getIntent();
        id = intent.getStringExtra("cat_id");
        name = intent.getStringExtra("name");

        getSupportActionBar().setTitle(name);

        // without the "live" extra a single item is opened directly and the lists are sorted
        if (getIntent().getStringExtra("live") == null ) {
            // Either query may return null, and the checks below treat null as having nothing of
            // that kind.
            ArrayList<Categories> subCat = dbH.getCategory(id);
            ArrayList<Items> subItems = dbH.getItems(id);

            //sorting data before arrangement in listview
            if (subCat != null ) {
                Collections.sort(subCat, new Comparator<Categories>() {
                    @Override
                    public int compare(Categories category1, Categories category2) {
                        // Ascending by ordering: orderings 3 and 1 give 2, so the category with
                        // ordering 1 comes first.
                        return category1.getOrdering() - category2.getOrdering();
                    }
                });
            }

			//check if has subcategories or just one item

            if (subItems != null) {
                Log.e("test", name);
                // Only the exact pair of one item and no subcategories skips the list; one item
                // alongside any subcategory is listed normally.
                if (subItems.size() == 1 && subCat == null) {
                    Intent newPage = new Intent(context, ItemController.class);
                    newPage.putExtra("title", subItems.get(0).getName());
                    newPage.putExtra("media", subItems.get(0).getMedia());
                    newPage.putExtra("text", subItems.get(0).getIntro_text());
                    newPage.putExtra("extra", subItems.get(0).getExtra_fields());
                    // Finishing before starting the item page means Back from that page returns to
                    // the caller, not to this list.
                    finish();
                    context.startActivity(newPage);
                } else {
                    if (subItems != null) {
                        Collections.sort(subItems, new Comparator<Items>() {
                            @Override
                            public int compare(Items item1, Items item2) {
                                return item1.getOrdering() - item2.getOrdering();
                            }
                        });
                    }
					// news items are shown in reverse order
                    if(name.equals("News") || name.equals("Νέα")){
                        Collections.reverse(subItems);
                    }

                    processList(subCat, subItems);
                }
            }else {
                // With no items, only the subcategories are listed, or an empty list if subCat is
                // also null.
                processList(subCat, subItems);
            }
        }else{
            // The "live" path shows both lists in database order.
            ArrayList<Categories> subCat = dbH.getCategory(id);
            ArrayList<Items> subItems = dbH.getItems(id);

            // When both lists are null here, processList is skipped, so the list view never gets
            // an adapter.
            if (subItems != null || subCat != null) {
                processList(subCat, subItems);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView because it looks up the list view at the end; categories
     * always precede items whatever their orderings.
     */
    public void processList(ArrayList<Categories> subCat, ArrayList<Items> subItems ){

            categories = subCat;
            items = subItems;

            if(categories != null){
                for (int i=0; i< categories.size();i++) {
                    map = new Mixed();
                    //copy the category values into a list entry
                    map.setId(categories.get(i).getId());
                    map.setName(categories.get(i).getName());
                    map.setOrdering(categories.get(i).getOrdering());
                    map.setImage(categories.get(i).getImage());

					//set type to Category
                    map.setType("category");

                    cartItems.add(map);
                }
            }

            if (items != null){

			//items of these category ids are listed newest first
                    Log.e("Change ",subItems.get(0).getCat_id());
                    // Only the first item's cat_id is checked, and it decides the order of the
                    // whole list, replacing the ordering sort done in onCreate.
                    if(subItems.get(0).getCat_id().equals("743301") || subItems.get(0).getCat_id().equals("734953")) {
                        Collections.sort(items, new Comparator<Items>() {
                            @Override
                            public int compare(Items o1, Items o2) {
                                // The arguments are compared in swapped order, so the later
                                // created value sorts first.
                                return o2.getCreated().compareTo(o1.getCreated());
                            }
                        });
                    }

				for (int i=0; i< items.size();i++) {
                    map = new Mixed();
                    //copy the item values into a list entry
                    map.setId(items.get(i).getId());
                    map.setName(items.get(i).getName());
                    map.setMedia(items.get(i).getMedia());
                    map.setIntro_text(items.get(i).getIntro_text());
                    map.setCat_id(items.get(i).getCat_id());
                    map.setExtra_fields(items.get(i).getExtra_fields());
                    map.setOrdering(items.get(i).getOrdering());

					//set type to item
                    map.setType("item");

                    cartItems.add(map);
                }
            }
            //get listview resource id
            listView = findViewById(R.id.custom_list);

            // The adapter receives the whole accumulated cartItems list, including entries from
            // earlier calls.
            ListControllerAdapter adapter = new ListControllerAdapter(context, cartItems);
            //bind the cart items to the listview
            listView.setAdapter(adapter);

        }


}
