/*
 * Checks the lists that home tiles open: the rows a ListViewController shows for a category and
 * their order, the jump straight to an item screen when a category holds a single item and no
 * subcategories, and what tapping a row opens. rows reads the name of each Mixed entry in the list
 * adapter, and tapRow builds a row view from the adapter, clicks it and follows the activity it
 * starts.
 */
package gr.brivetia.kallichoron;

import static gr.brivetia.kallichoron.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import gr.brivetia.kallichoron.Controllers.ItemController;
import gr.brivetia.kallichoron.Controllers.ListViewController;
import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.Database.Categories;
import gr.brivetia.kallichoron.Database.DatabaseHelper;
import gr.brivetia.kallichoron.Database.Mixed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static ListViewController openTile(int tile) throws Exception {
        MainActivity home = home();
        return tapAndFollow(home, home.findViewById(tile), ListViewController.class);
    }

    private static List<String> rows(ListViewController list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.custom_list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Mixed) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static <T extends android.app.Activity> T tapRow(ListViewController list, int position, Class<T> type) {
        ListView view = list.findViewById(R.id.custom_list);
        return tapAndFollow(list, view.getAdapter().getView(position, null, view), type);
    }

    @Test
    public void aTileListsSubcategoriesThenItemsByOrdering() throws Exception {
        ListViewController hotel = openTile(R.id.cat1);
        // The tile's label becomes the action bar title, in the category's own capitalisation.
        assertEquals("The hotel", hotel.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Pool", "Rooms", "History", "Welcome"), rows(hotel));
    }

    @Test
    public void newsComesInReversedOrdering() throws Exception {
        assertEquals(Arrays.asList("Summer concerts", "New menu", "Pool reopens"), rows(openTile(R.id.cat4)));
    }

    @Test
    public void category743301ComesNewestFirst() throws Exception {
        assertEquals(Arrays.asList("Greek night", "Wine tasting", "Cooking lesson"), rows(openTile(R.id.cat5)));
    }

    @Test
    public void subcategoriesWithoutItemsAreListedOnBothPaths() {
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The floors are stored with ordering 2 before 1, so the ascending result of the first
        // path does not come from insertion order.
        for (int ordering = 2; ordering >= 1; ordering--) {
            Categories floor = new Categories();
            floor.setId("9" + ordering);
            floor.setName("Floor " + ordering);
            floor.setImage("/images/cat10.png");
            floor.setOrdering(ordering);
            floor.setParent_id("90");
            store.addCategory(floor);
        }
        // Opens the list for parent 90, under which both floors were stored and which has no
        // items.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ListViewController.class)
                .putExtra("cat_id", "90").putExtra("name", "Floors");
        assertEquals(Arrays.asList("Floor 1", "Floor 2"), rows(Robolectric.buildActivity(ListViewController.class, open).setup().get()));
        // The live extra set to yes takes the other path, which lists the same two rows in the
        // opposite order.
        open.putExtra("live", "yes");
        assertEquals(Arrays.asList("Floor 2", "Floor 1"), rows(Robolectric.buildActivity(ListViewController.class, open).setup().get()));
    }

    @Test
    public void theOffersTileOpensTheSixthCategory() throws Exception {
        assertEquals(Arrays.asList("Early booking", "Long stay"), rows(openTile(R.id.offers)));
    }

    @Test
    public void aSingleItemWithoutSubcategoriesOpensTheItemAtOnce() throws Exception {
        ListViewController spa = openTile(R.id.cat3);
        // The list finishes itself and starts the item screen, passing the item's name as its
        // title.
        assertTrue(spa.isFinishing());
        Intent item = shadowOf(spa).getNextStartedActivity();
        assertEquals(ItemController.class.getName(), item.getComponent().getClassName());
        assertEquals("Massage", item.getStringExtra("title"));
    }

    @Test
    public void rowsOpenTheirListOrTheirItem() throws Exception {
        ListViewController hotel = openTile(R.id.cat1);
        // Row 1, Rooms, has rows of its own and so opens another list; row 2, History, opens an
        // item screen that shows its text and extra.
        ListViewController rooms = tapRow(hotel, 1, ListViewController.class);
        assertEquals("Rooms", rooms.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Double room", "Suite"), rows(rooms));

        ItemController history = tapRow(hotel, 2, ItemController.class);
        assertEquals("History", history.getSupportActionBar().getTitle());
        assertEquals("Built in 1925.", text(history, R.id.item_text).trim());
        assertEquals("Since 1925", text(history, R.id.item_extra));
    }
}
