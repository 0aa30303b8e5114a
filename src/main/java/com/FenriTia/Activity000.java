/*
 * Turns each class name in activity_000_classes into a list row titled with that activity's
 * manifest label, read through PackageManager, and starts the class at the tapped position. titles
 * and classNames share indexes, which is what lets onListItemClick map a position straight back to
 * a class.
 */
package com.FenriTia;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: lists the galleries of activity_000_classes by their titles and opens the one
 * tapped.
 */
public class Activity000 extends ListActivity {
    private String[] classNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classNames.length; i++) {
            try {
                titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
                        .loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // An undeclared class still gets a row, titled with its own name, so positions
                // keep lining up with classNames.
                titles[i] = classNames[i];
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ActivityLauncher.launch(this, new Intent().setClassName(this, classNames[position]));
    }
}
