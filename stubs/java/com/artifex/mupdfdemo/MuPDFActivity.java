// Stand-in for the MuPDF viewer library, which no registry serves: the app's MuPDFActivity is a
// ContentActivity that shows the downloaded document. This one draws the pages with
// android.graphics.pdf.PdfRenderer into ImageViews (no native code), with the content buttons on top.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.ui.ContentActivity;

import java.io.File;

public class MuPDFActivity extends ContentActivity {

	// Set before ContentActivity.onCreate runs, so its buttons are inflated into mButtonsView.
	{
		isPDF = true;
	}

	private ParcelFileDescriptor fileDescriptor;
	private PdfRenderer pdfRenderer;

	/**
	 * Called by ContentActivity once the document is at pdfUri (a plain file path).
	 */
	@Override
	protected void setPdf(Bundle bundle) {
		try {
			closeRenderer();
			fileDescriptor = ParcelFileDescriptor.open(
					new File(pdfUri.toString()),
					ParcelFileDescriptor.MODE_READ_ONLY);
			pdfRenderer = new PdfRenderer(fileDescriptor);

			ListView pageList = new ListView(this);
			pageList.setAdapter(new PageAdapter());

			FrameLayout root = new FrameLayout(this);
			root.addView(pageList, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			root.addView(mButtonsView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			setContentView(root);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.open_failed),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeRenderer();
	}

	private void closeRenderer() {
		try {
			if (pdfRenderer != null) {
				pdfRenderer.close();
				pdfRenderer = null;
			}
			if (fileDescriptor != null) {
				fileDescriptor.close();
				fileDescriptor = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * One row per page, drawn at screen width when the row is shown.
	 */
	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			try {
				return pdfRenderer.getPageCount();
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(MuPDFActivity.this);
				imageView.setAdjustViewBounds(true);
			}
			try {
				PdfRenderer.Page page = pdfRenderer.openPage(position);
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = width * page.getHeight() / page.getWidth();
				Bitmap bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null,
						PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				imageView.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
			return imageView;
		}
	}
}
