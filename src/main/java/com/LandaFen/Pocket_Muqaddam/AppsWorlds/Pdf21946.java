/*
 * Copies a PDF asset into the app's private files directory and hands it to a viewer through a
 * content URI; the asset's name comes from a string resource. runIntent drives the whole path. It
 * reads the name, makes a folder named after the class, copies the asset, builds a FileProvider
 * URI, then opens any matching viewer or goes to the fixed reader package. The class has no
 * fields, and the only shared state is the copied file, which is deleted and rewritten on every
 * run.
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

public class Pdf21946 {

    /**
     * Used by the finally block of createProviderFile. A stream that never opened is null and is
     * skipped, and a close failure is only printed, so closing the second stream still runs.
     */
    private void close(final Closeable target) {
        if (target == null) {
            return;
        }
        try {
            target.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private boolean createActivityFolder(final Context context) {
        // Returns true when the folder already exists or is created; runIntent checks only this
        // result, since the copied file itself is written directly into getFilesDir().
        final File destFolder = new File(context.getFilesDir() + File.separator + "Pdf21946");
        return destFolder.exists() || destFolder.mkdirs();
    }

    private boolean createProviderFile(Context context, String activityFileName, File providerFile) {
        // Removes any earlier copy so the asset is written fresh. FileOutputStream truncates an
        // existing file anyway, so a successful write leaves a full new copy either way.
        if (providerFile.exists()) providerFile.delete();

        InputStream inputStream = null;
        OutputStream outputStream = null;
        // Becomes true only after the copy loop ends without an IOException; a missing asset or a
        // write error leaves it false, and runIntent then stops.
        boolean result = false;
        try {
            inputStream = context.getAssets().open(activityFileName);
            outputStream = new FileOutputStream(providerFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes just read, so a 2148-byte asset is written as 1024, 1024 and then 100 bytes.
            while ((read = inputStream.read(buffer)) > 0)
                outputStream.write(buffer, 0, read);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            close(inputStream);
            close(outputStream);
        }
        return result;
    }

    /**
     * Carries no read grant. Used for the resolve query.
     */
    private Intent getBasePDFIntent(Uri pdfUri) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri pdfUri) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        // setFlags replaces all flags with the read grant, which lets the receiving viewer open
        // the FileProvider content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri pdfUri) {

        boolean isPDFReaderInstalled = false;

        if (context != null) {
            Intent intent = getBasePDFIntent(pdfUri);

            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same set
            // an implicit startActivity can choose from.
            List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // A null or empty list gives false, as does a null context, and runIntent then goes
            // straight to openUsingAdobe.
            isPDFReaderInstalled = resolvedActivityList != null && !resolvedActivityList.isEmpty();
        }

        return isPDFReaderInstalled;
    }

    void openUsingAdobe(final Context context, Uri pdfUri) {

        if (context == null && pdfUri == null) return;

        Intent intent = getDataAndTypePDFIntent(pdfUri);
        // Pins the intent to one package, so startActivity throws ActivityNotFoundException when
        // that package is absent, which leads to the dialog below.
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                // A yes answer sends the user to a store listing chosen by device type; a no
                // answer only cancels the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                // open the store that matches the device
                                if (OSUtil.isAmazonDevice()) {
                                    // Each branch passes OSUtil.openMarket a store URI and a web
                                    // URI.
                                    OSUtil.openMarket(context, "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (OSUtil.isSamsungDevice()) {
                                    String samsungAppsUri = OSUtil.getSamsungAppsUri("com.adobe.reader");
                                    OSUtil.openMarket(context, samsungAppsUri,
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    OSUtil.openMarket(context,
                                            "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.create().show();
            } catch (ActivityNotFoundException e) {
                // Reached when building or showing the dialog raises ActivityNotFoundException.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every path past the early return: after the reader starts, after the dialog
        // shows, or after the toast.
        LogUtil.log("PDF", pdfUri.toString());
    }

    /**
     * Lets the system pick any viewer for the granted intent; if none starts, it falls back to
     * openUsingAdobe.
     */
    void openUsingGenericViewer(final Context context, Uri pdfUri) {

        if (context == null && pdfUri == null) return;

        Intent intent = getDataAndTypePDFIntent(pdfUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            openUsingAdobe(context, pdfUri);
        }
    }

    /**
     * Each failed step returns without telling the user. getUriForFile throws
     * IllegalArgumentException if the file lies outside the paths configured for that authority.
     */
    public void runIntent(Context context) {

        // get file name from resource file
        String assetName = context.getApplicationContext().getResources().getString(R.string.Pdf21946_pdf);
        // An empty resource value means there is no asset for this class, so nothing is opened.
        if (assetName.isEmpty())
            return;

        // create folder for this activity
        if (!createActivityFolder(context))
            return;

        // set name for provider file
        File providerFile = new File(context.getFilesDir(), assetName);

        // create file for this activity
        if (!createProviderFile(context, assetName, providerFile))
            return;

        // show file
        Uri pdfUri = FileProvider.getUriForFile(context, "com.LandaFen.Pocket_Muqaddam.AppsWorlds", providerFile);
        // Both branches can end in openUsingAdobe, because openUsingGenericViewer falls back to it
        // when starting the viewer fails.
        if (isPDFReaderInstalled(context, pdfUri)) {
            openUsingGenericViewer(context, pdfUri);
        } else {
            // no PDF viewer found, fall back to Adobe Reader
            openUsingAdobe(context, pdfUri);
        }
    }
}
