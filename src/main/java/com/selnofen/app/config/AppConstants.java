/*
 * Holds app-wide values as public static strings and ints: service endpoints, values matched
 * against service data, default flight search inputs, date patterns, request codes and display
 * labels. The endpoint strings are computed once when the class loads, from a base URL that a
 * system property can replace. No field is final, so code elsewhere can reassign any of them at
 * runtime, but reassigning NETWORK_TEST_URL after load does not change the endpoints already built
 * from it.
 */
package com.selnofen.app.config;

public class AppConstants {
    public static String DATA_FILE_NAME = "rmDataFile";
    // Settings (Java system properties) may point the app at another host; these are the defaults.
    public static String NETWORK_TEST_URL = System.getProperty("selnofen.networkTestUrl", "bookingportal.example");

    private static String SERVICE_BASE_URL = System.getProperty("selnofen.serviceBaseUrl", "https://"+ NETWORK_TEST_URL + "/services/");

    public static String SERVICE_USERNAME = "YOUR_SERVICE_USERNAME";
    public static String SERVICE_PASSWORD = "YOUR_SERVICE_PASSWORD";

    /**
     * Each endpoint is the base plus a path, e.g. the default base followed by flight/airports;
     * all are fixed at class load.
     */
    public static String SERVICE_URL_AIRPORT = SERVICE_BASE_URL + "flight/airports";
    public static String SERVICE_URL_STATIC_PAGES = SERVICE_BASE_URL + "common/staticPages";
    public static String SERVICE_URL_PAYMENT_OPTIONS = SERVICE_BASE_URL + "common/paymentOptions";
    public static String SERVICE_URL_PAYTM_STATUS = SERVICE_BASE_URL + "common/paytmTransStatus";
    public static String SERVICE_URL_FLIGHT_SEARCH = SERVICE_BASE_URL + "flight/search";
    public static String SERVICE_URL_FLIGHT_PRICING = SERVICE_BASE_URL + "flight/verifyPrice";
    public static String SERVICE_URL_FLIGHT_BOOKING = SERVICE_BASE_URL + "flight/confirmBooking";
    public static String SERVICE_URL_USER_LOGIN = SERVICE_BASE_URL + "user/login";
    public static String SERVICE_URL_USER_REGISTER = SERVICE_BASE_URL + "user/register";
    public static String SERVICE_URL_USER_DETAILS = SERVICE_BASE_URL + "user/userDetails";
    public static String SERVICE_URL_USER_BOOKINGS = SERVICE_BASE_URL + "user/bookings";
    public static String SERVICE_URL_CHANGE_PASSWORD = SERVICE_BASE_URL + "user/changePassword";
    public static String SERVICE_URL_TRANS_HISTORY = SERVICE_BASE_URL + "user/transactions";

    // Constants that values which appear on the service.
    public static String FLIGHT_MODE_ONE_WAY = "Oneway";
    public static String FLIGHT_MODE_ROUND_WAY = "Round";

    public static String FLIGHT_VAL_REFUNDABLE = "Refundable";
    public static String FLIGHT_VAL_NON_REFUNDABLE = "Non-Refundable";
    public static String FLIGHT_VAL_NON_STOP = "Non Stop";
    public static String FLIGHT_SUFFIX_STOP = "Stop";
    public static String FLIGHT_SUFFIX_STOPS = "Stops";

    public static String FLIGHT_LOGO_URL_SIZE_SUFFIX = "/48x48";

    public static String FLIGHT_SERVICE_VAL_DOMESTIC = "DOM";
    public static String FLIGHT_SERVICE_VAL_INTERNATIONAL = "INT";

    public static String FLIGHT_VAL_MULTI_AIRLINE = "MULTI";
    public static String FLIGHT_SEPARATOR_ALL_AIRLINES = ",";

    // FlightSearchRequest
    public static String FLIGHT_SEARCH_ORIGIN = "BOM,Mumbai,India";
    public static String FLIGHT_SEARCH_DESTINATION = "DEL,Delhi,India";
    public static String FLIGHT_SEARCH_MODE = FLIGHT_MODE_ONE_WAY;
    public static String FLIGHT_SEARCH_TICKET_CLASS = "Economy";
    /**
     * Passenger counts are strings, unlike the int MAX_TOTAL_PASS_COUNT below, so comparing them
     * with it needs parsing first.
     */
    public static String FLIGHT_SEARCH_ADULT_COUNT = "1";
    public static String FLIGHT_SEARCH_CHILD_COUNT = "0";
    public static String FLIGHT_SEARCH_INFANT_COUNT = "0";
    public static String FLIGHT_SEARCH_CURRENCY = "INR";

    public static String FLIGHT_DOM_COUNTRY_VAL = "India";
    public static int MAX_TOTAL_PASS_COUNT = 9;

    // Constants for request / response parameters from device.
    public static String FLIGHT_GLOBAL_DATE_FORMAT = "yyyy-MM-dd";
    public static String FLIGHT_TITLE_DATE_FORMAT = "dd MMM";
    public static String FLIGHT_SERVICE_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    public static String FLIGHT_CITY_SEARCH_RES_KEY_CITY_NM = "cityNm";
    public static String FLIGHT_CITY_SEARCH_RES_KEY_CITY_CD = "cityCd";
    public static String FLIGHT_CITY_SEARCH_RES_KEY_CITY_CNT = "cityCnt";

    // Activity for Result constants
    public static int ACTIVITY_FOR_RESULT_REQ_CD_FLT_ONW = 1;
    public static int ACTIVITY_FOR_RESULT_REQ_CD_FLT_RET = 2;
    public static int ACTIVITY_FOR_RESULT_REQ_CD_FLT_FILTER = 3;

    public static int FLIGHT_CITY_SEARCH_MAX_RES_PER_PG = 20;

    public static int FLIGHT_DOM_ROUND_ONWARD_TYPE_VAL = 0;
    public static int FLIGHT_DOM_ROUND_RETURN_TYPE_VAL = 1;

    // Flight Filters
    public static String FLIGHT_FILTER_TAB_TITLE_ONWARD = "ONWARD";
    public static String FLIGHT_FILTER_TAB_TITLE_RETURN = "RETURN";

    public static String FLIGHT_SORT_PRICE_LOWEST = "Price (Lowest First)";
    public static String FLIGHT_SORT_PRICE_HIGHEST = "Price (Highest First)";
    public static String FLIGHT_SORT_DEPART_EARLIEST = "Departure (Earliest First)";
    public static String FLIGHT_SORT_DEPART_LATEST = "Departure (Latest First)";
    public static String FLIGHT_SORT_ARRIVE_EARLIEST = "Arrival (Earliest First)";
    public static String FLIGHT_SORT_ARRIVE_LATEST = "Arrival (Latest First)";
    public static String FLIGHT_SORT_ARRIVE_DURATION = "Duration";

    /**
     * User type codes; A here is the agent code and is a separate code set from
     * FLIGHT_PASS_TYPE_CD_ADULT, which is also A.
     */
    public static String USER_TYPE_AGENT = "A";
    public static String USER_TYPE_TRAVELLER = "T";

    public static String USER_LOGIN_ACTIVITY_IND_KEY = "logged_in_now";
    public static String USER_LOGIN_ACTIVITY_IND_VAL_Y = "Y";
    public static String USER_LOGIN_ACTIVITY_IND_VAL_N = "N";

    public static String USER_TAB_MY_BOOKINGS = "Bookings";
    public static String USER_TAB_CHANGE_PASS = "Password";
    public static String USER_TAB_MY_TRANSACTION = "Transactions";
    public static String USER_TAB_MANAGE_MARKUP = "Markup";

    public static String TRANS_TYPE_CR = "CR";
    public static String TRANS_TYPE_DR = "DR";

    /**
     * Singular and plural passenger labels come in pairs so that a count can choose its form, e.g.
     * 1 Adult versus 2 Adults.
     */
    public static String FLIGHT_PASS_ADULT = "Adult";
    public static String FLIGHT_PASS_ADULTS = "Adults";
    public static String FLIGHT_PASS_CHILD = "Child";
    public static String FLIGHT_PASS_CHILDREN = "Children";
    public static String FLIGHT_PASS_INFANT = "Infant";
    public static String FLIGHT_PASS_INFANTS = "Infants";

    public static String FLIGHT_PASS_TYPE_CD_ADULT = "A";
    public static String FLIGHT_PASS_TYPE_CD_CHILD = "C";
    public static String FLIGHT_PASS_TYPE_CD_INFANT = "I";

    /**
     * Detail patterns: weekday, day and month name for the date, and 24-hour time.
     */
    public static String FLIGHT_DETAILS_DATE_FORMAT = "EEE, dd MMM";
    public static String FLIGHT_DETAILS_TIME_FORMAT = "HH:mm";
}
