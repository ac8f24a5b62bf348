package com.pelvavio.picmirror;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

// Crop activity.
// Shows full image with draggable crop area on it.
public class CropActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	// Path to the image file we working with
	String imagePath;
	// Screen width and height available for the image
	int screenWidth;
	int availableHeight;
	// Current screen density in DPI (dots per inch)
	int screenDensity;
	// Size of a square user touches to drag and resize crop area
	int handleSize;
	// Image size. Might differ from screen size.
	int imageWidth;
	int imageHeight;
	// Image after resize
	BitmapDrawable previewDrawable;
	int previewWidth;
	int previewHeight;
	
	// On-screen crop area, image pixels
	int cropX;
	int cropY;
	int cropWidth;
	int cropHeight;
	
	// Crop view
	View cropView;
	ProgressBar progressBar;

	// Current drag mode
	int dragMode;
	// Position where the current drag started
	Point touchPoint = new Point(0, 0);
	// Initial crop area size, used to resize crop area
	int startWidth;
	int startHeight;
		
	BroadcastReceiver callbackReceiver = new CropActionReceiver(this);
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
		setContentView(R.layout.crop);
		
		// Restores a crop area saved before a restart; loadImage keeps it because cropWidth is
		// then non-zero.
		if (bundle != null) {
			cropX = bundle.getInt("x");
			cropY = bundle.getInt("y");
			cropWidth = bundle.getInt("w");
			cropHeight = bundle.getInt("h");
		}

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		imagePath = extras.getString("path");

		Button done = (Button)findViewById(R.id.edit);
		done.setOnClickListener(this);

		progressBar = (ProgressBar)findViewById(R.id.progress);

		cropView = findViewById(R.id.crop_view);
		cropView.setOnTouchListener(this);
		
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
    	RelativeLayout.LayoutParams topContainerParams = (RelativeLayout.LayoutParams)findViewById(R.id.top_container).getLayoutParams();
    	RelativeLayout.LayoutParams bottomContainerParams = (RelativeLayout.LayoutParams)findViewById(R.id.bottom_container).getLayoutParams();
    	
    	// Store screen size. The shorter side is used as width.
    	screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
    	// Height left for the image once both bar containers are taken off the long side, so the
    	// preview always fits between them in portrait.
    	availableHeight = Math.max(metrics.widthPixels, metrics.heightPixels) - topContainerParams.height - bottomContainerParams.height;
    	screenDensity = metrics.densityDpi;
    	
    	// Size of our square handle. It is 48x48dp.
    	handleSize = 48 * screenDensity / DisplayMetrics.DENSITY_DEFAULT;

    	loadBannerAd();
	}

	@Override
	public void onPause() {
		// Stop handling callbacks
		super.onPause();
		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this);
		mgr.unregisterReceiver(callbackReceiver);
	}

	@Override
	public void onResume() {
		// Start handling callbacks
		super.onResume();
		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this);
		mgr.registerReceiver(callbackReceiver, new IntentFilter("callback"));

		if (previewDrawable == null) {
			// Asks the engine for a preview scaled to fit the available area; loadImage runs once
			// it reports back, so this only starts while no preview is held.
			Edit.beginCrop(imagePath, getPreviewPath(), screenWidth, availableHeight);
		}
	}

	// Handle crop area drag
	@Override public boolean onTouch(View v, MotionEvent e) {
		// Rounds the touch position to the nearest pixel instead of truncating it.
		int x = (int)(e.getX() + 0.5f);
		int y = (int)(e.getY() + 0.5f);
		
		// Deltas are measured from the ACTION_DOWN point, not from the previous move event.
		int dx = x - touchPoint.x;
		int dy = y - touchPoint.y;
		
		// Touch coordinates are relative to the crop view, so handle tests compare against
		// cropWidth and cropHeight, not the image.
		switch (e.getAction()) {
		// When user starts dragging crop area, remember crop area size so we could resize it
		case MotionEvent.ACTION_DOWN:
			// Handles sit in the middle of each side of the crop area.
			// Each handle is a square with side handleSize.
			if (x <= handleSize && y <= (cropHeight + handleSize) / 2 && y >= (cropHeight - handleSize) / 2)
				// Left handle
				dragMode = 1;
			else if (x >= cropWidth - handleSize && y <= (cropHeight + handleSize) / 2 && y >= (cropHeight - handleSize) / 2)
				// Right handle
				dragMode = 3;
			else if (y <= handleSize && x <= (cropWidth + handleSize) / 2 && x >= (cropWidth - handleSize) / 2)
				// Top handle
				dragMode = 2;
			else if (y >= cropHeight - handleSize && x <= (cropWidth + handleSize) / 2 && x >= (cropWidth - handleSize) / 2)
				// Bottom handle
				dragMode = 4;
			else
				// Move mode
				dragMode = 5;
			
			// Right and bottom resizes add the delta to these start sizes, so each move stays
			// relative to the press point.
			startWidth = cropWidth;
			startHeight = cropHeight;
			touchPoint.set(x, y);
			
            break;
		case MotionEvent.ACTION_MOVE:
			// User is dragging or finger is still down
			resizeCrop(dx, dy);
			break;
		case MotionEvent.ACTION_UP:
			// Mode 0 makes resizeCrop ignore any later move until the next press.
			dragMode = 0;
			break;
		}
		
		return true;
	}
	
	// Resize crop area according to user touch movement
	void resizeCrop(int dx, int dy) {
		// Do not resize if we are not dragging
		if (dragMode == 0)
			return;
		
		// Minimum crop size, two handles
		int min = handleSize * 2;

		// Left and top resizes add the delta to the current values, not the start ones, because
		// the view moves with the edge and the touch coordinates shift with it.
		if (dragMode == 1) {
			// Left edge resize mode. Right side is fixed.
			// If we did not resize beyond minimum size
			int x = cropX + dx;
			int w = cropWidth - dx;
			// The whole change is dropped rather than clamped, so the edge stops before crossing
			// the image's left side or shrinking below the minimum.
			if (x >= 0 && w >= min) {
				// Apply changes
				cropX = x;
				cropWidth = w;
			}
		} else if (dragMode == 2) {
			// Top edge. Bottom side is fixed.
			int y = cropY + dy;
			int h = cropHeight - dy;
		
			if (y >= 0 && h >= min) {
				cropY = y;
				cropHeight = h;
			}
		} else if (dragMode == 3) {
			// Right edge. Left side is fixed.
			int w = startWidth + dx;
			// Keeps the right edge inside the image: cropX + w may not exceed imageWidth.
			if (w >= min && w <= imageWidth - cropX)
				cropWidth = w;
		} else if (dragMode == 4) {
			// Bottom edge. Top side is fixed.
			int h = startHeight + dy;
			if (h >= min && h <= imageHeight - cropY)
				cropHeight = h;
		} else if (dragMode == 5) {
			// Move mode
			int x = cropX + dx;
			int y = cropY + dy;
			// Move mode clamps rather than dropping the step, so the area slides flush against the
			// image edge.
			if (y < 0)
				y = 0;
			else if (y > imageHeight - cropHeight)
				y = imageHeight - cropHeight;
			if (x < 0)
				x = 0;
			else if (x > imageWidth - cropWidth)
				x = imageWidth - cropWidth;
			cropX = x;
			cropY = y;
		}
		
		updateCropLayout();
	}
	
	// Position and size the crop view over the centered image.
	void updateCropLayout() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cropView.getLayoutParams();

		// The image is centered in the available area, so the crop view's offset is half the spare
		// space plus the crop position.
		params.leftMargin = (screenWidth - imageWidth) / 2 + cropX;
		params.topMargin = (availableHeight - imageHeight) / 2 + cropY;
		params.width = cropWidth;
		params.height = cropHeight;

		cropView.setLayoutParams(params);
	}

	// Called after we receive callback from image load
	void loadImage(int w, int h) {
		previewWidth = w;
		previewHeight = h;
		progressBar.setVisibility(View.GONE);

		boolean loaded = false;
		if (previewWidth > 0 && previewHeight > 0) {
			try {
				Bitmap image = BitmapFactory.decodeFile(getPreviewPath(), null);
				previewDrawable = new BitmapDrawable(getResources(), image);
	
				ImageView imageView = (ImageView)findViewById(R.id.image);
	
				imageView.setImageDrawable(previewDrawable);
				// A missing or corrupt preview decodes to null
				loaded = image != null;
			} catch (Exception | OutOfMemoryError e) {
				trackError("crop_alloc");
			}
		} else
			trackError("crop_gone");
		
		if (loaded) {
			// Crop coordinates are kept in preview bitmap pixels, which startEdit later scales up
			// by previewWidth / imageWidth.
			imageWidth = previewDrawable.getBitmap().getWidth();
			imageHeight = previewDrawable.getBitmap().getHeight();
			
			// A zero width means no crop was restored, so the crop starts as the whole image.
			if (cropWidth == 0) {
				// No crop area stored, start with full size
				cropX = 0;
				cropY = 0;
				cropWidth = imageWidth;
				cropHeight = imageHeight;
			}
			updateCropLayout();

			cropView.setVisibility(View.VISIBLE);
		} else
			finish();
	}

	String getPreviewPath() {
        return String.format("%s/%s", getDir("work", MODE_PRIVATE).getAbsolutePath(), "crop_preview.jpg");
	}
	
	// Start edit activity
	void startEdit() {
		// Does nothing until the preview has loaded, which also avoids dividing by zero below.
		if (imageWidth > 0) {
			// Calculate crop area in original image
			int left = previewWidth * cropX / imageWidth;
			int top = previewHeight * cropY / imageHeight;
			int width = previewWidth * cropWidth / imageWidth;
			int height = previewHeight * cropHeight / imageHeight;

			// Integer scaling can push the area one pixel past the image edge; this clamps it
			// back.
			if (width > previewWidth - left)
				// Round-off error
				width = previewWidth - left;
			if (height > previewHeight - top)
				height = previewHeight - top;

			Intent intent = new Intent(this, EditActivity.class);
			Bundle extras = new Bundle();
			extras.putString("path", imagePath);
			extras.putInt("x", left);
			extras.putInt("y", top);
			extras.putInt("w", width);
			extras.putInt("h", height);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View b) {
		switch (b.getId()) {
		case R.id.edit:
			startEdit();
			trackButton("edit");
			break;
		}
	}

	// Save crop area to continue editing when activity restarts
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.d("CropActivity", "onSaveInstanceState");
		// The keys match those read in onCreate.
		outState.putInt("x", cropX);
		outState.putInt("y", cropY);
		outState.putInt("w", cropWidth);
		outState.putInt("h", cropHeight);
	}
}
