/*
 * Runs the login screen. It checks the email and password fields through TextInputWrapper entries
 * kept in an InputList. It then builds a LoginServiceRequest whose user type comes from the agent
 * or traveller radio button and sends it through ServiceCaller. An AtomicBoolean blocks a second
 * request while one is outstanding, and a loader view is shown meanwhile. On success with a user,
 * the id and type go into AppData's saved contents, which are written to a file, and the host
 * activity is told through login(). A null user or an error shows a message under the form.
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
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.LoggedInUser;
import com.selnofen.app.domain.LoginServiceRequest;
import com.selnofen.app.service.FileOperation;
import com.selnofen.app.util.InputList;
import com.selnofen.app.util.InputTextValidator;
import com.selnofen.app.util.TextInputWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private View loaderView;
    /**
     * Created in the constructor so it exists before any view. The wrappers are registered under
     * their EditText ids in onViewCreated and looked up by the same ids on login.
     */
    private InputList allInputs;

    /**
     * Tag handed to ServiceCaller with every login request.
     */
    private final String LOGIN_SERVICE_TAG = "Login";
    /**
     * Set just before a request is sent and cleared in both callbacks; while true, taps on the
     * login button are ignored.
     */
    private final AtomicBoolean isLoginServiceRunning = new AtomicBoolean(false);

    public LoginFragment() {
        allInputs = new InputList();
    }

    /**
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loaderView = view.findViewById(R.id.login_loader);
        // The loader starts hidden and is shown only while a request runs.
        changeLoader(false);

        /* EMAIL ADDRESS */
        EditText txtMail = view.findViewById(R.id.txt_email);
        TextInputLayout layout = view.findViewById(R.id.login_email_layout);
        // The email wrapper gets the EMAIL validator and its error message. addTextWatcher hooks
        // it to text changes, and storing it in allInputs makes it part of isValidAll.
        TextInputWrapper wrapper = new TextInputWrapper(txtMail, layout, AppMsgConstants.REG_INPUT_EMAIL_ERR, true, InputTextValidator.EMAIL);
        wrapper.addTextWatcher();
        allInputs.put(R.id.txt_email, wrapper);

        /* PASSWORD */
        EditText txtPwd = view.findViewById(R.id.txt_password);
        TextInputLayout layout2 = view.findViewById(R.id.login_password_layout);
        // Unlike the email wrapper, the password wrapper is built without a validator argument.
        TextInputWrapper wrapper2 = new TextInputWrapper(txtPwd, layout2, AppMsgConstants.REG_INPUT_PASSWORD_ERR, true);
        wrapper2.addTextWatcher();
        allInputs.put(R.id.txt_password, wrapper2);

        TextView register = view.findViewById(R.id.action_register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.openRegistration();
            }
        });

        final RadioButton agent = view.findViewById(R.id.radio_agent);
        final RadioButton traveller = view.findViewById(R.id.radio_traveller);
        final TextView errorMsg = view.findViewById(R.id.login_err_msg);
        // Hidden until a request fails or returns no user.
        errorMsg.setVisibility(View.GONE);

        Button btn = view.findViewById(R.id.btn_login);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent unless every registered input passes validation, nor while
                // one is still running.
                if (!isLoginServiceRunning.get() && allInputs.isValidAll()) {
                    // The loader is shown and any earlier error is hidden before the request is
                    // built.
                    changeLoader(true);
                    errorMsg.setVisibility(View.GONE);

                    LoginServiceRequest loginReq = new LoginServiceRequest();
                    // If neither radio button is checked, no type is set on the request.
                    if (agent != null && agent.isChecked()) {
                        loginReq.setType(AppConstants.USER_TYPE_AGENT);
                    } else if (traveller != null && traveller.isChecked()) {
                        loginReq.setType(AppConstants.USER_TYPE_TRAVELLER);
                    }
                    loginReq.setEmail(allInputs.get(R.id.txt_email).getInputText());
                    loginReq.setPassword(allInputs.get(R.id.txt_password).getInputText());

                    // The flag is set only after validation and request building. It stays set
                    // until onSuccess or onError runs, so without a callback the button stays
                    // blocked.
                    isLoginServiceRunning.set(true);

                    ServiceCaller.callLoginService(loginReq,
                            LOGIN_SERVICE_TAG, new ServiceCaller.ServiceListener<LoggedInUser>() {

                                @Override
                                public void onSuccess(LoggedInUser data) {
                                    // The flag and loader are reset before the null check, so a
                                    // null result still re-enables the button.
                                    isLoginServiceRunning.set(false);
                                    changeLoader(false);

                                    if (data == null) {
                                        // system error
                                        errorMsg.setText(AppMsgConstants.LOGIN_COMMON_ERROR);
                                        errorMsg.setVisibility(View.VISIBLE);
                                        return;
                                    }

                                    // Only the user id and type are kept in the saved contents
                                    // that get written to the file below; the full user object is
                                    // stored in AppData.
                                    AppData.getSavedContents().setLoggedInUserId(data.getId());
                                    AppData.getSavedContents().setLoggedInUserType(data.getType());
                                    AppData.setLoggedInUser(data);

                                    // The application context is used, since the fragment may
                                    // have been detached while the request ran.
                                    FileOperation.saveDataToFile(AppController.getInstance(), AppConstants.DATA_FILE_NAME, AppData.getSavedContents(), null);

                                    // If the fragment was detached during the request, the login
                                    // is still saved, but no navigation is requested.
                                    if (mListener != null) {
                                        mListener.login();
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    // The service's message is shown as given.
                                    isLoginServiceRunning.set(false);
                                    changeLoader(false);
                                    errorMsg.setText(msg);
                                    errorMsg.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
        });
    }

    /**
     * The null check covers calls made before onViewCreated has found the loader view.
     */
    private void changeLoader(boolean show) {
        if (loaderView != null) {
            if (show) {
                loaderView.setVisibility(View.VISIBLE);
            } else {
                loaderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException.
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
        // Cleared so callbacks arriving after detach skip the listener, as onSuccess checks.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called when the register link is tapped.
         */
        void openRegistration();

        /**
         * Called only after a successful login has been stored and saved.
         */
        void login();
    }
}
