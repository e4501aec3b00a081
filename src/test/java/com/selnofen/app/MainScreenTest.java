/*
 * Checks the main screen's navigation drawer under Robolectric. Each test starts the app fresh,
 * takes the drawer menu, and selects items through onNavigationItemSelected or by tapping the
 * header. After settling, it checks which fragment fills mainContent and what app_title reads.
 * Page items come from AppData's static pages, so the submenu size and the loaded URL are compared
 * with that map.
 */
package com.selnofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.webkit.WebView;

import com.selnofen.app.config.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's drawer, its default screen, and the static page viewer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;
    private Menu menu;

    @Before
    public void setUp() {
        AppDriver.fresh();
        main = AppDriver.startApp();
        // The menu is read once per test; items are chosen by passing them to
        // onNavigationItemSelected, not by tapping rows in the drawer.
        menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void drawerListsBookFlightMyBookingsAndTheServersPages() {
        assertEquals("Book Flight", menu.findItem(R.id.book_flight).getTitle().toString());
        assertEquals("My Bookings", menu.findItem(R.id.my_bookings).getTitle().toString());
        SubMenu pages = menu.findItem(R.id.pages).getSubMenu();
        // The submenu has one entry for each static page.
        assertEquals(AppData.getStaticPages().size(), pages.size());
        assertTrue(AppData.getStaticPages().containsKey("About Us"));
        // Book Flight is the default screen, found by the tag that onActivityResult uses.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.book_flight_label)) instanceof FlightHome);
        assertEquals("Book Flight", AppDriver.text(main, R.id.app_title));
    }

    @Test
    public void headerOpensLoginWhenLoggedOut() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(main.getString(R.string.nav_header_title), AppDriver.text(nav.getHeaderView(0), R.id.user_name));
        // While logged out, the header shows the default title, and tapping it opens LoginFragment
        // titled Login.
        nav.getHeaderView(0).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.fragment(main, R.id.mainContent) instanceof LoginFragment);
        assertEquals("Login", AppDriver.text(main, R.id.app_title));
    }

    @Test
    public void myBookingsAsGuestSaysNoneFound() {
        main.onNavigationItemSelected(menu.findItem(R.id.my_bookings));
        AppDriver.settle();
        assertTrue(AppDriver.fragment(main, R.id.mainContent) instanceof UserBookingFragment);
        assertEquals("No booking found.", AppDriver.text(main, R.id.booking_list_err));
    }

    @Test
    public void staticPageOpensInTheViewerWithItsUrl() {
        MenuItem about = null;
        SubMenu pages = menu.findItem(R.id.pages).getSubMenu();
        // Finds the item titled About Us; if several match, the last one wins.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.getItem(i).getTitle().toString().equals("About Us")) {
                about = pages.getItem(i);
            }
        }
        main.onNavigationItemSelected(about);
        AppDriver.settle();
        assertTrue(AppDriver.fragment(main, R.id.mainContent) instanceof StaticPagesFragment);
        assertEquals("About Us", AppDriver.text(main, R.id.app_title));
        WebView web = main.findViewById(R.id.contentView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppData.getStaticPages().get("About Us"), url);
        // The viewer loads the map's URL as is, and that URL points at a local server.
        assertTrue(url.startsWith("http://localhost:"));
        assertFalse(url.isEmpty());
    }
}
