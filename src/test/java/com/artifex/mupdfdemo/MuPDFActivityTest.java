/*
 * Drives the PDF viewer along two paths: tapping a PDF row in a collection, and downloading an
 * office document in PreviewActivity and then tapping the same button again to view it. Both paths
 * wait for the viewer's delete button to become visible, then check that the file at pdfUri begins
 * with the PDF signature. The tests also check that the content id has a download record in the
 * database.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.ManageDataItem;
import com.tcs.tcsinsights.ui.PreviewActivity;
import com.tcs.tcsinsights.ui.PreviewActivityTest;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import org.robolectric.RuntimeEnvironment;

public class MuPDFActivityTest extends AppTestBase {

	/** The collection's row with this title, once the collection (opened as Home's middle list does) lists it. */
	private static View row(String id, String title) {
		ListView list = openCollection(id, title);
		int i = rowTitled(list, title);
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, i);
		return row;
	}

	/**
	 * Delegates to PreviewActivityTest so both test classes build the preview Intent the same way.
	 */
	private static Intent tapThumbnail(String title) {
		return PreviewActivityTest.tapThumbnail(title);
	}

	/** The document the viewer handed to setPdf: its file, once downloaded and shown. */
	private static String shownPdf(final MuPDFActivity viewer) throws Exception {
		waitFor("the document shown", () -> viewer.findViewById(R.id.imgDelete) != null
				&& viewer.findViewById(R.id.imgDelete).getVisibility() == View.VISIBLE);
		// The first four bytes must read %PDF, so an error body saved under the file name would
		// fail here.
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(viewer.pdfUri.toString())) {
			in.read(head);
		}
		assertEquals("%PDF", new String(head, "US-ASCII"));
		return viewer.pdfUri.toString();
	}

	@Test
	public void aPdfFromACollectionIsDownloadedAndShownInTheViewer() throws Exception {
		signInRemembered();
		View pdf = row("110", "Digital Banking Outlook");
		// The row click only asks Android to start the viewer; waitForStart takes that Intent from
		// the collection activity, and start runs it.
		MuPDFActivity viewer = start(MuPDFActivity.class, waitForStart((Activity) pdf.getContext(), MuPDFActivity.class));
		String shown = shownPdf(viewer);
		assertTrue(shown.endsWith("brief.pdf"));
		// Viewing the row must also leave a download record for content 1101 in the database.
		assertTrue(AppService.getAppService().getDatabaseManager().isDownloadPresent("1101"));
		// The served brief.pdf has one page; the viewer shows the file's name and count under the content buttons.
		ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(new File(shown).getName() + ", pages: 1", ((TextView) root.getChildAt(0)).getText().toString());
		assertTrue(viewer.findViewById(R.id.sdLeftHandle).isShown());
		for (int id : new int[] { R.id.imgFavourite, R.id.imgFolder, R.id.imgComment, R.id.imgShare }) {
			assertEquals(View.VISIBLE, viewer.findViewById(id).getVisibility());
		}
	}

	@Test
	public void anOfficeDocumentDownloadedInPreviewOpensAsItsPdfRendition() throws Exception {
		signInRemembered();
		final PreviewActivity preview = start(PreviewActivity.class, tapThumbnail("Retail Bank Onboarding"));
		click(preview, R.id.imgDownload);
		// The first tap starts the download; the test waits on the database record rather than on
		// the screen.
		waitFor("the download", () -> AppService.getAppService().getDatabaseManager().isDownloadPresent("1412"));
		String stored = null;
		// Keeps the path of the last record with id 1412; if there is none it stays null, and the
		// final comparison fails.
		for (ManageDataItem item : AppService.getAppService().getDatabaseManager().getDownloadedContent()) {
			stored = "1412".equals(item.getContentId()) ? item.getContentDownloadPath() : stored;
		}
		waitFor("the view button", () -> preview.findViewById(R.id.imgDownload).getVisibility() == View.VISIBLE);
		// The second tap on the same button opens the downloaded file in the viewer.
		click(preview, R.id.imgDownload);
		MuPDFActivity viewer = start(MuPDFActivity.class, waitForStart(preview, MuPDFActivity.class));
		// The viewer must show exactly the file the download stored.
		assertEquals(stored, shownPdf(viewer));
	}
}
