/*
 * Lets the user pick an airport from the list stored in AppData and returns the choice to the
 * calling activity. onCreate styles the toolbar and search box, shows at most
 * FLIGHT_CITY_SEARCH_MAX_RES_PER_PG airports, and registers this activity as the query listener.
 * Each text change runs filterLView, which rebuilds the adapter's contents from the full saved
 * list. Tapping a row sets RESULT_OK with the city code, name and country as extras and finishes;
 * going back or up sets RESULT_CANCELED.
 */
package com.selnofen.app;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.Airport;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AirportsList extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private ListView airportView;
    private SearchView airportSearch;
    /**
     * Filled from the saved airports in onCreate; the first adapter is built on a view of its
     * leading entries.
     */
    List<Airport> airports = new ArrayList<Airport>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airports_list);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = toolbar.getNavigationIcon();
        // Read after the up option is enabled above, which is what gives the toolbar a navigation
        // icon to tint.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        airportView = findViewById(R.id.cityList);
        airportSearch = findViewById(R.id.searchAirport);

        // search_src_text and search_close_btn are the support SearchView's own inner views,
        // reached here to restyle the text colours and close icon.
        EditText searchEditText = airportSearch.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.textColorSecondary));

        ImageView closeButton = airportSearch.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close);

        airports.addAll(AppData.getSavedContents().getAirports());

        // Math.min keeps subList in range: if the limit were 10, a list of 3 airports gives all 3
        // and a list of 500 gives the first 10.
        final AirportListAdapter adapter = new AirportListAdapter(this, airports.subList(0, Math.min(airports.size(), AppConstants.FLIGHT_CITY_SEARCH_MAX_RES_PER_PG)) );
        airportView.setAdapter(adapter);
        airportView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
                // Read from the adapter view, so it is the airport shown at that row after any
                // filtering.
                Airport item = (Airport) listView.getItemAtPosition(position);
                Intent resIntent = new Intent();
                resIntent.putExtra(AppConstants.FLIGHT_CITY_SEARCH_RES_KEY_CITY_CD, item.getCitycode() );
                resIntent.putExtra(AppConstants.FLIGHT_CITY_SEARCH_RES_KEY_CITY_NM, item.getCityname() );
                resIntent.putExtra(AppConstants.FLIGHT_CITY_SEARCH_RES_KEY_CITY_CNT, item.getCountryname() );

                setResult(RESULT_OK, resIntent);
                finish();
            }
        });

        setupSearchView();

    }

    private void setupSearchView() {
        airportSearch.setIconifiedByDefault(false);
        airportSearch.setOnQueryTextListener(this);
        airportSearch.setSubmitButtonEnabled(false);
        airportSearch.setQueryHint(AppMsgConstants.FLIGHT_CITY_SEARCH_MSG);
    }

    private void filterLView(String newText) {
        AirportListAdapter adapter = (AirportListAdapter) airportView.getAdapter();

        List<Airport> matchAirportCd = new ArrayList<Airport>();
        List<Airport> matchCityNm = new ArrayList<Airport>();
        List<Airport> matchAirportNm = new ArrayList<Airport>();
        List<Airport> matchCntNm = new ArrayList<Airport>();

        List<Airport> filteredAirports = new ArrayList<Airport>();

        // Null or empty text restores the full saved list, cut to the same page limit below.
        if (newText != null && newText.length() > 0) {
            List<Airport> airportsList = AppData.getSavedContents().getAirports();

            // Each airport goes into only the first bucket it matches, case-insensitively. The
            // order is city code, then city name, then airport name, then country. Null fields are
            // skipped.
            for (int i = 0; i < airportsList.size(); i++) {
                if (airportsList.get(i).getCitycode() != null && airportsList.get(i).getCitycode().toLowerCase().contains(newText.toLowerCase())) {
                    matchAirportCd.add(airportsList.get(i));
                } else if (airportsList.get(i).getCityname() != null && airportsList.get(i).getCityname().toLowerCase().contains(newText.toLowerCase())) {
                    matchCityNm.add(airportsList.get(i));
                } else if (airportsList.get(i).getAirport() != null && airportsList.get(i).getAirport().toLowerCase().contains(newText.toLowerCase())) {
                    matchAirportNm.add(airportsList.get(i));
                } else if (airportsList.get(i).getCountryname() != null && airportsList.get(i).getCountryname().toLowerCase().contains(newText.toLowerCase())) {
                    matchCntNm.add(airportsList.get(i));
                }
            }

            matchAirportCd.addAll(matchCityNm);
            matchAirportCd.addAll(matchAirportNm);
            matchAirportCd.addAll(matchCntNm);

            // Buckets are joined as code, city, airport, country, so stronger matches come first;
            // the LinkedHashSet drops repeated entries, as judged by Airport's equals, and keeps
            // that order.
            filteredAirports = new ArrayList<>(new LinkedHashSet<>(matchAirportCd));
        } else {
            filteredAirports.addAll(AppData.getSavedContents().getAirports());
        }

        // The existing adapter is emptied and refilled in place instead of a new adapter being
        // set.
        adapter.clear();

        adapter.addAll(filteredAirports.subList(0, Math.min(filteredAirports.size(), AppConstants.FLIGHT_CITY_SEARCH_MAX_RES_PER_PG)));
        adapter.notifyDataSetChanged();
        airportView.invalidateViews();
        airportView.refreshDrawableState();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // runs on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterLView( newText );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back or up reports RESULT_CANCELED with an empty intent.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
