/*
 * Copies a PDF bundled in the app's assets into internal storage and opens it in an external
 * viewer app. runIntent reads the asset name from a string resource, copies the asset with
 * createProviderFile, wraps the copy in a FileProvider content URI and asks the PackageManager
 * whether any activity handles PDFs. If one does, openUsingGenericViewer launches it and falls
 * back to openUsingAdobe when the launch fails. Otherwise openUsingAdobe is called directly: it
 * targets one fixed package and, when that package is missing, shows a dialog offering a store
 * listing.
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

public class Pdf21942 {

  /**
   * Returns true if the folder named after this class under getFilesDir() already exists or was
   * just created; runIntent goes no further when this is false.
   */
  private boolean createActivityFolder(Context context){
        File personalDir = new File(context.getFilesDir() + File.separator + "Pdf21942");
        return personalDir.exists() || personalDir.mkdirs();
        }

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
   * Copies the named asset byte for byte into file and returns true only if the whole copy
   * finished; an IOException from opening, reading or writing prints its stack trace and yields
   * false.
   */
  private boolean createProviderFile(Context context, String fileName, File file) {
    if (file.exists()) {
      file.delete();
    }
    InputStream in = null;
    OutputStream out = null;
    try {
      in = context.getAssets().open(fileName);
      out = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      int read;
      // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte asset is
      // written as 1024, 1024 and then 452 bytes.
      while ((read = in.read(buffer)) > 0) {
        out.write(buffer, 0, read);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // close skips null, so cleanup still works when opening the asset or creating the output
      // stream threw before both streams existed.
      close(in);
      close(out);
    }
    return false;
  }

  private Intent getBasePDFIntent(Uri localUri) {
    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    intent.setDataAndType(localUri, "application/pdf");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }
  /**
   * Same view intent as the probe, plus FLAG_GRANT_READ_URI_PERMISSION so the receiving app can
   * read the FileProvider content URI; setFlags replaces any flags set earlier.
   */
  private Intent getDataAndTypePDFIntent(Uri localUri) {
    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    intent.setDataAndType(localUri, "application/pdf");
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  /**
   * True when at least one activity can handle the probe intent; MATCH_DEFAULT_ONLY keeps only
   * activities that accept CATEGORY_DEFAULT, which the probe carries. A null context gives false.
   */
  boolean isPDFReaderInstalled(Context context, Uri localUri) {
    boolean result = false;
    if (null != context) {
      final Intent testPDFIntent = getBasePDFIntent(localUri);
      PackageManager packageManager = context.getPackageManager();
      List<ResolveInfo> list = packageManager.
        queryIntentActivities(testPDFIntent, PackageManager.MATCH_DEFAULT_ONLY);
      result = (null != list && !list.isEmpty());
    }
   return result;
  }

  /**
   * Restricts the view intent to the package set below. If nothing there can handle it, a dialog's
   * yes button picks a store URI and a second URI according to the OSUtil device checks, and
   * passes both to OSUtil.openMarket.
   */
  void openUsingAdobe(final Context context, Uri localUri) {
    if (null != context || null != localUri) {
      final Intent adobeIntent = getDataAndTypePDFIntent(localUri);
      adobeIntent.setPackage("com.adobe.reader");
      try {
        context.startActivity(adobeIntent);
      } catch (ActivityNotFoundException e) {
        try {
          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
          builder
            .setTitle("Adobe Reader")
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              public final void onClick(DialogInterface dialog, int which) {
                if (OSUtil.isAmazonDevice()) {
                  String pkgName = "com.adobe.reader";
                  OSUtil.openMarket(context, "amzn://apps/android?p="+pkgName,
                    "http://www.amazon.com/gp/mas/dl/android?p="+pkgName);
                } else if (OSUtil.isSamsungDevice()) {
                  String samsungAppsUri = OSUtil.getSamsungAppsUri("com.adobe.reader");
                  OSUtil.openMarket(context, samsungAppsUri,
                        "http://www.samsungapps.com/topApps/search.as?q=PDF");
                } else {
                  OSUtil.openMarket(context, "market://details?id=com.adobe.reader",
               "https://play.google.com/store/apps/details?id=com.adobe.reader");
                }
              }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
              public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
          builder.create().show();
        } catch (android.content.ActivityNotFoundException anfe) {
          Toast.makeText(context,R.string.market_not_installed, Toast.LENGTH_SHORT).show();
        }
      }
      LogUtil.log("PDF", localUri.toString());
    }
  }

  void openUsingGenericViewer(Context context, Uri localUri) {
    if (null != context || null != localUri) {
      final Intent dataAndTypePDFIntent = getDataAndTypePDFIntent(localUri);
      try {
        context.startActivity(dataAndTypePDFIntent);
      } catch (ActivityNotFoundException e) {
        openUsingAdobe(context, localUri);
      }
    }
  }

  /**
   * Each step must succeed before the next runs, so an empty resource string, a folder that cannot
   * be made or a failed copy ends the call with nothing shown.
   */
  public void runIntent(Context context) {
          String assetName = context.getApplicationContext().getResources().getString(R.string.Pdf21942_pdf);
          if (!assetName.equals("") && createActivityFolder(context)){
                // The copy is placed directly in getFilesDir() under the asset's own name; that
                // path must be covered by the FileProvider setup for the authority below, or
                // getUriForFile throws IllegalArgumentException.
                File file = new File(context.getFilesDir(), assetName);
                if(createProviderFile(context, assetName, file)){
                  Uri fileUri = FileProvider.getUriForFile(context,"com.LandaFen.Pocket_Muqaddam.AppsWorlds", file);
                  if(isPDFReaderInstalled(context, fileUri)) {
                          openUsingGenericViewer(context,fileUri);
                  }else {
                          openUsingAdobe(context,fileUri);
                      }
                }
          }
        }
  }
