/*
 * Asks the app's FileAssetProvider for none.jpg, a path under Gallery192009 with no asset behind
 * it. Opening it either way throws FileNotFoundException, the plain open's message being
 * unable_to_open_file formatted with the Uri, yet a query still answers with one row that names
 * the file.
 */
package com.FenriTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    @Test
    public void aMissingAssetCanNotBeOpenedAndHasNoSize() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri missing = Uri.parse("content://com.FenriTia.provider.FileAssetProvider/Gallery192009/none.jpg");

        FileNotFoundException e = assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(missing, "r"));
        assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        assertThrows(FileNotFoundException.class, () -> resolver.openTypedAssetFileDescriptor(missing, "image/*", null));

        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // An indexOf of -1 means the SIZE column is left out altogether rather than given a
            // null or zero.
            assertEquals(-1, Arrays.asList(cursor.getColumnNames()).indexOf(OpenableColumns.SIZE));
        }
    }
}
