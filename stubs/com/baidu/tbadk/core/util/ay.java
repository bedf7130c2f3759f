// Stand-in for the host app's bitmap helper; not the real one.
package com.baidu.tbadk.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.tbadk.core.TbadkCoreApplication;

public class ay {
    /** Decodes the drawable with this id, or null when it can't. */
    public static Bitmap ck(int resId) {
        try {
            return BitmapFactory.decodeResource(TbadkCoreApplication.getInst().getResources(), resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
