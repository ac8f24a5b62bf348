/*
 * Main screen: a grid of camera-folder JPEG thumbnails, plus buttons to pick a gallery image, take
 * a photo or show info, each leading to the crop screen with a file path. A refresh thread reloads
 * the media list while the activity is resumed. It swaps the items list and posts UI runnables
 * only when the image count changes. A separate loader thread lives from onCreate to onDestroy and
 * takes thumbnail requests from thumbQueue. It posts each bitmap back to the UI thread and exits
 * on an item with a negative id. onResume shows either the rating dialog or an interstitial.
 */
package com.pelvavio.picmirror;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ThumbnailProvider
{
    final static String TAG = "MainActivity";
    /**
     * Wait between media store reloads in the refresh loop: 30000 ms, so 30 seconds.
     */
    final static int IMAGE_REFRESH_MS = 30000;
    /**
     * Fixed file name in the external cache folder; each new capture reuses and overwrites it.
     */
    final static String CAMERA_TMP_FILENAME = "camera.jpg";
    /**
     * Also serves as the fragment tag under which the rating dialog is shown.
     */
    final static String NEVER_RATE = "main_rate";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    final static int GALLERY_RESULT_CODE = 1;
    final static int CAMERA_RESULT_CODE = 2;

    /**
     * Labels passed to trackButton for the two main buttons.
     */
    final static String BUTTON_GALLERY = "gallery";
    final static String BUTTON_CAMERA = "camera";

    EditApplication application;
    TextView emptyMessageView;
    GridView browserList;
    /**
     * Session count returned by incrementSession in onStart; onResume reads it to decide whether
     * to show the rating dialog.
     */
    int launchCount;

    // Held by the refresh task while it runs, so only one refresh loop is active
    volatile Object refreshLock;
    /**
     * Replaced on every startRefresh; stopRefresh signals whichever thread is stored here, so it
     * must be non-null by then.
     */
    volatile RefreshThread refreshThread;

    // Total number of images seen in most recent fetch
    int lastCount;

    // List of images currently displayed
    List items;

    // Adapter for thumbnail grid
    ThumbnailAdapter adapter;

    // State variables
    String cameraTmpPath;
    /**
     * Restored from saved state; onSaveInstanceState stores the grid's first visible position
     * here.
     */
    int scrollPos;

    // Thumbnail loader
    final static int THUMB_QUEUE_EXIT = -1;
    /**
     * Milliseconds the loader waits for a further request after each thumbnail before it tells the
     * adapter to refresh.
     */
    final static long THUMB_POLL_SLEEP = 50;
    /**
     * The adapter is refreshed after every 9 loaded thumbnails even while requests keep arriving.
     */
    final static int NOTIFY_ITEM_COUNT = 9;

    // Queue of requests
    BlockingDeque thumbQueue = new LinkedBlockingDeque();

    // Thumbnail loader thread
    Thread thumbThread;

    // UI thread calls this method
    boolean hasDataColumn(Uri uri) {
        // Starts at -1 so that any failure below makes the method return false.
        int index = -1;
        try {
            // A null projection returns all columns, so getColumnIndex gives -1 when the DATA
            // column is absent; a null cursor throws here and is caught below.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.close();
        } catch(Exception ex) {
            Log.e(TAG, "hasDataColumn", ex);
        }
        return index >= 0;
    }

    /**
     * Looks up a file path by media id; returns null when the query fails or does not match
     * exactly one row.
     */
    String getPathById(int id) {
        String outPath = null;
        String []projection = new String[] {
            MediaStore.Images.Media.DATA
        };
        Cursor cursor = getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            String.format("%s = ?", MediaStore.Images.Media._ID),
            new String []{Integer.toString(id)}, null);
        if(cursor == null) {
            Log.e(TAG, "ContentResolver.query failed");
        } else {
            // Any row count other than one leaves outPath null, and the error is logged below.
            if(cursor.getCount() == 1 && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                outPath = cursor.getString(index);
            }
            cursor.close();
            if(outPath == null) {
                Log.e(TAG, String.format("Image %d not found", id));
            }
        }
        return outPath;
    }

    /**
     * Reads the DATA column for a content URI; returns null if the query returns no cursor or not
     * exactly one row.
     */
    public String getPathFromUri(Uri uri) {
        String outPath = null;
        String []projection = new String[] {
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = getContentResolver().query(
                uri, projection, null, null, null);
        if(cursor != null) {
            int count = cursor.getCount();
            int index = cursor.getColumnIndex(projection[0]);
            if(count == 1 && cursor.moveToFirst()) {
                outPath = cursor.getString(index);
            }
            cursor.close();
        }
        return outPath;
    }

    /**
     * State 1 shows the no-images text, 2 shows the error text, and any other value hides the view
     * and clears its text.
     */
    void setEmptyState(int state) {
        switch(state) {
        case 1:
            // No images
            emptyMessageView.setText(getResources().getString(
                R.string.msg_browser_empty));
            emptyMessageView.setVisibility(View.VISIBLE);
            break;

        case 2:
            // error
            emptyMessageView.setText(getResources().getString(
                R.string.msg_browser_error));
            emptyMessageView.setVisibility(View.VISIBLE);
            break;

        default:
            // Hide
            emptyMessageView.setVisibility(View.GONE);
            emptyMessageView.setText("");
            break;
        }
    }

    /**
     * Maps a tag to a dialog and uses the same tag for the fragment; tags other than the two
     * handled here show nothing.
     */
    void showDialog(String tag) {
        DialogFragment dialog = null;
        if(tag == NEVER_RATE) {
            dialog = new RateDialog();
        } else if(tag == "info") {
            dialog = new AboutDialog();
        }
        if(dialog != null) {
            dialog.show(getFragmentManager(), tag);
        }
    }

    /**
     * The crop screen receives the image file path under the extra key "path".
     */
    void openCrop(String imagePath) {
        Intent intent = new Intent(this, CropActivity.class);
        Bundle extras = new Bundle();
        extras.putString("path", imagePath);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Setting the flag first stops onResume from offering the rating dialog again, even if the
     * store page cannot be opened.
     */
    void rateApp() {
        application.getUserPrefs().setRatingRequested(true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.market_url)));
        startActivity(intent);
    }

    /**
     * Sets the same flag as rateApp without opening the store page.
     */
    void neverRate() {
        application.getUserPrefs().setRatingRequested(true);
    }

    /**
     * The camera writes to the fixed cache file, and the path is kept in cameraTmpPath so
     * onActivityResult can open it. onSaveInstanceState keeps it across activity re-creation.
     */
    void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tmpFolder = getExternalCacheDir();

        // getExternalCacheDir returns null when external storage is not available, so only an
        // error toast is shown.
        if(tmpFolder == null) {
            showToast(R.string.msg_browser_error);
        } else {
            // Makes sure the cache folder exists before the camera app writes into it.
            tmpFolder.mkdirs();
            File tmpFile = new File(tmpFolder, CAMERA_TMP_FILENAME);
            cameraTmpPath = tmpFile.getAbsolutePath();
            Uri imageUri = Uri.fromFile(tmpFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_RESULT_CODE);
        }
    }

    /**
     * Offers a chooser over every app that can return any image type; the result arrives under
     * GALLERY_RESULT_CODE.
     */
    void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent = Intent.createChooser(intent,
            getResources().getString(R.string.msg_select_picture));
        startActivityForResult(intent, GALLERY_RESULT_CODE);
    }

    /**
     * Runs on the refresh thread. It queries DCIM JPEGs newest first and rebuilds the item list
     * only when the row count differs from lastCount, then hands UI updates to runOnUiThread.
     */
    void reloadImages() {
        String[] projection = new String[] {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.ORIENTATION
        };
        String sortOrder = String.format("%s DESC", MediaStore.Images.ImageColumns.DATE_ADDED);
        // The LIKE pattern matches paths that contain DCIM anywhere and end in .jpg.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,                        // Array of columns to retrieve
                String.format("%s like ?", MediaStore.Images.ImageColumns.DATA), // Filter for image path
                new String[]{"%DCIM%.jpg"},
                sortOrder);

        if(cursor == null) {
            Log.e(TAG, "ContentResolver.query failed");
            // The error message is set from the UI thread because this method runs on the refresh
            // thread.
            runOnUiThread(new MainErrorMessageRunnable(this));
        } else {
            int count = cursor.getCount();

            // Change is judged by count alone: with lastCount 12 and a new query of 12 rows, the
            // list is not rebuilt even if the images differ.
            if(count == lastCount) {
                // Nothing new seen
                cursor.close();
                // A zero count on every cycle posts the empty message again, so an earlier error
                // text is replaced by the no-images text.
                if(count == 0) {
                    // Still displaying error or no images message
                    runOnUiThread(new MainEmptyMessageRunnable(this));
                }
            } else {
                // Updated before the rows are read, so the next cycle compares against this count.
                lastCount = count;

                List browserItems = new ArrayList(count);
                int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int orientationIndex = cursor.getColumnIndex(
                        MediaStore.Images.ImageColumns.ORIENTATION);

                while(cursor.moveToNext()) {
                    int id = cursor.getInt(idIndex);
                    String imagePath = cursor.getString(dataIndex);
                    String orientationStr = cursor.getString(orientationIndex);

                    // Orientation starts at 0, which loadThumbnail treats as no rotation.
                    BrowserItem browserItem = new BrowserItem(id, 0);
                    if(orientationStr != null) {
                        try {
                            // Integer.decode turns "90" into 90; a value it cannot parse leaves
                            // the orientation at 0.
                            browserItem.itemValue = Integer.decode(orientationStr);
                        } catch(Exception ex) {
                            // Not important
                        }
                    }
                    browserItems.add(browserItem);
                }
                cursor.close();

                // The field points to a new list instead of changing the old one, and the UI
                // runnable takes the change from there.
                items = browserItems;
                runOnUiThread(new MainThumbnailRefreshRunnable(this));
            }
        }
    }

    /**
     * The task and the thread refer to each other, because the task reads thread.stopRequested and
     * waits on the thread's monitor. The link must be set before start, or run would read a null
     * thread.
     */
    void startRefresh() {
        RefreshTask refreshTask = new RefreshTask(this);
        refreshThread = new RefreshThread(this, refreshTask);
        refreshTask.thread = refreshThread;
        refreshThread.start();
    }

    /**
     * Setting the flag and calling notify under the thread's monitor wakes the loop from its 30
     * second wait at once. The loop then checks the flag and ends.
     */
    void stopRefresh() {
        // Cause timer loop to end and thread to exit
        synchronized(refreshThread) {
            refreshThread.stopRequested = true;
            refreshThread.notify();
        }
    }

    void startThumbThread() {
        // Drops requests left from an earlier loader before the new thread starts taking them.
        thumbQueue.clear();
        thumbThread = new Thread(new ThumbLoaderTask(this));
        thumbThread.start();
    }

    /**
     * Drops pending requests, then appends an item with id -1. The loader exits when it takes that
     * item, and only a live thread gets one.
     */
    void stopThumbThread() {
        // Cause thumb thread to exit
        thumbQueue.clear();
        if(thumbThread != null && thumbThread.isAlive()) {
            try {
                thumbQueue.putLast(new BrowserItem(THUMB_QUEUE_EXIT, 0));
            } catch(Exception ex) {
                Log.e(TAG, "put", ex);
            }
        }
    }

    /**
     * Fetches the MICRO_KIND thumbnail by image id. It is rotated only when rotate is set and
     * the orientation is non-zero; for example, 90 swaps width and height. Returns null when no
     * thumbnail exists.
     */
    @Override
    public Bitmap loadThumbnail(BrowserItem item, boolean rotate) {
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
            item.itemKey, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        // An orientation of 0 or a missing thumbnail skips rotation; 90 or 270 gives a bitmap with
        // width and height swapped.
        if(bitmap != null && rotate && item.itemValue != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(item.itemValue);
            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Requests go to the tail and the loader takes from the head, so thumbnails load in the order
     * they were asked for.
     */
    @Override
    public void queueThumbnail(BrowserItem item) {
        try {
            // Must be a copy because it can be modified
            thumbQueue.putLast(new BrowserItem(item));
        } catch(Exception ex) {
            Log.e(TAG, "put", ex);
        }
    }

    @Override
    public void onActivityResult(int resultId, int result, Intent data) {
        super.onActivityResult(resultId, result, data);
    	// Cancelled or failed results are ignored for both request codes.
    	if(result == Activity.RESULT_OK) {
            if (resultId == GALLERY_RESULT_CODE) {
                // Open gallery (might be file or content URI)
                Uri uri = data.getData();

                // Convert to file path
                String path = null;
                String scheme = uri.getScheme();
                String oldPath = uri.getPath();

                // The path is resolved in order: first the DATA column of a content URI, then the
                // path of a file URI, and last a copy of the stream into a scratch file.
                if(scheme != null && oldPath != null) {
                    if(scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                        // Check for _data column before trusting the URI for ContentResolver.query
                        if(hasDataColumn(uri)) {
                            path = getPathFromUri(uri);
                        }
                    } else if(scheme.equals(ContentResolver.SCHEME_FILE)) {
                        path = oldPath;
                    }
                }
                // Content URIs without a DATA column, other schemes and failed lookups all fall
                // back to copying the stream.
                if(path == null) {
                    try {
                        InputStream is = getContentResolver().openInputStream(uri);
                        path = ScratchFileUtil.copyToScratch(this, is);
                    } catch(Exception ex) {
                        Log.e(TAG, "GAL: Cannot get input stream", ex);
                        trackError("input_stream");
                    }
                }
                // A null path here means every way of getting it failed, so the error is tracked
                // and a toast shown.
                if(path != null) {
                    openCrop(path);
                } else {
                    trackError("image_file_open");
                    showToast(R.string.msg_err_image_read);
                }

            } else if(resultId == CAMERA_RESULT_CODE) {
                // Null when takePhoto never stored a path in this instance or in the restored
                // state.
                if(cameraTmpPath != null) {
                	openCrop(cameraTmpPath);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The three buttons registered in onCreate share this listener; other views do nothing.
        switch(view.getId()) {
        case R.id.gallery:
            pickFromGallery();
            trackButton(BUTTON_GALLERY);
            break;
        case R.id.camera:
            takePhoto();
            trackButton(BUTTON_CAMERA);
            break;
        case R.id.info:
            showDialog("info");
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path so a photo taken while the activity was re-created can still be
        // opened.
        if(savedInstanceState != null) {
            cameraTmpPath = savedInstanceState.getString("cameraTmpPath");
            scrollPos = savedInstanceState.getInt("scrollPos");
        }
        setContentView(R.layout.main);

        // Cache global application object
        application = EditApplication.getInstance();
        emptyMessageView = (TextView)findViewById(R.id.no_show);

        Button selectButton = (Button)findViewById(R.id.gallery);
        selectButton.setOnClickListener(this);

        Button cameraButton = (Button)findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);

        Button infoButton = (Button)findViewById(R.id.info);
        infoButton.setOnClickListener(this);

        browserList = (GridView)findViewById(R.id.browser_list);
        browserList.setOnItemClickListener(this);

        // The refresh task holds this lock for its whole loop, so a loop started in onResume runs
        // only after the previous one has released it.
        refreshLock = new Object();
        // The grid starts empty; reloadImages replaces this list once the first query returns
        // rows.
        items = new ArrayList(0);
        adapter = new ThumbnailAdapter(this, items,
            (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        browserList.setAdapter(adapter);

        // The loader lives from here until onDestroy, while the refresh loop runs only between
        // onResume and onPause.
        startThumbThread();
        requestInterstitial();
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the thumb thread
        stopThumbThread();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // Convert id to image Id.
        int imageId = (int)id;
        String imagePath = getPathById(imageId);
        if(imagePath != null) {
            openCrop(imagePath);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops media reloads while the screen is not visible.
        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new refresh thread, which waits on refreshLock until the previous
        // loop ends.
        startRefresh();
        // On every 20th launch (20, 40, ...) while rating is not done yet, the rating dialog
        // replaces the interstitial. A count of 0 never triggers it.
        if(launchCount > 0 && !application.getUserPrefs().isRatingRequested() && (launchCount % 20) == 0) {
            showDialog(NEVER_RATE);
        } else {
            showInterstitial();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraTmpPath", cameraTmpPath);
        // Saved from the grid itself, so the position is current at save time.
        outState.putInt("scrollPos", browserList.getFirstVisiblePosition());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so the rating check reads this session's count.
        launchCount = application.getUserPrefs().incrementSession();
    }
}
