/*
 * Holds process-wide state: a static handle to itself set in onCreate, a saving flag, user
 * preferences and an analytics tracker. It passes itself to Edit.init so the worker thread can
 * report back. callback turns each engine result into a local "callback" broadcast for the
 * activities' receivers, and a type 4 result first clears the saving flag.
 */
package com.pelvavio.picmirror;

import android.app.Application;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

// Application class.
public class EditApplication extends Application {
	// Instance of this, for static access.
    static EditApplication instance;
    // Are we saving an image right now?
    boolean saving;

    // Tracker for Google Analytics
    Tracker tracker;
    
    UserPreferences userPrefs;

    public static EditApplication getInstance() {
        return instance;
    }

    Tracker getTracker() {
    	return tracker;
    }
    
    UserPreferences getUserPrefs() {
    	return userPrefs;
    }
    
    public boolean isSaving() {
    	return saving;
    }
    
    public void setSaving(boolean saving) {
    	this.saving = saving;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        
        userPrefs = new UserPreferences(this);
        
        // Must run before any Edit task, because every worker task reports through app.callback.
        Edit.init(this, getAssets(), StoragePaths.getFolderPath());
        
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
    }

    // Called by native layer when operation is completed
    public void callback(int type, int intArg0, int intArg1, String strArg0, String strArg1) {
    	// Edit.save sends type 4 on each outcome, so this releases the guard checked in
    	// EditActivity.saveEdit.
    	if (type == 4)
    		saving = false;

        // Only receivers registered at send time, between an activity's onResume and onPause, get
        // this, so results sent while paused are lost.
        Intent intent = new Intent("callback");
        intent.putExtra("type", type);
        intent.putExtra("intArg0", intArg0);
        intent.putExtra("intArg1", intArg1);
        intent.putExtra("strArg0", strArg0);
        intent.putExtra("strArg1", strArg1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);        
    }

    public void scan(String path) {
        MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
    }
}
