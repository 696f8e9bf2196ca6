/*
 * Launches the game activity with WJUtilsVIVO as its utility type and leaves ad and purchase setup
 * empty. onCreate sets up PPSystemFunction, resets a stored time value, asks for phone-state and
 * storage permissions, then starts an analytics session. Permission handling loops:
 * onRequestPermissionsResult calls requestPermission again whenever any permission is denied, and
 * permissionRequestFlag decides between the system prompt and a popup that leads to the settings
 * page. Destroying the activity ends the whole process.
 */
package com.fenvabex;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.android.LaunchActivity;
import com.common.android.systemfunction.PPSystemFunction;
import com.garlavel.library.analyticssdk.PPAnalytics;
import com.fenvabex.game.R;
import com.fenvabex.libconfig.WJUtilsVIVO;

import java.util.ArrayList;


public class AppActivity extends LaunchActivity<WJUtilsVIVO>{


    /**
     * Counts first-pass system prompts; while it is 0, requestPermission asks directly without
     * checking rationale, and afterwards it checks rationale first.
     */
    protected int permissionRequestFlag = 0;

    static protected final int MY_PERMISSIONS_REQUEST = 2001020;

    /**
     * Checked in this order each time requestPermission runs; only the ones not yet granted are
     * requested.
     */
    String[] permissitons = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Built once on first use and then reused, so repeated denials show the same dialog.
     */
    AlertDialog mPermissionDialog = null ;

    /**
     * Cleared and refilled on every requestPermission call, so it holds only the permissions still
     * missing at that moment.
     */
    ArrayList<String> requestList = new ArrayList<String >();



    @Override
    public boolean getDebugMode(){
        return true ;
    }

    @Override
    protected void initAD(WJUtilsVIVO util) {

    }

    @Override
    protected void initIap(WJUtilsVIVO util) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        PPSystemFunction.setup(this, 32);

        // Overwrites key_time in the lock preferences with 0 on every launch; commit writes
        // synchronously, before permissions are requested.
        SharedPreferences sp = this.getSharedPreferences("lock", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("key_time", 0);
        editor.commit() ;

        requestPermission() ;

        // Only the UMENG flag is passed, so PPAnalytics marks only its Umeng path as initialized.
        PPAnalytics.getInstance().startSession(this, PPAnalytics.UMENG );

    }

    @Override
    protected WJUtilsVIVO getWJUtilsInstance() {

        return new WJUtilsVIVO();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, from an interrupted request, does nothing. Any single denial
        // restarts requestPermission; e.g. results [GRANTED, DENIED] stop at the second entry and
        // re-request only the storage permission.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    requestPermission();
                    return;
                }
            }
        }
    }

    protected void showRequestPermissionPopup (){
        if (mPermissionDialog == null){
            // The positive button opens this app's details page in system settings through a
            // package: URI; both buttons cancel the dialog afterwards.
            mPermissionDialog = new  AlertDialog.Builder(this)
                    .setMessage(R.string.permission_tips)
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            mPermissionDialog.cancel() ;
                        }
                    })
                    .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener (){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPermissionDialog.cancel() ;
                        }
                    })
                    .create();
        }

        mPermissionDialog.show();
    }

    protected void requestPermission (){
        requestList.clear() ;
        for (String permission : permissitons) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if (requestList.size() > 0) {

            String[] permission = requestList.toArray(new String[requestList.size()]);
            // First call: ask the system directly and raise the flag so that later calls go
            // through the rationale check.
            if ( permissionRequestFlag==0){
                ActivityCompat.requestPermissions(this, permission, MY_PERMISSIONS_REQUEST);
                permissionRequestFlag ++ ;
            }else{

                // a permission denied with "don't ask again" can only be granted from the app settings
                for ( String per : requestList) {
                    // Stops at the first such permission and shows the popup instead; the system
                    // prompt is repeated only if every missing permission can still be asked for.
                    if ( !ActivityCompat.shouldShowRequestPermissionRationale(this,per ) ){
                        showRequestPermissionPopup();
                        return ;
                    }
                }
                ActivityCompat.requestPermissions(this, permission, MY_PERMISSIONS_REQUEST);
            }
        }
    }

    @Override
    public boolean isMultipleTouch() {

        // Reads the setting held by PPSystemFunction, which onCreate sets up before this can be
        // queried.
        return PPSystemFunction.getInstance().isMultipleTouchEnabled() ;
    }

    /**
     * Shows an exit confirmation; the positive button dismisses it and finishes the activity, the
     * negative one only dismisses it.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("退出");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kills this app's process right after normal teardown, so nothing else in the process
        // outlives the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
