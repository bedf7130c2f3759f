package com.baidu.tieba;

import com.baidu.tieba.pluginMotu.R;

/**
 * Short names for the plug-in's resource ids, as the code reads them.
 */
public final class r {
    public static final class e {
        public static final int ds2 = R.dimen.ds2;
        public static final int ds152 = R.dimen.ds152;
        public static final int ds164 = R.dimen.ds164;
    }

    public static final class g {
        public static final int view_navigation_bar = R.id.view_navigation_bar;
        public static final int jigsaw_grid = R.id.jigsaw_grid;
        public static final int jigsaw_album_list = R.id.jigsaw_album_list;
        public static final int jigsaw_album_thumb = R.id.jigsaw_album_thumb;
        public static final int jigsaw_album_name = R.id.jigsaw_album_name;
        public static final int hsv = R.id.hsv;
        public static final int selected_ll = R.id.selected_ll;
        public static final int jigsaw_selected_text = R.id.jigsaw_selected_text;
    }

    public static final class h {
        public static final int motu_albums_list_activity = R.layout.motu_albums_list_activity;
        public static final int motu_albums_activity = R.layout.motu_albums_activity;
        public static final int motu_albums_item = R.layout.motu_albums_item;
        public static final int widget_nb_item_textbtn = R.layout.widget_nb_item_textbtn;
    }

    public static final class j {
        public static final int jigsaw_start = R.string.jigsaw_start;
        public static final int jigsaw_2_least = R.string.jigsaw_2_least;
        public static final int jigsaw_image_most = R.string.jigsaw_image_most;
        public static final int jigsaw_selected_count = R.string.jigsaw_selected_count;
        public static final int photo_size_scale_range_error = R.string.photo_size_scale_range_error;
        public static final int open_error = R.string.open_error;
    }
}
