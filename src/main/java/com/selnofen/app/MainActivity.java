/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one content area whose fragment
 * is swapped by updateFragment, which also sets the toolbar title and tags the fragment with that
 * title. Drawer clicks, the header view and the login and registration fragments all route through
 * onNavigationItemSelected or updateFragment. The drawer's Pages submenu is built from AppData's
 * static pages, whose keys serve both as menu titles and as lookup keys. Logging in, or tapping
 * the header while logged in, resets the content to flight booking, starts UserActivity with a
 * login indicator extra and finishes this activity. Results for the onward and return flight
 * requests are passed on to the FlightHome fragment.
 */
package com.selnofen.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.util.FlightUtil;

import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, StaticPagesFragment.OnSPFragmentInteractionListener,
        LoginFragment.OnFragmentInteractionListener, RegistrationFragment.OnFragmentInteractionListener,
        FlightHome.OnFHFragmentInteractionListener, UserBookingFragment.OnFragmentInteractionListener {

    /**
     * Set in onCreate before the first updateFragment call; updateFragment skips the transaction
     * while it is null.
     */
    private FragmentManager fragmentManager;
    /**
     * Title text view inside the toolbar; updateFragment writes each screen title here.
     */
    private TextView activityTitle;
    /**
     * Drawer header view at index 0; it shows the logged-in user's name, type and image, and opens
     * login or the user screen when tapped.
     */
    private View userSection;
    /**
     * Drawer menu kept so that later clicks can re-select the book_flight item.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar( toolbar);
        activityTitle = toolbar.findViewById(R.id.app_title);
        fragmentManager = getSupportFragmentManager();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        menu = navView.getMenu();
        //Add all the pages in the menu
        MenuItem item = menu.findItem(R.id.pages);
        SubMenu pages = item.getSubMenu();
        // Each static page key becomes a submenu item titled with that key, and
        // onNavigationItemSelected later matches the clicked title against the same map to find
        // the page content. With no pages, the whole Pages item is hidden.
        if(AppData.getStaticPages().entrySet().size() > 0){
            for (Map.Entry<String, String> e : AppData.getStaticPages().entrySet()){
                //add all to menu item
                pages.add(e.getKey());
            }
        }
        else{
            //hide the pages item
            item.setVisible(false);
        }
        // Shows flight booking as the first screen. It must come after activityTitle and
        // fragmentManager are set above, because updateFragment uses both.
        this.onNavigationItemSelected(menu.findItem(R.id.book_flight));

        userSection = navView.getHeaderView(0);
        //User section Actions
        final NetworkImageView userImage = userSection.findViewById(R.id.user_image);
        final TextView userName = userSection.findViewById(R.id.user_name);
        final TextView userType = userSection.findViewById(R.id.user_type);
        // Defaults for a user who is not logged in: the header title text and no user type. These
        // are replaced below only when a logged-in user has a name.
        userName.setText(getResources().getText(R.string.nav_header_title));
        userType.setVisibility(View.GONE);
        userImage.setDefaultImageResId(R.drawable.ic_user);
        userImage.setErrorImageResId(R.drawable.ic_user);
        if(AppData.getLoggedInUser() != null && AppData.getLoggedInUser().getName() != null) {
            userName.setText(AppData.getLoggedInUser().getName());
            // Only agents get a visible type label; every other type keeps the label hidden.
            if(AppData.getLoggedInUser().getType().equalsIgnoreCase(AppConstants.USER_TYPE_AGENT)){
                userType.setText(getResources().getText(R.string.agent));
                userType.setVisibility(View.VISIBLE);
            }
            // The image is fetched through the shared image loader only when the trimmed value
            // starts with http, so any other value leaves the default icon shown.
            if(AppData.getLoggedInUser().getImage() != null && AppData.getLoggedInUser().getImage().trim().startsWith("http")) {
                userImage.setImageUrl(AppData.getLoggedInUser().getImage().trim(), AppController.getInstance().getImageLoader());
            }
        }

        if(userSection != null){
            userSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in gets the login fragment in place. A logged-in
                    // user has the content reset to flight booking, is sent to UserActivity with
                    // the N indicator, and this activity finishes. The drawer is closed in both
                    // cases.
                    if(AppData.getLoggedInUser() == null){
                        openLogin();
                    }
                    else{
                        if(menu != null){
                            onNavigationItemSelected(menu.findItem(R.id.book_flight));
                        }
                        Intent intent = new Intent(getBaseContext(), UserActivity.class);
                        intent.putExtra(AppConstants.USER_LOGIN_ACTIVITY_IND_KEY, AppConstants.USER_LOGIN_ACTIVITY_IND_VAL_N);
                        startActivity(intent);
                        MainActivity.this.finish();
                    }
                    drawer.closeDrawer(GravityCompat.START);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation  item clicks here.
        int id = item.getItemId();

        // Each branch passes the item title as both the toolbar title and the fragment tag. Static
        // page items match by title, so the page text is looked up with the same key that onCreate
        // added to the submenu. Any other item only closes the drawer, and true is returned in
        // every case so the item is shown as selected.
        if (id == R.id.book_flight) {
            updateFragment(FlightHome.newInstance(), item.getTitle().toString());
        } else if (id == R.id.my_bookings) {
            updateFragment(UserBookingFragment.newInstance(), item.getTitle().toString());
        }
        else if(AppData.getStaticPages().containsKey(item.getTitle().toString())){
            updateFragment(StaticPagesFragment.newInstance(item.getTitle().toString(), AppData.getStaticPages().get(item.getTitle())), item.getTitle().toString());
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void updateFragment(Fragment fragment, String title){
        activityTitle.setText(title);
        if(fragmentManager != null){
            // replace removes whatever fragment is in mainContent, so one screen fragment shows at
            // a time. The tag lets onActivityResult find the flight fragment again.
            fragmentManager.beginTransaction().replace(R.id.mainContent, fragment, title).commit();
        }
    }

    public void onFHFragmentInteraction(Uri uri) {

    }

    @Override
    public void downloadTicket(String url) {
        // Hands the ticket URL to FlightUtil, with this activity as the context.
        FlightUtil.downloadTicket(this, url);
    }

    @Override
    public void onSPFragmentInteraction(Uri uri) {

    }

    public void register() {

    }

    @Override
    public void onActivityResult(int reqCd, int resCd, Intent data){
        super.onActivityResult(reqCd, resCd, data);
        // Only the onward and return flight request codes are forwarded. FlightHome is looked up
        // by the tag updateFragment gave it, so this relies on it being shown under the title held
        // in the book_flight_label string.
        if(reqCd == AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_ONW || reqCd == AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_RET){
            ((FlightHome) fragmentManager.findFragmentByTag(getString(R.string.book_flight_label))).setActivityResult(reqCd, resCd, data);
        }
    }

    @Override
    public void openRegistration() {
        // Registration replaces the current content and sets the register title.
        updateFragment(RegistrationFragment.newInstance(), getString(R.string.register));
    }

    @Override
    public void login() {
        // After login, the content is reset to flight booking, UserActivity starts with the Y
        // indicator and this activity finishes. The header tap path does the same but sends N.
        if(menu != null){
            onNavigationItemSelected(menu.findItem(R.id.book_flight));
        }
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra(AppConstants.USER_LOGIN_ACTIVITY_IND_KEY, AppConstants.USER_LOGIN_ACTIVITY_IND_VAL_Y);
        startActivity(intent);
        MainActivity.this.finish();
    }

    @Override
    public void openLogin() {
        updateFragment(LoginFragment.newInstance(), getString(R.string.login));
    }
}
