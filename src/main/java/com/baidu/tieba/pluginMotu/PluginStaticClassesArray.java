/*
 * Holds a fixed list of fully qualified class names, exposed through one static getter.
 */
package com.baidu.tieba.pluginMotu;

public class PluginStaticClassesArray {
    private static String[] staticClassesArray = new String[]{
            "com.baidu.tbadk.motu_gallery.JigsawAlbumStatic",
            "com.baidu.tbadk.motu_gallery.MotuExceptionStatic",
    };

    public static String[] getStaticClasses(){
        // Hands out the shared array itself, so any caller's edits persist for later callers.
        return staticClassesArray;
    }
}
