/*
 * Holds the parameters of one edit: the image name and size, a crop rectangle, one of four mirror
 * directions and a shadow value, which defaults to 33.
 */
package com.pelvavio.picmirror;

public class EditRequest {
    final static int MIRROR_DOWN = 0;
    final static int MIRROR_UP = 1;
    final static int MIRROR_RIGHT = 2;
    final static int MIRROR_LEFT = 3;
    final static int DEFAULT_SHADOW = 33;
    final static boolean D = false;

    final static String TAG = "Params";

    int mId;

    String mName;

    int mWidth;
    int mHeight;

    int mCropX;
    int mCropY;
    int mCropW;
    int mCropH;
    int mMirror;
    int mShadow = DEFAULT_SHADOW;

    EditRequest() {
    }

    /**
     * Copies only the name from the source and sets the new id; size, crop, mirror and shadow keep
     * their current values.
     */
    void set(EditRequest params, int id) {
        mId = id;
        mName = params.mName;
    }
}
