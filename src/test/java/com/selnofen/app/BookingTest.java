/*
 * Drives the booking screens end to end under Robolectric. Each test searches with search, taps
 * result rows with pick, and steps through the fragments that FlightActivity puts in flightContent
 * with open. It then checks texts, form errors, fares and which activity starts next. The fields
 * main and flights carry the current main screen and results screen between the helpers, so search
 * must run before pick, open, proceed or toPayment. Fare assertions are worked out from the
 * flights' base fares, taxes and fees, and PaidPaytm replaces the payment call in the one test
 * that needs a paid answer.
 */
package com.selnofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.Airport;
import com.selnofen.app.domain.FlightOrgDestOption;
import com.selnofen.app.domain.FlightSearchRequest;
import com.selnofen.app.domain.UpdatableFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/** Flight details, travellers and the price check, fare change, payment, booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /** Test-only Paytm that answers paid. */
    @Implements(PaytmPGService.class)
    public static class PaidPaytm {
        @Implementation
        protected void startPaymentTransaction(Context c, boolean a, boolean b, PaytmPaymentTransactionCallback cb) {
            cb.onTransactionResponse(new Bundle());
        }
    }

    /**
     * Set in setUp to the launched main screen, and set again after the restart in the
     * paid-booking test.
     */
    private MainActivity main;
    /**
     * Set by search to the results screen; pick, open and proceed read it, so they fail if no
     * search ran first.
     */
    private FlightActivity flights;

    /**
     * Calls AppDriver.fresh and launches the app before every test; the paid-booking test repeats
     * the same pair to stand for a restart.
     */
    @Before
    public void setUp() {
        AppDriver.fresh();
        main = AppDriver.startApp();
    }

    /**
     * Domestic round trip for one adult: onward and return are separate lists, so one row is
     * picked from each and btnProceed opens the details.
     */
    @Test
    public void detailsShowSegmentsLayoversAndFareOfARoundTripPair() {
        search("BOM", "DEL", true, 1, 0);
        pick(R.id.listOnward, AppData.getOnwardVisibleFlights(), "6E5328@");
        pick(R.id.listReturn, AppData.getReturnVisibleFlights(), "AI441@");
        View details = open(R.id.btnProceed, FlightDetailsFragment.class);
        // Both cards use the same ids, such as fltNmbr and layOverCt, so each lookup is scoped to
        // its own card.
        View on = details.findViewById(R.id.onCard);
        View ret = details.findViewById(R.id.retCard);
        assertEquals("Mumbai", AppDriver.text(on, R.id.onOrg));
        assertEquals("6E - 5328", AppDriver.text(on, R.id.fltNmbr));
        // 6E5328 has a stop, so its card shows the layover city and the gap between its segments.
        assertEquals("Ahmedabad", AppDriver.text(on, R.id.layOverCt));
        assertEquals("1h 20m layover", AppDriver.text(on, R.id.layOverTm));
        assertEquals("Hyderabad", AppDriver.text(ret, R.id.layOverCt));
        assertEquals("AI - 441", AppDriver.text(ret, R.id.fltNmbr));
        // 6E5328: 3400 + 900 tax + 150 fee, AI441: 4700 + 950 + 150.
        assertEquals("₹8100", AppDriver.text(details, R.id.bFare));
        // Payable adds taxes and fees per leg: 4450 + 5800 = 10250, while the base fare above is
        // 3400 + 4700 = 8100.
        assertEquals("₹10250", AppDriver.text(details, R.id.payableFare));
    }

    @Test
    public void travellerFormsRefuseMissingValuesAndAnUnchangedFareGoesToPayment() {
        // One-way domestic trip with one adult and one infant; picking from the single list opens
        // the details directly in flightContent, without a proceed step.
        search("BOM", "DEL", false, 1, 1);
        pick(R.id.list, AppData.getOnwardVisibleFlights(), "AI805@");
        View details = AppDriver.fragment(flights, R.id.flightContent).getView();
        assertEquals("Free meal\nCheck-in baggage 25 kg\nCabin baggage 7 kg", AppDriver.text(details, R.id.remarks));
        // There is no return leg, so the return segments stay hidden.
        assertEquals(View.GONE, details.findViewById(R.id.retSegs).getVisibility());
        assertEquals("1 Adult 1 Infant", AppDriver.text(details, R.id.passNo));
        View form = open(R.id.proceedBtn, FlightTravellerDetailsFragment.class);
        // On a domestic trip the passport fields of adults and infants stay hidden.
        assertEquals(View.GONE, form.findViewById(R.id.adPassLayout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.infPExpLayout).getVisibility());

        // On an empty form, the adult first name is the first check that fails.
        proceed(form);
        assertError(form, R.id.adFNLayout, AppMsgConstants.FIRST_NAME_ERR);
        // The adult is filled with an email that has no '@', and the infant only with names.
        // Continue then stops at the infant's date of birth and next at the email, which is the
        // order in which the form reports these errors.
        fill(form, "asha.example.com", false);
        type(form, R.id.infFrstNm, "Ravi");
        type(form, R.id.infLstNm, "Rao");
        proceed(form);
        assertError(form, R.id.infDobLayout, AppMsgConstants.DATE_OF_BIRTH_ERR);
        type(form, R.id.infDob, "2025-01-15");
        proceed(form);
        assertError(form, R.id.emailLayout, AppMsgConstants.REG_INPUT_EMAIL_ERR);
        type(form, R.id.email, "asha@example.com");
        // The valid form is clicked directly rather than through proceed, because proceed asserts
        // that the form is still shown.
        form.findViewById(R.id.proceedBtn).performClick();
        AppDriver.next(flights, PaymentActivity.class);
        // The payment request built on the way carries an order id starting with ORD and the
        // contact email.
        assertTrue(AppData.getPaymentOptionsRequest().getOrderId().startsWith("ORD"));
        assertEquals("asha@example.com", AppData.getPaymentOptionsRequest().getEmail());

        // Going back while the price check runs: its answer no longer moves on.
        AppDriver.holdReplies();
        // Replies are held, so the price check is still pending when back is pressed. Releasing
        // one reply afterwards delivers its answer to a screen that is already back on the
        // details, and no activity may start.
        form.findViewById(R.id.proceedBtn).performClick();
        flights.onBackPressed();
        AppDriver.releaseReplies(1);
        assertTrue(AppDriver.fragment(flights, R.id.flightContent) instanceof FlightDetailsFragment);
        assertEquals(null, shadowOf(flights).getNextStartedActivity());
    }

    @Test
    public void internationalTripAsksForPassportsAndAChangedFareCanBeAccepted() {
        // International round trip: each row holds both legs, so pick gets both flight ids and
        // uses the single list.
        search("DEL", "DXB", true, 1, 0);
        pick(R.id.list, AppData.getOnwardVisibleFlights(), "AI995@", "EK510@");
        View details = AppDriver.fragment(flights, R.id.flightContent).getView();
        assertEquals("Dubai", AppDriver.text(details, R.id.retOrg));
        assertEquals("EK - 510", AppDriver.text(details.findViewById(R.id.retCard), R.id.fltNmbr));
        // On an international trip the adult card shows the passport fields.
        View form = open(R.id.proceedBtn, FlightTravellerDetailsFragment.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.adPassLayout).getVisibility());
        fill(form, "asha@example.com", false);
        // Without date of birth, passport and expiry, the form stops at the adult date of birth.
        proceed(form);
        assertError(form, R.id.adDobLayout, AppMsgConstants.DATE_OF_BIRTH_ERR);
        fill(form, "asha@example.com", true);
        // The price check answers with a new fare, so the review screen shows instead of payment.
        View review = open(R.id.proceedBtn, FlightFareChange.class);
        // AI995 is repriced by +1200.
        double searched = AppData.getOnwardFlightSelection().getFareDetails().getActualFare();
        // Fares appear as String.valueOf of a double, so a fare of 5000 reads 5000.0; the expected
        // text is built the same way.
        assertEquals(String.valueOf(searched), AppDriver.text(review, R.id.selFare));
        assertEquals(String.valueOf(searched + 1200), AppDriver.text(review, R.id.newFare));
        // Accepting the new fare goes on to payment and writes the repriced fare into the onward
        // selection.
        review.findViewById(R.id.proceedBtn).performClick();
        AppDriver.next(flights, PaymentActivity.class);
        assertEquals(searched + 1200, AppData.getOnwardFlightSelection().getFareDetails().getActualFare(), 0.001);
    }

    @Test
    public void changedFareOfARoundTripPairShowsTheReviewWhoseBackSearchesAgain() {
        // Domestic round trip for two adults.
        search("BOM", "DEL", true, 2, 0);
        pick(R.id.listOnward, AppData.getOnwardVisibleFlights(), "6E2171@");
        pick(R.id.listReturn, AppData.getReturnVisibleFlights(), "AI806@");
        open(R.id.btnProceed, FlightDetailsFragment.class);
        View form = open(R.id.proceedBtn, FlightTravellerDetailsFragment.class);
        fill(form, "asha@example.com", false);
        View review = open(R.id.proceedBtn, FlightFareChange.class);
        // 2 adults: 6E2171 (3900 + 720 + 150) and AI806 (5100 + 850 + 150); 6E2171 is +450 at pricing.
        assertEquals("21740.0", AppDriver.text(review, R.id.selFare));
        assertEquals("22640.0", AppDriver.text(review, R.id.newFare));
        assertEquals("2 Adults", AppDriver.text(review, R.id.passNo));
        // Back on the review runs the search again rather than popping fragments: both lists are
        // filled again, the back stack is empty and no other activity starts.
        review.findViewById(R.id.backBtn).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.fragment(flights, R.id.flightContent) instanceof FlightRoundWayFragment));
        assertTrue(AppData.getOnwardVisibleFlights().size() > 0 && AppData.getReturnVisibleFlights().size() > 0);
        assertEquals(0, flights.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(null, shadowOf(flights).getNextStartedActivity());
    }

    @Test
    public void paymentListsPaytmAndTheStandInsUnpaidAnswerShowsTheOrderId() {
        // One adult on a one-way domestic trip, taken up to the payment options.
        PaymentActivity payment = toPayment("BOM", "DEL", false, "AI805@");
        LinearLayout options = payment.findViewById(R.id.paymentOptions);
        assertEquals("the option without details is skipped", 2, options.getChildCount());
        assertEquals("Paytm wallet, cards, UPI and net banking", AppDriver.text(options.getChildAt(0), R.id.description));
        // The second option is tapped before the first, to show that choosing one clears the
        // other. Without PaidPaytm, the first option's payment answer ends in the failure dialog
        // that quotes the order id.
        options.getChildAt(1).performClick();
        options.getChildAt(0).performClick();
        AppDriver.settle();
        assertTrue(((RadioButton) options.getChildAt(0).findViewById(R.id.pgRadio)).isChecked());
        assertFalse("one option at a time", ((RadioButton) options.getChildAt(1).findViewById(R.id.pgRadio)).isChecked());
        String orderId = AppData.getPaymentOptionsRequest().getOrderId();
        assertTrue(AppDriver.dialogMessage(), AppDriver.dialogMessage().endsWith("Your transaction reference Id is " + orderId));
        assertTrue(AppDriver.dialogMessage().contains("failed or declined"));
        // After an unpaid answer no booking screen starts.
        assertEquals(null, shadowOf(payment).getNextStartedActivity());
    }

    /**
     * Registers PaidPaytm; instrumentedPackages makes Robolectric instrument the SDK's package so
     * that the shadow method can take effect there.
     */
    @Test
    @Config(shadows = BookingTest.PaidPaytm.class, instrumentedPackages = "com.paytm.pgsdk")
    public void paidBookingShowsOrderAmountAndAPnrPerLegAndIsKeptAfterARestart() {
        try {
            PaymentActivity payment = toPayment("DEL", "DXB", true, "EK511@", "EK510@");
            String orderId = AppData.getPaymentOptionsRequest().getOrderId();
            ((LinearLayout) payment.findViewById(R.id.paymentOptions)).getChildAt(0).performClick();
            FlightBooking booking = AppDriver.next(payment, FlightBooking.class);
            assertTrue(AppDriver.waitUntil(() -> booking.findViewById(R.id.successMsg).getVisibility() == View.VISIBLE));
            assertEquals(orderId, AppDriver.text(booking, R.id.valOrderId));
            // EK511 and EK510 for one adult: 14500 + 3200 + 150 and 14200 + 3100 + 150.
            assertEquals("₹35300", AppDriver.text(booking, R.id.valAmount));
            assertEquals("Dubai", AppDriver.text(booking, R.id.orgRet));
            String pnrOn = AppDriver.text(booking, R.id.pnrOn);
            String pnrRet = AppDriver.text(booking, R.id.pnrRet);
            // Each leg gets its own six-character PNR made of capitals and digits.
            assertTrue(pnrOn.matches("[A-Z0-9]{6}") && pnrRet.matches("[A-Z0-9]{6}"));
            assertEquals(View.VISIBLE, booking.findViewById(R.id.returnRow).getVisibility());

            // A second fresh start and launch stands for a restart. The booking must still be
            // listed under My Bookings with the same order id and PNRs.
            AppDriver.fresh();
            main = AppDriver.startApp();
            NavigationView nav = main.findViewById(R.id.nav_view);
            main.onNavigationItemSelected(nav.getMenu().findItem(R.id.my_bookings));
            AppDriver.settle();
            RecyclerView list = main.findViewById(R.id.booking_list_view);
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(orderId, AppDriver.text(row, R.id.order_id));
            assertEquals(pnrOn, AppDriver.text(row, R.id.pnr_nmbr_onw));
            assertEquals(pnrRet, AppDriver.text(row, R.id.pnr_nmbr_ret));
            // A booking saved on the device has no ticket link: the tap queues nothing.
            row.findViewById(R.id.download_ticket_link).performClick();
            assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        } finally {
            // Lets the default sandbox start its own server for the tests after this one.
            AppDriver.stopServer();
        }
    }

    // ---- helpers ----

    /** Sets the cities and passengers, switches round trip on if asked, searches, waits for the list. */
    private void search(String from, String to, boolean round, int adults, int infants) {
        // Writes the route and passengers straight into the saved search request, bypassing the
        // airport picker and the passenger dialog; children are always set to 0.
        FlightSearchRequest req = AppData.getSavedContents().getFlightSearchRequest();
        req.setOrigin(from);
        // City and country come from the saved airport list, and an unknown code fails the test
        // inside airport.
        req.setOriginCity(airport(from).getCityname());
        req.setOriginCountry(airport(from).getCountryname());
        req.setDestination(to);
        req.setDestCity(airport(to).getCityname());
        req.setDestCountry(airport(to).getCountryname());
        req.setAdultPax(String.valueOf(adults));
        req.setChildPax("0");
        req.setInfantPax(String.valueOf(infants));
        // The switch is toggled through the view so that the screen's own listener sets the trip
        // mode; settle lets that run before the search click.
        if (round) {
            ((SwitchCompat) main.findViewById(R.id.switch_round)).setChecked(true);
            AppDriver.settle();
        }
        AppDriver.click(main, R.id.flightSearch);
        flights = AppDriver.next(main, FlightActivity.class);
        // The results are ready only once flightContent holds an UpdatableFragment and no longer
        // the fragment shown while loading.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.fragment(flights, R.id.flightContent) instanceof UpdatableFragment));
        AppDriver.settle();
    }

    /**
     * Linear lookup by city code over the saved airports; it throws AssertionError carrying the
     * code when none matches.
     */
    private static Airport airport(String code) {
        for (Airport a : AppData.getSavedContents().getAirports()) {
            if (a.getCitycode().equals(code)) {
                return a;
            }
        }
        throw new AssertionError(code);
    }

    /** Taps the list row whose option key holds every given flight. */
    private void pick(int listId, List<FlightOrgDestOption> shown, String... flightIds) {
        // pos is set to each row in turn and pushed back to -1 by any id its key lacks, and -1
        // keeps the loop going. For example, ids AI995@ and EK510@ against a key holding only
        // AI995@ give -1, so the next row is tried.
        int pos = -1;
        for (int i = 0; i < shown.size() && pos < 0; i++) {
            pos = i;
            for (String id : flightIds) {
                pos = shown.get(i).getKey().contains(id) ? pos : -1;
            }
        }
        assertTrue("no row for " + flightIds[0], pos >= 0);
        RecyclerView list = flights.findViewById(listId);
        // Scrolls first so that the row is bound, because findViewHolderForAdapterPosition returns
        // null for a row that isn't.
        list.scrollToPosition(pos);
        AppDriver.settle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppDriver.settle();
    }

    /** Clicks a button on the current screen and returns the view of the fragment that shows next. */
    private View open(int buttonId, Class<?> type) {
        // Waits for flightContent to hold the given type, failing with its simple name, then
        // settles so the view returned is laid out.
        flights.findViewById(buttonId).performClick();
        assertTrue(type.getSimpleName(), AppDriver.waitUntil(() -> type.isInstance(AppDriver.fragment(flights, R.id.flightContent))));
        AppDriver.settle();
        return AppDriver.fragment(flights, R.id.flightContent).getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Fills every adult card (with date of birth and passport if asked) and the contact details. */
    private static void fill(View form, String email, boolean passports) {
        // Stops at the first card without adNum, so only the adult cards at the front are filled
        // and infant cards are left to the caller. Names run AdultA, AdultB, and passports
        // P1234560, P1234561.
        LinearLayout cards = form.findViewById(R.id.passDetails);
        for (int i = 0; i < cards.getChildCount() && cards.getChildAt(i).findViewById(R.id.adNum) != null; i++) {
            View card = cards.getChildAt(i);
            type(card, R.id.adFrstNm, "Adult" + (char) ('A' + i));
            type(card, R.id.adLstNm, "Rao");
            if (passports) {
                type(card, R.id.adDob, "1990-05-01");
                type(card, R.id.adPass, "P123456" + i);
                type(card, R.id.adPExp, "2031-01-01");
            }
        }
        type(form, R.id.email, email);
        type(form, R.id.mobile, "9876543210");
    }

    /** Clicks Continue on a form that must refuse it. */
    private void proceed(View form) {
        // Settles, then checks that the form is still shown, so a click that moved on fails here.
        form.findViewById(R.id.proceedBtn).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.fragment(flights, R.id.flightContent) instanceof FlightTravellerDetailsFragment);
    }

    private static void assertError(View form, int layoutId, String message) {
        // A missing error reads as null, so passing null as the message asserts that there is no
        // error.
        CharSequence error = ((TextInputLayout) form.findViewById(layoutId)).getError();
        assertEquals(message, error == null ? null : error.toString());
    }

    /** One adult from the search to the payment options; round here is international. */
    private PaymentActivity toPayment(String from, String to, boolean round, String... flightIds) {
        // With round true, the single list holds two-leg options, and passports are filled because
        // that route is international.
        search(from, to, round, 1, 0);
        pick(R.id.list, AppData.getOnwardVisibleFlights(), flightIds);
        View form = open(R.id.proceedBtn, FlightTravellerDetailsFragment.class);
        fill(form, "asha@example.com", round);
        form.findViewById(R.id.proceedBtn).performClick();
        PaymentActivity payment = AppDriver.next(flights, PaymentActivity.class);
        // Waits for the options list to become visible before returning the screen.
        assertTrue(AppDriver.waitUntil(() -> payment.findViewById(R.id.paymentOptions).getVisibility() == View.VISIBLE));
        return payment;
    }
}
