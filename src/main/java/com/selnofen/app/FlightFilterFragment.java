/*
 * Builds one tab of the flight filter screen, either the onward leg (section 0) or the return leg
 * (any other section), from the options in AppData's search response. onCreateView and updateView
 * each load the tab's filter options and the matching selection object from AppData, then run the
 * setup methods in turn. Each setup method fills or hides one section: sort order, price range,
 * stops, fare type and airlines. Every spinner, seek bar and checkbox listener writes straight
 * into the shared selection object, so the user's choices reach AppData without a separate save
 * step.
 */
package com.selnofen.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.AirlineFilterBean;
import com.selnofen.app.domain.FlightFilter;
import com.selnofen.app.domain.FlightFilterSelection;
import com.selnofen.app.domain.LblValBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class FlightFilterFragment extends Fragment {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Inflated in onCreateView and kept so that every setup method and updateView can look up
     * views in the same layout.
     */
    private View rootView;

    /**
     * Holds the available options for this tab, taken from the search response. The setup methods
     * read it and never write a selection into it.
     */
    private FlightFilter filter;
    /**
     * Holds the selection object from AppData for this tab. The sort, price and checkbox listeners
     * write into it, and it is read back to restore earlier choices when rows are rebuilt.
     */
    private FlightFilterSelection currentSelected;

    /**
     * Row containers that the setup methods append to. updateView clears them before rebuilding,
     * so repeated builds do not stack duplicate rows.
     */
    private LinearLayout stopsFilters;
    private LinearLayout ftypeFilters;
    private LinearLayout airlineFilters;
    /**
     * Shown in place of the sort controls on the return tab of an international search.
     */
    private View sortAvailMsg;
    private View sortDataContainer;
    private View priceRangeFilterCont;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static FlightFilterFragment newInstance(int sectionNumber) {
        FlightFilterFragment fragment = new FlightFilterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flight_filter, container, false);
        // requireNonNull throws if the fragment has no arguments, so instances must come from
        // newInstance. Section 0 reads the onward data; every other number reads the return data.
        if (Objects.requireNonNull(getArguments()).getInt(ARG_SECTION_NUMBER) == 0) {
            filter = AppData.getSearchResponseData().getFilter().getOptOnward();
            currentSelected = AppData.getSelectedFiltersOnward();
        } else {
            filter = AppData.getSearchResponseData().getFilter().getOptReturn();
            currentSelected = AppData.getSelectedFiltersReturn();
        }

        // When either object is missing, the dialog is shown and the inflated layout is returned
        // unwired, so the container fields below stay null.
        if (filter == null || currentSelected == null) {
            this.showErrorDialog(
                    AppMsgConstants.COMMON_ERROR_TITLE,
                    AppMsgConstants.FLIGHT_FILTER_ERROR_MSG
            );
            return rootView;
        }

        stopsFilters = rootView.findViewById(R.id.stops_filters);
        ftypeFilters = rootView.findViewById(R.id.ftype_filters);
        airlineFilters = rootView.findViewById(R.id.airline_filters);
        sortAvailMsg = rootView.findViewById(R.id.sort_avl_msg);
        sortDataContainer = rootView.findViewById(R.id.flight_list_sort);
        priceRangeFilterCont = rootView.findViewById(R.id.flight_price_range);

        // The setup steps need filter and currentSelected set and the containers found, which is
        // why they come after the null check and the lookups.
        this.setupSortOptions();
        this.setupPriceRange();
        this.setupStopsFilter();
        this.setupFareTypeFilter();
        this.setupAirlineFilter();

        // This runs after setupPriceRange, so on the return tab of an international search the
        // sort and price sections stay hidden even if setupPriceRange made the range visible.
        // Elsewhere the price section keeps what setupPriceRange chose from the price data.
        if (AppData.getSearchResponseData().getType().equalsIgnoreCase(AppConstants.FLIGHT_SERVICE_VAL_INTERNATIONAL)
                && Objects.requireNonNull(getArguments()).getInt(ARG_SECTION_NUMBER) != 0) {
            sortAvailMsg.setVisibility(View.VISIBLE);
            sortDataContainer.setVisibility(View.GONE);
            priceRangeFilterCont.setVisibility(View.GONE);
        } else {
            sortAvailMsg.setVisibility(View.GONE);
            sortDataContainer.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Shows a cancellable alert whose single button dismisses it. It only informs the user and
     * takes no other action.
     */
    private void showErrorDialog(String title, String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(title);
        builder.setMessage(errorMsg);
        builder.setCancelable(true);
        builder.setPositiveButton(
                AppMsgConstants.ERROR_DIALOG_POSITIVE_BTN,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Flips the box. setChecked fires the box's checked-change listener, so a tap on a label, fare
     * or logo updates the selection exactly as a tap on the box itself does.
     */
    private void toggleCheckbox(CheckBox c) {
        if (!c.isChecked()) {
            c.setChecked(true);
        } else {
            c.setChecked(false);
        }
    }

    /**
     * Fills the sort spinner with seven fixed options, listed from cheapest price to shortest
     * duration. The chosen text is stored in currentSelected as the sort key.
     */
    private void setupSortOptions() {
        Spinner sortSpinner = rootView.findViewById(R.id.spinnerSortBy);
        List<String> sortlist = new ArrayList<>();

        sortlist.add(AppConstants.FLIGHT_SORT_PRICE_LOWEST);
        sortlist.add(AppConstants.FLIGHT_SORT_PRICE_HIGHEST);
        sortlist.add(AppConstants.FLIGHT_SORT_DEPART_EARLIEST);
        sortlist.add(AppConstants.FLIGHT_SORT_DEPART_LATEST);
        sortlist.add(AppConstants.FLIGHT_SORT_ARRIVE_EARLIEST);
        sortlist.add(AppConstants.FLIGHT_SORT_ARRIVE_LATEST);
        sortlist.add(AppConstants.FLIGHT_SORT_ARRIVE_DURATION);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                Objects.requireNonNull(this.getContext()),
                R.layout.simple_spinner_item,
                sortlist
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(adapter);
        // The listener is attached before setSelection below, so restoring the saved choice also
        // runs onItemSelected and writes that choice back into the selection.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentSelected.setSortBy(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // When nothing has been chosen yet, the first entry (lowest price) becomes the default
        // before the spinner position is restored.
        if (currentSelected.getSortBy() == null) {
            currentSelected.setSortBy(sortlist.get(0));
        }
        // The saved sort text is looked up by value, so it must match one of the seven option
        // strings to select a matching row.
        sortSpinner.setSelection(adapter.getPosition(currentSelected.getSortBy()));
    }

    /**
     * Shows the price slider only when the tab has price data with both bounds above zero.
     * Otherwise the section is hidden and the selection keeps whatever price it already had.
     */
    private void setupPriceRange() {
        View range = rootView.findViewById(R.id.flight_price_range);
        if (filter.getPrice() == null
                || filter.getPrice().getMin() <= 0
                || filter.getPrice().getMax() <= 0) {
            range.setVisibility(View.GONE);
            return;
        }

        range.setVisibility(View.VISIBLE);
        RangeSeekBar<Integer> seekBar = rootView.findViewById(R.id.priceRangeSeekbar);
        TextView minPrice = rootView.findViewById(R.id.flight_filter_min_price);
        TextView maxPrice = rootView.findViewById(R.id.flight_filter_max_price);
        // The prices are truncated to whole units for the bar, so a min of 4999.75 shows and
        // selects as 4999. The max is rounded up, so the dearest fare stays inside the range.
        seekBar.setRangeValues((int) filter.getPrice().getMin(), (int) Math.ceil(filter.getPrice().getMax()));
        seekBar.setTextAboveThumbsColorResource(R.color.warning);

        // Both labels are truncated. With min 4999.75 and max 12000.2, the labels read 4999 and
        // 12000, while the bar itself spans 4999 to 12001.
        minPrice.setText(String.valueOf((int) filter.getPrice().getMin()));
        maxPrice.setText(String.valueOf((int) filter.getPrice().getMax()));

        // Each slider move replaces both stored bounds with the bar's whole-number values.
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minVal, Integer maxVal) {
                currentSelected.setMinPrice(minVal.intValue());
                currentSelected.setMaxPrice(maxVal.intValue());
            }
        });

        // Fall back to the full price range when no valid selection exists yet
        if (currentSelected.getMinPrice() == 0
                || currentSelected.getMaxPrice() == 0
                || currentSelected.getMinPrice() > currentSelected.getMaxPrice()) {
            // This fallback also applies when a stored bound is exactly zero or when min is
            // greater than max. Example: a stored min of 8000 and max of 6000 is reset to the full
            // range of the tab's prices.
            currentSelected.setMinPrice(filter.getPrice().getMin());
            currentSelected.setMaxPrice(filter.getPrice().getMax());
        }
        // The stored max is rounded up to match the bar's upper end. A stored max of 12000.2
        // therefore selects 12001, the end of the bar.
        seekBar.setSelectedMinValue((int) currentSelected.getMinPrice());
        seekBar.setSelectedMaxValue((int) Math.ceil(currentSelected.getMaxPrice()));
    }

    /**
     * Adds one checkable row per stop option. Each row shows a stop description, colored by count,
     * and the option's fare text. Ticking a row adds the option's label to the selected stops;
     * unticking removes it.
     */
    private void setupStopsFilter() {
        final List<LblValBean> stopsList = filter.getStops();

        View stopsSection = rootView.findViewById(R.id.stops_section);

        if (stopsList.size() > 0) {
            // Shown again in case an earlier build hid it.
            stopsSection.setVisibility(View.VISIBLE);
            for (final LblValBean stop : stopsList) {
                View filterStops = LayoutInflater.from(getContext()).inflate(R.layout.flight_filter_stops, null);
                TextView stopDesc = filterStops.findViewById(R.id.stops_desc);

                String stopDescVal;
                // The label is a stop count as text. "0" shows the non-stop text in the success
                // color, and "1" shows "1" plus the singular suffix in the warning color. Any
                // other label, such as "2", shows "2" plus the plural suffix in the danger color.
                switch (stop.getLabel()) {
                    case "0":
                        stopDescVal = AppConstants.FLIGHT_VAL_NON_STOP;
                        stopDesc.setTextColor(
                                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.success)
                        );
                        break;
                    case "1":
                        stopDescVal = stop.getLabel() + " " + AppConstants.FLIGHT_SUFFIX_STOP;
                        stopDesc.setTextColor(
                                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.warning)
                        );
                        break;
                    default:
                        stopDescVal = stop.getLabel() + " " + AppConstants.FLIGHT_SUFFIX_STOPS;
                        stopDesc.setTextColor(
                                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.danger)
                        );
                }
                stopDesc.setText(stopDescVal);

                View fareCont = filterStops.findViewById(R.id.stops_fare_cont);
                TextView fare = filterStops.findViewById(R.id.stops_fare);
                fare.setText(stop.getValue());

                final CheckBox stopsCheckbox = filterStops.findViewById(R.id.stops_checkbox);
                stopsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The contains check keeps each label at most once. This matters
                            // because restoring a saved tick below fires this listener for a label
                            // that is already in the list.
                            if (!currentSelected.getStops().contains(stop.getLabel())) {
                                currentSelected.getStops().add(stop.getLabel());
                            }
                        } else {
                            if (currentSelected.getStops().contains(stop.getLabel())) {
                                currentSelected.getStops().remove(stop.getLabel());
                            }
                        }
                    }
                });

                stopDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCheckbox(stopsCheckbox);
                    }
                });
                fareCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCheckbox(stopsCheckbox);
                    }
                });

                // The row is added and its listener attached before the saved state is restored,
                // so the restore also goes through the listener.
                stopsFilters.addView(filterStops);

                // Only ticks are restored. A fresh row starts unticked, so labels not in the
                // selection need no action.
                if (currentSelected.getStops().contains(stop.getLabel())) {
                    stopsCheckbox.setChecked(true);
                }
            }
        } else {
            stopsSection.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one checkable row per fare type, shown in descending label order. The fare type's label
     * is stored in the selection when its row is ticked.
     */
    private void setupFareTypeFilter() {
        final List<LblValBean> ftypeList = filter.getFareType();

        // The list returned by the filter is sorted in place, in reverse of natural string order.
        // For example, labels "A" and "B" come out as "B" then "A".
        Collections.sort(ftypeList, new Comparator<LblValBean>() {
            @Override
            public int compare(LblValBean one, LblValBean other) {
                return other.getLabel().compareTo(one.getLabel());
            }
        });

        View ftypeSection = rootView.findViewById(R.id.ftype_section);

        if (ftypeList.size() > 0) {
            // Shown again in case an earlier build hid it.
            ftypeSection.setVisibility(View.VISIBLE);
            for (final LblValBean ftype : ftypeList) {
                View filterFareType = LayoutInflater.from(getContext()).inflate(R.layout.flight_filter_fare_type, null);
                TextView fTypeDesc = filterFareType.findViewById(R.id.ftype_desc);
                fTypeDesc.setText(ftype.getLabel());
                // Trimmed, case-insensitive match. Only the refundable label gets the success
                // color, and every other label is shown in the danger color.
                if (ftype.getLabel().trim().equalsIgnoreCase(AppConstants.FLIGHT_VAL_REFUNDABLE)) {
                    fTypeDesc.setTextColor(
                            ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.success)
                    );
                } else {
                    fTypeDesc.setTextColor(
                            ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.danger)
                    );
                }
                View fareCont = filterFareType.findViewById(R.id.ftype_fare_cont);
                TextView fare = filterFareType.findViewById(R.id.ftype_fare);
                fare.setText(ftype.getValue());

                final CheckBox ftypeCheckbox = filterFareType.findViewById(R.id.ftype_checkbox);
                ftypeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // As with stops, the contains check stops the restore below from
                            // adding a second copy of a label that is already selected.
                            if (!currentSelected.getFareType().contains(ftype.getLabel())) {
                                currentSelected.getFareType().add(ftype.getLabel());
                            }
                        } else {
                            if (currentSelected.getFareType().contains(ftype.getLabel())) {
                                currentSelected.getFareType().remove(ftype.getLabel());
                            }
                        }
                    }
                });

                fTypeDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCheckbox(ftypeCheckbox);
                    }
                });
                fareCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCheckbox(ftypeCheckbox);
                    }
                });

                ftypeFilters.addView(filterFareType);
                if (currentSelected.getFareType().contains(ftype.getLabel())) {
                    ftypeCheckbox.setChecked(true);
                }
            }
        } else {
            ftypeSection.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one checkable row per airline, with logo, name and fare text. The selection stores the
     * airline code, not the displayed label, so matching and restoring go by code.
     */
    private void setupAirlineFilter() {
        final List<AirlineFilterBean> airlineList = filter.getAirlines();

        View airlineSection = rootView.findViewById(R.id.airline_section);

        if (airlineList.size() > 0) {
            // Shown again in case an earlier build hid it.
            airlineSection.setVisibility(View.VISIBLE);
            for (final AirlineFilterBean airline : airlineList) {
                View filterAirline = LayoutInflater.from(getContext()).inflate(R.layout.flight_filter_airline, null);

                NetworkImageView logo = filterAirline.findViewById(R.id.flight_logo);
                // The fallback icon is shown if the logo fails to load. The logo URL is the
                // airline's logo address with the fixed size suffix appended.
                logo.setErrorImageResId(R.drawable.ic_flight_multi);
                logo.setImageUrl(
                        airline.getAirlineLogo() + AppConstants.FLIGHT_LOGO_URL_SIZE_SUFFIX,
                        AppController.getInstance().getImageLoader()
                );

                TextView airlineDesc = filterAirline.findViewById(R.id.airlineName);
                airlineDesc.setText(airline.getLabel());

                View fareCont = filterAirline.findViewById(R.id.airline_fare_cont);
                TextView fare = filterAirline.findViewById(R.id.airline_fare);
                fare.setText(airline.getValue());

                final CheckBox airlineCheckbox = filterAirline.findViewById(R.id.airline_checkbox);
                airlineCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Entries are keyed by airline code, and the contains check keeps each
                            // code at most once when the saved tick is restored below.
                            if (!currentSelected.getAirlines().contains(airline.getAirlineCode())) {
                                currentSelected.getAirlines().add(airline.getAirlineCode());
                            }
                        } else {
                            if (currentSelected.getAirlines().contains(airline.getAirlineCode())) {
                                currentSelected.getAirlines().remove(airline.getAirlineCode());
                            }
                        }
                    }
                });

                // The logo, name and fare area all toggle the same box, so they all reach the
                // selection through its listener.
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCheckbox(airlineCheckbox);
                    }
                });
                airlineDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCheckbox(airlineCheckbox);
                    }
                });
                fareCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCheckbox(airlineCheckbox);
                    }
                });

                airlineFilters.addView(filterAirline);
                if (currentSelected.getAirlines().contains(airline.getAirlineCode())) {
                    airlineCheckbox.setChecked(true);
                }
            }
        } else {
            airlineSection.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads this tab's filter data and selection from AppData and rebuilds every section.
     * onCreateView must already have run past its null check, because the row containers used
     * below are only assigned there.
     */
    public void updateView() {
        if (Objects.requireNonNull(getArguments()).getInt(ARG_SECTION_NUMBER) == 0) {
            filter = AppData.getSearchResponseData().getFilter().getOptOnward();
            currentSelected = AppData.getSelectedFiltersOnward();
        } else {
            filter = AppData.getSearchResponseData().getFilter().getOptReturn();
            currentSelected = AppData.getSelectedFiltersReturn();
        }

        if (filter == null || currentSelected == null) {
            this.showErrorDialog(
                    AppMsgConstants.COMMON_ERROR_TITLE,
                    AppMsgConstants.FLIGHT_FILTER_ERROR_MSG
            );
            return;
        }

        // The setup methods append rows, so the old rows are removed first. Without this step,
        // each refresh would add a second copy of every option.
        stopsFilters.removeAllViews();
        ftypeFilters.removeAllViews();
        airlineFilters.removeAllViews();

        this.setupSortOptions();
        this.setupPriceRange();
        // As in onCreateView, the return tab of an international search keeps the price hidden.
        if (AppData.getSearchResponseData().getType().equalsIgnoreCase(AppConstants.FLIGHT_SERVICE_VAL_INTERNATIONAL)
                && Objects.requireNonNull(getArguments()).getInt(ARG_SECTION_NUMBER) != 0) {
            priceRangeFilterCont.setVisibility(View.GONE);
        }
        // These sections show or hide themselves from the new data, because each setup method sets
        // its section's visibility in both branches.
        this.setupStopsFilter();
        this.setupFareTypeFilter();
        this.setupAirlineFilter();
    }
}
