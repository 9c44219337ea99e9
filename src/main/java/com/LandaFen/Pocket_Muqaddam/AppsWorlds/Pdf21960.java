/*
 * Copies one PDF from the app's assets into internal storage and hands it to a viewer. runIntent
 * reads the asset name from a string resource, ensures a Pdf21960 folder exists in the files
 * directory, copies the asset, and turns the copy into a FileProvider content Uri. A
 * package-manager probe chooses between the generic viewer path and a fixed-package path, which
 * ends in a store download dialog when that package is not installed. Nothing is stored between
 * calls.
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
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf21960 {

    /**
     * Prints and discards IOException so closing the output still happens after the input fails to
     * close; null means that stream was never opened.
     */
    private void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True if the per-class folder exists or mkdirs makes it; false stops runIntent before any
     * copy.
     */
    private boolean createActivityFolder(Context context) {
        File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf21960");

        return activityFolder.exists() || activityFolder.mkdirs();
    }

    // Copies the named asset into the given file, replacing any previous copy.
    private boolean createProviderFile(Context context, String resourceFileName, File file) {
        if (file.exists()) file.delete();

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            // A missing asset raises FileNotFoundException, which is caught as IOException, so the
            // method returns false.
            myInput = context.getAssets().open(resourceFileName);

            myOutput = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int length;
            // Each pass writes exactly the length read. A 2500-byte asset is copied as 1024, 1024
            // and 452 bytes, then read returns -1.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            close(myInput);
            close(myOutput);
        }
        return false;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The read grant lets the launched viewer open the content Uri, while the query-only
        // intent from getBasePDFIntent has none; setFlags replaces rather than adds.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }


    boolean isPDFReaderInstalled(Context context, Uri fileUri) {

        boolean isPDFReaderInstalled = false;

        if (context != null) {
            Intent intent = getBasePDFIntent(fileUri);

            PackageManager packageManager = context.getPackageManager();

            // MATCH_DEFAULT_ONLY returns only activities with CATEGORY_DEFAULT, matching what an
            // implicit launch reaches. A null context or an empty or null list yields false.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            isPDFReaderInstalled = activities != null && !activities.isEmpty();
        }

        return isPDFReaderInstalled;
    }

    /**
     * Targets a single viewer package and, when it is absent, offers a store download through a
     * dialog. context is final for the anonymous listener.
     */
    void openUsingAdobe(final Context context, Uri uri) {
        if (context == null && uri == null)
            return;

        Intent intent = getDataAndTypePDFIntent(uri);

        // Pinning the package turns an absent app into an ActivityNotFoundException, which routes
        // to the dialog.
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

                builder.setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // Invoked only on the positive button; OSUtil device checks pick the
                            // store address pair given to openMarket.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Send the user to the app store that matches the device.
                                if (OSUtil.isAmazonDevice()) {
                                    OSUtil.openMarket(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (OSUtil.isSamsungDevice() ) {
                                    String samsungAppsUri = OSUtil.getSamsungAppsUri("com.adobe.reader");
                                    OSUtil.openMarket(context,samsungAppsUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                }
                                else {
                                    OSUtil.openMarket(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } catch (ActivityNotFoundException exV) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs whether the launch succeeded or the dialog appeared, so the Uri is always logged
        // here.
        LogUtil.log("PDF", uri.toString());
    }

    /**
     * Tries any PDF handler first; with none available it defers to openUsingAdobe, which leads to
     * the fixed package or the store dialog.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null && uri == null)
            return;

        Intent intent = getDataAndTypePDFIntent(uri);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Dereferences context immediately, so it must not be null. An empty resource name, a folder
     * that cannot be made, or a failed copy all end the call silently.
     */
    public void runIntent(Context context) {

        String resourceFileName = context.getApplicationContext().getResources().getString(R.string.Pdf21960_pdf);

        // Must match the app's FileProvider authority; a mismatch, or a file outside the
        // provider's configured paths, makes getUriForFile throw IllegalArgumentException.
        String authority = "com.LandaFen.Pocket_Muqaddam.AppsWorlds";
        
        if (!"".equals(resourceFileName) && createActivityFolder(context)) {
            File file = new File(context.getFilesDir(), resourceFileName);

            if (createProviderFile(context, resourceFileName, file)) {
                Uri uri = FileProvider.getUriForFile(context, authority, file);

                // A reader found by the probe takes the generic path, which can still fall back;
                // none found goes straight to openUsingAdobe.
                if (isPDFReaderInstalled(context, uri))
                    openUsingGenericViewer(context, uri);
                else
                    openUsingAdobe(context, uri);
            }
        }
    }
}
