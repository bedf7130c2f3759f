// Stand-in for the host app's base activity, so that the plug-in's screens run here; not the real one.
package com.baidu.tbadk;

import android.app.Activity;
import android.content.Context;

public class BaseActivity extends Activity {
    private final PageContext pageContext = new PageContext(this);

    /** The host's swipe-to-close gesture is not part of this stand-in, so there is nothing to switch. */
    public void setSwipeBackEnabled(boolean enabled) {
    }

    public PageContext getPageContext() {
        return pageContext;
    }

    /**
     * The screen as the host hands it to its views and helpers.
     */
    public static class PageContext {
        private final Activity activity;

        PageContext(Activity activity) {
            this.activity = activity;
        }

        public Context getContext() {
            return activity;
        }

        public Activity getPageActivity() {
            return activity;
        }
    }
}
