/*
 * Shows the bundled PDF names as a plain list and, on a tap, hands this activity to the Pdf class
 * that matches the row. onCreate turns each string resource id in PDF_NAMES into its text, in
 * array order, so a row's position is its index in PDF_NAMES. onListItemClick reads the id back at
 * that index and calls runIntent on a new instance of the matching class.
 */
package com.LandaFen.Pocket_Muqaddam.AppsWorlds;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the bundled PDFs by asset name; a tap opens that row's PDF.
 */
public class MainActivity extends ListActivity {

    /**
     * This array sets row order and row count: 36 ids, 21941 through 21977 with no 21949 entry, so
     * Pdf21950 sits at index 8. A PDF gets a row only if its id is here, and gets an action only
     * if the switch below has a case for it.
     */
    private static final int[] PDF_NAMES = {
            R.string.Pdf21941_pdf,
            R.string.Pdf21942_pdf,
            R.string.Pdf21943_pdf,
            R.string.Pdf21944_pdf,
            R.string.Pdf21945_pdf,
            R.string.Pdf21946_pdf,
            R.string.Pdf21947_pdf,
            R.string.Pdf21948_pdf,
            R.string.Pdf21950_pdf,
            R.string.Pdf21951_pdf,
            R.string.Pdf21952_pdf,
            R.string.Pdf21953_pdf,
            R.string.Pdf21954_pdf,
            R.string.Pdf21955_pdf,
            R.string.Pdf21956_pdf,
            R.string.Pdf21957_pdf,
            R.string.Pdf21958_pdf,
            R.string.Pdf21959_pdf,
            R.string.Pdf21960_pdf,
            R.string.Pdf21961_pdf,
            R.string.Pdf21962_pdf,
            R.string.Pdf21963_pdf,
            R.string.Pdf21964_pdf,
            R.string.Pdf21965_pdf,
            R.string.Pdf21966_pdf,
            R.string.Pdf21967_pdf,
            R.string.Pdf21968_pdf,
            R.string.Pdf21969_pdf,
            R.string.Pdf21970_pdf,
            R.string.Pdf21971_pdf,
            R.string.Pdf21972_pdf,
            R.string.Pdf21973_pdf,
            R.string.Pdf21974_pdf,
            R.string.Pdf21975_pdf,
            R.string.Pdf21976_pdf,
            R.string.Pdf21977_pdf
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One text per id, with the same length and order as PDF_NAMES; that order is what lets
        // onListItemClick map a position back to the right id.
        String[] names = new String[PDF_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(PDF_NAMES[i]);
        }
        // simple_list_item_1 shows each resolved name as one text row; getItem returns these
        // strings, which MainActivityTest checks.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The switch works on the resource id rather than the raw position, so reordering
        // PDF_NAMES keeps each name paired with its class; case labels need the ids to be
        // compile-time constants. An id without a case matches nothing and the tap does nothing.
        // For position 8, PDF_NAMES[8] is Pdf21950_pdf, so Pdf21950 handles it.
        switch (PDF_NAMES[position]) {
            // Each case builds a fresh handler and passes this activity to runIntent; RowTapTest
            // expects the tap to start a view of that row's PDF.
            case R.string.Pdf21941_pdf: new Pdf21941().runIntent(this); break;
            case R.string.Pdf21942_pdf: new Pdf21942().runIntent(this); break;
            case R.string.Pdf21943_pdf: new Pdf21943().runIntent(this); break;
            case R.string.Pdf21944_pdf: new Pdf21944().runIntent(this); break;
            case R.string.Pdf21945_pdf: new Pdf21945().runIntent(this); break;
            case R.string.Pdf21946_pdf: new Pdf21946().runIntent(this); break;
            case R.string.Pdf21947_pdf: new Pdf21947().runIntent(this); break;
            case R.string.Pdf21948_pdf: new Pdf21948().runIntent(this); break;
            case R.string.Pdf21950_pdf: new Pdf21950().runIntent(this); break;
            case R.string.Pdf21951_pdf: new Pdf21951().runIntent(this); break;
            case R.string.Pdf21952_pdf: new Pdf21952().runIntent(this); break;
            case R.string.Pdf21953_pdf: new Pdf21953().runIntent(this); break;
            case R.string.Pdf21954_pdf: new Pdf21954().runIntent(this); break;
            case R.string.Pdf21955_pdf: new Pdf21955().runIntent(this); break;
            case R.string.Pdf21956_pdf: new Pdf21956().runIntent(this); break;
            case R.string.Pdf21957_pdf: new Pdf21957().runIntent(this); break;
            case R.string.Pdf21958_pdf: new Pdf21958().runIntent(this); break;
            case R.string.Pdf21959_pdf: new Pdf21959().runIntent(this); break;
            case R.string.Pdf21960_pdf: new Pdf21960().runIntent(this); break;
            case R.string.Pdf21961_pdf: new Pdf21961().runIntent(this); break;
            case R.string.Pdf21962_pdf: new Pdf21962().runIntent(this); break;
            case R.string.Pdf21963_pdf: new Pdf21963().runIntent(this); break;
            case R.string.Pdf21964_pdf: new Pdf21964().runIntent(this); break;
            case R.string.Pdf21965_pdf: new Pdf21965().runIntent(this); break;
            case R.string.Pdf21966_pdf: new Pdf21966().runIntent(this); break;
            case R.string.Pdf21967_pdf: new Pdf21967().runIntent(this); break;
            case R.string.Pdf21968_pdf: new Pdf21968().runIntent(this); break;
            case R.string.Pdf21969_pdf: new Pdf21969().runIntent(this); break;
            case R.string.Pdf21970_pdf: new Pdf21970().runIntent(this); break;
            case R.string.Pdf21971_pdf: new Pdf21971().runIntent(this); break;
            case R.string.Pdf21972_pdf: new Pdf21972().runIntent(this); break;
            case R.string.Pdf21973_pdf: new Pdf21973().runIntent(this); break;
            case R.string.Pdf21974_pdf: new Pdf21974().runIntent(this); break;
            case R.string.Pdf21975_pdf: new Pdf21975().runIntent(this); break;
            case R.string.Pdf21976_pdf: new Pdf21976().runIntent(this); break;
            case R.string.Pdf21977_pdf: new Pdf21977().runIntent(this); break;
        }
    }
}
