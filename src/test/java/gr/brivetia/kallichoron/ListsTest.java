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
import gr.brivetia.kallichoron.Database.Mixed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void theOffersTileOpensTheSixthCategory() throws Exception {
        assertEquals(Arrays.asList("Early booking", "Long stay"), rows(openTile(R.id.offers)));
    }

    @Test
    public void aSingleItemWithoutSubcategoriesOpensTheItemAtOnce() throws Exception {
        ListViewController spa = openTile(R.id.cat3);
        assertTrue(spa.isFinishing());
        Intent item = shadowOf(spa).getNextStartedActivity();
        assertEquals(ItemController.class.getName(), item.getComponent().getClassName());
        assertEquals("Massage", item.getStringExtra("title"));
    }

    @Test
    public void rowsOpenTheirListOrTheirItem() throws Exception {
        ListViewController hotel = openTile(R.id.cat1);
        ListViewController rooms = tapRow(hotel, 1, ListViewController.class);
        assertEquals("Rooms", rooms.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Double room", "Suite"), rows(rooms));

        ItemController history = tapRow(hotel, 2, ItemController.class);
        assertEquals("History", history.getSupportActionBar().getTitle());
        assertEquals("Built in 1925.", text(history, R.id.item_text).trim());
        assertEquals("Since 1925", text(history, R.id.item_extra));
    }
}
