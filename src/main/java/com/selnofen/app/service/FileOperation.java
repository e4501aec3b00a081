package com.selnofen.app.service;

import android.content.Context;
import android.util.Log;

import com.selnofen.app.config.AppMsgConstants;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes one serialized object in the app's private files. Both run on the caller's
 * thread and report through the callback before they return.
 */
public class FileOperation {

    public interface FileOperationCallback {
        void onSuccess(Object object);
        void onError(String msg);
    }

    public static synchronized void getDataFromFile(Context context, String fileName, FileOperationCallback callback) {
        Object object;
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            object = in.readObject();
        } catch (FileNotFoundException e) {
            callback.onError(AppMsgConstants.FILE_SERVICE_FILE_NOT_FOUND);
            return;
        } catch (Exception e) {
            Log.e("FileOperation", "Error in reading " + fileName, e);
            callback.onError(AppMsgConstants.COMMON_ERROR_MESSAGE);
            return;
        }
        callback.onSuccess(object);
    }

    /**
     * The callback may be null when the caller does not wait for the outcome.
     */
    public static synchronized void saveDataToFile(Context context, String fileName, Object object, FileOperationCallback callback) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            Log.e("FileOperation", "Error in saving " + fileName, e);
            if (callback != null) {
                callback.onError(AppMsgConstants.FILE_SERVICE_UNABLE_TO_SAVE);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(object);
        }
    }
}
