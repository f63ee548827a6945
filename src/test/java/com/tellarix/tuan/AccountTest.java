/*
 * Drives the account screens under Robolectric: it fills fields, clicks views and reads toasts and
 * the next started activity. It also checks what reached the test server through its recorded
 * requests. Replies arrive asynchronously, so results are awaited with waitFor, and settle is used
 * before asserting that nothing was sent. Login state lives in the static fields of Client, so
 * each test logs in, through the screens or through logIn, before it needs a user.
 */
package com.tellarix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.Tookit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, the login gate, the logged-in home, profile, logout. */
public class AccountTest extends AppTest {

	/**
	 * Only sets the text; no key or click events are sent.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Asserts the toast right after the click without waiting, so it suits only checks that fail
	 * before any request is made.
	 */
	private static void submitExpecting(Activity activity, String message) {
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksFieldsThenLogsInWithTheServersToken() throws Exception {
		// Registers the account directly on the server, so that only the password "right" can log
		// in.
		call("account/get_register?email=u@x.cn&password=right&mobilePhone=1&IMEI=1");
		LoginActivity login = open(LoginActivity.class);
		// The empty email is reported before the password is checked.
		submitExpecting(login, "邮箱不能为空");
		type(login, R.id.et_email, "u@x.cn");
		submitExpecting(login, "密码不能为空");
		settle();
		// Both failed checks sent no login request.
		assertEquals(0, count("account/get_login"));

		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.btn_submit).performClick();
		// A wrong password shows the server's message, leaves the user logged out and keeps the
		// screen open.
		waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Client.isLogin());
		assertFalse(login.isFinishing());

		type(login, R.id.et_password, "right");
		login.findViewById(R.id.btn_submit).performClick();
		waitFor(login::isFinishing);
		assertEquals("1", Client.userId);
		// No recorded URI of a login request contains the password.
		assertTrue(server.getUris().stream().filter(u -> u.contains("get_login")).noneMatch(u -> u.contains("password")));
		// The token saved by the login fetches the profile of the registered email, so it is the
		// token the server issued.
		JSONObject profile = new JSONObject(call("userinfo/get_profile?token=" + Client.token)).getJSONObject("data");
		assertEquals("u@x.cn", profile.getString("email"));
	}

	@Test
	public void registerChecksFieldsInOrderSendsTheImeiAndLogsIn() throws Exception {
		// The permission and device id let RegisterActivity read an IMEI, and the request check
		// below expects it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		RegisterActivity register = open(RegisterActivity.class);
		// The checks run in a fixed order: email, phone, password, repeat, and then whether the
		// two passwords match.
		submitExpecting(register, "邮箱不能为空");
		type(register, R.id.et_email, "new@x.cn");
		submitExpecting(register, "手机号码不能为空");
		type(register, R.id.et_phone, "13900000000");
		submitExpecting(register, "密码不能为空");
		type(register, R.id.et_password, "pw1");
		submitExpecting(register, "请再次输入密码");
		type(register, R.id.et_password2, "pw2");
		submitExpecting(register, "两次输入的密码不一致");

		type(register, R.id.et_password2, "pw1");
		register.findViewById(R.id.btn_submit).performClick();
		waitFor(register::isFinishing);
		assertTrue(Client.isLogin());
		// The recorded request carries the IMEI from the shadow device and an empty token.
		assertTrue(server.getRequests().contains("account/get_register?IMEI=860000000000001&email=new@x.cn"
				+ "&mobilePhone=13900000000&password=pw1&token="));
		assertTrue(server.getUris().stream().filter(u -> u.contains("get_register")).noneMatch(u -> u.contains("password")));

		// Registering the same email again shows the server's refusal and keeps the screen open.
		RegisterActivity again = open(RegisterActivity.class);
		type(again, R.id.et_email, "new@x.cn");
		type(again, R.id.et_phone, "1");
		type(again, R.id.et_password, "p");
		type(again, R.id.et_password2, "p");
		again.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		again.findViewById(R.id.btn_login).performClick();
		// The login button of the register screen opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void loggedOutProfileAndCartButtonsOpenOnlyTheLoginScreen() throws Exception {
		GrouponsActivity home = open(GrouponsActivity.class);
		// The profile button, the cart button and the cart badge each send a logged-out user to
		// login.
		for (int id : new int[] { R.id.btn_user_login, R.id.btn_cart, R.id.tv_cart_count }) {
			home.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
			// The null after the first started activity shows that each click starts exactly one
			// activity.
			assertNull(next(home));
		}
	}

	@Test
	public void loggedInHomeShowsTheCartCountAndTheAdvert() throws Exception {
		logIn("a@b.c");
		ActivityController<GrouponsActivity> controller = Robolectric.buildActivity(GrouponsActivity.class).setup();
		TextView badge = (TextView) controller.get().findViewById(R.id.tv_cart_count);
		ImageView banner = (ImageView) controller.get().findViewById(R.id.banner);
		// The badge is only checked once the cart request has been made and settled; an empty cart
		// hides it.
		waitFor(() -> count("cart/get_product_list") == 1);
		settle();
		assertEquals(View.GONE, badge.getVisibility());
		// The picture loads on a worker thread, so the test waits until the banner's tag is the
		// advert URL and its bitmap is the 16-pixel-wide test image.
		waitFor(() -> server.getRoot().concat("image/advert.png").equals(banner.getTag())
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 16);

		call("cart/add_cart?uid=" + Client.userId + "&gId=1&gCount=1");
		call("cart/add_cart?uid=" + Client.userId + "&gId=2&gCount=4");
		// Pausing and resuming reloads the cart. Two products with quantities 1 and 4 show "2", so
		// the badge counts products, not the sum of 5.
		controller.pause().resume();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void profileLoadsEditsAndSavesWhatIsOnScreen() throws Exception {
		logIn("me@x.cn");
		ProfileActivity profile = open(ProfileActivity.class);
		TextView username = (TextView) profile.findViewById(R.id.tv_username);
		waitFor(() -> "me@x.cn".equals(username.getText().toString()));

		// Before edit mode, the sex row opens no dialog: the latest alert dialog is still the same
		// one.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		profile.findViewById(R.id.choose_male).performClick();
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());

		profile.findViewById(R.id.btn_edit).performClick();
		assertTrue(profile.findViewById(R.id.tv_name).isEnabled());
		type(profile, R.id.tv_name, "小美");
		// Item indexes map to the values checked after the reload: sex 1 is "男", skin 2 is "中性皮肤",
		// hair 4 is "受损发质" and spending 1 is "100-500".
		choose(profile, R.id.choose_male, 1);
		choose(profile, R.id.choose_skin, 2);
		choose(profile, R.id.choose_hair, 4);
		choose(profile, R.id.choose_consumption, 1);
		profile.findViewById(R.id.choose_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 and day 5 show as "3/5".
		picker.updateDate(2012, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("3/5", ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString());

		// A second press of the edit button saves and locks the fields again.
		profile.findViewById(R.id.btn_edit).performClick();
		assertFalse(profile.findViewById(R.id.tv_name).isEnabled());
		waitFor(() -> "更新个人信息成功".equals(ShadowToast.getTextOfLatestToast()));

		ProfileActivity reloaded = open(ProfileActivity.class);
		TextView hair = (TextView) reloaded.findViewById(R.id.tv_hair);
		waitFor(() -> hair.getText().length() > 0);
		assertEquals("受损发质", hair.getText().toString());
		assertEquals("中性皮肤", ((TextView) reloaded.findViewById(R.id.tv_skin)).getText().toString());
		assertEquals("男", ((TextView) reloaded.findViewById(R.id.tv_male)).getText().toString());
		assertEquals("100-500", ((TextView) reloaded.findViewById(R.id.tv_consumption)).getText().toString());
		assertEquals("小美", ((TextView) reloaded.findViewById(R.id.tv_name)).getText().toString());
		// the birthday picker opens on the month and day parsed from "3/5"
		reloaded.findViewById(R.id.btn_edit).performClick();
		reloaded.findViewById(R.id.choose_birthday).performClick();
		DatePickerDialog reopened = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The reopened picker gets month 2 (zero-based) and day 5 back from "3/5".
		assertEquals(2, reopened.getDatePicker().getMonth());
		assertEquals(5, reopened.getDatePicker().getDayOfMonth());
		// saved again without the sex dialog: the loaded sex is kept
		reloaded.findViewById(R.id.btn_edit).performClick();
		// The second save is the second update request.
		waitFor(() -> count("userinfo/update_profile") == 2);
		// The sex read from the server is 1, the value loaded at open and not chosen again.
		assertEquals(1, new JSONObject(call("userinfo/get_profile?token=" + Client.token)).getJSONObject("data").getInt("sex"));
	}

	/**
	 * Opens the dialog behind a profile row and clicks the item at the given index.
	 */
	private static void choose(ProfileActivity profile, int row, int item) {
		profile.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void logoutClearsTheUserAndTheGateHoldsAgain() throws Exception {
		logIn("a@b.c");
		ProfileActivity profile = open(ProfileActivity.class);
		profile.findViewById(R.id.choose_exit).performClick();
		// Logging out empties both Client fields rather than setting them to null.
		assertEquals("", Client.userId);
		assertEquals("", Client.token);
		assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
		// checkLogin now returns false and opens the login screen again.
		assertFalse(Tookit.checkLogin(profile));
	}

	@Test
	public void getIndexFindsThePositionOrMinusOne() {
		// "男" sits at index 1 of males, and an empty string is absent from skins, which gives -1.
		assertEquals(1, Tookit.getIndex(ProfileActivity.males, "男"));
		assertEquals(-1, Tookit.getIndex(ProfileActivity.skins, ""));
	}
}
