/*
 * Shows the logged-in user's profile above a tab pager of account screens. onCreate binds the
 * views and shows the loader. If AppData holds a user with a nonzero id, the screen either renders
 * at once when the intent marks arrival from login, or first fetches fresh details through
 * ServiceCaller and stores them in AppData. initializeView fills the header from AppData and
 * builds UserTabAdapter, whose tabs depend on the user type. The logout item clears the user,
 * saves the stored contents and returns to MainActivity, and the activity also receives
 * ticket-download requests from the booking tab.
 */
package com.selnofen.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.LoggedInUser;
import com.selnofen.app.domain.UserDetailsRequest;
import com.selnofen.app.service.FileOperation;
import com.selnofen.app.util.FlightUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserActivity extends AppCompatActivity implements UserBookingFragment.OnFragmentInteractionListener {

    private Toolbar toolbar;
    /**
     * Set to true just before the user-details request and back to false in both of its callbacks.
     */
    private AtomicBoolean isUserDetailsServiceRunning = new AtomicBoolean(false);
    private TextView amount;
    private TextView name;
    private TextView email;
    private TextView mobile;
    private View userDetLoader;
    private View userDataCont;
    private View userErrCont;
    private TextView userDetError;
    private NetworkImageView userImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull makes a missing action bar fail here with a NullPointerException, so the
        // unchecked getSupportActionBar call further down relies on this check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.app_name));
        amount = findViewById(R.id.user_amount_val);
        name = findViewById(R.id.user_name);
        email = findViewById(R.id.user_email);
        mobile = findViewById(R.id.user_mobile);
        userDataCont = findViewById(R.id.user_data_cont);
        userErrCont = findViewById(R.id.user_det_err_cont);
        userDetLoader = findViewById(R.id.user_data_loader);
        userImage = findViewById(R.id.user_image);

        userDetError = findViewById(R.id.user_det_error);
        userDetError.setText(AppMsgConstants.COMMON_ERROR_MESSAGE);
        // Only the loader is visible until initializeView or showError switches panels.
        changeLoader(true);

        // An id of 0 counts as not logged in; logout stores 0L as the saved id, which matches this
        // test.
        if(AppData.getLoggedInUser() != null && AppData.getLoggedInUser().getId() != 0) {
            Intent intent = getIntent();
            // When the extra equals AppConstants.USER_LOGIN_ACTIVITY_IND_VAL_Y, the user already
            // in AppData is shown without a network call; a missing or different extra takes the
            // fetch path.
            if(intent.getStringExtra(AppConstants.USER_LOGIN_ACTIVITY_IND_KEY) != null &&
                    intent.getStringExtra(AppConstants.USER_LOGIN_ACTIVITY_IND_KEY).equals(AppConstants.USER_LOGIN_ACTIVITY_IND_VAL_Y)) {
                initializeView();
            } else {
                UserDetailsRequest request = new UserDetailsRequest();
                request.setId(AppData.getLoggedInUser().getId());
                request.setType(AppData.getLoggedInUser().getType());
                isUserDetailsServiceRunning.set(true);
                ServiceCaller.callUserDetailsService(request, "user_details", new ServiceCaller.ServiceListener<LoggedInUser>() {
                    @Override
                    public void onSuccess(LoggedInUser result) {
                        isUserDetailsServiceRunning.set(false);
                        // The fetched user replaces the one in AppData before initializeView runs,
                        // because initializeView reads only from AppData.
                        AppData.setLoggedInUser(result);
                        initializeView();
                    }

                    @Override
                    public void onError(String error) {
                        isUserDetailsServiceRunning.set(false);
                        showError(error);
                    }
                });
            }
        } else {
            showError(AppMsgConstants.LOGIN_COMMON_ERROR);
        }

    }

    public void initializeView() {

        if (AppData.getLoggedInUser() != null) {

            LoggedInUser user = AppData.getLoggedInUser();
            toolbar.setTitle(user.getName());
            name.setText(user.getName());
            email.setText(user.getEmail());
            mobile.setText(user.getMobile());
            // The mobile line is hidden when the number is null or blank; for example "  " trims
            // to length 0.
            if(user.getMobile() == null || user.getMobile().trim().length() < 1) {
                mobile.setVisibility(View.GONE);
            }
            // Only agents get a balance, built as the INR string followed by the amount formatted
            // by FlightUtil.formatPrice.
            if(user.getType().equals(AppConstants.USER_TYPE_AGENT)) {
                String priceVal = getString(R.string.INR);
                priceVal += FlightUtil.formatPrice(user.getAmount());
                amount.setText(priceVal);
            }
            userImage.setDefaultImageResId(R.drawable.ic_user);
            if(user.getImage() != null && user.getImage().toLowerCase().startsWith("http")) {
                userImage.setImageUrl(user.getImage(), AppController.getInstance().getImageLoader());
            }

            // The adapter is built only here, after the user is set, so its constructor sees the
            // final user type when it decides the tab count.
            UserTabAdapter tabAdapter = new UserTabAdapter(getSupportFragmentManager());
            ViewPager pager = findViewById(R.id.user_tab_container);
            pager.setAdapter(tabAdapter);
            TabLayout tabs = findViewById(R.id.user_tab_layout);
            tabs.setupWithViewPager(pager);
            changeLoader(false);
        }
    }

    /**
     * true shows only the loader and false shows only the data panel; if any of the three views is
     * null nothing changes.
     */
    private void changeLoader(boolean val) {
        if(userDetLoader != null && userErrCont != null && userDataCont != null) {
            if(val) {
                userDataCont.setVisibility(View.GONE);
                userErrCont.setVisibility(View.GONE);
                userDetLoader.setVisibility(View.VISIBLE);
            } else {
                userDataCont.setVisibility(View.VISIBLE);
                userErrCont.setVisibility(View.GONE);
                userDetLoader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows only the error panel; a null or whitespace-only message falls back to the common error
     * message.
     */
    private void showError(String error) {
        if(userDetLoader != null && userErrCont != null && userDataCont != null) {
            userDataCont.setVisibility(View.GONE);
            userErrCont.setVisibility(View.VISIBLE);
            userDetLoader.setVisibility(View.GONE);
            if(error != null && error.trim().length() > 0) {
                userDetError.setText(error);
            } else {
                userDetError.setText(AppMsgConstants.COMMON_ERROR_MESSAGE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            // Clears the in-memory user and the saved id and type, then passes the saved contents
            // to FileOperation.saveDataToFile under DATA_FILE_NAME before leaving the screen.
            AppData.setLoggedInUser(null);
            AppData.getSavedContents().setLoggedInUserId(0L);
            AppData.getSavedContents().setLoggedInUserType(null);
            FileOperation.saveDataToFile(getBaseContext(), AppConstants.DATA_FILE_NAME, AppData.getSavedContents(), null);
            onBackPressed();
            finish();
            return  true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void downloadTicket(String url) {
        Log.d(this.getClass().getSimpleName(), "Download clicked: " + url);
        FlightUtil.downloadTicket(this, url);
    }

    /**
     * getCount equals the number of titles: two for every user, three when the user type is agent.
     * Positions 0, 1 and 2 map to bookings, change password and agent transactions.
     */
    public class UserTabAdapter extends FragmentPagerAdapter {

        private List<String> title = new ArrayList<String>();

        UserTabAdapter(FragmentManager manager) {
            super(manager);
            title.add(AppConstants.USER_TAB_MY_BOOKINGS);
            title.add(AppConstants.USER_TAB_CHANGE_PASS);
            if(AppData.getLoggedInUser() != null && AppData.getLoggedInUser().getType() != null
                    && AppData.getLoggedInUser().getType().equals(AppConstants.USER_TYPE_AGENT)) {
                title.add(AppConstants.USER_TAB_MY_TRANSACTION);
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return UserBookingFragment.newInstance();
                case 1:
                    return ChangePasswordFragment.newInstance();
                case 2:
                    return AgentTransFragment.newInstance();
                case 3:
                    return AgentMarkupFragment.newInstance();
            }
            // Any position not matched by the switch falls back to a bookings fragment.
            return UserBookingFragment.newInstance();
        }

        @Override
        public int getCount() {
            return title.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh MainActivity and finishes this one; the toolbar navigation
        // button also ends up here, because its listener calls this method.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
