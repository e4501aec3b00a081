/*
 * Shows a form with the current, new and repeated password, checks every input, and sends the
 * change for the user held in AppData through ServiceCaller. While the call runs, a loader is
 * shown. On success the form is swapped for the server's message, and on failure an error line
 * under the form shows the reason. showSuccess and changeLoader only toggle views looked up in
 * onViewCreated, so they have an effect only after it runs.
 */
package com.selnofen.app;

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
import android.widget.TextView;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.ChangePasswordRequest;
import com.selnofen.app.domain.RegistrationResponseData;
import com.selnofen.app.util.InputList;
import com.selnofen.app.util.InputTextValidator;
import com.selnofen.app.util.TextInputWrapper;

/**
 * Change password tab of the profile screen. It sends the logged-in user's id and type with the
 * current and new passwords.
 * Use the {@link ChangePasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangePasswordFragment extends Fragment {

    /**
     * Tag passed to ServiceCaller with the change password request.
     */
    private final String CHANGE_PASSWORD_SERVICE_TAG = "change_password";
    /**
     * Inputs are keyed by their view ids, as in RegistrationFragment.
     */
    private InputList allInputs = new InputList();
    /**
     * The form, its success panel and message, and the loader are looked up in onViewCreated and
     * switched only through showSuccess and changeLoader.
     */
    private View cpForm;
    private View cpSuccess;
    private TextView cpSuccessMsg;
    private View loaderView;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cpForm = view.findViewById(R.id.cp_form);
        cpSuccess = view.findViewById(R.id.cp_success);
        cpSuccessMsg = view.findViewById(R.id.cp_success_msg);
        loaderView = view.findViewById(R.id.cp_loader);

        // Whatever the layout declares, the screen starts in the form state with the loader
        // hidden.
        showSuccess(null);
        changeLoader(false);

        EditText oldPassword = view.findViewById(R.id.cp_old_pass);
        TextInputLayout oldPasswordLayout = view.findViewById(R.id.cp_old_pass_layout);
        // Each input is stored under its own view id, so the submit handler can read its text back
        // with allInputs.get.
        allInputs.put(R.id.cp_old_pass, new TextInputWrapper(oldPassword, oldPasswordLayout, AppMsgConstants.REG_INPUT_PASSWORD_ERR, true));

        final EditText newPassword = view.findViewById(R.id.cp_new_pass);
        TextInputLayout newPasswordLayout = view.findViewById(R.id.cp_new_pass_layout);
        allInputs.put(R.id.cp_new_pass, new TextInputWrapper(newPassword, newPasswordLayout, AppMsgConstants.REG_INPUT_PASSWORD_ERR, true));

        //Repeat must match the new password
        EditText confPass = view.findViewById(R.id.cp_conf_pass);
        TextInputLayout confPassLayout = view.findViewById(R.id.cp_conf_pass_layout);
        allInputs.put(R.id.cp_conf_pass, new TextInputWrapper(confPass, confPassLayout, AppMsgConstants.REG_INPUT_RE_PASSWORD_ERR, true,
                new InputTextValidator.CustomInputRules() {
                    @Override
                    public boolean test(String givenValue) {
                        // Compares against the new password's text at checking time, so editing
                        // the new password after typing the repeat is still caught on submit. For
                        // example, "abc1" against "abc2" fails.
                        return givenValue.equals(newPassword.getText().toString());
                    }
                }));

        final TextView errorMessage = view.findViewById(R.id.cp_error);
        // The error line stays hidden until a login check, a null answer or a service error fills
        // it.
        errorMessage.setVisibility(View.GONE);

        Button submitButton = view.findViewById(R.id.btn_change_pass);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When any input fails its check, nothing is sent and the loader stays hidden.
                if (allInputs.isValidAll()) {
                    errorMessage.setVisibility(View.GONE);
                    // The login check runs before the loader appears, so a missing user never
                    // leaves the loader showing.
                    if (AppData.getLoggedInUser() == null) {
                        errorMessage.setText(AppMsgConstants.ERROR_NOT_LOGGED_IN);
                        errorMessage.setVisibility(View.VISIBLE);
                        return;
                    }
                    changeLoader(true);
                    ChangePasswordRequest request = new ChangePasswordRequest();
                    request.setId(AppData.getLoggedInUser().getId());
                    request.setType(AppData.getLoggedInUser().getType());
                    // The repeated password is used only for validation and is never sent.
                    request.setOldPassword(allInputs.get(R.id.cp_old_pass).getInputText());
                    request.setNewPassword(allInputs.get(R.id.cp_new_pass).getInputText());

                    ServiceCaller.callChangePasswordService(request, CHANGE_PASSWORD_SERVICE_TAG, new ServiceCaller.ServiceListener<RegistrationResponseData>() {
                        @Override
                        public void onSuccess(RegistrationResponseData successData) {
                            // Both callbacks hide the loader first, so it never stays on after an
                            // answer.
                            changeLoader(false);
                            // A successful call that carries no data keeps the form and shows the
                            // common error message.
                            if (successData == null) {
                                errorMessage.setText(AppMsgConstants.COMMON_ERROR_MESSAGE);
                                errorMessage.setVisibility(View.VISIBLE);
                            } else {
                                // If the response has no message, showSuccess receives null and
                                // the form stays shown.
                                showSuccess(successData.getUserMsg());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            changeLoader(false);
                            errorMessage.setText(error);
                            errorMessage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    private void changeLoader(boolean isShow) {
        // Does nothing when the layout has no view with the loader id.
        if (loaderView != null) {
            if (isShow) {
                loaderView.setVisibility(View.VISIBLE);
            } else {
                loaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null message shows the form, any other message replaces the form with it.
     */
    private void showSuccess(final String message) {
        // All three views must exist, or nothing changes.
        if (cpForm != null && cpSuccess != null && cpSuccessMsg != null) {
            if (message == null) {
                cpForm.setVisibility(View.VISIBLE);
                cpSuccess.setVisibility(View.GONE);
                cpSuccessMsg.setText("");
            } else {
                cpForm.setVisibility(View.GONE);
                cpSuccess.setVisibility(View.VISIBLE);
                cpSuccessMsg.setText(message);
            }
        }
    }
}
