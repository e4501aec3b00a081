/*
 * Builds the filter tabs for the stored search answer, shows them in a pager with titles, and
 * offers Apply and Reset. Apply closes with RESULT_OK, which FlightActivity takes as the cue to
 * filter its list again. Reset clears the selections in AppData and redraws each tab, but leaves
 * the screen open.
 */
package com.selnofen.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.domain.FlightFilterSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the filter tabs of a search: onward, and return when the search has return filters.
 * Apply hands RESULT_OK back so that the list is filtered again.
 */
public class FlightFilterActivity extends AppCompatActivity {

    /**
     * Tabs and titles are filled together, so index 0 is onward and index 1, when present, is
     * return, and the pager reads both lists by position.
     */
    private final List<FlightFilterFragment> tabs = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tabs.add(FlightFilterFragment.newInstance(0));
        titles.add(AppConstants.FLIGHT_FILTER_TAB_TITLE_ONWARD);
        // Needs a stored search answer, and FlightActivity opens this screen only when one exists.
        // The return tab is added only when that answer has return filters.
        if (AppData.getSearchResponseData().getFilter().getOptReturn() != null) {
            tabs.add(FlightFilterFragment.newInstance(1));
            titles.add(AppConstants.FLIGHT_FILTER_TAB_TITLE_RETURN);
        }

        ViewPager pager = findViewById(R.id.filter_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        TabLayout tabLayout = findViewById(R.id.filter_tabs);
        tabLayout.setupWithViewPager(pager);

        findViewById(R.id.filter_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with Back sets no result, so the list is not filtered again.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.filter_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData.setSelectedFiltersOnward(new FlightFilterSelection());
                AppData.setSelectedFiltersReturn(new FlightFilterSelection());
                // Each tab redraws from the fresh selections, while the flight list itself changes
                // only after Apply.
                for (FlightFilterFragment tab : tabs) {
                    tab.updateView();
                }
            }
        });
    }
}
