package com.prinorel.quando.utils.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.RawRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains methods related to the system
 */
public final class SystemUtils {
    private SystemUtils(){}


    /**
     * Holds only successfully loaded typefaces. A failed load is never stored, so the next call
     * for the same id tries again.
     */
    private static final Map<Integer, Typeface> cachedTypefaces = new HashMap<>();




    /**
     * Checks if a certain permission was granted.
     * @param manifestPermission Permission that is to be checked.
     * @return True if permission was granted, false otherwise.
     */
    public static boolean checkPermission(String manifestPermission){
        return ContextCompat.checkSelfPermission(App.instance, manifestPermission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Returns the directory where all internal files of the app are stored.
     * @return File representing the directory.
     */
    public static File getAppPrivateDir() {
        return App.instance.getFilesDir();
    }


    /**
     * Returns the directory where all external files of the app can be stored.
     * This directory should not contain private files.
     * @return File representing the directory.
     */
    public static File getAppPublicDir() {
        return App.instance.getExternalFilesDir(null);
    }


    /**
     * Converts a ttf files in the resources dir into an Typface object.
     * @param resId Resource id of the file.
     * @return Typeface object based on the given ttf file.
     */
    public static Typeface getTypfaceFromRes(@RawRes int resId){
        Typeface typeface = cachedTypefaces.get(resId);

        if(typeface == null){
            try {
                File fontsDir = new File(getAppPrivateDir(), "fonts");
                fontsDir.mkdirs();

                // Typeface.createFromFile needs a file path, so the raw resource is copied into
                // the private "fonts" dir under its entry name. A copy that already exists is
                // reused, across launches too, and not rewritten.
                File tmpFile = new File(fontsDir, App.instance.getResources().getResourceEntryName(resId));
                if (!tmpFile.exists()) {
                    InputStream is = App.instance.getResources().openRawResource(resId);
                    Utils.inputStreamToFile(is, tmpFile);
                }
                // Checked again because the copy above may not have produced the file. If it is
                // still missing, the method falls through to the default typeface.
                if(tmpFile.exists()){
                    typeface = Typeface.createFromFile(tmpFile);
                    cachedTypefaces.put(resId, typeface);
                    return typeface;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Any failure gives Typeface.DEFAULT. This fallback is not cached.
            return Typeface.DEFAULT;
        }
        else {
            return typeface;
        }
    }


    /**
     * Checks if location permissions are granted.
     * @return True if at least one of the location permissions are granted, false otherwise.
     */
    public static boolean hasLocationPermissions(){
        // Either coarse or fine location is enough.
        return checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }




    /**
     * Hides the keyboard if it is currently visible.
     * @param act Activity which hosts the keyboard.
     */
    public static void hideKeyboard(Activity act){
        hideKeyboard(act, null);
    }

    /**
     * Hides the keyboard if it is currently visible.
     * @param act Activity which hosts the keyboard.
     * @param callback Called on main thread with result of the action.
     *                 True if keyboard was closed.
     */
    public static void hideKeyboard(Activity act, OnComplete<Boolean> callback){

        // With a null activity the callback is never invoked.
        if (act == null) {
            return;
        }

        // Runs on the main handler, so the callback is always delivered on the main thread. Only
        // RESULT_HIDDEN counts as closed; every other result code reports false.
        ResultReceiver resultReceiver = new ResultReceiver(App.instance.getMainHandler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (callback != null){
                    if (resultCode==InputMethodManager.RESULT_HIDDEN) {
                        callback.completed(true);
                    }
                    else {
                        callback.completed(false);
                    }
                }
            }
        };

        InputMethodManager imm = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = act.getCurrentFocus();
        if (v == null){ //not sure which is more "current focused" between getCurrentFocus and getWindow().getCurrentFocus()
            v = act.getWindow().getCurrentFocus();
        }
        if (v == null){
            // Without a focused view the window token of the decor view is used instead.
            // No result is requested from this, so false is reported right away.
            imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
            if (callback != null){
                callback.completed(false);
            }
        }
        else {
            boolean result = imm.hideSoftInputFromWindow(v.getWindowToken(), 0, resultReceiver);

            // A false return means the request was not processed and the receiver will not be
            // called, so the callback is completed here instead.
            if (result == false){
                if (callback != null){
                    callback.completed(false);
                }
            }
        }
    }

    /**
     * Hides the keyboard if it is currently visible.
     * @param windowToken WindowToken of the window which hosts the keyboard.
     * @param callback Called on main thread with result of the action.
     *                 True if keyboard was closed.
     */
    public static void hideKeyboard(IBinder windowToken, OnComplete<Boolean> callback){

        // With a null token the callback is never invoked.
        if (windowToken == null) {
            return;
        }

        ResultReceiver resultReceiver = new ResultReceiver(App.instance.getMainHandler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (callback != null){
                    if (resultCode==InputMethodManager.RESULT_HIDDEN) {
                        callback.completed(true);
                    }
                    else {
                        callback.completed(false);
                    }
                }
            }
        };

        InputMethodManager imm = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean result = imm.hideSoftInputFromWindow(windowToken, 0, resultReceiver);

        if (result == false){
            if (callback != null){
                callback.completed(false);
            }
        }
    }




    /**
     * Returns a new temporary file with a unique filename.
     * @param fileExtention Extension of the file. Passing "jpg" or ".jpg" both result in a file name "tempXXXXX.jpg".
     * @return The newly created file.
     */
    public static File newTempFile(String fileExtention) {

        // Accepts both "jpg" and ".jpg"; with the time prefix either one gives "temp<millis>.jpg".
        String tmpName = StringUtils.startsWith(fileExtention, ".") ? fileExtention : "."+fileExtention;

        File tmpFile = new File(SystemUtils.getAppPublicDir(), "temp"+System.currentTimeMillis()+tmpName);
        try {
            // A failed create is only logged. The File is returned whether or not it exists on
            // disk.
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tmpFile;
    }




    /**
     * Tries to show the keyboard for the given view.
     * @param v View for which the keyboard should be displayed.
     */
    public static void showKeyboard(View v){

        if (v == null){
            return;
        }

        // Focus is requested first because showSoftInput acts on the focused view.
        v.requestFocus();

        InputMethodManager imm = (InputMethodManager)App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean result = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

        if (!result) {
            // If the first request is not accepted, it is retried once after 200 ms. If that also
            // fails, the keyboard is toggled.
            v.postDelayed(() -> {
                boolean result1 = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (!result1) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                v.requestFocus();
            }, 200);
        }
    }
}
