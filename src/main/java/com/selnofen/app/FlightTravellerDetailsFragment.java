/*
 * Collects traveller and contact details for the selected flights and submits them for a price
 * check. When the view is created, setUpView reads passenger counts, the search type and the
 * chosen fares from AppData. It then inflates one collapsible card per adult, child and infant,
 * registers the card's visible fields with the shared InputList validator, and keeps the card's
 * widgets in an FltPassenger holder. Tapping proceed validates every registered input; verifyPrice
 * then turns the holders into Passenger objects, builds a FlightPricingServiceRequest and calls
 * the pricing service. A successful response goes to the host activity through
 * OnFragmentInteractionListener, which the host must implement.
 */
package com.selnofen.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.FlightPricingResponseData;
import com.selnofen.app.domain.FlightPricingServiceRequest;
import com.selnofen.app.domain.FlightTravellerDetails;
import com.selnofen.app.domain.Passenger;
import com.selnofen.app.util.FlightUtil;
import com.selnofen.app.util.InputList;
import com.selnofen.app.util.InputTextValidator;
import com.selnofen.app.util.TextInputWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FlightTravellerDetailsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FlightTravellerDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FlightTravellerDetailsFragment extends Fragment {


    /**
     * Validator registry that setUpView fills with one TextInputWrapper per checked field, keyed
     * by getKey strings for passenger fields and by view ids for email and mobile; the proceed
     * button asks it to validate everything at once.
     */
    InputList allInputs =  new InputList();
    /**
     * Root view inflated in onCreateView; setUpView looks up every widget from it, so setUpView
     * must run after the inflate.
     */
    private View mView;
    /**
     * Host activity set in onAttach and cleared in onDetach; the null checks on it let clicks and
     * service callbacks that arrive after detaching skip the hand-off.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Loading overlay, hidden in setUpView, shown while the pricing call runs and hidden again by
     * changeView on error.
     */
    private View progressContainer;
    /**
     * Widget holders in card order, filled by setUpView and read by verifyPrice to build the
     * request's passenger lists.
     */
    private List<FltPassenger> adults = new ArrayList<>();
    private List<FltPassenger> children = new ArrayList<>();
    private List<FltPassenger> infants = new ArrayList<>();

    /**
     * Passenger counts parsed from the saved search request; each one sets how many cards of that
     * type setUpView inflates.
     */
    int adCount;
    int chCount;
    int infCount;

    /**
     * Contact fields read both into the traveller details and into the shared payment options
     * request in verifyPrice.
     */
    private EditText email;
    private EditText mobile;

    public FlightTravellerDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment FlightTravellerDetailsFragment.
     */
    public static FlightTravellerDetailsFragment newInstance() {
        // No arguments are put in a Bundle; everything the fragment shows comes from AppData when
        // the view is built.
        FlightTravellerDetailsFragment fragment = new FlightTravellerDetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_flight_traveller_details, container, false);
        setUpView();
        return mView;
    }

    /**
     * Rejects a host that cannot receive the pricing result, so the fragment fails as soon as it
     * is attached rather than later when proceed is tapped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference lets the listener null checks detect a detached fragment.
        mListener = null;
    }


    /**
     * Toggles a form card: a visible card slides up by its own height and is set to GONE when the
     * 400 ms animation ends, while a hidden card slides back to zero offset and becomes VISIBLE at
     * the end. The arrow button turns to 180 degrees when collapsing and back to 0 when expanding.
     */
    private void showHideCard(final View v, View showBtn) {
        // The branch follows the visibility at the time of the call, which only changes once the
        // animation's end listener has run.
        if(v.getVisibility() == View.VISIBLE) {
            v.animate()
                    .translationY(-v.getHeight())
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setVisibility(View.GONE);
                        }
                    });
            showBtn.animate().rotation(180).setDuration(300);
        } else {
            v.animate()
                    .translationY(0)
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setVisibility(View.VISIBLE);
                        }
                    });
            showBtn.animate().rotation(0).setDuration(300);
        }
    }

    /**
     * Builds the whole form in one pass: price header, adult cards, child cards, infant cards,
     * contact fields and finally the proceed handler. All fields are read from AppData, so the
     * search, type and flight selections must already be stored there.
     */
    private void setUpView() {
        // For international trips the date of birth and passport fields of adults and children are
        // validated; otherwise their layouts are hidden and left out of allInputs, so validation
        // skips them.
        boolean isInternational = (AppData.getSearchResponseData().getType()).equalsIgnoreCase( AppConstants.FLIGHT_SERVICE_VAL_INTERNATIONAL);
        progressContainer = mView.findViewById(R.id.progressCont);
        if(progressContainer != null)
            progressContainer.setVisibility(View.GONE);

        // Counts are stored as strings in the search request; a count of zero leaves that
        // passenger loop with nothing to inflate.
        adCount = Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getAdultPax());
        chCount = Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getChildPax());
        infCount = Integer.valueOf(AppData.getSavedContents().getFlightSearchRequest().getInfantPax());

        TextView payAmt=mView.findViewById(R.id.payAmt);
        // The amount shown is the onward fare plus the return fare when a return flight is
        // selected, for example 4500.0 plus 3800.0 displays the INR prefix followed by the
        // formatted 8300.0.
        double totalAmount = AppData.getOnwardFlightSelection().getFareDetails().getActualFare();
        if (AppData.getReturnFlightSelection() != null) {
            totalAmount += AppData.getReturnFlightSelection().getFareDetails().getActualFare();
        }
        payAmt.setText(formatPriceInr(totalAmount));

        LinearLayout passDetails = mView.findViewById(R.id.passDetails);

        // Each adult card gets its own toggle listener, its own FltPassenger holder and validator
        // keys built with passenger type 1 and the loop index, so fields of different cards never
        // share a key.
        for(int i = 0; i < adCount ; i++) {
            // Inflated with a null parent and then added to passDetails, so the card is attached
            // before its toggle and fields are wired.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.flight_traveller_adult, null);
            TextView adNum = v.findViewById(R.id.adNum);
            adNum.setText(AppConstants.FLIGHT_PASS_ADULT +" "+(i+1));
            passDetails.addView(v);
            // The clickable header, arrow and collapsible body of this card are captured as finals
            // so the listener below and the validators keep working on this card only.
            final View toggle = v.findViewById(R.id.frmClickable);
            final View toggleBtn = v.findViewById(R.id.frmShwBtn);
            final View card = v.findViewById(R.id.frmCont);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideCard(card,toggleBtn);
                }
            });
            // Only the first adult card starts expanded
            if(i > 0){
                showHideCard(card,toggleBtn);
            }

            // The holder keeps references to the widgets, not their text; the text is read only
            // when verifyPrice calls getPassenger.
            FltPassenger adult = new FltPassenger();
            RadioGroup title = v.findViewById(R.id.adTitle);
            adult.setTitle(title);

            //fname
            EditText fName = v.findViewById(R.id.adFrstNm);
            TextInputLayout fNameLayout = v.findViewById(R.id.adFNLayout);
            adult.setfName(fName);
            // Passing the card and its header lets the wrapper reach the card containing a failing
            // field.
            allInputs.put(getKey(1,i,R.id.adFrstNm), new TextInputWrapper(fName,fNameLayout,AppMsgConstants.FIRST_NAME_ERR,true,card,toggle));

            //lname
            EditText lName = v.findViewById(R.id.adLstNm);
            TextInputLayout lNameLayout = v.findViewById(R.id.adLNLayout);
            adult.setlName(lName);
            allInputs.put(getKey(1,i,R.id.adLstNm), new TextInputWrapper(lName,lNameLayout,AppMsgConstants.LAST_NAME_ERR,true,card,toggle));

            //DOB
            final TextInputLayout dobLayout = v.findViewById(R.id.adDobLayout);
            EditText dob = v.findViewById(R.id.adDob);
            // Date fields open the picker both on click and on gaining focus; type 1 limits an
            // adult birth date as described on getCalInst.
            dob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCalInst((EditText) view, 1).show();
                }
            });
            dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        getCalInst((EditText) view, 1).show();
                }
            });
            adult.setDob(dob);
            // The field is still stored in the holder when hidden, so getPassenger reads it in
            // every case.
            if(isInternational)
                allInputs.put(getKey(1,i,R.id.adDob), new TextInputWrapper(dob,dobLayout,AppMsgConstants.DATE_OF_BIRTH_ERR,true,card,toggle));
            else
                dobLayout.setVisibility(View.GONE);

            //passport num
            TextInputLayout passNumLayout = v.findViewById(R.id.adPassLayout);
            EditText passNum = v.findViewById(R.id.adPass);
            adult.setPassNum(passNum);
            if(isInternational)
                allInputs.put(getKey(1,i,R.id.adPass), new TextInputWrapper(passNum,passNumLayout,AppMsgConstants.PASSPORT_NUM_ERR,true,card,toggle));
            else
                passNumLayout.setVisibility(View.GONE);

            //passport exp
            TextInputLayout passExpLayout = v.findViewById(R.id.adPExpLayout);
            // Passport expiry uses picker type 0, which only sets a minimum of today.
            EditText passExp = v.findViewById(R.id.adPExp);
            passExp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCalInst((EditText) view, 0).show();
                }
            });
            passExp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        getCalInst((EditText) view, 0).show();
                }
            });
            adult.setPassExp(passExp);
            if(isInternational)
                allInputs.put(getKey(1,i,R.id.adPExp), new TextInputWrapper(passExp,passExpLayout,AppMsgConstants.PASSPORT_EXP_ERR,true,card,toggle));
            else
                passExpLayout.setVisibility(View.GONE);

            // Added after all fields are wired, so the list order matches the numbering shown on
            // the cards.
            adults.add(adult);
        }

        // Child cards follow the adult pattern with passenger type 2 in their keys and picker type
        // 2 for the birth date.
        for(int i = 0; i < chCount ; i++) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.flight_traveller_child, null);
            TextView childNum = v.findViewById(R.id.chNum);
            childNum.setText(AppConstants.FLIGHT_PASS_CHILD +" "+(i+1));
            passDetails.addView(v);
            final View toggle = v.findViewById(R.id.frmClickable);
            final View toggleBtn = v.findViewById(R.id.frmShwBtn);
            final View card = v.findViewById(R.id.frmCont);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideCard(card,toggleBtn);
                }
            });
            // Every child card is collapsed right after it is added, unlike adult cards where the
            // first stays open.
            showHideCard(card,toggleBtn);

            FltPassenger child = new FltPassenger();
            RadioGroup title = v.findViewById(R.id.chTitle);
            child.setTitle(title);

            //fname
            EditText fName = v.findViewById(R.id.chFrstNm);
            TextInputLayout fNameLayout = v.findViewById(R.id.chFNLayout);
            child.setfName(fName);
            // Type 2 keeps these keys apart from the adult keys of the same index and field.
            allInputs.put(getKey(2,i,R.id.chFrstNm), new TextInputWrapper(fName,fNameLayout,AppMsgConstants.FIRST_NAME_ERR,true,card,toggle));

            //lname
            EditText lName = v.findViewById(R.id.chLstNm);
            TextInputLayout lNameLayout = v.findViewById(R.id.chLNLayout);
            child.setlName(lName);
            allInputs.put(getKey(2,i,R.id.chLstNm), new TextInputWrapper(lName,lNameLayout,AppMsgConstants.LAST_NAME_ERR,true,card,toggle));

            //DOB
            TextInputLayout dobLayout = v.findViewById(R.id.chDobLayout);
            EditText dob = v.findViewById(R.id.chDob);
            dob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCalInst((EditText) view, 2).show();
                }
            });
            dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        getCalInst((EditText) view, 2).show();
                }
            });
            child.setDob(dob);
            if(isInternational)
                allInputs.put(getKey(2,i,R.id.chDob), new TextInputWrapper(dob,dobLayout,AppMsgConstants.DATE_OF_BIRTH_ERR,true,card,toggle));
            else
                dobLayout.setVisibility(View.GONE);
            //passport num
            TextInputLayout passNumLayout = v.findViewById(R.id.chPassLayout);
            EditText passNum = v.findViewById(R.id.chPass);
            child.setPassNum(passNum);
            if(isInternational)
                allInputs.put(getKey(2,i,R.id.chPass), new TextInputWrapper(passNum,passNumLayout,AppMsgConstants.PASSPORT_NUM_ERR,true,card,toggle));
            else
                passNumLayout.setVisibility(View.GONE);

            //passport exp
            TextInputLayout passExpLayout = v.findViewById(R.id.chPExpLayout);
            EditText passExp = v.findViewById(R.id.chPExp);
            passExp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCalInst((EditText) view, 0).show();
                }
            });
            passExp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        getCalInst((EditText) view, 0).show();
                }
            });
            child.setPassExp(passExp);
            if(isInternational)
                allInputs.put(getKey(2,i,R.id.chPExp), new TextInputWrapper(passExp,passExpLayout,AppMsgConstants.PASSPORT_EXP_ERR,true,card,toggle));
            else
                passExpLayout.setVisibility(View.GONE);

            children.add(child);
        }

        // Infant cards use passenger type 3 in their keys and picker type 3 for the birth date;
        // unlike the other types their birth date is validated on domestic trips too.
        for(int i = 0; i < infCount ; i++) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.flight_traveller_infant, null);
            TextView infNum = v.findViewById(R.id.infNum);
            infNum.setText(AppConstants.FLIGHT_PASS_INFANT +" "+(i+1));
            passDetails.addView(v);
            final View toggle = v.findViewById(R.id.frmClickable);
            final View toggleBtn = v.findViewById(R.id.frmShwBtn);
            final View card = v.findViewById(R.id.frmCont);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideCard(card,toggleBtn);
                }
            });
            // Every infant card starts collapsed.
            showHideCard(card,toggleBtn);

            FltPassenger infant = new FltPassenger();
            RadioGroup title = v.findViewById(R.id.infTitle);
            infant.setTitle(title);
            //fname
            EditText fName = v.findViewById(R.id.infFrstNm);
            TextInputLayout fNameLayout = v.findViewById(R.id.infFNLayout);
            infant.setfName(fName);
            allInputs.put(getKey(3,i,R.id.infFrstNm), new TextInputWrapper(fName,fNameLayout,AppMsgConstants.FIRST_NAME_ERR,true,card,toggle));
            //lname
            EditText lName = v.findViewById(R.id.infLstNm);
            TextInputLayout lNameLayout = v.findViewById(R.id.infLNLayout);
            infant.setlName(lName);
            allInputs.put(getKey(3,i,R.id.infLstNm), new TextInputWrapper(lName,lNameLayout,AppMsgConstants.LAST_NAME_ERR,true,card,toggle));
            //DOB (always required for infants)
            TextInputLayout dobLayout = v.findViewById(R.id.infDobLayout);
            EditText dob = v.findViewById(R.id.infDob);
            dob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCalInst((EditText) view, 3).show();
                }
            });
            dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        getCalInst((EditText) view, 3).show();
                }
            });
            infant.setDob(dob);
            // Registered outside the isInternational check, so an infant's birth date is always
            // validated.
            allInputs.put(getKey(3,i,R.id.infDob), new TextInputWrapper(dob,dobLayout,AppMsgConstants.DATE_OF_BIRTH_ERR,true,card,toggle));

            //passport num
            TextInputLayout passNumLayout = v.findViewById(R.id.infPassLayout);
            EditText passNum = v.findViewById(R.id.infPass);
            infant.setPassNum(passNum);
            // Infant passport fields still depend on the trip type, like the other passengers.
            if(isInternational)
                allInputs.put(getKey(3,i,R.id.infPass), new TextInputWrapper(passNum,passNumLayout,AppMsgConstants.PASSPORT_NUM_ERR,true,card,toggle));
            else
                passNumLayout.setVisibility(View.GONE);

            //passport exp
            TextInputLayout passExpLayout = v.findViewById(R.id.infPExpLayout);
            EditText passExp = v.findViewById(R.id.infPExp);
            passExp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCalInst((EditText) view, 0).show();
                }
            });
            passExp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b)
                        getCalInst((EditText) view, 0).show();
                }
            });
            infant.setPassExp(passExp);
            if(isInternational)
                allInputs.put(getKey(3,i,R.id.infPExp), new TextInputWrapper(passExp,passExpLayout,AppMsgConstants.PASSPORT_EXP_ERR,true,card,toggle));
            else
                passExpLayout.setVisibility(View.GONE);

            infants.add(infant);
        }

        // Contact fields sit in the fragment's own layout, not in a passenger card, so they are
        // keyed by their view ids and given format validators instead of a card to open.
        email = mView.findViewById(R.id.email);
        mobile = mView.findViewById(R.id.mobile);
        TextInputLayout emailLayout = mView.findViewById(R.id.emailLayout);
        TextInputLayout mobLayout = mView.findViewById(R.id.mobLayout);
        // EMAIL and NUMBER select the format checks applied on top of the required check.
        allInputs.put(R.id.email, new TextInputWrapper(email,emailLayout,AppMsgConstants.REG_INPUT_EMAIL_ERR,true, InputTextValidator.EMAIL));
        allInputs.put(R.id.mobile, new TextInputWrapper(mobile,mobLayout,AppMsgConstants.REG_INPUT_MOBILE_ERR,true, InputTextValidator.NUMBER));

        // Proceed either blocks with a toast or starts the pricing call; nothing is sent while any
        // registered field fails.
        Button proceedBtn = mView.findViewById(R.id.proceedBtn);
        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!allInputs.isValidAll()) {
                    Toast.makeText(getContext(), "Error, Please Enter all values.", Toast.LENGTH_SHORT).show();
                    // The soft keyboard is closed from the focused view's window token so the
                    // toast and the marked fields are not covered; with no focused view there is
                    // nothing to close.
                    View v = Objects.requireNonNull(getActivity()).getCurrentFocus();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        Objects.requireNonNull(imm).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return;
                }
                // A detached fragment has no host to receive the result, so no request is started.
                if(mListener != null) {
                    verifyPrice();
                }
            }
        });
    }

    /**
     * Builds a date picker for the given field. Type 0 allows dates from today on,
     * 1 is an adult date of birth (at least 18 years ago), 2 a child date of birth
     * (between 18 and 12 years ago) and 3 an infant date of birth (within the last 5 years).
     */
    private DatePickerDialog getCalInst(final EditText editText, int minAgeType) {
        // Starts as today and is moved to the range's upper bound for birth dates, so the picker
        // opens at the latest allowed date unless the field already holds a date.
        Calendar mcurrentDate = Calendar.getInstance();

        Calendar minCalendar = null;
        Calendar maxCalendar = null;
        // Any other type leaves both bounds null, giving an unbounded picker that opens on today.
        switch (minAgeType) {
            case 0: minCalendar = Calendar.getInstance(); break;
            // Only an upper bound is set here, so any birth date at least 18 years back is
            // allowed.
            case 1:
                maxCalendar = Calendar.getInstance();
                maxCalendar.add(Calendar.YEAR, -18);
                mcurrentDate.setTimeInMillis(maxCalendar.getTimeInMillis());
                break;
            // For a child the window runs from 18 years ago to 12 years ago; if today is day D,
            // the picker opens on D minus 12 years.
            case 2:
                maxCalendar = Calendar.getInstance();
                maxCalendar.add(Calendar.YEAR, -12);
                minCalendar = Calendar.getInstance();
                minCalendar.add(Calendar.YEAR, -18);
                mcurrentDate.setTimeInMillis(maxCalendar.getTimeInMillis());
                break;
            // The upper bound is today itself and the lower bound five years back, so the picker
            // opens on today.
            case 3:
                maxCalendar = Calendar.getInstance();
                minCalendar = Calendar.getInstance();
                minCalendar.add(Calendar.YEAR, -5);
                mcurrentDate.setTimeInMillis(maxCalendar.getTimeInMillis());
                break;
        }

        // A field that already holds a date reopens the picker on that date instead of the
        // default.
        Editable fieldText = editText.getText();
        if(fieldText != null && !fieldText.toString().isEmpty()) {
            // Expects the year-month-day text written by onDateSet; a month text of 03 becomes
            // Calendar.MONTH 2 because Calendar months count from zero. Text that does not split
            // into three parts keeps the default start date.
            String[] dateParts = fieldText.toString().split("-");
            if (dateParts.length == 3) {
                mcurrentDate.set(Calendar.YEAR, Integer.valueOf(dateParts[0]));
                mcurrentDate.set(Calendar.MONTH, Integer.valueOf(dateParts[1]) - 1);
                mcurrentDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateParts[2]));
            }
        }

        // The picker's own bounds are applied after construction, so the chosen date always lies
        // in the range set above.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Starts from the current time and replaces only year, month and day, since only
                // the date part is written back.
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Writes the same year-month-day pattern that the split above parses, so the field
                // round-trips when the picker is reopened.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                editText.setText(dateFormatter.format(newDate.getTime()));

            }
        }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH),
                mcurrentDate.get(Calendar.DAY_OF_MONTH));
        if(minCalendar != null)
            datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        if(maxCalendar != null)
            datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        return datePickerDialog;
    }


    /**
     * Shows a cancelable alert whose only button dismisses it; needs an attached context, which
     * the error callback checks before reaching here.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the pricing response after a successful call; the fragment does not hide its
         * progress view on this path, so the host takes over from there.
         */
        void proceedToFareCheck(FlightPricingResponseData pricingResponseData);
    }

    /**
     * Prepends the INR string resource to the value formatted by FlightUtil; needs an attached
     * fragment because it reads resources.
     */
    private String formatPriceInr(double price) {
        String ret = getResources().getString(R.string.INR);

        ret += FlightUtil.formatPrice(price);

        return ret;
    }

    /**
     * Concatenates the three numbers as text, for example passenger type 2, index 0 and field id
     * 700 give "20700".
     */
    public String getKey(int paxType,int index,int fieldId) {
        return String.valueOf(paxType)+String.valueOf(index)+String.valueOf(fieldId);
    }

    /**
     * Collects every passenger holder into a FlightTravellerDetails, builds a pricing request from
     * the saved search and flight selections, stores the contact details for the payment step and
     * calls the pricing service.
     */
    private void verifyPrice() {
        // Shows the progress overlay before any work, so the user sees loading while the request
        // is built and sent.
        changeView(0, null);

        // Passengers are added in card order, per type, by reading the current text of each
        // holder's widgets.
        FlightTravellerDetails traveller = new FlightTravellerDetails();
        for(FltPassenger passr : adults) {
            traveller.getAdults().add(passr.getPassenger());
        }

        for(FltPassenger passr : children) {
            traveller.getChildren().add(passr.getPassenger());
        }

        for(FltPassenger passr : infants) {
            traveller.getInfants().add(passr.getPassenger());
        }

        traveller.setEmail(email.getText().toString());
        traveller.setMobile(mobile.getText().toString());

        // Origin, destination and passenger counts are copied from the same saved search that set
        // the number of cards, so the counts match the traveller lists.
        FlightPricingServiceRequest req = new FlightPricingServiceRequest();

        req.setOrigin(AppData.getSavedContents().getFlightSearchRequest().getOrigin());
        req.setDestination(AppData.getSavedContents().getFlightSearchRequest().getDestination());
        req.setAdultPax(AppData.getSavedContents().getFlightSearchRequest().getAdultPax());
        req.setChildPax(AppData.getSavedContents().getFlightSearchRequest().getChildPax());
        req.setInfantPax(AppData.getSavedContents().getFlightSearchRequest().getInfantPax());

        req.setOnwardSelection(AppData.getOnwardFlightSelection());
        req.setReturnSelection(AppData.getReturnFlightSelection());

        req.setTravellers(traveller);

        // Clearing first drops values left from an earlier booking before the new email and mobile
        // are set.
        AppData.getPaymentOptionsRequest().clear();
        AppData.getPaymentOptionsRequest().setEmail(email.getText().toString());
        AppData.getPaymentOptionsRequest().setMobile(mobile.getText().toString());

        // The response arrives through the listener; success and error each check attachment
        // before touching the host or the UI.
        ServiceCaller.callFlightPricingService(req, "", new ServiceCaller.ServiceListener<FlightPricingResponseData>() {
            @Override
            public void onSuccess(FlightPricingResponseData data) {
                Log.i(getClass().getSimpleName(), "Pricing response: "+data);
                // Hands the response to the host activity, unless the fragment was detached while
                // the request ran. The progress view is left as it is on this path.
                if (mListener != null) {
                    mListener.proceedToFareCheck(data);
                }
            }

            @Override
            public void onError(String message) {
                Log.e(getClass().getSimpleName(), "Error in pricing service: " + message);
                // Hides the progress view and shows the service message in a dialog, which needs
                // the fragment to be still attached.
                if (getContext() != null) {
                    changeView(-1, message);
                }
            }
        });
    }

    /**
     * Mode 0 shows the progress overlay, mode 1 hides it, and any other value hides it and, when a
     * message is given, shows it in an error dialog.
     */
    private void changeView(int mode, String message) {
        if(mode == 0) {
            // Loading data
            if(progressContainer != null)
                progressContainer.setVisibility(View.VISIBLE);
        } else if(mode == 1) {
            // Completed data
            if(progressContainer != null)
                progressContainer.setVisibility(View.GONE);
        } else {
            // Error
            if(progressContainer != null)
                progressContainer.setVisibility(View.GONE);
            // A null message only hides the overlay, with no dialog.
            if(message != null) {
                showErrorDialog(AppMsgConstants.COMMON_ERROR_TITLE, message);
            }
        }
    }

    /**
     * Holds the widgets of one passenger card so their values can be read at submit time rather
     * than copied when the card is built.
     */
    private class FltPassenger {
        private RadioGroup title;
        private EditText fName;
        private EditText lName;
        private EditText dob;
        private EditText passNum;
        private EditText passExp;

        public RadioGroup getTitle() {
            return title;
        }

        public void setTitle(RadioGroup title) {
            this.title = title;
        }

        EditText getfName() {
            return fName;
        }

        void setfName(EditText fName) {
            this.fName = fName;
        }

        EditText getlName() {
            return lName;
        }

        void setlName(EditText lName) {
            this.lName = lName;
        }

        EditText getDob() {
            return dob;
        }

        void setDob(EditText dob) {
            this.dob = dob;
        }

        EditText getPassNum() {
            return passNum;
        }

        void setPassNum(EditText passNum) {
            this.passNum = passNum;
        }

        EditText getPassExp() {
            return passExp;
        }

        void setPassExp(EditText passExp) {
            this.passExp = passExp;
        }

        /**
         * Builds a Passenger from the current widget contents: the title is the text of the
         * checked radio button, names are copied as typed, and date of birth and passport values
         * are copied only for fields that were set on the holder, hidden or not.
         */
        Passenger getPassenger() {
            Passenger passenger = new Passenger();
            // The checked button id is looked up inside the title group to get its label, so the
            // title sent is the button's visible text.
            passenger.setTitle(((RadioButton)getTitle().findViewById(getTitle().getCheckedRadioButtonId())).getText().toString());
            passenger.setFirstName(getfName().getText().toString());
            passenger.setLastName(getlName().getText().toString());
            if(getDob() != null)
                passenger.setDob(getDob().getText().toString());
            if(getPassNum() != null)
                passenger.setPassportNo(getPassNum().getText().toString());
            if(getPassExp() != null)
                passenger.setPassportExp(getPassExp().getText().toString());
            return passenger;
        }
    }

}
