package com.FenriTia;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens: lays out the screen, sets its toolbar as the action bar, with the Up
 * arrow where the screen has a parent to go back to.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /** The class names that this screen's parent screen lists. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar is looked up below.
        setContentView();
        if (isToolbarEnabled()) {
            // When isToolbarEnabled() is true, the layout must hold a Toolbar with the id toolbar.
            setActionBar(findViewById(R.id.toolbar));
            // The Up arrow shows only when isParentReachable() is true.
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
        ActionBar actionBar = getActionBar();
        // getActionBar() may be null, for instance when the toolbar is not enabled.
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes back to the screen that opened this one.
            finish();
            // Returning true consumes Up, so the default handling does not run as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called when the screen may load its ad; a screen with an ad slot extends it. */
    public void onDelayedAdLoad() {
    }

    public static class NavigationHelper {
        /** True when the activity's parent screen lists it, so Up can lead back there. */
        public boolean isReachable(Activity activity, String style) {
            // False for activities outside this hierarchy, and when the parent list lacks the
            // activity's fully qualified class name.
            return activity instanceof AndromoActivity && Arrays.asList(
                    ((AndromoActivity) activity).getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }
}
