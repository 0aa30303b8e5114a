/*
 * Drives the real start screen: five rows, in the order of activity_000_classes, each titled with
 * its gallery's _activity_title string and starting that class when clicked. It then builds
 * Gallery192012 on its own to check that the toolbar shows Up and that choosing home finishes the
 * screen.
 */
package com.FenriTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class Activity000Test {

    @Test
    public void theStartScreenOpensEachGalleryAndUpLeadsBack() {
        Activity root = Robolectric.buildActivity(Activity000.class).setup().get();
        ListView list = root.findViewById(android.R.id.list);
        String[] classes = root.getResources().getStringArray(R.array.activity_000_classes);
        String[] galleries = {"Gallery192009", "Gallery192010", "Gallery192012", "Gallery192013", "Gallery192014"};
        assertEquals(galleries.length, list.getCount());

        for (int i = 0; i < galleries.length; i++) {
            assertEquals("com.FenriTia." + galleries[i], classes[i]);
            int title = root.getResources().getIdentifier(galleries[i] + "_activity_title", "string", root.getPackageName());
            assertEquals(root.getString(title), list.getItemAtPosition(i));
            // The view argument may be null, since onListItemClick reads only the position.
            list.performItemClick(null, i, i);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass checks
            // the one its own click started.
            Intent started = shadowOf(root).getNextStartedActivity();
            assertEquals(classes[i], started.getComponent().getClassName());
        }

        Activity gallery = Robolectric.buildActivity(Gallery192012.class).setup().get();
        assertTrue((gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
    }
}
