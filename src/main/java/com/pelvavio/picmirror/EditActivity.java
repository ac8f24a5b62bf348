package com.pelvavio.picmirror;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.util.Map;

// Image edit screen. Shows image preview and used for saving image.
public class EditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PreviewSizeListener {
	// Image path we are editing
	String imagePath;
	// Original image size
	int imageWidth;
	int imageHeight;
	// Preview view size. Set when the preview view reports its size.
	int previewWidth;
	int previewHeight;
	// Application instance
	EditApplication app;
	
	// Current parameters
	EditRequest editRequest;
	
	// Preview view and parent
	PreviewView previewView;
	FrameLayout previewContainer;
	// Progress bar
	ProgressBar progressBar;

	// Shadow intensity slider
	SeekBar shadowSeekBar;
	
	BroadcastReceiver editCallbackReceiver = new EditActionReceiver(this);

	// Last save error code
	int errorCode;

	// Whether the last save failed
	boolean saveFailed;

	/**
	 * Two lookups: button id to mirror value, and mirror value back to button id for highlighting.
	 */
	final Map mirrorValueById;
	final Map mirrorIdByIndex;

    public EditActivity() {
    	mirrorValueById = new MirrorIdToIndexMap(this);
    	mirrorIdByIndex = new MirrorIndexToIdMap(this);

    	editRequest = new EditRequest();
    }

    // Called when the preview view size is known
    @Override public void onSizeChanged(int w, int h) {
    	previewWidth = w;
    	previewHeight = h;
    	requestPreview();
    }

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

    	app = EditApplication.getInstance();
		
    	Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		imagePath = extras.getString("path");
		// The crop arrives in original image pixels from CropActivity.
		editRequest.mCropX = extras.getInt("x");
		editRequest.mCropY = extras.getInt("y");
		editRequest.mCropW = extras.getInt("w");
		editRequest.mCropH = extras.getInt("h");
		// Landscape crops start mirrored down and portrait crops mirrored right; a saved state
		// overrides this below.
		if (editRequest.mCropW >= editRequest.mCropH)
			editRequest.mMirror = EditRequest.MIRROR_DOWN;
		else
			editRequest.mMirror = EditRequest.MIRROR_RIGHT;
			
		if (bundle != null) {
			editRequest.mMirror = bundle.getInt("mirror");
			editRequest.mShadow = bundle.getInt("shadow");
			errorCode = bundle.getInt("error");
		}
		
		setContentView(R.layout.edit);

		previewContainer = (FrameLayout)findViewById(R.id.preview_container);

		progressBar = (ProgressBar)findViewById(R.id.progress);

		shadowSeekBar = (SeekBar)findViewById(R.id.shadow);
		shadowSeekBar.setOnSeekBarChangeListener(this);

		bindButton(R.id.save);
		bindButton(R.id.mir_d);
		bindButton(R.id.mir_u);
		bindButton(R.id.mir_r);
		bindButton(R.id.mir_l);

		// Update preview later, once we know preview size
		previewView = new PreviewView(this, this);
		previewContainer.addView(previewView);

		updateMirrorButtons();
		shadowSeekBar.setProgress(editRequest.mShadow);
		
    	loadBannerAd();
	}
	
	@Override
	public void onDestroy() {
		previewContainer.removeView(previewView);

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Stop handling callbacks
		super.onPause();
		
		Log.d("EditActivity", "onPause");
		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this);
		mgr.unregisterReceiver(editCallbackReceiver);
		
		// Tells the engine to end the session while paused; onResume starts it again with
		// beginEdit.
		Edit.endEdit();
	}
	
	@Override
	public void onResume() {
		// Start handling callbacks
		super.onResume();
		
		updateMirrorButtons();

		// Removes a progress dialog left over from a save that finished while this activity was
		// not listening.
		if (!app.isSaving())
			dismissDialog("edit_progress");
		
		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this);
		mgr.registerReceiver(editCallbackReceiver, new IntentFilter("callback"));
		
		Edit.beginEdit(imagePath);
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onClick(View b) {
		int id = b.getId();
		switch (id) {
		case R.id.save:
			saveEdit();
			trackButton("save");
			break;
		case R.id.mir_d:
		case R.id.mir_u:
		case R.id.mir_r:
		case R.id.mir_l:
			editRequest.mMirror = (Integer)mirrorValueById.get(id);

			updateMirrorButtons();
			requestPreview();
			break;
		}
	}

	// Called from edit engine when saving is done. Error code 0 means success,
	// then the saved image is scanned and the saved activity is started.
	void onSaveResult(String fullPath, int errorCode) {
		dismissDialog("edit_progress");

		if (errorCode == 0) {
			saveFailed = false;
			EditApplication.getInstance().scan(fullPath);

			Intent intent = new Intent(this, SavedActivity.class);
			Bundle extras = new Bundle();
			extras.putString("fullPath", fullPath);
			extras.putString("previewPath", getSavedPreviewPath());
			intent.putExtras(extras);
			startActivity(intent);
		} else {
			saveFailed = true;
			this.errorCode = errorCode;
			showDialog("edit_error");
		}
	}
	
	// Called from edit engine when image was read.
	// If width or height is 0, image was not read.
	void onImageLoaded(String path, int width, int height) {
		// Results for a different path come from an earlier session and are ignored.
		if (!path.equals(imagePath)) {
			// Image was loaded but we do not need it.
			Log.d("EditActivity", "imageLoaded: old image");
		} else if (width == 0 || height == 0) {
			// Our image was not loaded
			showToast(R.string.msg_err_image_read);
			Log.e("EditActivity", String.format("Unable to open %s", path));
			finish();
		} else {
			imageWidth = width;
			imageHeight = height;
			progressBar.setVisibility(View.GONE);

			requestPreview();
		}
	}
	
	// Called from engine when preview is rendered
	void onPreviewRendered(int frame) {
		// Only the latest request hides the progress bar; older frames still refresh the view.
		if (frame == editRequest.mId)
			progressBar.setVisibility(View.GONE);
		previewView.refreshPreview();
	}

	String getSavedPreviewPath() {
        return String.format("%s/%s", getDir("work", MODE_PRIVATE).getAbsolutePath(), "saved_preview.jpg");
	}

	// Request new preview with current EditRequest.
	void requestPreview() {
		// Both the image size and the preview view size must be known; whichever arrives second
		// triggers the first render.
		if (imageWidth <= 0 || previewWidth <= 0)
			// Preview is not ready
			return;
		
		// Request preview rendering
		editRequest.mId++;
		editRequest.mWidth = previewWidth;
		editRequest.mHeight = previewHeight;
		Edit.requestPreview(editRequest);
		progressBar.setVisibility(View.VISIBLE);
	}

	void saveEdit() {
		// Start saving
		if (imageWidth != 0 && editRequest.mId != 0 && !app.isSaving()) {
			app.setSaving(true);
			Edit.save(imagePath, getSavedPreviewPath(), editRequest);
			showDialog("edit_progress");
		}
	}
		
	void updateMirrorButtons() {
		for (int i = 0; i < mirrorIdByIndex.size(); ++i)
			findViewById((Integer)mirrorIdByIndex.get(i)).setSelected(i == editRequest.mMirror);
	}

	// Show dialog with progress bar or with error or prompt message.
	void showDialog(String tag) {
		DialogFragment dialog = null;
		// These are reference comparisons, so matches depend on callers passing these same
		// literals.
		if (tag == "edit_confirm")
			dialog = new ConfirmDialogFragment();
		else if (tag == "edit_progress")
			dialog = new ProgressDialogFragment();
		else if (tag == "edit_error")
			dialog = new EditErrorDialog();
		
		if (dialog != null)
			dialog.show(getFragmentManager(), tag);
	}

	void dismissDialog(String tag) {
		// Remove dialog if there was one
		DialogFragment dialog = (DialogFragment)getFragmentManager().findFragmentByTag(tag);

		if (dialog != null)
			dialog.dismissAllowingStateLoss();
	}

	Button bindButton(int id) {
		Button b = (Button)findViewById(id);
		b.setOnClickListener(this);
		return b;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Shadow changed. Request new preview.
		editRequest.mShadow = seekBar.getProgress();
		requestPreview();
	}

	// Ask before leaving with unsaved edits
	@Override
	public void onBackPressed() {
		showDialog("edit_confirm");
	}

	// Save parameters to continue editing when activity restarts
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.d("EditActivity", "onSaveInstanceState");
		outState.putInt("mirror", editRequest.mMirror);
		outState.putInt("shadow", editRequest.mShadow);
		outState.putInt("error", errorCode);
	}
}
