/*
 * Drives the breakfast flow in Robolectric: the password gate, the order form with its menu and
 * room spinner, the item screen that sets a dish's quantity and extras, and the overview that
 * mails the order. Confirmed items end up as a serialized list under the "breakfast" key of the
 * default SharedPreferences, which storedOrder reads back through ObjectSerializer. The overview
 * helper builds one full order that both mailing tests send, and those tests wait with idleUntil
 * for the result alert.
 */
package gr.brivetia.kallichoron;

import static gr.brivetia.kallichoron.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.icegreen.greenmail.util.GreenMail;
import jakarta.mail.internet.MimeMessage;

import gr.brivetia.kallichoron.Controllers.MainActivity;
import gr.brivetia.kallichoron.utils.Configuration;
import gr.brivetia.kallichoron.utils.ObjectSerializer;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BreakfastTest {

    private static BreakfastForm form() {
        return Robolectric.buildActivity(BreakfastForm.class).setup().get();
    }

    private static BrekfastItem item(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrekfastItem.class).putExtra("name", name);
        return Robolectric.buildActivity(BrekfastItem.class, intent).setup().get();
    }

    private static void tap(BrekfastItem item, int button, int times) {
        for (int i = 0; i < times; i++) {
            item.findViewById(button).performClick();
        }
    }

    private static void tapChoice(BrekfastItem item, int position) {
        ListView choices = item.findViewById(R.id.breakfast_item_list);
        // Builds the choice row straight from the adapter and clicks it, so a choice is picked
        // without the list being laid out; position 0 is Cheese and 2 is Tomato in the stored
        // result.
        choices.getAdapter().getView(position, null, choices).performClick();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<HashMap<String, String>> storedOrder() throws Exception {
        // Gives null when the key is absent, since deserialize returns null for null text, and an
        // empty list once the last item was removed.
        return (ArrayList<HashMap<String, String>>) ObjectSerializer.deserialize(PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("breakfast", null));
    }

    /** Orders two omelettes with ham and cheese, then fills in the form and sends it to the overview. */
    private static BreakfastOverview overview() {
        BrekfastItem omelette = item("Omelette");
        // Quantity starts at 0, so two taps give 2, which the overview shows as Quantity: 2.
        tap(omelette, R.id.plus_button, 2);
        ((EditText) omelette.findViewById(R.id.extra)).setText("ham");
        tapChoice(omelette, 0);
        tap(omelette, R.id.OK_button, 1);

        BreakfastForm form = form();
        ((EditText) form.findViewById(R.id.name)).setText("Maria");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(3);
        // Runs the main looper's pending tasks so the new selection is handled before send is
        // tapped; position 3 is room 103, after the prompt at 0 and rooms 101 and 102.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tapAndFollow(form, form.findViewById(R.id.send_button_bre), BreakfastOverview.class);
    }

    @Test
    public void onlyTheRightPasswordOpensTheForm() throws Exception {
        MainActivity home = home();
        BrekfastPasswordActivity password = tapAndFollow(home, home.findViewById(R.id.cat2), BrekfastPasswordActivity.class);
        ((EditText) password.findViewById(R.id.password)).setText("wrong");
        password.findViewById(R.id.password_button).performClick();
        assertEquals(password.getString(R.string.wrong_password), dialogMessage());
        // A wrong password shows the alert and starts no activity.
        assertNull(shadowOf(password).getNextStartedActivity());

        ((EditText) password.findViewById(R.id.password)).setText(Configuration.breakfast_password);
        password.findViewById(R.id.password_button).performClick();
        assertEquals(BreakfastForm.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFormNeedsNameAndRoomAndOpensItemsAndMail() {
        BreakfastForm form = form();
        ExpandableListView menu = form.findViewById(R.id.break_table);
        ExpandableListAdapter groups = menu.getExpandableListAdapter();
        assertEquals("Hot drinks", groups.getGroup(0));
        assertEquals("Breakfast", groups.getGroup(1));

        form.findViewById(R.id.send_button_bre).performClick();
        assertEquals(form.getString(R.string.mandatory_fields), dialogMessage());
        ((EditText) form.findViewById(R.id.name)).setText("Maria");
        ShadowDialog.getLatestDialog().dismiss();
        form.findViewById(R.id.send_button_bre).performClick();
        // A name alone is still refused, because the spinner still sits on the prompt row at
        // position 0.
        assertEquals(form.getString(R.string.mandatory_fields), dialogMessage());

        menu.expandGroup(1);
        // With group 0 collapsed and group 1 expanded, flat position 2 is the first child of
        // Breakfast: 0 is the Hot drinks header and 1 the Breakfast header.
        menu.performItemClick(null, 2, 0);
        Intent item = shadowOf(form).getNextStartedActivity();
        assertEquals("Omelette", item.getStringExtra("name"));

        form.findViewById(R.id.email_send).performClick();
        // The mail button wraps its send intent in a chooser, so the recipient is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"breakfast@hotel.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    @Config(qualifiers = "el")
    public void greekListsTheMenuInGreek() {
        BreakfastForm form = form();
        assertEquals("Ζεστά ροφήματα", ((ExpandableListView) form.findViewById(R.id.break_table)).getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void anItemIsStoredShownAgainAndDeletedAtZero() throws Exception {
        BrekfastItem omelette = item("Omelette");
        tap(omelette, R.id.OK_button, 1);
        // OK before any quantity is set is refused with an alert.
        assertEquals(omelette.getString(R.string.fill_the_fields), dialogMessage());
        tap(omelette, R.id.plus_button, 3);
        // Three plus taps and one minus leave 0 + 3 - 1 = 2.
        tap(omelette, R.id.minus_button, 1);
        ((EditText) omelette.findViewById(R.id.extra)).setText("ham");
        tapChoice(omelette, 0);
        tapChoice(omelette, 2);
        tap(omelette, R.id.OK_button, 1);
        assertTrue(omelette.isFinishing());
        HashMap<String, String> stored = storedOrder().get(0);
        assertEquals("2", stored.get("quantity"));
        // The filling is stored with a Filling: prefix, and picked choices are joined with a comma
        // and a space.
        assertEquals("Filling: ham", stored.get("extra"));
        assertEquals("Cheese, Tomato", stored.get("extra_choices"));

        BrekfastItem again = item("Omelette");
        assertEquals("2", text(again, R.id.quantity));
        assertEquals("ham", text(again, R.id.extra));
        assertEquals("Cheese, Tomato", again.choicesAdapter.getSelected());
        // Three minus taps from 2 show 0, not -1, so the quantity stops at zero.
        tap(again, R.id.minus_button, 3);
        assertEquals("0", text(again, R.id.quantity));
        tap(again, R.id.OK_button, 1);
        // At quantity 0, OK asks for confirmation; confirming removes the entry and leaves an
        // empty list rather than a missing key.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(storedOrder().isEmpty());
    }

    @Test
    public void theOverviewMailsTheOrderInGreekThenClearsIt() throws Exception {
        GreenMail mail = startMailServer();
        BreakfastOverview overview = overview();
        assertEquals("Omelette Quantity: 2 Filling: ham Extra: Cheese\n", text(overview, R.id.textOverview));
        overview.findViewById(R.id.send_button).performClick();
        idleUntil(() -> overview.getString(R.string.thanks_from).equals(dialogMessage()));
        MimeMessage[] received = mail.getReceivedMessages();
        mail.stop();
        assertEquals(1, received.length);
        String body = (String) received[0].getContent();
        // The mailed body is in Greek although the screen is English, with room 103 from spinner
        // position 3.
        assertTrue(body, body.contains("Όνομα: Maria\n\nΑριθμός Δωματίου: 103\n"));
        assertTrue(body, body.contains("Ομελέτα Ποσότητα: 2 Γέμιση: ham Έξτρα: Τυρί\n"));

        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After OK on the thanks alert the order key is gone, so storedOrder gives null, and the
        // app goes back to the home screen.
        assertNull(storedOrder());
        assertEquals(MainActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSendKeepsTheOrderAndNoNetworkAlerts() throws Exception {
        Configuration.smtp_host = "127.0.0.1";
        // Points SMTP at port 1 on the local host so that sending fails.
        Configuration.smtp_port = "1";
        BreakfastOverview overview = overview();
        overview.findViewById(R.id.send_button).performClick();
        idleUntil(() -> overview.getString(R.string.email_error).equals(dialogMessage()));
        // A failed send keeps the one stored item.
        assertEquals(1, storedOrder().size());

        noNetwork();
        overview.findViewById(R.id.send_button).performClick();
        assertEquals(overview.getString(R.string.no_internet_connection), dialogMessage());
    }
}
