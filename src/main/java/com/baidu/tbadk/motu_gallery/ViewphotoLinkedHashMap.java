package com.baidu.tbadk.motu_gallery;

import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Grid cells by position; drops the eldest once it holds more than its capacity.
 */
public class ViewphotoLinkedHashMap extends LinkedHashMap<Integer, ImageView> {
    private final int capacity;

    /**
     * Insertion-ordered, as with the default constructor, so the eldest entry is the first one
     * put.
     */
    public ViewphotoLinkedHashMap(int capacity) {
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Integer, ImageView> eldest) {
        // Checked after each put: with capacity 2, the third put drops key 0.
        return size() > capacity;
    }
}
