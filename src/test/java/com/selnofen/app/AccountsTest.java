/*
 * Runs account flows end to end under Robolectric, clicking through real screens while the app
 * talks to the stub server that AppDriver starts. Each test begins from cleared static state and a
 * newly launched main screen; helpers fill forms, click, wait for the loader to hide and read
 * whichever message shows. Restarts use AppDriver.fresh() then startApp(), so only what the app
 * saved survives them. Bookings are made by posting straight to the stub server, and held Volley
 * replies test answers that arrive after a screen is left.
 */
package com.selnofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

/** Login, registration, profile, bookings tab, change password, agent transactions. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The main screen in front; reassigned after each restart and logout because header(),
     * openLogin() and the form helpers all read from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // fresh() only nulls AppData's fields, so a login the app saved in an earlier step can
        // still be restored at launch.
        AppDriver.fresh();
        main = AppDriver.startApp();
    }

    @Test
    public void loginShowsServerErrorThenProfileAndSurvivesRestart() {
        openLogin();
        // A wrong password leaves the login form up with the server's own message in
        // login_err_msg.
        assertEquals("Invalid email or password.", login("traveller@example.com", "wrong", false));
        // The type is checked too: the traveller is no agent.
        assertEquals("Invalid email or password.", login("traveller@example.com", "traveller123", true));
        UserActivity user = loginOk("traveller@example.com", "traveller123", false);
        assertEquals("Ravi Kumar", AppDriver.text(user, R.id.user_name));
        // Checks the id was saved, not just held in memory; 2 is the id this traveller is expected
        // to have in the stub data.
        assertEquals(2L, AppData.getSavedContents().getLoggedInUserId());

        // Restart: with in-memory state cleared, the header can show the name only if the login
        // was restored from what was saved.
        AppDriver.fresh();
        main = AppDriver.startApp();
        assertEquals("Ravi Kumar", AppDriver.text(header(), R.id.user_name));
        header().performClick();
        UserActivity again = AppDriver.next(main, UserActivity.class);
        // The profile's details load by a request, so the container turns visible only once that
        // answer arrives.
        AppDriver.waitUntil(() -> again.findViewById(R.id.user_data_cont).getVisibility() == View.VISIBLE);
        assertEquals("traveller@example.com", AppDriver.text(again, R.id.user_email));

        // A login answered after the form was left is kept for the next start too.
        logout(again);
        openLogin();
        fillLogin("traveller@example.com", "traveller123", false);
        // Order matters: the reply is held before the click so the login request stays queued, the
        // drawer then switches to the flight screen, settle() lets that change finish, and only
        // then is the one answer released.
        AppDriver.holdReplies();
        main.findViewById(R.id.btn_login).performClick();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.book_flight));
        AppDriver.settle();
        AppDriver.releaseReplies(1);
        AppDriver.fresh();
        main = AppDriver.startApp();
        assertEquals("Ravi Kumar", AppDriver.text(header(), R.id.user_name));
    }

    @Test
    public void registersTravellerAndAgentRefusingMismatchAndTakenEmail() {
        // A new address every run, since the server is expected to remember it and refuse it
        // below.
        String email = "t" + System.nanoTime() + "@example.com";
        openLogin();
        AppDriver.click(main, R.id.action_register);
        assertTrue(AppDriver.fragment(main, R.id.mainContent) instanceof RegistrationFragment);
        // Null means neither reg_error nor the success panel showed: the mismatch is stopped on
        // the device and flagged on the confirm field instead.
        assertNull("nothing is sent", register(false, email, "pw1", "pw2"));
        assertEquals(AppMsgConstants.REG_INPUT_RE_PASSWORD_ERR,
                ((TextInputLayout) main.findViewById(R.id.reg_conf_pass_layout)).getError().toString());

        assertTrue(register(false, email, "pw1", "pw1").startsWith("Registration successful"));
        AppDriver.click(main, R.id.login_after_reg);
        AppDriver.click(main, R.id.action_register);
        // The same email is refused even with the agent type, so the taken check does not depend
        // on the user type.
        assertEquals("The email " + email + " is already registered.", register(true, email, "pw1", "pw1"));

        String agent = "a" + System.nanoTime() + "@example.com";
        assertTrue(register(true, agent, "pw2", "pw2").startsWith("Registration successful"));
        AppDriver.click(main, R.id.login_after_reg);
        loginOk(agent, "pw2", true);
        assertEquals(AppConstants.USER_TYPE_AGENT, AppData.getLoggedInUser().getType());
    }

    @Test
    public void profileShowsDetailsAndTabsByTypeThenLogsOut() {
        UserActivity agent = newUser(true, "pw");
        assertEquals(AppData.getLoggedInUser().getEmail(), AppDriver.text(agent, R.id.user_email));
        assertEquals("9820012345", AppDriver.text(agent, R.id.user_mobile));
        // 25000 is the opening balance a new agent is expected to show, the same amount as the
        // credit row in the transactions test.
        assertEquals(main.getString(R.string.INR) + "25000", AppDriver.text(agent, R.id.user_amount_val));
        // Agents get three tabs with transactions third; the traveller below gets two and an empty
        // balance.
        assertEquals(3, ((TabLayout) agent.findViewById(R.id.user_tab_layout)).getTabCount());
        assertEquals(AppConstants.USER_TAB_MY_TRANSACTION,
                ((TabLayout) agent.findViewById(R.id.user_tab_layout)).getTabAt(2).getText().toString());

        logout(agent);
        assertNull(AppData.getLoggedInUser());
        assertEquals(main.getString(R.string.nav_header_title), AppDriver.text(header(), R.id.user_name));
        UserActivity traveller = newUser(false, "pw");
        assertEquals("", AppDriver.text(traveller, R.id.user_amount_val));
        assertEquals(2, ((TabLayout) traveller.findViewById(R.id.user_tab_layout)).getTabCount());

        // Logged out stays logged out after a restart.
        logout(traveller);
        AppDriver.fresh();
        main = AppDriver.startApp();
        // Both checks after the restart show the logout itself was saved.
        assertNull(AppData.getLoggedInUser());
        assertEquals(main.getString(R.string.nav_header_title), AppDriver.text(header(), R.id.user_name));
    }

    @Test
    public void bookingsTabSaysNoneFoundThenListsTheUsersBooking() throws Exception {
        // Null means the login went through; its profile intent is taken here, not through
        // AppDriver.next, so the same intent can build two profiles.
        assertNull(login(registerNew(false, "pw"), "pw", false));
        Intent profile = shadowOf(main).getNextStartedActivity();
        // Leaving the profile before the empty list comes back shows nothing.
        AppDriver.holdReplies();
        // This first profile is built and torn down while its booking request is held;
        // releaseReplies(1) then delivers that answer to a destroyed activity.
        Robolectric.buildActivity(UserActivity.class, profile).setup().pause().stop().destroy();
        AppDriver.releaseReplies(1);
        // A second profile from the same intent sends its own request and shows the empty-list
        // message.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, profile).setup().get();
        AppDriver.waitUntil(() -> user.findViewById(R.id.booking_list_err).getVisibility() == View.VISIBLE);
        assertEquals("No booking found.", AppDriver.text(user, R.id.booking_list_err));

        // Booked outside the app, so the profile must be reopened to load the new list.
        JsonObject booked = book(AppData.getLoggedInUser().getEmail());
        user.onBackPressed();
        main = AppDriver.next(user, MainActivity.class);
        header().performClick();
        UserActivity again = AppDriver.next(main, UserActivity.class);
        RecyclerView list = again.findViewById(R.id.booking_list_view);
        // Rows are laid out after the adapter is set, so both visibility and a first child are
        // awaited.
        AppDriver.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(booked.get("orderId").getAsString(), AppDriver.text(row, R.id.order_id));
        assertEquals(booked.get("pnr").getAsString(), AppDriver.text(row, R.id.pnr_nmbr_onw));
        assertEquals("BOM", AppDriver.text(row, R.id.org_onw));
        assertEquals("1 " + AppConstants.FLIGHT_PASS_ADULT, AppDriver.text(row, R.id.pass_det_onw));

        // The download link must queue exactly one DownloadManager request, for /tickets/ followed
        // by the order id.
        row.findViewById(R.id.download_ticket_link).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) again.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("/tickets/" + booked.get("orderId").getAsString(), shadowOf(downloads.getRequest(0)).getUri().getPath());
    }

    @Test
    public void changesPasswordThenOnlyTheNewOneLogsIn() {
        UserActivity user = newUser(false, "old1");
        String email = AppData.getLoggedInUser().getEmail();
        ((ViewPager) user.findViewById(R.id.user_tab_container)).setCurrentItem(1);
        // Index 1 is the change password page; settle() lets the pager build it before its fields
        // are typed into.
        AppDriver.settle();

        // As with registration, a mismatched repeat never reaches the server and marks the confirm
        // field.
        assertNull("nothing is sent", changePassword(user, "old1", "new1", "new2"));
        assertEquals(AppMsgConstants.REG_INPUT_RE_PASSWORD_ERR,
                ((TextInputLayout) user.findViewById(R.id.cp_conf_pass_layout)).getError().toString());
        assertEquals("The current password is wrong.", changePassword(user, "bad", "new1", "new1"));
        assertEquals("Your password has been changed.", changePassword(user, "old1", "new1", "new1"));

        logout(user);
        openLogin();
        assertEquals("Invalid email or password.", login(email, "old1", false));
        loginOk(email, "new1", false);
    }

    @Test
    public void agentTransactionsListOpeningCreditAndBookingDebit() throws Exception {
        String agent = registerNew(true, "pw");
        // Booking before the first login means the balance read at login already carries the
        // debit.
        JsonObject booked = book(agent);
        UserActivity user = loginOk(agent, "pw", true);
        double paid = booked.get("paidAmount").getAsDouble();
        // Expected balance is the 25000 opening credit less the paid amount, rounded: a paid
        // 4999.6 gives 20000.4, shown as 20000.
        assertEquals(main.getString(R.string.INR) + Math.round(25000 - paid), AppDriver.text(user, R.id.user_amount_val));

        ((ViewPager) user.findViewById(R.id.user_tab_container)).setCurrentItem(2);
        RecyclerView list = user.findViewById(R.id.agent_trans_view);
        // Waits for more than one child because two rows are expected, the opening credit and the
        // booking debit.
        AppDriver.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("CR", AppDriver.text(list.getChildAt(0), R.id.trans_type));
        assertEquals(main.getString(R.string.INR) + "25000", AppDriver.text(list.getChildAt(0), R.id.trans_amount));
        assertEquals("DR", AppDriver.text(list.getChildAt(1), R.id.trans_type));
        assertEquals(main.getString(R.string.INR) + Math.round(paid), AppDriver.text(list.getChildAt(1), R.id.trans_amount));
        assertTrue(AppDriver.text(list.getChildAt(1), R.id.trans_desc).endsWith(" | " + booked.get("orderId").getAsString()));
    }

    // ---- helpers ----

    private View header() {
        // The drawer's first header; clicking it opens login when logged out and the profile when
        // logged in.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private void openLogin() {
        header().performClick();
        AppDriver.settle();
        // Fails at once if a user is still logged in, since the header would then open the profile
        // instead.
        assertTrue(AppDriver.fragment(main, R.id.mainContent) instanceof LoginFragment);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a button and waits for the loader to go: the message view's text if shown, or null. */
    private static String send(Activity activity, int button, int loader, int message) {
        AppDriver.click(activity, button);
        // A login that succeeds replaces the form at once.
        AppDriver.waitUntil(() -> activity.findViewById(loader) == null || !activity.findViewById(loader).isShown());
        // Lets any message or panel change posted with the answer appear before it is read.
        AppDriver.settle();
        View shown = activity.findViewById(message);
        // Only a visible message counts, so a hidden view left from an earlier send reads as null.
        return shown != null && shown.isShown() ? AppDriver.text(activity, message) : null;
    }

    /** Fills and sends the registration form; the success or error message, or null. */
    private String register(boolean agent, String email, String password, String repeat) {
        ((RadioButton) main.findViewById(agent ? R.id.radio_agent_reg : R.id.radio_traveller_reg)).setChecked(true);
        type(main, R.id.reg_name, agent ? "Asha Tours" : "Meera Rao");
        type(main, R.id.reg_email, email);
        type(main, R.id.reg_mobile, "9820012345");
        type(main, R.id.reg_password, password);
        type(main, R.id.reg_conf_pass, repeat);
        String error = send(main, R.id.btn_register, R.id.reg_loader, R.id.reg_error);
        // Error first, then the success panel's text; null when neither shows, as when a local
        // check stops the send.
        return error != null ? error : main.findViewById(R.id.reg_success).isShown() ? AppDriver.text(main, R.id.reg_success_msg) : null;
    }

    /** Sends the login form; the error shown, or null. */
    private String login(String email, String password, boolean agent) {
        fillLogin(email, password, agent);
        return send(main, R.id.btn_login, R.id.login_loader, R.id.login_err_msg);
    }

    /**
     * Split from login() so a test can fill the form and click separately, as the held-reply case
     * does.
     */
    private void fillLogin(String email, String password, boolean agent) {
        ((RadioButton) main.findViewById(agent ? R.id.radio_agent : R.id.radio_traveller)).setChecked(true);
        type(main, R.id.txt_email, email);
        type(main, R.id.txt_password, password);
    }

    private UserActivity loginOk(String email, String password, boolean agent) {
        assertNull(login(email, password, agent));
        // A successful login must start the profile; next() fails if any other screen starts.
        UserActivity user = AppDriver.next(main, UserActivity.class);
        assertEquals(email, AppDriver.text(user, R.id.user_email));
        return user;
    }

    /** Registers a new user through the app, back on the login form: its email. */
    private String registerNew(boolean agent, String password) {
        // The a/t prefix and nanoTime keep each address unique across tests and runs.
        String email = (agent ? "a" : "t") + System.nanoTime() + "@example.com";
        openLogin();
        AppDriver.click(main, R.id.action_register);
        assertTrue(register(agent, email, password, password).startsWith("Registration successful"));
        AppDriver.click(main, R.id.login_after_reg);
        return email;
    }

    /** A new user's profile, logged in through the app. */
    private UserActivity newUser(boolean agent, String password) {
        return loginOk(registerNew(agent, password), password, agent);
    }

    private String changePassword(UserActivity user, String old, String password, String repeat) {
        type(user, R.id.cp_old_pass, old);
        type(user, R.id.cp_new_pass, password);
        type(user, R.id.cp_conf_pass, repeat);
        String error = send(user, R.id.btn_change_pass, R.id.cp_loader, R.id.cp_error);
        return error != null ? error : user.findViewById(R.id.cp_success).isShown() ? AppDriver.text(user, R.id.cp_success_msg) : null;
    }

    private void logout(UserActivity user) {
        // Logs out through the profile's options menu, which must return to the main screen and
        // save user id 0.
        shadowOf(user).clickMenuItem(R.id.action_logout);
        main = AppDriver.next(user, MainActivity.class);
        assertEquals(0L, AppData.getSavedContents().getLoggedInUserId());
    }

    /** Books a one-way BOM-DEL flight for the email straight at the stub server (BookingTest drives the booking screens). */
    private static JsonObject book(String email) throws Exception {
        // Searches one adult one-way a week ahead, so the date is always in the future.
        JsonObject search = post(AppConstants.SERVICE_URL_FLIGHT_SEARCH, Map.of("mode", "Oneway", "origin", "BOM",
                "destination", "DEL", "departDate", LocalDate.now().plusDays(7).toString(), "adultPax", 1));
        String key = search.getAsJsonObject("flightList").getAsJsonArray("opt_onward").get(0).getAsJsonObject().get("key").getAsString();
        JsonObject order = post(AppConstants.SERVICE_URL_FLIGHT_PRICING, Map.of("adultPax", 1,
                "onwardSelection", Map.of("key", key), "travellers", Map.of("email", email, "mobile", "9820012345")));
        // Pricing creates the order; booking then confirms it with that order id and the first
        // onward key.
        String orderId = order.get("orderId").getAsString();
        JsonObject booked = post(AppConstants.SERVICE_URL_FLIGHT_BOOKING, Map.of("orderId", orderId, "onKey", key));
        // orderId and the first booking detail's pnr are copied onto the answer so the tests read
        // them from one object.
        booked.addProperty("orderId", orderId);
        booked.addProperty("pnr", booked.getAsJsonArray("bookingDetails").get(0).getAsJsonObject().get("pnr").getAsString());
        return booked;
    }

    private static JsonObject post(String url, Object data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Wraps the payload under a data key, as ServiceRequest's data field does; the body goes
        // out when getInputStream is called.
        c.getOutputStream().write(new Gson().toJson(Map.of("data", data)).getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
            // A status other than success fails the test with the whole answer as the message;
            // only the data object is returned.
            assertEquals(answer.toString(), "success", answer.get("status").getAsString());
            return answer.getAsJsonObject("data");
        }
    }
}
