/*
 * Result screen after a save. It shows the preview image from the "previewPath" extra and offers
 * two share buttons for the full image in "fullPath". One share limits the send to a single
 * hard-coded package and shows a toast when that package is not installed. The other offers every
 * app that accepts JPEG sends.
 */
package com.pelvavio.picmirror;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class SavedActivity extends BaseActivity implements View.OnClickListener  {
    String fullPath;
    String previewPath;
    BitmapDrawable previewDrawable;

    /**
     * The full-size file is shared as a file URI built from fullPath.
     */
    Uri getImageUri() {
        return Uri.fromFile(new File(fullPath));
    }

    /**
     * Queries the apps that handle a JPEG send and pins the intent to the hard-coded package when
     * it is among them. If it is not, only a toast is shown.
     */
    void shareToInstagram() {
        boolean hasApp = false;

        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
        instagramIntent.setType("image/jpeg");

        // Check if there is an application to share
        PackageManager manager = getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(instagramIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Stops at the first match; a null package name is skipped.
        for(int i = 0; i < list.size(); ++i) {
            ResolveInfo info = list.get(i);
            String name = info.activityInfo.packageName;
            if(name != null && name.equals("com.instagram.android")) {
                instagramIntent.setPackage(name);
                hasApp = true;
                break;
            }
        }
        if (!hasApp) {
            showToast(R.string.no_instgram);
        } else {
            Uri uri = getImageUri();
            instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(instagramIntent,
                getResources().getString(R.string.prompt_share)));
        }
    }

    /**
     * No package is set, so the chooser lists every app that accepts a JPEG send.
     */
    void shareGeneric() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Uri uri = getImageUri();
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.prompt_share)));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.shareig:
            shareToInstagram();
            trackButton("shareig");
            break;

        case R.id.share:
            shareGeneric();
            trackButton("share");
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved);

        // Both extras are read as given; a missing key yields null.
        Bundle extras= getIntent().getExtras();
        fullPath = extras.getString("fullPath");
        previewPath = extras.getString("previewPath");

        Button button = (Button)findViewById(R.id.share);
        button.setOnClickListener(this);

        button = (Button)findViewById(R.id.shareig);
        button.setOnClickListener(this);

        // decodeFile returns null when the file cannot be decoded, so the drawable then has no
        // bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(previewPath, null);
        previewDrawable = new BitmapDrawable(getResources(), bitmap);

        ImageView imageView = (ImageView)findViewById(R.id.image);
        imageView.setImageDrawable(previewDrawable);
        loadBannerAd();
    }
}
