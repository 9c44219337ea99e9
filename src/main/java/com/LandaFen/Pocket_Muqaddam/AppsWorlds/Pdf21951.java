/*
 * Copies one bundled PDF asset, named by a string resource, into the app's private files directory
 * and asks the system to display it. runIntent runs the steps in order: check the name, ensure a
 * folder, copy the asset, wrap the copy in a FileProvider content URI, then choose a viewer. Any
 * matching PDF viewer is tried first. Otherwise, or if that launch fails, one fixed reader package
 * is targeted, and if it is absent a dialog offers its store page.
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

public class Pdf21951
{
	private void close(Closeable c)
	{
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private boolean createActivityFolder(Context context) {
		File folder = new File(context.getFilesDir() + File.separator + "Pdf21951");
		boolean success = true;
		if (!folder.exists()) {
			// mkdirs returns false on failure, which makes runIntent stop before any copy; an
			// existing folder counts as success.
			success = folder.mkdirs();
		}
		return success;
	}
	
	private boolean createProviderFile(Context context, String fileName, File file) {
		if (file.exists()) {
			file.delete();
		}
		InputStream in = null;
		OutputStream out = null;
		boolean isFileCopied = false;
		try
		{
			in = context.getAssets().open(fileName);
			out = new FileOutputStream(file);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop, and only the bytes actually
			// read are written. A 2348-byte asset goes out as two full 1024-byte chunks and a
			// final 300-byte one.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			isFileCopied = true;
		} catch (IOException e) {
			isFileCopied = false;
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
		return isFileCopied;
	}
	
	private Intent getBasePDFIntent(Uri path)
	{
		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(path, "application/pdf");
		target.addCategory(Intent.CATEGORY_DEFAULT);
		return target;
	}
	
	private Intent getDataAndTypePDFIntent(Uri path)
	{
		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(path, "application/pdf");
		// The read grant lets the chosen viewer open the private file through the content URI. The
		// query intent above omits it because that intent is never launched.
		target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		target.addCategory(Intent.CATEGORY_DEFAULT);
		return target;
	}
	
	boolean isPDFReaderInstalled(Context c, Uri path)
	{
		boolean result = false;
		if (c != null) {
			final Intent target = getBasePDFIntent(path);
			final PackageManager manager = c.getPackageManager();
			// MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which
			// are the ones startActivity can reach with this implicit intent.
			final List<ResolveInfo> list = manager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
			result = list != null && !list.isEmpty();
		}

		return result;
	}
	
	void openUsingAdobe(final Context context, final Uri path)
	{
		if (context == null && path == null) return;

		final Intent target = getDataAndTypePDFIntent(path);
		// Pinning the package makes startActivity throw ActivityNotFoundException when that app is
		// absent, which leads to the install dialog.
		target.setPackage("com.adobe.reader");
		try {
			context.startActivity(target);
		} catch (ActivityNotFoundException e1) {
			try {
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
				builder
					.setTitle("Adobe Reader")
					.setCancelable(true)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (OSUtil.isAmazonDevice())
							OSUtil.openMarket(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
						else if (OSUtil.isSamsungDevice())
						{
							String url = OSUtil.getSamsungAppsUri("com.adobe.reader");
							OSUtil.openMarket(context, url, "http://www.samsungapps.com/topApps/search.as?q=PDF");
						}
						else
						{
							OSUtil.openMarket(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
						}
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				builder.create()
					.show();
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
			}
		}
		LogUtil.log("PDF", path.toString());
	}

	void openUsingGenericViewer(final Context context, final Uri path)
	{
		if (context == null && path == null) return;

		final Intent target = getDataAndTypePDFIntent(path);
		// No package is set, so the system picks any matching viewer; if none starts, the
		// fixed-package route takes over.
		try {
			context.startActivity(target);
		} catch (ActivityNotFoundException e) {
			this.openUsingAdobe(context, path);
		}
	}
	
	public void runIntent(Context context) {
		String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf21951_pdf);
		// The resource value is both the asset name and the name of the copy under filesDir. An
		// empty value stops before any file work.
		if (fileName.isEmpty()) return;
		if (!createActivityFolder(context)) return;
		File file = new File(context.getFilesDir(), fileName);
		if (!createProviderFile(context, fileName, file)) return;
		// getUriForFile throws IllegalArgumentException if the file lies outside the paths
		// configured for this provider authority.
		final Uri path = FileProvider.getUriForFile(context, "com.LandaFen.Pocket_Muqaddam.AppsWorlds", file);
		
		if (this.isPDFReaderInstalled(context, path)) {
			this.openUsingGenericViewer(context, path);
		} else {
			this.openUsingAdobe(context, path);
		}
	}
}
