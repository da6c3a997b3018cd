/*
 * Checks how IO picks the array under a reply's "data" key, and how it reads that array back from
 * the response stored on the device for a URL.
 */
package com.tcs.tcsinsights.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IOTest extends AppTestBase {

	@Test
	public void dataArrayIsTheEnvelopesDataOrNull() {
		assertEquals(7, IO.dataArray("{\"data\":[{\"Id\":7}]}").optJSONObject(0).optInt("Id"));
		// An empty reply is empty, not missing: callers tell "no items" from "no answer".
		assertEquals(0, IO.dataArray("{\"data\":[]}", false).length());
		// A body with no "data" array gives null rather than an exception. That covers an error
		// object, non-JSON text and a null body.
		assertNull(IO.dataArray("{\"error\":\"invalid_grant\"}"));
		assertNull(IO.dataArray("<html>down</html>"));
		assertNull(IO.dataArray(null));
	}

	@Test
	public void dataArrayAtPathReadsTheResponseCachedForThatUrl() {
		String url = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl("110", "101");
		// Nothing has been stored for this URL yet, so the lookup gives null.
		assertNull(IO.dataArrayAtPath(url));

		// These steps store the response for user 101, the same id passed to the URL builder. The
		// two-element body then reads back as a two-element array.
		AppPreferences.putBoolean("key_remember_me", true);
		Hardware.makeDirectoriesOnSDCard("101");
		AppPreferences.putString("user_id", "101");
		Hardware.writeResponseToFile("{\"data\":[{\"Id\":1101},{\"Id\":1102}]}", url,
				RuntimeEnvironment.getApplication());
		assertEquals(2, IO.dataArrayAtPath(url).length());
	}
}
