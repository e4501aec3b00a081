/*
 * Drives a flight search form inside an Android fragment, using the FlightSearchRequest taken from
 * AppData's saved contents when the fragment is constructed. onCreateView inflates the layout, and
 * initiateView looks up the widgets, attaches every listener and then fills the labels from the
 * request. Each user action writes into both the labels and the request: the class spinner, the
 * passenger dialog, the round-trip switch, the origin/destination swap, the two date pickers, and
 * airport picks returned through setActivityResult. The host activity must implement
 * OnFHFragmentInteractionListener. The search button animates, resets the search data, starts
 * FlightActivity and finally writes AppData's saved contents to a file.
 */
package com.selnofen.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.FlightSearchRequest;
import com.selnofen.app.service.FileOperation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FlightHome.OnFHFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FlightHome#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FlightHome extends Fragment {

    /**
     * Root view from onCreateView. initiateView returns early while it is null, and searchFlight
     * uses its width and height as animation distances.
     */
    private View mView;
    // Switch Elements
    private SwitchCompat roundSwitch;
    /**
     * roundView is the return-date block that the round-trip switch slides in and out. departView
     * opens the departure date picker. onView and retView open the airport list for origin and
     * destination and slide sideways during a swap.
     */
    private View roundView, onView, retView, departView;
    private ImageButton switchBtn, searchBtn;
    // Passenger Elements
    private TextView passCount;
    private View passView;
    private Spinner tktClass;
    private ArrayAdapter<CharSequence> tktClassAdapter;
    /**
     * Committed passenger counts. initializeDefaultValues reloads them from the request and the OK
     * button writes them back. They seed the passenger dialog, which never lets adults go below 1.
     */
    private int adults = 1, children = 0, infants = 0;
    // City Elements
    private TextView fromCd, fromCity, fromCnt, toCd, toCity, toCnt;
    // Date Elements
    private TextView departDate, departYear, returnDate, returnYear;

    /**
     * Every handler in this class reads from or writes into this request. The search screen and
     * the saved file are fed from AppData rather than from the labels.
     */
    private FlightSearchRequest flightSearchRequest = AppData.getSavedContents().getFlightSearchRequest();
    /**
     * reqDateFormat is the string format of the request's dates. dateF and yearF split one date
     * into a day-month label and a year label. Locale.US keeps month abbreviations and digits the
     * same whatever the device language is.
     */
    private SimpleDateFormat reqDateFormat = new SimpleDateFormat(AppConstants.FLIGHT_GLOBAL_DATE_FORMAT, Locale.US), yearF = new SimpleDateFormat("yyyy", Locale.US), dateF = new SimpleDateFormat("dd MMM", Locale.US);

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    private OnFHFragmentInteractionListener mListener;

    public FlightHome() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments because all state comes from AppData rather than from a Bundle.
     */
    public static FlightHome newInstance() {
        return new FlightHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_flight_home, container, false);
        // If wiring fails, an error dialog is shown but the view is still returned, so the
        // fragment shows with whatever was set up before the exception.
        try {
            initiateView();
        } catch (Exception ex) {
            // Show error dialog
            showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.COMMON_ERROR_MESSAGE, true);
            Log.e("Rendering Error", "Unable to load Flight Home: " + ex.getMessage());
            // Log.e records only the message, and this debug entry keeps the full stack trace.
            Log.d("Rendering Error", "", ex);
        }

        return mView;
    }

    /**
     * Forwards to the host only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFHFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity does not implement the listener interface.
        if (context instanceof OnFHFragmentInteractionListener) {
            mListener = (OnFHFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops callbacks into an activity the fragment has left.
        mListener = null;
    }

    /**
     * Error dialog to display any error
     *
     * @param alertTitle        Title for the Dialog
     * @param alertMessage      Message to be displayed
     * @param isPositiveBtnNeed Do need to show cancel option
     */
    private void showErrorDialog(String alertTitle, String alertMessage, boolean isPositiveBtnNeed) {
        // When isPositiveBtnNeed is false, no button is added and cancelable is left at the
        // builder's default.
        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getContext());
        errorBuilder.setTitle(alertTitle).setMessage(alertMessage);
        if (isPositiveBtnNeed) {
            errorBuilder.setCancelable(true).setPositiveButton(AppMsgConstants.ERROR_DIALOG_POSITIVE_BTN, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        AlertDialog errorDialog = errorBuilder.create();
        errorDialog.show();
    }

    /**
     * To create the home view on the App Start
     */
    private void initiateView() {
        // Guards against being called before onCreateView has inflated the layout.
        if (mView == null) {
            showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.VIEW_CREATE_ERROR, false);
            return;
        }

        // All lookups must come before the listeners and initializeDefaultValues below, which
        // dereference these fields.
        fromCd = mView.findViewById(R.id.fromCd);
        fromCity = mView.findViewById(R.id.fromCity);
        fromCnt = mView.findViewById(R.id.fromCnt);

        toCd = mView.findViewById(R.id.toCd);
        toCity = mView.findViewById(R.id.toCity);
        toCnt = mView.findViewById(R.id.toCnt);

        departDate = mView.findViewById(R.id.departDt);
        departYear = mView.findViewById(R.id.departYr);
        returnDate = mView.findViewById(R.id.returnDt);
        returnYear = mView.findViewById(R.id.returnyr);

        passCount = mView.findViewById(R.id.pass);
        passView = mView.findViewById(R.id.passLayout);

        roundSwitch = mView.findViewById(R.id.switch_round);
        roundView = mView.findViewById(R.id.roundLayout);
        departView = mView.findViewById(R.id.departLayout);
        onView = mView.findViewById(R.id.onwardLayout);
        retView = mView.findViewById(R.id.returnLayout);
        switchBtn = mView.findViewById(R.id.swtch);
        tktClass = mView.findViewById(R.id.tckt_class);

        searchBtn = mView.findViewById(R.id.flightSearch);

        // The spinner's entries come from a string array. initializeDefaultValues later finds the
        // stored class by matching its text against these entries with getPosition.
        tktClassAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.tckt_class, R.layout.simple_spinner_item);
        tktClassAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tktClass.setAdapter(tktClassAdapter);

        tktClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Stores the displayed text of the chosen entry, not its index, as the preferred
                // class.
                String classItem = parent.getItemAtPosition(position).toString();
                flightSearchRequest.setPreferredClass(classItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        passView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassengerCounter();
            }
        });

        // Enable Round Trip flight Animation
        setupRoundTrip();
        // The switch listener is registered before initializeDefaultValues. When its setChecked
        // call changes the switch state, this listener runs, sets the mode and shows or hides the
        // return block.
        setOrgDestSwitch();

        departView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With argument 0 the picker opens on the stored departure date. Setting the
                    // minimum to the current time stops past departure days from being chosen.
                    DatePickerDialog dpd = getDatePickerDialog(0);
                    dpd.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                    dpd.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.DATE_PICKER_DIALOG_ERROR, true);
                }
            }
        });
        roundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Calendar onCal = Calendar.getInstance();
                    // The return picker's minimum is the stored departure date, so a return before
                    // departure cannot be picked here. An unparsable departure date throws and
                    // ends in the error dialog.
                    onCal.setTime(reqDateFormat.parse(flightSearchRequest.getDepartDate()));
                    DatePickerDialog dpd = getDatePickerDialog(1);
                    dpd.getDatePicker().setMinDate(onCal.getTimeInMillis());
                    dpd.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.DATE_PICKER_DIALOG_ERROR, true);
                }
            }
        });
        onView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started on the host activity with a request code, so its result
                // arrives in the activity's onActivityResult. setActivityResult is the entry point
                // that applies it here.
                Intent departIntent = new Intent(getContext(), AirportsList.class);
                getActivity().startActivityForResult(departIntent, AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_ONW);
            }
        });
        retView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent retIntent = new Intent(getContext(), AirportsList.class);
                // A separate request code lets setActivityResult tell a destination pick from an
                // origin pick.
                getActivity().startActivityForResult(retIntent, AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_RET);
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFlight();
            }
        });

        // Runs last so that all widgets and listeners exist before the stored values are pushed
        // into them.
        initializeDefaultValues();
    }

    /**
     * Initializing the static values initially when the Fragment is created
     */
    private void initializeDefaultValues() {
        try {
            // City code, city name and country are shown exactly as stored in the request.
            fromCd.setText(flightSearchRequest.getOrigin());
            fromCity.setText(flightSearchRequest.getOriginCity());
            fromCnt.setText(flightSearchRequest.getOriginCountry());
            toCd.setText(flightSearchRequest.getDestination());
            toCity.setText(flightSearchRequest.getDestCity());
            toCnt.setText(flightSearchRequest.getDestCountry());

            // A date that does not match reqDateFormat throws. That skips everything after it
            // here, including passenger counts, class and switch state, and shows the error dialog
            // instead.
            Date onwDt = reqDateFormat.parse(flightSearchRequest.getDepartDate());
            departDate.setText(dateF.format(onwDt));
            departYear.setText(yearF.format(onwDt));

            Date retDt = reqDateFormat.parse(flightSearchRequest.getReturnDate());
            returnDate.setText(dateF.format(retDt));
            returnYear.setText(yearF.format(retDt));

            // Counts are stored as strings. A non-numeric value throws and ends in the same catch.
            adults = Integer.valueOf(flightSearchRequest.getAdultPax());
            children = Integer.valueOf(flightSearchRequest.getChildPax());
            infants = Integer.valueOf(flightSearchRequest.getInfantPax());
            int totCnt = (adults + children + infants);

            // The single label shows the total of all three passenger kinds, for example 2 adults
            // + 1 child + 1 infant shows 4.
            passCount.setText("" + totCnt);

            // Selects the adapter entry whose text equals the stored class.
            tktClass.setSelection(tktClassAdapter.getPosition(flightSearchRequest.getPreferredClass()));
            Log.i("Round Trip Val", "Round Trip Val: " + (flightSearchRequest.getMode().equalsIgnoreCase(AppConstants.FLIGHT_MODE_ROUND_WAY)));
            // The stored mode is compared case-insensitively with the round-way constant. Any
            // other value leaves the switch unchecked.
            roundSwitch.setChecked((flightSearchRequest.getMode().equalsIgnoreCase(AppConstants.FLIGHT_MODE_ROUND_WAY)));

        } catch (Exception ex) {
            Log.e("Initialize Date", ex.getMessage());
            ex.printStackTrace();

            showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.VIEW_CREATE_ERROR, false);
        }
    }

    /**
     * To choose the number of passengers
     */
    private void showPassengerCounter() {
        // Builds a dialog with three pickers whose upper bounds keep the total within
        // MAX_TOTAL_PASS_COUNT and infants at or below adults.
        AlertDialog.Builder passCntBuilder = new AlertDialog.Builder(getContext());
        passCntBuilder.setTitle(R.string.trav_dialog_heading);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.passengers_input, null);
        passCntBuilder.setView(v);
        final int totalMax = AppConstants.MAX_TOTAL_PASS_COUNT;
        // Bounds start from the committed counts, not from any unconfirmed values left in an
        // earlier dialog.
        int totPass = (adults + children + infants);
        // While the total is under the limit, the infant maximum is the smaller of the adult count
        // and the room left after adults and children; once the total is at the limit, it is the
        // current infant count. With a limit of 6, 2 adults, 1 child and 0 infants, the room is 6
        // - 3 = 3, so the maximum is 2.
        final int infMMax = (totPass < totalMax) ? ((adults < (totalMax - (totPass - infants))) ? adults : (totalMax - (totPass - infants))) : infants;
        // Each of these maximums is the limit minus the other two counts. In the same example,
        // adults may go up to 6 - 1 = 5 and children up to 6 - 2 = 4.
        final int adMMax = (totalMax - (totPass - adults));
        final int chMMax = totalMax - (totPass - children);

        final NumberPicker adCount = v.findViewById(R.id.adCnt);
        adCount.setMaxValue(adMMax);
        adCount.setMinValue(1);
        adCount.setValue(adults);
        // Turning wrapping off makes each wheel stop at its bounds instead of cycling from maximum
        // back to minimum.
        adCount.setWrapSelectorWheel(false);

        final NumberPicker chCount = v.findViewById(R.id.chCnt);
        chCount.setMaxValue(chMMax);
        chCount.setMinValue(0);
        chCount.setValue(children);
        chCount.setWrapSelectorWheel(false);

        final NumberPicker ifCount = v.findViewById(R.id.infCnt);
        ifCount.setMaxValue(infMMax);
        ifCount.setMinValue(0);
        ifCount.setValue(infants);
        ifCount.setWrapSelectorWheel(false);

        // Recomputes all three maximums from the live picker values. With a limit of 6, 1 child, 0
        // infants and adults moved from 2 to 3, the total is 4. Room for infants is 6 - 4 = 2,
        // which is below 3 adults, so the infant maximum becomes 2. The adult maximum becomes 5
        // and the child maximum becomes 3.
        adCount.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int chVal = chCount.getValue();
                int infVal = ifCount.getValue();
                int tempVal = (newVal + chVal + infVal);
                if (tempVal < totalMax) {
                    if (newVal < (totalMax - (tempVal - infVal))) {
                        infVal = newVal;
                    } else {
                        infVal = (totalMax - (tempVal - infVal));
                    }
                }
                int adMV = (totalMax - (tempVal - newVal));
                int chMV = totalMax - (tempVal - chVal);

                adCount.setMaxValue(adMV);
                chCount.setMaxValue(chMV);
                // NumberPicker pulls its value down when the maximum drops below it, so lowering
                // adults can also lower the infant count.
                ifCount.setMaxValue(infVal);
            }
        });
        // Same recomputation with the new child value. The infant cap still follows adults and the
        // remaining room. With a limit of 6, 2 adults and children moved to 3, the total is 5, the
        // room is 1, and the infant maximum becomes 1.
        chCount.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int adVal = adCount.getValue();
                int infVal = ifCount.getValue();
                int tempVal = (adVal + newVal + infVal);

                if (tempVal < totalMax) {
                    if (adVal < (totalMax - (tempVal - infVal))) {
                        infVal = adVal;
                    } else {
                        infVal = (totalMax - (tempVal - infVal));
                    }
                }
                int adMV = (totalMax - (tempVal - adVal));
                int chMV = totalMax - (tempVal - newVal);
                adCount.setMaxValue(adMV);
                chCount.setMaxValue(chMV);
                ifCount.setMaxValue(infVal);
            }
        });
        // newVal is reused to hold the new infant maximum. When the total has reached the limit,
        // it stays at the chosen value, so infants can be lowered but not raised.
        ifCount.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int adVal = adCount.getValue();
                int chVal = chCount.getValue();
                int tempVal = (adVal + chVal + newVal);

                if (tempVal < totalMax) {
                    if (adVal < (totalMax - (tempVal - newVal))) {
                        newVal = adVal;
                    } else {
                        newVal = (totalMax - (tempVal - newVal));
                    }
                }
                int adMV = (totalMax - (tempVal - adVal));
                int chMV = totalMax - (tempVal - chVal);
                adCount.setMaxValue(adMV);
                chCount.setMaxValue(chMV);
                ifCount.setMaxValue(newVal);
            }
        });

        // Only OK copies the picker values into the fields, the label and the request, where they
        // are stored as strings. Cancel leaves all three unchanged.
        passCntBuilder.setPositiveButton(R.string.trav_dialog_btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                adults = adCount.getValue();
                children = chCount.getValue();
                infants = ifCount.getValue();
                passCount.setText(String.valueOf(adults + children + infants));

                flightSearchRequest.setAdultPax("" + adults);
                flightSearchRequest.setChildPax("" + children);
                flightSearchRequest.setInfantPax("" + infants);
            }
        });
        passCntBuilder.setNegativeButton(R.string.trav_dialog_btn_cancel, null);

        passCntBuilder.show();
    }

    /**
     * Apply Animation, if the flight is a round trip
     */
    private void setupRoundTrip() {
        // The mode in the request changes as soon as the switch flips, without waiting for the 500
        // ms slide to finish.
        roundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("onCheckedChanged", "Checked Value: " + isChecked);
                if (isChecked) {
                    roundView.clearAnimation();
                    // The block is made visible before it slides back to x = 0, so the slide-in
                    // can be seen, and visibility is set again when the animation ends.
                    roundView.setVisibility(View.VISIBLE);
                    roundView.animate().translationX(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            roundView.clearAnimation();
                            roundView.setVisibility(View.VISIBLE);
                        }
                    });
                    flightSearchRequest.setMode(AppConstants.FLIGHT_MODE_ROUND_WAY);
                } else {
                    roundView.clearAnimation();
                    // The block slides to minus twice its width, so a 300 px block ends at -600
                    // px. It is set to GONE only when the animation ends, so it frees its space
                    // after the slide.
                    roundView.animate().translationX(-(roundView.getWidth() * 2)).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            roundView.clearAnimation();
                            roundView.setVisibility(View.GONE);
                        }
                    });
                    flightSearchRequest.setMode(AppConstants.FLIGHT_MODE_ONE_WAY);
                }
            }
        });
    }

    /**
     * Change the Origin and Destination values
     */
    private void setOrgDestSwitch() {

        // The swap button spins to 360 degrees in 300 ms and then snaps back to 0 with zero
        // duration. Without the reset, the next rotation(360) would have nothing to animate.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switchBtn.animate().rotation(360).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        switchBtn.animate().rotation(0).setDuration(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                    }
                });
                // Origin slides right and destination slides left by their own widths at the same
                // time. The text swap waits for the destination slide to end.
                onView.animate().translationX(onView.getWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                retView.animate().translationX(-retView.getWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Each pair is swapped through a temporary string: code, then city, then
                        // country.
                        String depCd = fromCd.getText().toString();
                        fromCd.setText(toCd.getText());
                        toCd.setText(depCd);

                        String depCt = fromCity.getText().toString();
                        fromCity.setText(toCity.getText());
                        toCity.setText(depCt);

                        String depCnt = fromCnt.getText().toString();
                        fromCnt.setText(toCnt.getText());
                        toCnt.setText(depCnt);

                        // The search reads the request, so it takes the swapped cities too.
                        flightSearchRequest.setOrigin(fromCd.getText().toString());
                        flightSearchRequest.setOriginCity(fromCity.getText().toString());
                        flightSearchRequest.setOriginCountry(fromCnt.getText().toString());
                        flightSearchRequest.setDestination(toCd.getText().toString());
                        flightSearchRequest.setDestCity(toCity.getText().toString());
                        flightSearchRequest.setDestCountry(toCnt.getText().toString());

                        // Both blocks slide back to their resting position after the texts have
                        // swapped.
                        onView.animate().translationX(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                        retView.animate().translationX(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * DatePicker dialog for Dep. & Return Date
     *
     * @param isDepart Is for Departure Date dialog
     * @return DatePickerDialog to display for choosing the date
     */
    private DatePickerDialog getDatePickerDialog(int isDepart) {
        // Both stored dates are parsed on every call, so each dialog opens on the current request
        // value. An isDepart of 0 builds the departure picker and any other value builds the
        // return picker. On a parse failure the stack trace is printed and null is returned.
        DatePickerDialog dpd = null;
        try {
            final Calendar onwDt = Calendar.getInstance();
            onwDt.setTime(reqDateFormat.parse(flightSearchRequest.getDepartDate()));
            final Calendar retDt = Calendar.getInstance();
            retDt.setTime(reqDateFormat.parse(flightSearchRequest.getReturnDate()));

            if (isDepart == 0) {
                dpd = new DatePickerDialog(Objects.requireNonNull(getContext()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only year, month and day are replaced, so the time of day parsed from
                        // the stored date is kept. DatePicker months are zero-based, like
                        // Calendar.MONTH.
                        onwDt.set(Calendar.YEAR, year);
                        onwDt.set(Calendar.MONTH, monthOfYear);
                        onwDt.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        departDate.setText(dateF.format(onwDt.getTime()));
                        departYear.setText(yearF.format(onwDt.getTime()));
                        flightSearchRequest.setDepartDate(reqDateFormat.format(onwDt.getTime()));
                        // A return date earlier than the new departure is moved to the day after
                        // departure. For example, departing 10 Mar with a return of 5 Mar makes
                        // the return 11 Mar. An equal date is left as it is.
                        if (retDt.getTimeInMillis() < onwDt.getTimeInMillis()) {
                            retDt.setTime(onwDt.getTime());
                            retDt.add(Calendar.DATE, 1);
                            returnDate.setText(dateF.format(retDt.getTime()));
                            returnYear.setText(yearF.format(retDt.getTime()));
                            flightSearchRequest.setReturnDate(reqDateFormat.format(retDt.getTime()));
                        }
                    }
                }, onwDt.get(Calendar.YEAR), onwDt.get(Calendar.MONTH), onwDt.get(Calendar.DATE));
            } else {
                dpd = new DatePickerDialog(Objects.requireNonNull(getContext()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The departure date is not adjusted here. The return picker's minimum
                        // date, set by its click handler, is what keeps the return on or after
                        // departure.
                        retDt.set(Calendar.YEAR, year);
                        retDt.set(Calendar.MONTH, monthOfYear);
                        retDt.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        returnDate.setText(dateF.format(retDt.getTime()));
                        returnYear.setText(yearF.format(retDt.getTime()));
                        flightSearchRequest.setReturnDate(reqDateFormat.format(retDt.getTime()));
                    }
                }, retDt.get(Calendar.YEAR), retDt.get(Calendar.MONTH), retDt.get(Calendar.DATE));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dpd;
    }

    /**
     * Set the Activity Result For the Flight Departure/Return Cities
     *
     * @param actReqCd   Request Code for the Activity (Flight: Departure/Return)
     * @param resultCode Result Code from the Activity
     * @param data       Intent Data from the result
     */
    public void setActivityResult(int actReqCd, int resultCode, Intent data) {
        // Only RESULT_OK is applied, and request codes other than the two airport codes are
        // ignored. A null data intent throws and shows the error dialog.
        try {
            if (resultCode == Activity.RESULT_OK) {
                // The picked airport arrives as three string extras: city name, code and country.
                String cityNm = data.getStringExtra(AppConstants.FLIGHT_CITY_SEARCH_RES_KEY_CITY_NM);
                String cityCd = data.getStringExtra(AppConstants.FLIGHT_CITY_SEARCH_RES_KEY_CITY_CD);
                String country = data.getStringExtra(AppConstants.FLIGHT_CITY_SEARCH_RES_KEY_CITY_CNT);
                // The request and the labels are updated together, so a later swap or search sees
                // the new airport.
                if (actReqCd == AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_ONW) {
                    flightSearchRequest.setOrigin(cityCd);
                    flightSearchRequest.setOriginCity(cityNm);
                    flightSearchRequest.setOriginCountry(country);

                    fromCd.setText(cityCd);
                    fromCity.setText(cityNm);
                    fromCnt.setText(country);
                } else if (actReqCd == AppConstants.ACTIVITY_FOR_RESULT_REQ_CD_FLT_RET) {
                    flightSearchRequest.setDestination(cityCd);
                    flightSearchRequest.setDestCity(cityNm);
                    flightSearchRequest.setDestCountry(country);

                    toCd.setText(cityCd);
                    toCity.setText(cityNm);
                    toCnt.setText(country);
                }
            }
        } catch (Exception ex) {
            // Show error dialog and log it
            showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.COMMON_ERROR_MESSAGE, true);
            Log.e("City Selection Error", "Unable to select Flight city: " + ex.getMessage());
            Log.d("City Selection Error", "", ex);
        }
    }

    /**
     * Search for the flight with the given input details
     */
    private void searchFlight() {
        // The button flies right by the view's width and up by half its height over 500 ms. Search
        // data is reset and FlightActivity is started only when that flight ends.
        searchBtn.animate().translationX(mView.getWidth()).translationY(-(mView.getHeight() / 2)).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppData.resetSearchData();

                Intent searchIntent = new Intent(getContext(), FlightActivity.class);
                getActivity().startActivity(searchIntent);

                // The button then continues to a full view height above its start before being
                // reset.
                searchBtn.animate().translationX(mView.getWidth()).translationY(-(mView.getHeight())).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The zero-duration step puts the button back at its origin, including
                        // rotation. The saved contents are written to the file only after this
                        // step.
                        searchBtn.animate().translationX(0).translationY(0).rotation(0).setDuration(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                FileOperation.saveDataToFile(getContext(), AppConstants.DATA_FILE_NAME, AppData.getSavedContents(), null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href="http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFHFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the URI it was given, and only while the fragment is
         * attached.
         */
        void onFHFragmentInteraction(Uri uri);
    }
}
