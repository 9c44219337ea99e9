/*
 * Copies a PDF asset, picked by a string resource, into internal storage and launches it in a
 * PDF-capable app. runIntent validates the name, ensures a folder exists, writes the copy to the
 * files directory and converts it to a FileProvider content URI. It asks the package manager
 * whether any activity handles PDFs. If so, it launches the generic viewer intent; if not, or if
 * that launch fails, it targets a fixed viewer package, and offers a store page through a dialog
 * when that package is missing. Calls share no state and always recopy the asset.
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

public class Pdf21969 {

    // menutup stream bila ada
    private void close(Closeable closeable) {
        // Either stream may be null if createProviderFile failed before assigning it, and both are
        // passed here from its finally block.
        if (closeable == null) {
            return;
        }

        // Swallowing the IOException here lets the second close call in the caller still happen.
        try {
            closeable.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private boolean createActivityFolder(Context context){
        File folder = new File(context.getFilesDir()+File.separator+"Pdf21969");
        // Returns true when the folder exists or mkdirs succeeds, and false aborts runIntent. The
        // copied PDF itself lands in the files directory root.
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        return success;

    }

    // menyalin file dari assets ke direktori FilesPath
    private boolean createProviderFile(Context context, String assetName, File file) {
        // Any earlier copy is deleted first so the result always reflects the current asset. A
        // failed delete is not detected.
        if (file.exists()) {
            file.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[1024];

            int read;
            // Copying runs in 1024-byte chunks until read gives -1. For example, an asset of 2048
            // bytes takes two full writes and then a third read that ends the loop.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }

            // Both streams are closed by the finally block before this true returns.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(inputStream);
            close(outputStream);
        }

        // An IOException, for example from an unknown asset name, is the only way to get here, and
        // runIntent then opens nothing.
        return false;
    }

    /**
     * Used only to query for handlers, so no read grant is attached.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri) {
        // Intent untuk buka PDF dengan viewer manapun, dengan izin baca URI
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // setFlags replaces any flags with the read grant alone, without which the viewer could
        // not read this app's content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context != null) {
            Intent intent = getBasePDFIntent(uri);

            // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, mirroring
            // what startActivity resolves for this implicit intent.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfo != null && !resInfo.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    // membuka PDF menggunakan aplikasi PDF Reader Adobe Reader
    void openUsingAdobe(final Context context, Uri uri) {
        // Only the case where both arguments are null returns early.
        if (context == null && uri == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(uri);
        // Restricting to one package makes startActivity throw ActivityNotFoundException when that
        // app is absent, which shows the dialog.
        intent.setPackage("com.adobe.reader");

        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // OSUtil device checks decide which store URL and web address go to
                        // openMarket.
                        if (OSUtil.isAmazonDevice()) {
                            String amazonMarketURL = "amzn://apps/android?p=com.adobe.reader";
                            String website = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                            OSUtil.openMarket(context, amazonMarketURL, website);
                        } else if (OSUtil.isSamsungDevice()) {
                            String samsungMarketURL = OSUtil.getSamsungAppsUri("com.adobe.reader");
                            String website = "http://www.samsungapps.com/topApps/search.as?q=PDF";
                            OSUtil.openMarket(context, samsungMarketURL, website);
                        } else {
                            String androidMarketURL = "market://details?id=com.adobe.reader";
                            String website = "https://play.google.com/store/apps/details?id=com.adobe.reader";
                            OSUtil.openMarket(context, androidMarketURL, website);
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }

        // Reached after both the launch path and the dialog path, so the URI is logged either way.
        LogUtil.log("PDF", uri.toString());

    }

    // membuka PDF menggunakan beragam aplikasi PDF Reader di perangkat Android
    void openUsingGenericViewer(final Context context, Uri uri) {
        if (context == null && uri == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(uri);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app accepts the generic intent, the fixed-package route and its dialog take
            // over.
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context){
        // The resource value is both the asset name read and the file name written.
        String nameFile = context.getApplicationContext().getResources().getString(R.string.Pdf21969_pdf);
        // An empty name ends the call without copying or launching.
        if (!nameFile.isEmpty()){
            if (createActivityFolder(context)){
                File filePath = new File(context.getFilesDir(),nameFile);
                if (createProviderFile(context, nameFile, filePath)) {
                    // The authority must match a FileProvider declared for the app with paths
                    // covering the files directory; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "com.LandaFen.Pocket_Muqaddam.AppsWorlds", filePath);

                    // The generic viewer is tried only when the query found at least one handler.
                    if (isPDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
            }

        }



    }
}
