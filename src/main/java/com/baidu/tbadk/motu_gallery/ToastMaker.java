package com.baidu.tbadk.motu_gallery;

import android.widget.Toast;

import com.baidu.tbadk.core.TbadkCoreApplication;

/**
 * Toasts of the plug-in's string resources, on the host application's context.
 */
public class ToastMaker {
    public static void showToastShort(int resId) {
        // resId must be a string resource; the application context needs no activity to show it.
        Toast.makeText(TbadkCoreApplication.getInst(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(int resId) {
        Toast.makeText(TbadkCoreApplication.getInst(), resId, Toast.LENGTH_LONG).show();
    }
}
