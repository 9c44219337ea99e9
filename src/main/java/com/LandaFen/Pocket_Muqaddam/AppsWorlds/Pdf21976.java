/*
 * Copies a PDF asset, named by the string resource Pdf21976_pdf, into internal storage and asks
 * the system to display it. runIntent makes a subfolder, rewrites the file from assets, turns it
 * into a FileProvider content URI and checks for a PDF viewer. If a viewer is found, it gets a
 * generic view intent. Otherwise, or if that launch fails, openUsingAdobe targets one fixed reader
 * package, and when that package is missing it offers a store link in a dialog.
 */
package com.LandaFen.Pocket_Muqaddam.AppsWorlds;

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

public class Pdf21976 {
    /**
     * Tolerates null because a stream stays null when opening it failed, which lets the finally
     * block in createProviderFile call this unconditionally; close errors are only printed.
     */
    private void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	private boolean createActivityFolder(Context context) {
		File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf21976");
		if (!activityFolder.exists()) {
			return activityFolder.mkdirs();
		} else {
			return true;
		}
	}

	/**
	 * Returns false on any IOException, such as a missing asset, so runIntent builds a content URI
	 * only after the whole copy loop has finished.
	 */
	private boolean createProviderFile(Context context,String fileName, File providerFile) {
		if (providerFile.exists()) {
			providerFile.delete();
		}
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = context.getAssets().open(fileName);
			myOutput = new FileOutputStream(providerFile);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; for example, a 2500-byte
			// asset is written as 1024, 1024 and 452 bytes.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(myInput);
			close(myOutput);
		}
	}

	/**
	 * Used only for the MATCH_DEFAULT_ONLY query, which keeps activities that accept
	 * CATEGORY_DEFAULT; nothing is launched with it, so no permission flag is set.
	 */
	private Intent getBasePDFIntent(Uri uri) {
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(uri, "application/pdf");
		pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return pdfIntent;
	}

	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(uri, "application/pdf");
		// Lets the launched viewer read the FileProvider content URI; setFlags replaces any flags
		// set earlier rather than adding to them.
		pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return pdfIntent;
	}

	/**
	 * Returns true when at least one activity matches a PDF view intent for uri. Returns false
	 * for a null context.
	 */
	boolean isPDFReaderInstalled(Context context, Uri uri) {
		if (context != null) {
			Intent pdfIntent = getBasePDFIntent(uri);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> activities = packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
			return activities != null && !activities.isEmpty();
		}
		return false;
	}

	/**
	 * setPackage below limits the launch to one app, so ActivityNotFoundException means that app
	 * is absent and the yes/no dialog follows; the yes button passes OSUtil a store-app link and a
	 * web link, chosen by device type.
	 */
	void openUsingAdobe(final Context context, Uri uri) {
		if (context != null && uri != null) {
			final Intent pdfIntent = getDataAndTypePDFIntent(uri);
			pdfIntent.setPackage("com.adobe.reader");
			try {
				context.startActivity(pdfIntent);
			} catch (android.content.ActivityNotFoundException e) {
				try {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
					builder.setTitle("Adobe Reader").setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (OSUtil.isAmazonDevice()) {
								OSUtil.openMarket(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
							} else if (OSUtil.isSamsungDevice()) {
								String samsungAppsUri = OSUtil.getSamsungAppsUri("com.adobe.reader");
								OSUtil.openMarket(context, samsungAppsUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
							} else {
								OSUtil.openMarket(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
							}
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} catch (android.content.ActivityNotFoundException e1) {
					Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs after either branch above, so the URI is logged even when only the dialog
			// appeared.
			LogUtil.log("PDF", uri.toString());
		}
	}

	void openUsingGenericViewer(final Context context, final Uri uri) {
		if (context != null && uri != null) {
			final Intent pdfIntent = getDataAndTypePDFIntent(uri);
			try {
				context.startActivity(pdfIntent);
			} catch (android.content.ActivityNotFoundException e) {
				openUsingAdobe(context, uri);
			}
		}
	}

	/**
	 * Stops without any feedback when the resource name is empty, or when the folder creation or
	 * the asset copy fails.
	 */
	public void runIntent(Context context){
		String pdfFileName = context.getApplicationContext().getResources().getString(R.string.Pdf21976_pdf);
		if (!"".equals(pdfFileName) && createActivityFolder(context)) {
			File pdfFile = new File(context.getFilesDir(), pdfFileName);
			if (createProviderFile(context, pdfFileName, pdfFile)) {
				// The authority must match a FileProvider the app declares, and getUriForFile
				// throws IllegalArgumentException for a file outside that provider's configured
				// paths.
				Uri pdfUri = FileProvider.getUriForFile(context, "com.LandaFen.Pocket_Muqaddam.AppsWorlds", pdfFile);
				if (isPDFReaderInstalled(context, pdfUri)) {
					openUsingGenericViewer(context, pdfUri);
				} else {
					openUsingAdobe(context, pdfUri);
				}
			}
		}
	}
}
