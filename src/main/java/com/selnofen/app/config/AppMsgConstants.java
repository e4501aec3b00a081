/*
 * Holds the user-facing message and label strings shown in errors, dialogs and form validation.
 * Fields are public static and not final, so they can be reassigned at runtime.
 */
package com.selnofen.app.config;

public class AppMsgConstants {
    public static String COMMON_ERROR_TITLE = "Error";
    public static String COMMON_ERROR_MESSAGE = "Unexpected error occurred.";
    public static String DATE_PICKER_DIALOG_ERROR = "Error in date selection.";
    public static String FLIGHT_CITY_SEARCH_MSG = "Enter City or Airport or Country";
    public static String FLIGHT_FILTER_ERROR_MSG = "Error in initializing filters.";
    public static String FLIGHT_FILTER_ERROR_PROCESSING = "Error in filtering and sorting. Please try again.";
    public static String ERROR_NOT_LOGGED_IN = "You are not logged in. Please login to continue.";
    public static String ERROR_NETWORK_UNAVAILABLE = "Network not available. Please check your Internet connection.";
    /**
     * ServiceCaller sends this to onError whenever a response is missing, has an empty status,
     * fails without a message, fails in Volley, or carries data of the wrong type.
     */
    public static String SERVICE_ERROR_MESSAGE = "Unable to fetch data.";
    public static String ERROR_DIALOG_POSITIVE_BTN = "Ok";
    public static String VIEW_CREATE_ERROR = "Unable to create user interface. Please contact support team.";
    public static String FILE_SERVICE_FILE_NOT_FOUND = "File Not Found.";
    public static String FILE_SERVICE_UNABLE_TO_SAVE = "Unable to save data to file.";

    /**
     * General failure texts for registration, login and PG details, followed by the message for an
     * empty transaction history.
     */
    public static String REG_COMMON_ERROR = "Error in registration, please try again. Contact our App support team, if issue persists.";
    public static String LOGIN_COMMON_ERROR = "Error in login, please try again. Contact our App support team, if issue persists.";
    public static String PG_DETAILS_COMMON_ERROR = "Error in PG details.";
    public static String TRANS_NOT_FOUND = "No History Yet Now.";

    /**
     * Validation messages, one for each form input.
     */
    public static String REG_INPUT_NAME_ERR = "Please enter Full Name.";
    public static String REG_INPUT_EMAIL_ERR = "Please enter a valid Email Id.";
    public static String REG_INPUT_MOBILE_ERR = "Please enter a valid Mobile Number.";
    public static String REG_INPUT_PASSWORD_ERR = "Please enter a valid Password.";
    public static String REG_INPUT_RE_PASSWORD_ERR = "Please enter same Password again.";
    public static String DATE_OF_BIRTH_ERR = "Please enter Date of Birth.";
    public static String PASSPORT_NUM_ERR = "Please enter Passport Number.";
    public static String PASSPORT_EXP_ERR = "Please enter Passport Exp. date.";
    public static String FIRST_NAME_ERR = "Please enter First Name.";
    public static String LAST_NAME_ERR = "Please enter Last Name.";
}
