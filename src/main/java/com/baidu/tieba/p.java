package com.baidu.tieba;

import com.baidu.tieba.pluginMotu.R;

/**
 * Short names for the plug-in's drawable ids, as the code reads them.
 */
public final class p {
    public static final int but_posts_fit_select_s = R.drawable.but_posts_fit_select_s;
    public static final int but_posts_fit_select_n = R.drawable.but_posts_fit_select_n;
}
