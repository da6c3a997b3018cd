// Stand-in for the MuPDF viewer library, which no registry serves: the app's MuPDFActivity is a
// ContentActivity that shows the downloaded document. This one renders no pages: it shows the
// file's name and its page count (its /Type /Page objects), with the content buttons on top.
package com.artifex.mupdfdemo;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.ui.ContentActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFActivity extends ContentActivity {

	// Set before ContentActivity.onCreate runs, so its buttons are inflated into mButtonsView.
	{
		isPDF = true;
	}

	/**
	 * Called by ContentActivity once the document is at pdfUri (a plain file path).
	 */
	@Override
	protected void setPdf(Bundle bundle) {
		try {
			File file = new File(pdfUri.toString());
			byte[] bytes = new byte[(int) file.length()];
			RandomAccessFile in = new RandomAccessFile(file, "r");
			in.readFully(bytes);
			in.close();
			Matcher page = Pattern.compile("/Type\\s*/Page\\b")
					.matcher(new String(bytes, "ISO-8859-1"));
			int pages = 0;
			while (page.find()) {
				pages++;
			}

			TextView document = new TextView(this);
			document.setGravity(Gravity.CENTER);
			document.setText(getString(R.string.pdf_pages, file.getName(), pages));

			FrameLayout root = new FrameLayout(this);
			root.addView(document, new FrameLayout.LayoutParams(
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
}
