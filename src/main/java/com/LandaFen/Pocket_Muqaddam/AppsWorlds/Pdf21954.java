/*
 * Copies a bundled PDF asset, named by a string resource, into the app's private files directory
 * and hands it to an external viewer through a FileProvider content URI. runIntent drives the
 * order: it ensures a subfolder exists, copies the asset, builds the URI, then asks PackageManager
 * whether any activity handles PDFs. If one resolves, a generic VIEW intent is started. Otherwise,
 * or if that launch fails, openUsingAdobe targets one fixed package and, when that is absent,
 * offers a store dialog.
 */
package com.LandaFen.Pocket_Muqaddam.AppsWorlds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf21954 {

    /**
     * Ignores null, since a stream may never have been opened. Any IOException from close is
     * printed and swallowed, so a close failure in the finally block cannot replace the copy's
     * result.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures a subfolder named Pdf21954 exists under getFilesDir(). Returns true if it already
     * existed, otherwise the result of mkdirs(), so runIntent stops when creation fails.
     */
    private boolean createActivityFolder(Context context) {
        boolean success = true;
        File file = new File(context.getFilesDir() + File.separator + "Pdf21954");
        if (!file.exists()) {
            success = file.mkdirs();
        }
        return success;
    }

    private boolean createProviderFile(Context context, String pdfName, File file) {
        // An earlier copy is removed first so each run writes a fresh file; the delete result is
        // not checked.
        if (file.exists()) {
            file.delete();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(pdfName);
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop. A 2500-byte asset is written
            // as 1024, 1024 and 452 bytes, and only length bytes of the last buffer go out, so
            // leftover bytes from the previous pass are not copied.
            for (int length; (length = is.read(buffer)) > 0; ) {
                os.write(buffer, 0, length);
            }
            // The finally block still runs after this return, so both streams are closed on
            // success and on failure. Any IOException from opening or copying yields false, and
            // runIntent then skips the viewer.
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    /**
     * Builds the intent used only for the PackageManager query; it carries no read-grant flag
     * because querying launches nothing.
     */
    private Intent getBasePDFIntent(Uri pdfURI) {
        Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
        viewerIntent.setDataAndType(pdfURI, "application/pdf");
        // The query uses MATCH_DEFAULT_ONLY, which returns only activities declaring
        // CATEGORY_DEFAULT, the same category startActivity applies to implicit intents.
        viewerIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return viewerIntent;
    }

    /**
     * Builds the intent that is actually launched. FLAG_GRANT_READ_URI_PERMISSION lets the
     * receiving app read the content URI of a file in private storage, and setFlags replaces any
     * flags already present.
     */
    private Intent getDataAndTypePDFIntent(Uri pdfURI) {
        Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
        viewerIntent.setDataAndType(pdfURI, "application/pdf");
        viewerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        viewerIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return viewerIntent;
    }

    boolean isPDFReaderInstalled(Context context, Uri pdfURI) {
        boolean isPDFReaderInstalled = false;
        if (context == null) {
            return isPDFReaderInstalled;
        }

        Intent openIntent = getBasePDFIntent(pdfURI);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(openIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // True only when at least one activity resolves; a null or empty list gives false, as does
        // a null context above.
        isPDFReaderInstalled = (appList != null) && (!appList.isEmpty());

        return isPDFReaderInstalled;
    }

    void openUsingAdobe(Context context, Uri pdfURI) {
        if (context == null && pdfURI == null) {
            return;
        }

        Intent adobeIntent = getDataAndTypePDFIntent(pdfURI);
        // Indicate to PackageManager that the ActivityManager must start the intent using named package
        adobeIntent.setPackage("com.adobe.reader");

        try {
            // With the package set, the system will not fall back to another viewer, so
            // ActivityNotFoundException here means that package cannot take the intent.
            context.startActivity(adobeIntent);

        } catch (ActivityNotFoundException e) {
            try {
                AlertDialog.Builder builderMarket = new AlertDialog.Builder(context);
                // The cancelable dialog lets back dismiss it. The positive button chooses a store
                // link by device type through OSUtil, passing a store-scheme URI and a web URL.
                builderMarket.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Launch Adobe Reader in the Market
                        if (OSUtil.isAmazonDevice()) {
                            OSUtil.openMarket(context, "amzn://apps/android?p=com.adobe.reader",
                                    "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");

                        } else if(OSUtil.isSamsungDevice()) {
                            String samsungAppsUri = OSUtil.getSamsungAppsUri("com.adobe.reader");
                            OSUtil.openMarket(context, samsungAppsUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");

                        } else {
                            OSUtil.openMarket(context, "market://details?id=com.adobe.reader",
                                    "https://play.google.com/store/apps/details?id=com.adobe.reader");
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The negative button only dismisses the dialog.
                        dialog.cancel();
                    }
                });
                builderMarket.create().show();

            } catch (ActivityNotFoundException ane) {
                // If ActivityNotFoundException escapes the dialog code, a short toast with the
                // market_not_installed string is shown instead.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after the launch attempt whichever branch was taken, logging the content URI.
        LogUtil.log("PDF", pdfURI.toString());
    }

    /**
     * Starts the read-granting VIEW intent and lets the system resolve a handler. On
     * ActivityNotFoundException it falls through to openUsingAdobe, so the user still gets the
     * fixed-package attempt and the store dialog.
     */
    void openUsingGenericViewer(Context context, Uri pdfURI) {
        if (context == null && pdfURI == null) {
            return;
        }

        Intent viewerIntent = getDataAndTypePDFIntent(pdfURI);
        try {
            context.startActivity(viewerIntent);
        } catch (ActivityNotFoundException e) {
            // No viewer handled the intent, fall back to Adobe Reader
            openUsingAdobe(context, pdfURI);
        }
    }

    /**
     * Entry point. It reads the asset name from R.string.Pdf21954_pdf, and an empty name does
     * nothing. Each later step runs only when the previous one succeeded.
     */
    public void runIntent(Context context) {
        String pdfName = context.getApplicationContext().getResources().getString(R.string.Pdf21954_pdf);
        if (pdfName.isEmpty()) {
            return;
        }

        // Create a sub folder in the apps files directory and return the results.
        if (createActivityFolder(context)){
            // The copy goes directly under getFilesDir() with the asset's own name, so an asset
            // "guide.pdf" becomes files/guide.pdf.
            File file = new File(context.getFilesDir(), pdfName);
            if (createProviderFile(context, pdfName, file)) {

                // getUriForFile needs an authority matching a provider declared in the manifest,
                // with this file inside a path that provider exposes; otherwise it throws
                // IllegalArgumentException.
                Uri pdfURI = FileProvider.getUriForFile(context, "com.LandaFen.Pocket_Muqaddam.AppsWorlds", file);
                // The query result decides between the generic viewer and the fixed-package route.
                if (isPDFReaderInstalled(context, pdfURI)) {
                    // Let the system pick one of the installed PDF readers
                    openUsingGenericViewer(context, pdfURI);

                } else {
                    // No PDF reader found
                    openUsingAdobe(context, pdfURI);
                }
            }
        }
    }

}
