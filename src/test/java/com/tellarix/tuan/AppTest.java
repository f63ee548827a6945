package com.tellarix.tuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.alipay.android.app.sdk.AliPay;
import com.tellarix.tuan.entity.LoginInfo;
import com.tellarix.tuan.util.Client;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app against the backend stand-in, in-process, with nobody logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;

	@Before
	public void resetApp() throws Exception {
		server = BackendServer.shared();
		server.reset();
		Client.userId = "";
		Client.token = "";
		AliPay.setPaid(false);
	}

	/** Runs the main looper until done holds; fails after about ten seconds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("timed out");
	}

	/** Lets replies that are on their way arrive. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The next activity that a screen started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A GET straight to the backend, as another client would do it. */
	protected String call(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.getRoot() + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Registers a user on the backend and logs the app in as that user. */
	protected void logIn(String email) throws Exception {
		LoginInfo info = LoginInfo.parse(call("account/get_register?email=" + email + "&password=secret&mobilePhone=13800000000&IMEI=1"));
		Client.userId = info.getUid();
		Client.token = info.getToken();
	}

	protected long count(String requestPrefix) {
		return server.getRequests().stream().filter(r -> r.startsWith(requestPrefix)).count();
	}
}
