/*
 * Robolectric test that starts MainActivity through the app's own launcher intent and checks the
 * rows it lists; launch is shared with RowTapTest.
 */
package com.LandaFen.Pocket_Muqaddam.AppsWorlds;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ListAdapter;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Empties FileProvider's cache, then returns a MainActivity built from the launcher intent and
     * taken through create, start and resume by setup.
     */
    static MainActivity launch() throws ReflectiveOperationException {
        // FileProvider keeps each authority's root in a static cache; each test has its own files
        // directory, while a device has one.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context app = RuntimeEnvironment.getApplication();
        // The test fails here if the manifest's launcher entry stops pointing at MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherListsTheThirtySixPdfs() throws Exception {
        ListAdapter rows = launch().getListView().getAdapter();
        assertEquals(36, rows.getCount());
        assertEquals("Pdf21941.pdf", rows.getItem(0));
        // Index 8 is Pdf21950, not Pdf21949, because that number has no row.
        assertEquals("Pdf21950.pdf", rows.getItem(8));
        assertEquals("Pdf21977.pdf", rows.getItem(35));
    }
}
