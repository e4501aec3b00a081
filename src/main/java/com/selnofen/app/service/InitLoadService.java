/*
 * Runs the startup load on a background thread: a network check, restoring saved contents from a
 * file, and service calls for airports, static pages and the logged-in user's details. Three flags
 * track the airport, static-page and user parts. Each part sets its flag and then calls
 * checkLoadComplete, which reports success through LoadCallback once all three are set. A failed
 * airport or static-page call reports an error through the same callback instead. A failed user
 * lookup does not: it clears the saved login and still counts as done.
 */
package com.selnofen.app.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.Airport;
import com.selnofen.app.domain.LoggedInUser;
import com.selnofen.app.domain.SavedContents;
import com.selnofen.app.domain.StaticPage;
import com.selnofen.app.domain.UserDetailsRequest;
import com.selnofen.app.util.MBUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitLoadService implements Runnable{
    private LoadCallback loadCallback;
    private Context context;
    private String serviceTag;
    /**
     * Written from service and file callbacks and read by checkLoadComplete. Each starts false for
     * a fresh instance, so every startLoadService run tracks its own progress.
     */
    private boolean isAirportLoaded = false;
    private boolean isStaticPagesLoaded = false;
    private boolean isUserDetailsLoaded = false;

    public interface LoadCallback{
        void onComplete(boolean isError, String title, String msg);
    }

    private InitLoadService(Context context, LoadCallback loadCallback){
        this.loadCallback = loadCallback;
        this.context = context;
        // The context's class name becomes the tag passed to every ServiceCaller request from this
        // load.
        serviceTag = context.getClass().getSimpleName();
    }

    @Override
    public void run() {
        // These requests cast the context to Activity, so a non-Activity context that lacks the
        // permission fails with a ClassCastException. The request is not awaited, and the code
        // moves straight on to the network check.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.INTERNET}, 200);
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 200);
        }

        // With no network, the error is reported and none of the loads start.
        if(!MBUtil.isInternetAvailable()){
            loadCallback.onComplete(true, AppMsgConstants.COMMON_ERROR_TITLE, AppMsgConstants.ERROR_NETWORK_UNAVAILABLE);
            return;
        }

        // The file callback decides the airport and user parts. The static page request at the end
        // starts as soon as this call returns, independent of the file result.
        FileOperation.getDataFromFile(context, AppConstants.DATA_FILE_NAME, new FileOperation.FileOperationCallback() {
            @Override
            public void onSuccess(Object object) {
                // A null saved object, or one that cannot be read as saved contents, is handled
                // as a missing file, so the load still completes.
                if(object != null){
                    try{
                        SavedContents sd = (SavedContents) object;
                        AppData.setSavedContents(sd);

                        // Airports cached in the saved file are reused. The service is called only
                        // when the saved list is null or empty.
                        if(sd.getAirports() == null || sd.getAirports().size() == 0){
                            callAirportService();
                        }else{
                            isAirportLoaded = true;
                            checkLoadComplete();
                        }

                        // User details are fetched only when both a user type and a non-zero id
                        // were saved. Otherwise the user part counts as done immediately.
                        if(sd.getLoggedInUserType() == null || sd.getLoggedInUserId() == 0){
                            isUserDetailsLoaded = true;
                            checkLoadComplete();
                        }else{
                            callLoginDetailsService();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        onError(AppMsgConstants.COMMON_ERROR_MESSAGE);
                    }
                }else{
                    onError(AppMsgConstants.COMMON_ERROR_MESSAGE);
                }
            }

            @Override
            public void onError(String msg) {
                // With no readable saved contents there is no user to restore, so that part is
                // marked done and airports are always fetched.
                isUserDetailsLoaded = true;
                callAirportService();
            }
        });

        callStaticPageService();
    }

    public static void startLoadService(Context context, LoadCallback loadCallback){
        InitLoadService initLoadService = new InitLoadService(context, loadCallback);
        Thread thread = new Thread(initLoadService);
        thread.start();
    }

    /**
     * On success the airports go into the saved contents, the part is marked done, and the
     * contents are written back to the data file. That saved list lets the next start skip this
     * call.
     */
    private void callAirportService(){
        ServiceCaller.callAirportListService(null, serviceTag, new ServiceCaller.ServiceListener<List<Airport>>() {
            @Override
            public void onSuccess(List<Airport> response) {
                AppData.getSavedContents().setAirports(response);
                isAirportLoaded = true;
                checkLoadComplete();
                FileOperation.saveDataToFile(context, AppConstants.DATA_FILE_NAME, AppData.getSavedContents(), null);
            }

            @Override
            public void onError(String errorMsg) {
                // Ends the load with an error but leaves the other flags as they are.
                loadCallback.onComplete(true, AppMsgConstants.COMMON_ERROR_TITLE, errorMsg);
            }
        });
    }

    private void callStaticPageService(){
        ServiceCaller.callStaticPageService(serviceTag, new ServiceCaller.ServiceListener<List<StaticPage>>() {
            @Override
            public void onSuccess(List<StaticPage> response) {
                // Maps each page name to its URL. A repeated page name keeps the URL of its last
                // occurrence.
                Map<String, String> staticPages = new HashMap<>();
                for(StaticPage p : response){
                    staticPages.put(p.getPage(), p.getUrl());
                }
                AppData.setStaticPages(staticPages);
                isStaticPagesLoaded = true;
                checkLoadComplete();
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("InitLoadService", "Error in static load call. " + errorMsg);
                // The main screen needs the pages, so the error is reported as for airports.
                loadCallback.onComplete(true, AppMsgConstants.COMMON_ERROR_TITLE, errorMsg);
            }
        });
    }

    /**
     * Builds the lookup from the id and type kept in the saved contents, which the file callback
     * has already stored in AppData.
     */
    private void callLoginDetailsService(){
        UserDetailsRequest req = new UserDetailsRequest();
        req.setId(AppData.getSavedContents().getLoggedInUserId());
        req.setType(AppData.getSavedContents().getLoggedInUserType());

        ServiceCaller.callUserDetailsService(req, serviceTag, new ServiceCaller.ServiceListener<LoggedInUser>() {
            @Override
            public void onSuccess(LoggedInUser response) {
                isUserDetailsLoaded = true;
                AppData.setLoggedInUser(response);
                checkLoadComplete();
            }

            @Override
            public void onError(String errorMsg) {
                // A failed lookup is not an error for the load. The saved login fields are cleared
                // in memory and the part counts as done, so startup continues without a logged-in
                // user.
                isUserDetailsLoaded = true;
                AppData.getSavedContents().setLoggedInUserType(null);
                AppData.getSavedContents().setLoggedInUserId(0L);
                checkLoadComplete();
            }
        });
    }

    /**
     * Success needs all three flags. An error callback from another part never sets a flag, so
     * after such an error this method does not report success.
     */
    private void checkLoadComplete(){
        Log.d(this.getClass().getSimpleName(), "checkLoadComplete Values: " + isAirportLoaded + " " + isStaticPagesLoaded + " " + isUserDetailsLoaded);
        if(isAirportLoaded && isStaticPagesLoaded && isUserDetailsLoaded){
            loadCallback.onComplete(false, null, null);
        }
    }
}
