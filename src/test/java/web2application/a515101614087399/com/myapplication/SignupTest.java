/*
 * Robolectric tests of a paid app's signup form, checked against server.members (a map of members
 * keyed by email) and against SharedPref. On a first run the form shows and marks bad fields. A
 * good submit stores the member in both places and shows the edit button, fab. startAsMember sets
 * up a returning member and opens the filled form through fab, which is where the edit and delete
 * tests start.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

public class SignupTest extends AppTestBase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the id names an EditText; any other view fails the cast.
     */
    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /** A paid app whose member Ann signed up on an earlier run. */
    private MainActivity startAsMember() throws Exception {
        // These are saved before start, so the app starts as a returning member. With
        // NOT_FIRST_RUN set, the form stays hidden and fab shows, as asserted below.
        SharedPref.shared().saveBoolWithKey(context, true, Strings.NOT_FIRST_RUN);
        SharedPref.shared().saveStringWithKey(context, "Ann", Strings.USER_NAME);
        SharedPref.shared().saveStringWithKey(context, "ann@example.com", Strings.USER_EMAIL);
        SharedPref.shared().saveStringWithKey(context, "5550100", Strings.USER_PHONE);
        SharedPref.shared().saveStringWithKey(context, Constants.APP_ID, Strings.USER_APP_ID);
        MainActivity main = start(paidApp());
        // The server entry holds only the email. That lets the edit test wait for app_member_name
        // to appear as proof that its update arrived.
        JsonObject member = new JsonObject();
        member.addProperty("app_member_email", "ann@example.com");
        server.members.put("ann@example.com", member);
        assertEquals(View.GONE, main.findViewById(R.id.signupForm).getVisibility());
        assertEquals(View.VISIBLE, main.layout.fab.getVisibility());
        main.layout.fab.performClick();
        return main;
    }

    @Test
    public void firstRunFormMarksBadFieldsThenSignsUpAndShowsEditButton() throws Exception {
        JsonObject app = paidApp();
        // With top-left, fab is pinned to the parent's left edge once signup succeeds, which is
        // checked at the end.
        settings(app).addProperty("show_edit_member_in", "top-left");
        MainActivity main = start(app);

        assertEquals(View.VISIBLE, main.findViewById(R.id.signupForm).getVisibility());
        assertEquals("Join us", text(main, R.id.titleLabel));
        assertEquals("Sign up for news", text(main, R.id.descLabel));
        assertEquals("Email", ((TextInputLayout) main.findViewById(R.id.hintEmail)).getHint().toString());
        assertEquals("Submit", text(main, R.id.btnSubmit));

        // With the name empty and a malformed email, both fields get an error and the form stays
        // open.
        type(main, R.id.inputEmail, "not-an-email");
        main.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(((EditText) main.findViewById(R.id.inputName)).getError());
        assertNotNull(((EditText) main.findViewById(R.id.inputEmail)).getError());
        assertEquals(View.VISIBLE, main.findViewById(R.id.signupForm).getVisibility());

        type(main, R.id.inputName, "Ann");
        type(main, R.id.inputEmail, "ann@example.com");
        type(main, R.id.inputPhone, "5550100");
        // The birthday reaches the server unchanged, as app_member_birthday.
        type(main, R.id.inputDOB, "2000-01-02");
        main.findViewById(R.id.btnSubmit).performClick();

        // Submitting is asynchronous. fab turning visible marks the end, after which the server
        // entry, the prefs and the first-run flag are checked.
        await(() -> main.layout.fab.getVisibility() == View.VISIBLE);
        JsonObject member = server.members.get("ann@example.com");
        assertEquals("Ann", member.get("app_member_name").getAsString());
        assertEquals("2000-01-02", member.get("app_member_birthday").getAsString());
        assertEquals(Constants.APP_ID, member.get("app_id").getAsString());
        assertEquals("ann@example.com", SharedPref.shared().getStringForKey(context, Strings.USER_EMAIL));
        assertTrue(SharedPref.shared().getBoolForKey(context, Strings.NOT_FIRST_RUN));
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, ((ConstraintLayout.LayoutParams) main.layout.fab.getLayoutParams()).leftToLeft);
    }

    @Test
    public void editButtonOpensFilledFormAndSubmitUpdatesTheMember() throws Exception {
        MainActivity main = startAsMember();

        assertEquals(View.VISIBLE, main.findViewById(R.id.signupForm).getVisibility());
        assertEquals("Ann", text(main, R.id.inputName));
        assertEquals("ann@example.com", text(main, R.id.inputEmail));
        assertEquals("5550100", text(main, R.id.inputPhone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDelete).getVisibility());

        type(main, R.id.inputName, "Anna");
        main.findViewById(R.id.btnSubmit).performClick();

        await(() -> server.members.get("ann@example.com").has("app_member_name"));
        assertEquals("Anna", server.members.get("ann@example.com").get("app_member_name").getAsString());
        assertEquals("Anna", SharedPref.shared().getStringForKey(context, Strings.USER_NAME));
    }

    @Test
    public void deleteRemovesTheMemberAndHidesEditButton() throws Exception {
        MainActivity main = startAsMember();

        main.findViewById(R.id.btnDelete).performClick();

        // Deleting is asynchronous too. Once fab is gone, the map is empty, the email and app id
        // prefs read null and the form is hidden.
        await(() -> main.layout.fab.getVisibility() == View.GONE);
        assertTrue(server.members.isEmpty());
        assertNull(SharedPref.shared().getStringForKey(context, Strings.USER_EMAIL));
        assertNull(SharedPref.shared().getStringForKey(context, Strings.USER_APP_ID));
        assertEquals(View.GONE, main.findViewById(R.id.signupForm).getVisibility());
    }
}
