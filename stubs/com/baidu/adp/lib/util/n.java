// Stand-in for the host app's display helper; not the real one.
package com.baidu.adp.lib.util;

import android.content.Context;

public class n {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
