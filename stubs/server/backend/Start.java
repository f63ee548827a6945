/*
 * The README's start command runs this (mvn -B -q test -Dtest=Start): it starts the backend
 * stand-in, launches the manifest's launcher activity under Robolectric, and prints what the first
 * screen shows. Not a test; its name keeps it out of the test run.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.tuan.R;
import com.tellarix.tuan.entity.Groupon;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.shared();
		System.out.println("backend stand-in at " + server.getRoot());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<?> cls = Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class),
				main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pullListView)).getListView();
		long deadline = System.currentTimeMillis() + 10000;
		while (list.getAdapter() == null || list.getAdapter().getCount() <= 3) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the first screen showed no deals");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		System.out.println(cls.getSimpleName() + " shows:");
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			Groupon groupon = (Groupon) list.getAdapter().getItem(i);
			System.out.println(((TextView) row.findViewById(R.id.tv_title)).getText() + " | 已团 "
					+ ((TextView) row.findViewById(R.id.tv_buycount)).getText() + " | ￥"
					+ GrouponUtil.formatePrice(groupon.getPrice()) + " |"
					+ ((TextView) row.findViewById(R.id.tv_original_price)).getText());
		}
	}
}
