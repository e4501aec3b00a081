/*
 * Static helpers for flight screens. They turn service timestamps into display time and date
 * strings, round fares to whole numbers, add up the fares of the flights held in AppData, and
 * queue ticket downloads. Each timestamp helper replaces 'T' with a space and then parses with
 * AppConstants.FLIGHT_SERVICE_DATE_FORMAT in Locale.US, making new SimpleDateFormat objects on
 * every call. When parsing fails, the string helpers log the error and return an empty string.
 */
package com.selnofen.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FlightUtil {

    public static String parseFlightTime(String date) {
        String time = "";
        try {
            // A null date throws here; the broad catch below swallows it, so the method returns
            // "".
            date = date.replace("T", " ");
            SimpleDateFormat sdf1 = new SimpleDateFormat(AppConstants.FLIGHT_SERVICE_DATE_FORMAT, Locale.US);
            // HH is the 24-hour clock, so a parsed 2:05 pm comes out as "14:05", and the date part
            // is dropped.
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.US);
            Date d = sdf1.parse(date);

            time = sdf2.format(d);
        } catch (Exception ex) {
            Log.e("Date Parse", "Exception in parsing date: ", ex);
        }

        return time;
    }

    public static String parseFlightDate(String date) {
        String formattedDate = "";
        try {
            date = date.replace("T", " ");
            SimpleDateFormat sdf1 = new SimpleDateFormat(AppConstants.FLIGHT_SERVICE_DATE_FORMAT, Locale.US);
            // MMM with Locale.US always gives English month abbreviations, whatever the device
            // language.
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);

            Date d = sdf1.parse(date);
            formattedDate = sdf2.format(d);
        } catch (Exception ex) {
            Log.e("Date Parse", "Exception in parsing date: ", ex);
        }
        return formattedDate;
    }


    // Rounds the price to a whole number
    public static String formatPrice(double price) {
        // Math.round rounds half up and returns a long, so 199.5 gives "200" and 199.49 gives
        // "199", with no ".0".
        return String.valueOf(Math.round(price));
    }


    /**
     * Unlike the string helpers, a ParseException here falls back to the current time instead of
     * an empty result; a null argument is not caught.
     */
    public static Date parseFlightTimeForDate(String flightDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.FLIGHT_SERVICE_DATE_FORMAT, Locale.US);
        try {
            return sdf.parse(flightDate.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static String getActualTotalFare() {

        // With no onward flight or no onward fare details, the result is an empty string rather
        // than "0".
        if (AppData.getOnwardFlightSelection() == null || AppData.getOnwardFlightSelection().getFareDetails() == null)
            return "";

        double totalFare = AppData.getOnwardFlightSelection().getFareDetails().getActualFare();

        // The return leg is optional, so a one-way trip totals only the onward fare; 120.4 + 80.3
        // = 200.7, which formats as "201".
        if (AppData.getReturnFlightSelection() != null && AppData.getReturnFlightSelection().getFareDetails() != null) {
            totalFare += AppData.getReturnFlightSelection().getFareDetails().getActualFare();
        }

        return formatPrice(totalFare);
    }

    /**
     * Queues a download of a booking's ticket link, notified when complete. A booking saved on the
     * device has no link, so nothing is done then.
     */
    public static void downloadTicket(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The system notification stays visible while downloading and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
