package com.pelvavio.picmirror;

import android.graphics.Bitmap;

public class Edit {
    static {
    	// gnustl_shared must load first because the Edit library links against it.
    	System.loadLibrary("gnustl_shared");
        System.loadLibrary("Edit");
    }
    
    /**
     * Native entry points of the Edit library; results come back through EditApplication.callback
     * as broadcasts.
     */
    public static native void init(Object appThis, Object assetManager, String dataFolder);
    public static native void requestPreview(EditRequest request);
    public static native void save(String path, String outputPath, EditRequest request);
    public static native void fetchPreview(Bitmap preview);
    public static native void beginEdit(String imagePath);
    public static native void endEdit();
    public static native void beginCrop(String imagePath, String outputPath, int width, int height);
}
