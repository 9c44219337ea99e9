/*
 * Copies a bundled PDF asset into the app's files directory and launches an external viewer for it
 * via a content URI. runIntent chains the steps in order: resource lookup for the name, folder
 * check, asset copy, FileProvider URI, then viewer choice. Any installed PDF handler is preferred;
 * without one, a single pinned reader package is tried. If the pinned reader is absent, a dialog
 * offers to open a store page for it, and a failed generic launch also falls back to this pinned
 * path. The class holds no fields.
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

public class Pdf21973 {
    /**
     * Skips null streams and only prints close errors, so closing the input never prevents closing
     * the output.
     */
    private void close(Closeable res) {
        if (res == null) return;
            try {res.close();} catch (IOException e) {e.printStackTrace();}
    }
    /**
     * True if the directory was found or created; runIntent goes no further on false.
     */
    private boolean createActivityFolder(Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "Pdf21973");
        return dir.exists() || dir.mkdirs();
    }
    private boolean createProviderFile(Context context, String filename, File file) {
        // An existing copy is deleted so the written file always matches the current asset.
        if (file.exists()) file.delete();
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = context.getAssets().open(filename);
            myOutput = new FileOutputStream(file);

            // Data moves 1024 bytes at a time. A 2048-byte asset needs two full writes, and the
            // third read returns -1 to stop the loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) myOutput.write(buffer, 0, length);
            return true;
        } catch (IOException e) {
            // Failures during open, read or write return false, which stops runIntent before it
            // creates a URI.
            e.printStackTrace();
            return false;
        } finally {
            close(myInput);
            close(myOutput);
        }
    }
    /**
     * Built only for queryIntentActivities, so it carries no read-permission flag.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(uri, "application/pdf");
        target.addCategory(Intent.CATEGORY_DEFAULT);
        return target;
    }
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(uri, "application/pdf");
        // Without this grant the viewer could not read the file behind the content URI; setFlags
        // replaces any existing flags.
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.addCategory(Intent.CATEGORY_DEFAULT);
        return target;
    }
    boolean isPDFReaderInstalled(Context context,Uri uri) {
        if (context == null) return false;
        Intent target = getBasePDFIntent(uri);
        // Counts only activities with CATEGORY_DEFAULT, matching what an implicit launch can
        // resolve to.
        List<ResolveInfo> intentActivities = context.getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
        return intentActivities != null && !intentActivities.isEmpty();
    }
    void openUsingAdobe(final Context context,Uri uri) {if (context == null && uri==null) return;
        Intent target = getDataAndTypePDFIntent(uri);
        // The fixed package narrows resolution to one reader, and its absence triggers the catch
        // and the install dialog.
        target.setPackage("com.adobe.reader");
        try {context.startActivity(target);
        } catch (ActivityNotFoundException e){
            try {
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                dialog.setTitle("Adobe Reader")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                // Device checks select the store link, and openMarket is given a
                                // store-app URI along with a web URL fallback.
                                if (OSUtil.isAmazonDevice()) {
                                    OSUtil.openMarket(context,"amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (OSUtil.isSamsungDevice()) {
                                    String url = OSUtil.getSamsungAppsUri("com.adobe.reader");
                                    OSUtil.openMarket(context, url, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {OSUtil.openMarket(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");}
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {dialog.cancel();}
                        });
                dialog.create()
                        .show();
            } catch (ActivityNotFoundException e1)
            {Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();}
        }
        // Reached after either a successful launch or the dialog, so the URI is logged on both
        // paths.
        LogUtil.log("PDF", uri.toString());
    }
    void openUsingGenericViewer(Context context, Uri uri) {
        if (context == null && uri == null) return;
        Intent target = getDataAndTypePDFIntent(uri);
        // An ActivityNotFoundException hands control to the pinned-reader method with its store
        // prompt.
        try {context.startActivity(target);
        } catch (ActivityNotFoundException e) {openUsingAdobe(context,uri);}
    }

    public void runIntent(Context context){
        // One resource value names both the asset and the copy under getFilesDir; an empty value
        // exits early.
        String filename = context.getApplicationContext().getResources().getString(R.string.Pdf21973_pdf);
        if (filename.isEmpty())return;
        if (this.createActivityFolder(context)) {
            File file = new File(context.getFilesDir(), filename);
            if (this.createProviderFile(context,filename,file)) {
                // getUriForFile throws IllegalArgumentException unless this authority belongs to a
                // registered FileProvider whose paths include the file.
                Uri uri = FileProvider.getUriForFile(context,"com.LandaFen.Pocket_Muqaddam.AppsWorlds", file);
                // An installed viewer found by the query is launched directly; otherwise the
                // pinned reader path runs.
                if (this.isPDFReaderInstalled(context,uri)) {this.openUsingGenericViewer(context,uri);
                } else {this.openUsingAdobe(context,uri);}
            }
        }
    }}
