/*
 * Robolectric tests of three things: the home screen's back-key exit, a full lifecycle run for
 * each activity the manifest declares, and the results the utility classes give on normal, empty
 * and malformed input. Each test sets up its own conditions before checking results. It does this
 * through Robolectric shadows (external storage state, StatFs block counts, toasts) or through
 * static fields such as Client.token. The back-key test installs its own SecurityManager so the
 * exit call can be observed, and puts the previous one back before returning.
 */
package com.tellarix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;

import com.obsario.view.NumberView;
import com.tellarix.tuan.entity.Order;
import com.tellarix.tuan.entity.Parser;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.FileUtil;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The home screen's back key, analytics on every screen, the library calls. */
public class HomeAndLibraryTest extends AppTest {

	@Test
	public void backKeyExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
		GrouponsActivity home = open(GrouponsActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The previous manager is kept so the finally block can restore it; without that, the
		// exit-blocking manager would stay installed for every later test in the JVM.
		SecurityManager previous = System.getSecurityManager();
		// A real System.exit would end the test JVM, so checkExit turns it into a
		// SecurityException carrying the status, while the empty checkPermission lets every other
		// permission check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// First press: the key is consumed (true) and the double_back_exit toast is shown
			// instead of closing.
			assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals(home.getString(R.string.double_back_exit), ShadowToast.getTextOfLatestToast());
			// Waiting 2.1 s, past the two-second window, makes the next press count as a first
			// press again: a second toast (count 2) and no finish.
			Thread.sleep(2100);
			assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(home.isFinishing());
			// A third press right after the second falls inside the window, so the exit path runs;
			// checkExit throws before fail is reached, and the catch expects status 0.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// The activity is finishing even though the exit call threw, so finish runs before
		// System.exit(0); the toast count staying at 2 shows that the exiting press shows no
		// toast.
		assertTrue(home.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void everyScreenOpensResumesAndPausesWithAnalytics() throws Exception {
		// Logged in first, so each screen is built with a logged-in user.
		logIn("a@b.c");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Activities come from the installed package's manifest, not a hand-kept list, and the
		// count of 13 pins it: adding or removing an activity fails here until the number changes.
		ActivityInfo[] activities = pm.getPackageInfo("com.tellarix.tuan", PackageManager.GET_ACTIVITIES).activities;
		assertEquals(13, activities.length);
		for (ActivityInfo info : activities) {
			// Class.forName throws if a declared class is missing, and asSubclass throws
			// ClassCastException if a declared name is not an Activity.
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible; the chain then pauses,
			// resumes again, pauses, stops and destroys, so every screen must survive a second
			// resume and a full teardown without throwing.
			Robolectric.buildActivity(cls).setup().pause().resume().pause().stop().destroy();
		}
		// The view that inflatePullView returns has already been attached to a parent.
		assertTrue(Robolectric.buildActivity(GrouponsActivity.class).setup().get().inflatePullView().getParent() != null);
	}

	@Test
	public void fileUtilKeepsDataFilesAndNamesThem() throws Exception {
		// Writes go through only while external storage reads as mounted; the removed state set
		// further down checks the opposite case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtil.saveData("{\"a\":1}", "cache.json");
		assertEquals("{\"a\":1}", FileUtil.readFile("cache.json"));
		// A file never written reads as null, not as an exception.
		assertNull(FileUtil.readFile("missing.json"));
		String dir = FileUtil.getTempPath() + "/";
		// Cache keys may hold '/' and '?', so the file is stored under the MD5 of the key, which
		// the exists check below confirms.
		FileUtil.saveJsonFile("[1,2]", dir, "groupon/get_groupon_list?page=2");
		assertEquals("[1,2]", FileUtil.readJsonFile(dir, "groupon/get_groupon_list?page=2"));
		assertTrue(new File(dir + FileUtil.getMD5("groupon/get_groupon_list?page=2")).exists());
		// getMD5 gives 32 lowercase hex digits; the expected value is the standard MD5 of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMD5("abc"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card removed, saveData writes nothing and the earlier content stays readable.
		FileUtil.saveData("new", "cache.json");
		assertEquals("{\"a\":1}", FileUtil.readFile("cache.json"));

		// getFileName keeps what follows the last '/', with the trailing space trimmed: "a/b/c.jpg
		// " gives "c.jpg", a trailing '/' gives "", and a name with no '/' comes back whole.
		assertEquals("c.jpg", FileUtil.getFileName("a/b/c.jpg "));
		assertEquals("", FileUtil.getFileName("a/b/"));
		assertEquals("plain", FileUtil.getFileName("plain"));
		// getExtention keeps what follows the last dot: "a.tar.gz" gives "gz" and a trailing dot
		// gives "", but no dot at all gives null, so callers must check for null.
		assertEquals("gz", FileUtil.getExtention("a.tar.gz"));
		assertEquals("", FileUtil.getExtention("a."));
		assertNull(FileUtil.getExtention("a"));
		// An empty URL has no picture path (null); otherwise only the URL's file name is kept,
		// under picsRootDirectory.
		assertNull(FileUtil.getPicPath(""));
		assertEquals(FileUtil.picsRootDirectory + "p.png", FileUtil.getPicPath("http://x/y/p.png"));

		File source = new File(dir, "src.txt");
		try (FileOutputStream out = new FileOutputStream(source)) {
			out.write("copy me".getBytes());
		}
		// "copy me" is 7 bytes, so a length of 7 means the whole content was copied.
		FileUtil.copyFile(source.getPath(), dir + "copy.txt");
		assertEquals(7, new File(dir, "copy.txt").length());
		// A missing source makes copyFile create nothing and throw nothing.
		FileUtil.copyFile(dir + "none.txt", dir + "none-copy.txt");
		assertFalse(new File(dir, "none-copy.txt").exists());
		new File(dir, "sub/deeper").mkdirs();
		new File(dir, "sub/deeper/f").createNewFile();
		// delAllFile empties the folder recursively, nested sub/deeper/f included, but keeps the
		// folder itself; delFolder then removes the folder too.
		FileUtil.delAllFile(dir);
		assertTrue(new File(dir).exists());
		assertEquals(0, new File(dir).list().length);
		FileUtil.delFolder(dir);
		assertFalse(new File(dir).exists());
	}

	@Test
	public void storageUtilGivesPathsAndSpaceOnlyWhenMounted() throws Exception {
		// getPathSaveFile(name) is the base path, which ends in a separator, plus the name and
		// another separator; an empty name gives the base path unchanged.
		assertTrue(StorageUtil.getPathSaveFile().endsWith(File.separator));
		assertEquals(StorageUtil.getPathSaveFile() + "books" + File.separator, StorageUtil.getPathSaveFile("books"));
		assertEquals(StorageUtil.getPathSaveFile(), StorageUtil.getPathSaveFile(""));
		assertEquals(new File(StorageUtil.getFileSavePath(), "x"), StorageUtil.getFileSavePath("x"));
		assertFalse(StorageUtil.isFileExist(null));
		assertFalse(StorageUtil.isFileExist(Environment.getExternalStorageDirectory().getPath()));

		// With the card removed, checkSDStatus is false and both space queries return the sentinel
		// -1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(StorageUtil.checkSDStatus());
		assertEquals(-1, StorageUtil.sdcardAvailSpace());
		assertEquals(-1, StorageUtil.sdcardSumSpace());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(StorageUtil.isMounted());
		// registerStats takes total, free and available block counts, and the shadow's block size
		// is 4096 bytes. Available space is 600000 × 4096 = 2,457,600,000 bytes, which shows the
		// method uses available blocks, not the 700000 free ones. The L suffix is needed because
		// that product passes the int limit.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 700000, 600000);
		assertEquals(600000L * 4096, StorageUtil.sdcardAvailSpace());
		assertEquals(2000000L * 4096, StorageUtil.sdcardSumSpace());
		// Internal storage is read the same way: 3 × 4096 = 12288 bytes available out of 10 × 4096
		// = 40960.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 5, 3);
		assertEquals(3L * 4096, StorageUtil.dataAvailSpace());
		assertEquals(10L * 4096, StorageUtil.dataSumSpace());
	}

	@Test
	public void grouponUtilDoesExactDecimalsAndCountsTheEndDayAsValid() {
		// Plain double arithmetic gives 0.3 - 0.1 = 0.19999999999999998, so a zero delta only
		// passes if subtract works in exact decimals before converting to float.
		assertEquals(0.2f, GrouponUtil.subtract(0.3, 0.1), 0);
		// Likewise 0.1 + 0.2 is 0.30000000000000004 as doubles, and 19.9 × 3 is
		// 59.699999999999996; add also accepts decimal strings.
		assertEquals(0.3f, GrouponUtil.add("0.1", "0.2"), 0);
		assertEquals(59.7f, GrouponUtil.multiply(19.9, 3), 0);
		// The difference comes back as text with a decimal part: 10 - 2 gives "8.0", not "8".
		assertEquals("8.0", GrouponUtil.subtract2String(10, 2));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// An end date of today is still valid; only a date before today, here exactly 24 hours
		// ago, is past due.
		assertFalse(GrouponUtil.isPastdue(day.format(new Date())));
		assertTrue(GrouponUtil.isPastdue(day.format(new Date(System.currentTimeMillis() - 86400000L))));
		assertFalse(GrouponUtil.isPastdue("")); // an end date that can't be read
		try {
			// A non-numeric string is not swallowed: the NumberFormatException reaches the caller.
			GrouponUtil.add("1", "x");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void apiUrlPutsTheTokenFirstThenTheParameters() {
		// getAPIUrl reads the static token at call time, so the token must be set before URLs are
		// built; the LinkedHashMap keeps insertion order, which is why page precedes type in the
		// expected query.
		Client.token = "t0k";
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", "2");
		params.put("type", "3");
		assertEquals(ApiContans.API_ROOT + "groupon/get_groupon_list?token=t0k&page=2&type=3",
				ApiContans.getAPIUrl("groupon/get_groupon_list", params));
		// With no parameters the query holds only the token.
		assertEquals(ApiContans.API_ROOT + "cart/add_cart?token=t0k", ApiContans.getAPIUrl("cart/add_cart"));
	}

	@Test
	public void parsersKeepWhatTheyReadBeforeAnError() {
		Parser parser = new Parser();
		// The parser accepts unquoted keys and single-quoted strings.
		parser.parseJson("{n:5,s:'x',d:2.5}");
		// Text that is not JSON leaves the values read earlier in place, so n is still 5
		// afterwards.
		parser.parseJson("not json");
		assertEquals(5, parser.parseInt("n"));
		assertEquals(5L, parser.parseLong("n"));
		assertEquals(2.5, parser.parseDouble("d"), 0);
		// A missing key reads as 0 rather than throwing.
		assertEquals(0, parser.parseInt("missing"));
		// getJsonList stops at the first element that is not an object: of the four elements, the
		// two before the 3 are kept and {c:4} is lost. A top-level object instead of an array
		// gives an empty list.
		assertEquals(2, Parser.getJsonList("[{a:1},{b:2},3,{c:4}]").size());
		assertEquals(0, Parser.getJsonList("{}").size());

		// Order.parse reads the uId and checkCode keys; a field the JSON lacks, like price, stays
		// null, and a JSON array instead of an object gives no order at all.
		Order order = Order.parse("{uId:'u1',checkCode:'c9'}");
		assertEquals("u1", order.getUid());
		assertEquals("c9", order.getCheckCode());
		assertNull(order.getPrice());
		assertNull(Order.parse("[]"));
	}

	@Test
	public void numberViewDrawsOnlyDigitsAndThePointOnceItsDrawablesAreSet() {
		NumberView view = new NumberView(RuntimeEnvironment.getApplication());
		// Before initDrawable no digit pictures are set, so setNumber adds no children.
		view.setNumber("12");
		assertEquals(0, view.getChildCount());
		view.initDrawable(R.drawable.price_num0, R.drawable.price_num1, R.drawable.price_num2, R.drawable.price_num3,
				R.drawable.price_num4, R.drawable.price_num5, R.drawable.price_num6, R.drawable.price_num7,
				R.drawable.price_num8, R.drawable.price_num9, R.drawable.price_num_point);
		// Only digits and the point get a child: "1,234.5" gives 1, 2, 3, 4, 5 and the point, six
		// in all, with the comma dropped.
		view.setNumber("1,234.5");
		assertEquals(6, view.getChildCount());
		// Each setNumber replaces the previous children rather than appending to them: "7" leaves
		// one.
		view.setNumber("7");
		assertEquals(1, view.getChildCount());
	}
}
