/*
 * Covers the home buttons outside the tiles: booking, contact, fast check-in and review. Each form
 * refuses to send while a required field is empty, then mails its fields to a GreenMail server
 * started just before the second tap; mailedBody waits for that message and returns its text.
 */
package gr.brivetia.kallichoron;

import static gr.brivetia.kallichoron.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;

import gr.brivetia.kallichoron.Controllers.ContactActivity;
import gr.brivetia.kallichoron.Controllers.FormActivity;
import gr.brivetia.kallichoron.Controllers.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherTilesTest {

    private static String mailedBody(GreenMail mail) throws Exception {
        try {
            // Waits up to ten seconds for one message; the finally block stops the server even
            // when the wait fails, so a failing test leaves no server running.
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            return (String) mail.getReceivedMessages()[0].getContent();
        } finally {
            mail.stop();
        }
    }

    @Test
    public void bookNowOpensTheBookingPage() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.book_now).performClick();
        Intent book = shadowOf(home).getNextStartedActivity();
        // The booking button opens the booking page through a view intent.
        assertEquals(Intent.ACTION_VIEW, book.getAction());
        assertEquals("https://hotel-booking.example/", book.getDataString());
    }

    @Test
    public void contactShowsTheDetailsAsLinks() throws Exception {
        MainActivity home = home();
        ContactActivity contact = tapAndFollow(home, home.findViewById(R.id.contact), ContactActivity.class);
        TextView details = contact.findViewById(R.id.contact_details);
        List<String> links = new ArrayList<>();
        // Collects the url of each link span in the details text; one must be a mailto link and
        // one a tel: link.
        for (URLSpan span : details.getUrls()) {
            links.add(span.getURL());
        }
        assertTrue(links.toString(), links.contains("mailto:info@hotel.example"));
        assertTrue(links.toString(), links.stream().anyMatch(link -> link.startsWith("tel:")));
    }

    @Test
    public void fastCheckInNeedsEveryFieldThenMailsThem() throws Exception {
        MainActivity home = home();
        FormActivity form = tapAndFollow(home, home.findViewById(R.id.fast_checkin), FormActivity.class);
        ((EditText) form.findViewById(R.id.form_name)).setText("Maria Papadopoulou");
        ((EditText) form.findViewById(R.id.form_arrival)).setText("2027-06-01");
        // The email field is still empty, so sending is refused.
        form.findViewById(R.id.form_send).performClick();
        assertEquals(form.getString(R.string.mandatory_fields), dialogMessage());

        // The mail server starts only after the refused attempt, so the message it receives comes
        // from the second tap.
        GreenMail mail = startMailServer();
        ((EditText) form.findViewById(R.id.form_email)).setText("maria@example.org");
        form.findViewById(R.id.form_send).performClick();
        idleUntil(() -> form.getString(R.string.thanks_from).equals(dialogMessage()));
        String body = mailedBody(mail);
        assertTrue(body.contains("Maria Papadopoulou") && body.contains("2027-06-01") && body.contains("maria@example.org"));
    }

    @Test
    public void aReviewNeedsACommentThenMailsItWithTheRating() throws Exception {
        MainActivity home = home();
        ReviewActivity review = tapAndFollow(home, home.findViewById(R.id.review), ReviewActivity.class);
        ((RatingBar) review.findViewById(R.id.review_rating)).setRating(4);
        // A rating alone is refused, because the comment is required.
        review.findViewById(R.id.review_send).performClick();
        assertEquals(review.getString(R.string.mandatory_fields), dialogMessage());

        GreenMail mail = startMailServer();
        ((EditText) review.findViewById(R.id.review_comment)).setText("Lovely pool");
        review.findViewById(R.id.review_send).performClick();
        idleUntil(() -> review.getString(R.string.thanks_from).equals(dialogMessage()));
        String body = mailedBody(mail);
        // The body carries the rating out of five and the comment.
        assertTrue(body, body.contains("4/5") && body.contains("Lovely pool"));
    }
}
