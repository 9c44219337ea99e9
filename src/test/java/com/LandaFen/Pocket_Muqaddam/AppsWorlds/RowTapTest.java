/*
 * Runs one tap test per list row: rows builds position and name pairs, and each test installs a
 * PDF viewer, taps the row, and checks the started view intent and the file behind its URI.
 */
package com.LandaFen.Pocket_Muqaddam.AppsWorlds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Each row is its own wiring: a tap with a PDF viewer installed opens that row's PDF in it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RowTapTest {

    /**
     * Each test is named after its PDF ({1}). Positions come from the list size before each add,
     * so skipping 21949 shifts later rows down: 21950 gets 8 and 21977 gets 35, which matches
     * MainActivity's order.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> rows() {
        List<Object[]> rows = new ArrayList<>();
        for (int number = 21941; number <= 21977; number++) {
            if (number != 21949) {
                rows.add(new Object[] {rows.size(), "Pdf" + number});
            }
        }
        return rows;
    }

    private final int position;
    private final String pdf;

    public RowTapTest(int position, String pdf) {
        this.position = position;
        this.pdf = pdf;
    }

    @Test
    public void tapOpensTheRowsPdfInTheViewer() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        // The filter carries CATEGORY_DEFAULT because implicit activity starts need it to match.
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        PdfOpenTest.install(activity, "org.example.viewer", pdfs);

        // Position and id are both the row index; the click reaches MainActivity.onListItemClick.
        activity.getListView().performItemClick(null, position, position);

        Intent view = shadowOf(activity).getNextStartedActivity();
        Uri uri = view.getData();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.LandaFen.Pocket_Muqaddam.AppsWorlds/files/" + pdf + ".pdf", uri.toString());
        assertEquals("application/pdf", view.getType());
        // This is exact equality, so the read grant must be the only flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
        // A directory named after the PDF, without its extension, must exist inside the files
        // directory.
        assertTrue(new File(activity.getFilesDir(), pdf).isDirectory());
        // Reading the content URI must give the asset's exact bytes.
        try (InputStream asset = activity.getAssets().open(pdf + ".pdf");
                InputStream copy = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
        }
    }
}
