/*
 * Copies one bundled PDF asset, named by a string resource, into the app's private files directory
 * and opens it in an outside viewer through a content URI. runIntent drives the path: it ensures a
 * subfolder exists, copies the asset, wraps the copy with FileProvider, then asks the package
 * manager whether any activity views PDFs. If one does, the generic intent is tried first and
 * falls back to a fixed reader package. If none does, the fixed package is tried directly, and a
 * failure there shows a dialog offering a store page.
 */
package com.LandaFen.Pocket_Muqaddam.AppsWorlds;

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

public class Pdf21962
{

	private boolean createActivityFolder(Context context)
	{
		File activityFolder = new File( context.getFilesDir() + File.separator + "Pdf21962" );
		return activityFolder.exists() || activityFolder.mkdirs();
	}

	/**
	 * Close errors are printed and swallowed, so a failed close of the input stream in the finally
	 * block cannot stop the output stream from closing or replace the copy's result.
	 */
	private void close(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	Copy the asset at the specified location to a new providerfile object. If the target providerfile already
	exists, it will be overwritten.
	@param context Context -- Application's context.
	@param assetName String -- The name of the asset to copy.
	@param outFile File -- File to which the asset will be copied.
	@return Boolean. True if the asset was copied. False otherwise.
	*/
	private boolean createProviderFile(Context context, String assetName, File outFile)
	{

		InputStream in = null;
		OutputStream out = null;

		try {

			if( outFile.exists() )
			{	outFile.delete();
			}


			in = context.getAssets().open( assetName );
			out = new FileOutputStream( outFile );

			final int bufferSize = 1024;
			byte[] buffer = new byte[ bufferSize ];
			int read;

			// read returns -1 at end of stream. A 2500-byte asset gives reads of 1024, 1024 and
			// 452 bytes, each written with its exact count so no stale buffer bytes reach the
			// file.
			while ((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}

			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			close(in);
			close(out);
		}

	}



	private Intent getBasePDFIntent(Uri data)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private Intent getDataAndTypePDFIntent(Uri data)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, "application/pdf");
		// The read grant lets the receiving app open the content URI even though the copy sits in
		// private storage; setFlags replaces any earlier flags instead of adding to them.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}		

	boolean isPDFReaderInstalled(Context context, Uri urlUri)
	{
		boolean result = false;
		if (context != null)
		{
			Intent intent = getBasePDFIntent(urlUri);

			// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
			// ones an implicit startActivity could choose.
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			result = (resolveInfos != null && !resolveInfos.isEmpty());
		}
		return result;
	}

	void openUsingAdobe(final Context context, Uri urlUri)
	{
		if (context != null && urlUri != null)
		{
			Intent intent = getDataAndTypePDFIntent(urlUri);
			// Pinning the package limits resolution to that single app, so startActivity throws
			// ActivityNotFoundException when it is absent, which leads to the dialog below.
			intent.setPackage("com.adobe.reader");

			try
			{
				context.startActivity(intent);
			}
			catch (android.content.ActivityNotFoundException anfe)
			{
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle("Adobe Reader").setCancelable(true).
						setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public final void onClick(DialogInterface dialog, int id)
							{
								if (OSUtil.isAmazonDevice())
								{
									//amazon
									OSUtil.openMarket(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
								} 
								else if (OSUtil.isSamsungDevice())
								{
									//samsung
									String samsunguri = OSUtil.getSamsungAppsUri("com.adobe.reader");
									OSUtil.openMarket(context, samsunguri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
								} else
									//android market
								{
									OSUtil.openMarket(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
								}
							}

						}

						).
						setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public final void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}

						});
					builder.create().show();
				}
				catch (android.content.ActivityNotFoundException e)
				{

					// Reached only if building or showing the dialog throws; the button listeners
					// run later, so failures inside openMarket are not caught here.
					Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}

			LogUtil.log("PDF", urlUri.toString());
		}
	}

	void openUsingGenericViewer(Context context, Uri urlUri)
	{
		if (context != null && urlUri != null)
		{
			Intent intent = getDataAndTypePDFIntent(urlUri);

			try
			{
				context.startActivity(intent);
			}
			catch (android.content.ActivityNotFoundException e)
			{
				openUsingAdobe(context, urlUri);
			}
		}
	}

    public void runIntent(Context context)
	{
		String pdfName = context.getApplicationContext().getResources().getString(R.string.Pdf21962_pdf);
		if(!pdfName.isEmpty() && createActivityFolder(context) == true)
		{
			File copyFile = new File(context.getFilesDir(), pdfName);

			if( createProviderFile(context, pdfName, copyFile) )
			{
				// The authority must match a FileProvider declared in the manifest whose shared
				// paths include the files directory; otherwise getUriForFile throws
				// IllegalArgumentException.
				Uri uri = FileProvider.getUriForFile(context,"com.LandaFen.Pocket_Muqaddam.AppsWorlds",copyFile);

				if(isPDFReaderInstalled(context,uri))
				{
					openUsingGenericViewer(context, uri);
				}
				else
				{
					openUsingAdobe(context,uri);
				}
			}
		}
	}




}
