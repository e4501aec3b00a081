/*
 * Shows a registration form and, once the server accepts it, a success panel in its place.
 * onViewCreated wires each text field into a TextInputWrapper stored in an InputList under the
 * field's view id, with email, number and password-match rules. The register button sends a
 * RegisterServiceRequest only when every input is valid and no earlier request is still running.
 * Both service callbacks reset the running flag, hide the loader and then show either the result
 * or the error. The host activity, which onAttach requires to implement
 * OnFragmentInteractionListener, is asked to open the login screen from both the form and the
 * success panel.
 */
package com.selnofen.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.RegisterServiceRequest;
import com.selnofen.app.domain.RegistrationResponseData;
import com.selnofen.app.util.InputList;
import com.selnofen.app.util.InputTextValidator;
import com.selnofen.app.util.TextInputWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link RegistrationFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class RegistrationFragment extends Fragment {

    /**
     * Tag for the registration request, used both when sending it and when cancelling it in
     * onDetach.
     */
    private final String REGISTRATION_SERVICE_TAG = "Register";
    /**
     * Inputs keyed by their EditText view ids; the same ids are used to read the values back when
     * building the request.
     */
    private InputList allInputs = new InputList();
    /**
     * True from the moment a request is sent until either callback fires, so repeated taps cannot
     * start a second submission.
     */
    private final AtomicBoolean isRegServiceRunning = new AtomicBoolean(false);
    private OnFragmentInteractionListener mListener;
    /**
     * The form and the success panel are toggled by showSuccess, so one of them is visible at a
     * time.
     */
    private View regSuccess;
    private View regForm;
    private TextView regSuccessMsg;
    /**
     * Loader view toggled by changeLoader around the service call.
     */
    private View loaderView;

    public RegistrationFragment() {
        // Required empty public constructor
    }

    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        regForm = view.findViewById(R.id.reg_form);
        regSuccess = view.findViewById(R.id.reg_success);
        regSuccessMsg = view.findViewById(R.id.reg_success_msg);
        loaderView = view.findViewById(R.id.reg_loader);

        // Starts on the form with the success panel hidden and its text cleared, then hides the
        // loader.
        showSuccess(null);

        changeLoader(false);

        // This link and the one on the success panel both only ask the host to open login. After
        // onDetach the listener is null and taps do nothing.
        view.findViewById(R.id.action_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.openLogin();
                }
            }
        });

        //Setup name input
        EditText name = view.findViewById(R.id.reg_name);
        TextInputLayout nameLayout = view.findViewById(R.id.reg_name_layout);
        // Each wrapper pairs the field with its layout and error message. The fifth argument,
        // where given, sets the rule: EMAIL, NUMBER or a custom check.
        TextInputWrapper nameInp = new TextInputWrapper(name, nameLayout, AppMsgConstants.REG_INPUT_NAME_ERR, true);
        nameInp.addTextWatcher();
        allInputs.put(R.id.reg_name, nameInp);

        EditText email = view.findViewById(R.id.reg_email);
        TextInputLayout emailLayout = view.findViewById(R.id.reg_email_layout);
        TextInputWrapper emailInp = new TextInputWrapper(email, emailLayout, AppMsgConstants.REG_INPUT_EMAIL_ERR, true, InputTextValidator.EMAIL);
        emailInp.addTextWatcher();
        allInputs.put(R.id.reg_email, emailInp);

        EditText mobile = view.findViewById(R.id.reg_mobile);
        final TextInputLayout mobileLayout = view.findViewById(R.id.reg_mobile_layout);
        TextInputWrapper mobileInp = new TextInputWrapper(mobile, mobileLayout, AppMsgConstants.REG_INPUT_MOBILE_ERR, true, InputTextValidator.NUMBER);
        mobileInp.addTextWatcher();
        allInputs.put(R.id.reg_mobile, mobileInp);

        final EditText password = view.findViewById(R.id.reg_password);
        TextInputLayout passwordLayout = view.findViewById(R.id.reg_password_layout);
        TextInputWrapper password1Inp = new TextInputWrapper(password, passwordLayout, AppMsgConstants.REG_INPUT_PASSWORD_ERR, true);
        password1Inp.addTextWatcher();
        allInputs.put(R.id.reg_password, password1Inp);

        //Confirm password must match the password
        EditText confPass = view.findViewById(R.id.reg_conf_pass);
        TextInputLayout confPassLayout = view.findViewById(R.id.reg_conf_pass_layout);
        // The rule reads the password field at check time, so it compares against the current
        // password rather than the one at setup. The match is exact, including case and spaces.
        TextInputWrapper password2Inp = new TextInputWrapper(confPass, confPassLayout, AppMsgConstants.REG_INPUT_RE_PASSWORD_ERR, true,
                new InputTextValidator.CustomInputRules() {
                    @Override
                    public boolean test(String givenValue) {
                        return givenValue.equals(password.getText().toString());
                    }
                });

        //Input change event
        password2Inp.addTextWatcher();
        //added to all inputs
        allInputs.put(R.id.reg_conf_pass, password2Inp);

        // The radios are read only at submit time, to choose the user type.
        final RadioButton agentRadio = view.findViewById(R.id.radio_agent_reg);
        final RadioButton travellerRadio = view.findViewById(R.id.radio_traveller_reg);
        final TextView errorMessage = view.findViewById(R.id.reg_error);
        // The error text starts hidden and is shown only when a request fails.
        errorMessage.setVisibility(View.GONE);

        view.findViewById(R.id.login_after_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                        mListener.openLogin();
                }
            }
        });

        Button registerButton = view.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any input fails validation, or a registration is still running, nothing is
                // sent and the loader stays as it is.
                if (!isRegServiceRunning.get() && allInputs.isValidAll()) {
                    changeLoader(true);
                    RegisterServiceRequest request = new RegisterServiceRequest();
                    // Agent is used if checked, otherwise traveller; if neither radio is checked,
                    // the type is left unset.
                    if (agentRadio != null && agentRadio.isChecked()) {
                        request.setType(AppConstants.USER_TYPE_AGENT);
                    } else if (travellerRadio != null && travellerRadio.isChecked()) {
                        request.setType(AppConstants.USER_TYPE_TRAVELLER);
                    }

                    // Only email, name, mobile and password are sent; the confirmation field is
                    // used only for validation.
                    request.setEmail(allInputs.get(R.id.reg_email).getInputText());
                    request.setName(allInputs.get(R.id.reg_name).getInputText());
                    request.setMobile(allInputs.get(R.id.reg_mobile).getInputText());
                    request.setPassword(allInputs.get(R.id.reg_password).getInputText());

                    // The flag is set before the call, so a tap that arrives while the request is
                    // in flight is ignored by the check above.
                    isRegServiceRunning.set(true);
                    ServiceCaller.callRegistrationService(request, REGISTRATION_SERVICE_TAG, new ServiceCaller.ServiceListener<RegistrationResponseData>() {
                        @Override
                        public void onSuccess(RegistrationResponseData successData) {
                            isRegServiceRunning.set(false);
                            changeLoader(false);
                            // A null response counts as failure and shows the generic message. A
                            // non-null response with a null user message still shows the success
                            // panel, with no text.
                            if (successData == null) {
                                errorMessage.setText(AppMsgConstants.REG_COMMON_ERROR);
                                errorMessage.setVisibility(View.VISIBLE);
                            } else {
                                //SUCCESS
                                showSuccess(successData.getUserMsg() != null ? successData.getUserMsg() : "");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            isRegServiceRunning.set(false);
                            changeLoader(false);
                            errorMessage.setText(error);
                            errorMessage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

    }

    /**
     * Does nothing until onViewCreated has found the loader view.
     */
    private void changeLoader(boolean isShow){
        if(loaderView != null){
            if(isShow){
                loaderView.setVisibility(View.VISIBLE);
            }
            else{
                loaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show Success screen with given message
     * @param message
     */
    private void showSuccess(final String message){
        // A null message shows the form. Any other value, including an empty one, shows the
        // success panel with that text. Nothing changes until onViewCreated has found all three
        // views.
        if(regForm != null && regSuccess != null && regSuccessMsg != null){
            if(message == null){
                //hide Success and show registration form
                regForm.setVisibility(View.VISIBLE);
                regSuccess.setVisibility(View.GONE);
                regSuccessMsg.setText("");
            }
            else{
                //show Success and hide registration form
                regForm.setVisibility(View.GONE);
                regSuccess.setVisibility(View.VISIBLE);
                regSuccessMsg.setText(message);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host does not implement the listener, so later calls need only a
        // null check for the detached case.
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
        // Cleared on detach, so clicks that arrive later hit the null checks and do nothing. A
        // registration still running is cancelled, so its callbacks no longer hold this screen.
        mListener = null;
        ServiceCaller.cancelRequest(REGISTRATION_SERVICE_TAG);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from both login links on this screen.
         */
        void openLogin();

        /**
         * Not called from this fragment.
         */
        void register();
    }
}
