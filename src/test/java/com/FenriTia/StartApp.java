package com.FenriTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): does the host's part under Robolectric. Starts the launcher
 * activity that the manifest names, prints the titles it lists, opens the first and prints that
 * gallery's title and how many thumbnails it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Comes from the manifest's launcher entry; a package with no launcher activity gives null
        // here and the next line fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, so the list is filled before it is read.
        Activity root = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView list = root.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }

        // Clicks the first row; under Robolectric the started intent is only recorded, not run.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(root).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        // Runs posted main-thread work so thumbnails exist before counting.
        shadowOf(gallery.getMainLooper()).idle();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Counts child views present, not adapter items.
        System.out.println("Opened " + gallery.getActionBar().getTitle() + ": "
                + recycler.getChildCount() + " thumbnails shown");
    }
}
