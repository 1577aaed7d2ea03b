/*
 * Robolectric tests of the app's content provider. An image URI that names an issue date, a host
 * and a path is fetched from the content server once, saved in the cache folder and served from
 * there on the next open. A 404 leaves nothing cached. Rows inserted into its cache table can be
 * queried and deleted through the returned URI, and a higher database version rebuilds the tables
 * without error. The first test reaches the cover URI through the app's screens, from launch to
 * the journal wheel.
 */
package tw.com.ct.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tw.com.ct.app.MyApp;
import tw.com.ct.config.Config;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.issue.Issue2;
import tw.com.ct.view.summary_fresco.ASummaryPhotoActivity;
import tw.com.ct.view.summary_fresco.JournalWheelActivity;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class MyContentProviderTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void journalWheelCoverIsDownloadedOnceAndServedFromTheCache() throws Exception {
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		AppDriver.settle(300);
		ListView brands = issue2.findViewById(R.id.brand_list);
		// The second brand, then the issue, leads to a viewer whose settings button opens the
		// journal wheel; after item 0 is selected and the app settles, imgIssue holds the cover
		// URI checked below.
		brands.performItemClick(brands.getChildAt(1), 1, 1);
		AppDriver.settle(300);
		issue2.findViewById(R.id.issue).performClick();
		ASummaryPhotoActivity viewer = AppDriver.follow(20000);
		viewer.findViewById(R.id.btnSetting).performClick();
		JournalWheelActivity wheel = AppDriver.follow(1000);
		((WheelView) wheel.findViewById(R.id.journal)).setCurrentItem(0, true);
		AppDriver.settle(1000);

		Uri cover = Uri.parse(AppDriver.imageUri(wheel.findViewById(R.id.imgIssue)));
		assertEquals("content://tw.com.melmerio.anr.provider/MG/20261208/static.newspaper.example/MG/20261201/cover.jpg",
				cover.toString());
		// Requests made while walking the screens are dropped, so only the two opens below count:
		// the first must download, the second must read the cache.
		server.clearRequests();
		// (left open: closing a descriptor needs java.io opened to Robolectric on this JVM)
		wheel.getContentResolver().openFileDescriptor(cover, "r");
		ParcelFileDescriptor again = wheel.getContentResolver().openFileDescriptor(cover, "r");

		// One request for two opens shows that the second came from the cached copy. That copy
		// sits under the issue date, with the source path's slashes turned into underscores
		// (MG/20261201/cover.jpg becomes MG_20261201_cover.jpg).
		assertEquals(1, server.requests().size());
		assertEquals("/MG/20261201/cover.jpg", server.requests().get(0).path);
		byte[] served = Files.readAllBytes(server.content().resolve("static.newspaper.example/MG/20261201/cover.jpg"));
		File cached = new File(MyApp.getCacheDirPath() + "MG/20261208/MG_20261201_cover.jpg");
		assertEquals(served.length, cached.length());
		assertEquals(served.length, again.getStatSize());
	}

	@Test
	public void fileTheServerDoesNotHaveIsNotCached() throws Exception {
		// With the file removed, the server answers 404, so the open must fail with
		// FileNotFoundException and leave no cache file behind.
		server.remove("static.newspaper.example/MG/20261201/cover.jpg");
		Uri cover = Uri.parse("content://tw.com.melmerio.anr.provider/MG/20261208/static.newspaper.example/MG/20261201/cover.jpg");
		assertThrows(FileNotFoundException.class,
				() -> RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(cover, "r"));
		assertFalse(new File(MyApp.getCacheDirPath() + "MG/20261208/MG_20261201_cover.jpg").exists());
	}

	@Test
	public void insertedRowIsFoundAndDeletedThroughTheUriInsertReturns() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("date", "20261210");
		values.put("url", "http://ws.newsapp.example/ws/ecsearchv2.ashx?AtricleDate=20261210&BanSeq=A01&itemid=A01-1");
		values.put("cache_string", "{\"Returncode\":0}");
		Uri row = resolver.insert(Config.ContentURI(null), values);
		try (Cursor c = resolver.query(row, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals(1, resolver.delete(row, null, null));
	}

	@Test
	public void upgradeOfTheDatabaseMakesItsTablesAnew() {
		// Creating the database at its current version first gives the second helper, one version
		// higher, an existing file to upgrade; the test passes when the upgrade runs without
		// throwing.
		new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().close();
		new DBHelper(RuntimeEnvironment.getApplication(), DBHelper.DB_NAME, null, DBHelper.DB_VERSION + 1)
				.getWritableDatabase().close();
	}

}
