/*
 * Displays the signed-in user's profile and lets them edit and save it. onResume loads the profile
 * when Tookit.checkLogin passes, and buildData copies it into the views and into the sex and
 * birthday fields. The edit button toggles model between read-only and edit mode;
 * transformViewWithModel applies the mode to the views, and leaving edit mode calls update, which
 * reads the views back through setValue and posts them to the server. Sex, skin, hair, spending
 * and birthday are changed through dialogs that onClick opens only in edit mode; these write the
 * text views and, for sex and birthday, the matching fields.
 */
package com.tellarix.tuan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarix.tuan.entity.User;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.Client;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;
import com.tellarix.tuan.view.CustomerDatePickerDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    public static final int MODEL_DEFAULT = 0;
    public static final int MODEL_EDIT = 1;
    /**
     * Current mode, MODEL_DEFAULT (read-only) or MODEL_EDIT; each change must be followed by
     * transformViewWithModel so the views match it.
     */
    private int model = MODEL_DEFAULT;

    @ViewInject(id = R.id.btn_back)
    private Button btn_back;
    @ViewInject(id = R.id.btn_edit)
    private Button btn_edit;

    // View
    @ViewInject(id = R.id.tv_username)
    private TextView tv_username;
    @ViewInject(id = R.id.tv_name)
    private EditText tv_name;
    @ViewInject(id = R.id.tv_male)
    private TextView tv_male;
    @ViewInject(id = R.id.tv_area)
    private EditText tv_area;
    @ViewInject(id = R.id.tv_email)
    private EditText tv_email;
    @ViewInject(id = R.id.tv_birthday)
    private TextView tv_birthday;
    @ViewInject(id = R.id.tv_mobile)
    private EditText tv_mobile;
    @ViewInject(id = R.id.tv_skin)
    private TextView tv_skin;
    @ViewInject(id = R.id.tv_hair)
    private TextView tv_hair;
    @ViewInject(id = R.id.tv_consumption)
    private TextView tv_consumption;
    @ViewInject(id = R.id.tv_signature)
    private EditText tv_signature;
    @ViewInject(id = R.id.iv_header_image)
    private ImageView iv_header_image;

    // Arrow
    @ViewInject(id = R.id.arrow_name)
    private ImageView arrow_name;
    @ViewInject(id = R.id.arrow_male)
    private ImageView arrow_male;
    @ViewInject(id = R.id.arrow_area)
    private ImageView arrow_area;
    @ViewInject(id = R.id.arrow_email)
    private ImageView arrow_email;
    @ViewInject(id = R.id.arrow_birthday)
    private ImageView arrow_birthday;
    @ViewInject(id = R.id.arrow_mobile)
    private ImageView arrow_mobile;
    @ViewInject(id = R.id.arrow_skin)
    private ImageView arrow_skin;
    @ViewInject(id = R.id.arrow_hair)
    private ImageView arrow_hair;
    @ViewInject(id = R.id.arrow_consumption)
    private ImageView arrow_consumption;
    @ViewInject(id = R.id.arrow_signature)
    private ImageView arrow_signature;

    // Choose Layout
    @ViewInject(id = R.id.choose_male)
    private View choose_male;
    @ViewInject(id = R.id.choose_skin)
    private View choose_skin;
    @ViewInject(id = R.id.choose_hair)
    private View choose_hair;
    @ViewInject(id = R.id.choose_birthday)
    private View choose_birthday;

    @ViewInject(id = R.id.choose_my_orders)
    private View choose_my_orders;
    @ViewInject(id = R.id.choose_exit)
    private View choose_exit;
    @ViewInject(id = R.id.choose_consumption)
    private View choose_consumption;

    private User user;
    /**
     * The sex dialog relies on this order: index 0 is taken as the first entry and any other index
     * as the second.
     */
    public static String[] males = { "女", "男" };
    /**
     * Skin, hair and spending labels go to the server verbatim: the dialogs write the chosen
     * string into the view and update posts the view's text.
     */
    public static String[] skins = { "油性皮肤", "干性皮肤", "中性皮肤", "混合性皮肤", "敏感性皮肤", "敏感油性皮肤", "敏感干性皮肤", "敏感中性皮肤",
            "敏感混合性皮肤", };
    public static String[] hairs = { "油性发质", "干性发质", "中性发质", "混合性发质", "受损发质", "头屑发质", "无生气发质", "脱落发质" };
    public static String[] consumptions = { "小于100", "100-500", "500-2000", "2000以上" };
    private FinalHttp fh;

    /**
     * Sex code sent to the server: 1 for "男", 2 for "女". It is loaded with the profile and changed
     * by the sex dialog, and update() sends whatever value it holds.
     */
    private int sex;
    private String name;
    private String male;
    private String area;
    private String email;
    private String birthday;
    private String mobile;
    private String skin;
    private String hair;
    private String consumption;
    private String signature;
    /**
     * Birthday month (counted from 1) and day, kept apart from the shown text; both start at 1, so
     * the picker opens on 1 January and update sends 2012-1-1 until a birthday is loaded, picked
     * or parsed from the view.
     */
    private int birth_month = 1;
    private int birth_day = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        fh = new FinalHttp();
        setListener();
        Tookit.hideKeyboard(this);
        // Starts read-only; the data itself arrives later through onResume.
        transformViewWithModel();
    }

    /**
     * In read-only mode every field is disabled and its arrow hidden. In edit mode all arrows show
     * but only name, email, mobile and signature are enabled for typing; the other views stay
     * disabled and are changed through the dialogs.
     */
    private void transformViewWithModel() {
        if (model == MODEL_DEFAULT) {
            btn_edit.setBackgroundResource(R.drawable.btn_edit_big);
            tv_name.setEnabled(false);
            arrow_name.setVisibility(View.GONE);
            tv_male.setEnabled(false);
            arrow_male.setVisibility(View.GONE);
            tv_area.setEnabled(false);
            arrow_area.setVisibility(View.GONE);
            tv_email.setEnabled(false);
            arrow_email.setVisibility(View.GONE);
            tv_birthday.setEnabled(false);
            arrow_birthday.setVisibility(View.GONE);
            tv_mobile.setEnabled(false);
            arrow_mobile.setVisibility(View.GONE);
            tv_skin.setEnabled(false);
            arrow_skin.setVisibility(View.GONE);
            tv_hair.setEnabled(false);
            arrow_hair.setVisibility(View.GONE);
            tv_consumption.setEnabled(false);
            arrow_consumption.setVisibility(View.GONE);
            tv_signature.setEnabled(false);
            arrow_signature.setVisibility(View.GONE);
        } else {
            btn_edit.setBackgroundResource(R.drawable.btn_ok);
            tv_name.setEnabled(true);
            arrow_name.setVisibility(View.VISIBLE);
            arrow_male.setVisibility(View.VISIBLE);
            arrow_area.setVisibility(View.VISIBLE);
            tv_email.setEnabled(true);
            arrow_email.setVisibility(View.VISIBLE);
            arrow_birthday.setVisibility(View.VISIBLE);
            tv_mobile.setEnabled(true);
            arrow_mobile.setVisibility(View.VISIBLE);
            arrow_skin.setVisibility(View.VISIBLE);
            arrow_hair.setVisibility(View.VISIBLE);
            arrow_consumption.setVisibility(View.VISIBLE);
            tv_signature.setEnabled(true);
            arrow_signature.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        choose_male.setOnClickListener(this);
        choose_skin.setOnClickListener(this);
        choose_hair.setOnClickListener(this);
        choose_birthday.setOnClickListener(this);
        choose_my_orders.setOnClickListener(this);
        choose_exit.setOnClickListener(this);
        choose_consumption.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-if, but each matches a different view, so a tap
        // acts on one branch at most.
        if (btn_back == v) {
            finish();
        }
        if (choose_exit == v) {
            // Logging out clears only the in-memory userId and token held by Client before closing
            // the screen.
            Client.userId = "";
            Client.token = "";
            Tookit.showToast(this, "退出登录");
            finish();
        }
        if (btn_edit == v) {
            if (model == MODEL_DEFAULT) {
                model = MODEL_EDIT;
                transformViewWithModel();
            } else {
                model = MODEL_DEFAULT;
                transformViewWithModel();
                update();
            }
        }
        if (choose_my_orders == v) {
            Tookit.startActivity(this, OrdersActivity.class);
        }
        // Dialogs open only in edit mode; in read-only mode taps on these rows do nothing.
        if (model == MODEL_EDIT) {
            if (choose_birthday == v) {
                chooseBirthday();
            }
            if (choose_male == v) {
                String showSex = tv_male.getText().toString().trim();
                // The dialog pre-selects the entry that Tookit.getIndex finds for the text
                // currently shown.
                int checkedItem = Tookit.getIndex(males, showSex);
                new AlertDialog.Builder(this).setTitle("选择性别")
                        .setSingleChoiceItems(males, checkedItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The code is stored here as well as the label because update
                                // sends sex, not the shown text.
                                if (which == 0) {
                                    bundText(tv_male, "女");
                                    sex = 2;
                                } else {
                                    bundText(tv_male, "男");
                                    sex = 1;
                                }
                                dialog.dismiss();
                            }
                        }).show();
            }
            if (choose_skin == v) {
                String showSkin = tv_skin.getText().toString().trim();
                int checkedItem = Tookit.getIndex(skins, showSkin);
                new AlertDialog.Builder(this).setTitle("选择肤质")
                        .setSingleChoiceItems(skins, checkedItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the view changes here; setValue picks up the new text when
                                // update runs.
                                String s = skins[which];
                                bundText(tv_skin, s);
                                dialog.dismiss();
                            }
                        }).show();
            }
            if (choose_hair == v) {
                String showHair = tv_hair.getText().toString().trim();
                int checkedItem = Tookit.getIndex(hairs, showHair);
                new AlertDialog.Builder(this).setTitle("选择发质")
                        .setSingleChoiceItems(hairs, checkedItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String h = hairs[which];
                                bundText(tv_hair, h);
                                dialog.dismiss();
                            }
                        }).show();
            }
            if (choose_consumption == v) {
                String showConsumption = tv_consumption.getText().toString().trim();
                int checkedItem = Tookit.getIndex(consumptions, showConsumption);
                new AlertDialog.Builder(this).setTitle("选择美容年消费")
                        .setSingleChoiceItems(consumptions, checkedItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String c = consumptions[which];
                                bundText(tv_consumption, c);
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * The picker's year is fixed at 2012 and ignored when a date is set, and update always sends
     * 2012. DatePicker counts months from 0, hence birth_month - 1 going in and monthOfYear + 1
     * coming out: choosing 5 March gives monthOfYear 2, birth_month 3 and the text "3/5".
     */
    private void chooseBirthday() {
        new CustomerDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birth_month = monthOfYear + 1;
                birth_day = dayOfMonth;
                bundText(tv_birthday, birth_month + "/" + birth_day);
            }
        }, 2012, birth_month - 1, birth_day).show();
    }

    /**
     * Posts the profile to API_USER_UPDATE. userId, sex and birth are always sent; each text field
     * is added only when non-empty, so a cleared field leaves its key out rather than sending a
     * blank. Example: birth_month 3 and birth_day 5 give birth=2012-3-5.
     */
    private void update() {
        // setValue must run first: it copies every view into the string fields and re-parses the
        // birthday text into birth_month and birth_day.
        setValue();
        AjaxParams params = new AjaxParams();
        params.put("userId", Client.userId);
        params.put("sex", sex + "");
        params.put("birth", "2012-" + birth_month+"-"+birth_day);
        if (legal(name)) {
            params.put("nickName", name);
        }
        if (legal(email)) {
            params.put("email", email);
        }
        if (legal(mobile)) {
            params.put("cell", mobile);
        }
        if (legal(skin)) {
            params.put("skin", skin);
        }
        if (legal(hair)) {
            params.put("hair", hair);
        }
        if (legal(consumption)) {
            params.put("buautyCost", consumption);
        }
        if (legal(signature)) {
            params.put("signature", signature);
        }
        String url = ApiContans.getAPIUrl(ApiContans.API_USER_UPDATE);
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                dismissProgress();
                Tookit.showToast(ProfileActivity.this, "更新个人信息失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissProgress();
                HttpData data = new HttpData(t);
                if (data.isSucess()) {
                    Tookit.showToast(ProfileActivity.this, "更新个人信息成功");
                } else {
                    Tookit.showToast(ProfileActivity.this, data.getInfo());
                }
            }
        });
    }

    /**
     * True for a non-null, non-empty string; TextUtils.isEmpty treats null as empty.
     */
    private boolean legal(String parameter) {
        return TextUtils.isEmpty(parameter) ? false : true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including coming back from OrdersActivity, so the views are
        // refilled from the server each time; nothing loads if the login check fails.
        if (Tookit.checkLogin(this)) {
            refreshData();
        }
    }

    private void refreshData() {
        String url = ApiContans.getAPIUrl(ApiContans.API_USER_PROFILE);
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                dismissProgress();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissProgress();
                HttpData data = new HttpData(t);
                if (data.isSucess()) {
                    // A failed request or a profile that parses to null leaves the views as they
                    // were.
                    user = User.parse(data.getData());
                    if (user != null) {
                        buildData();
                    }
                }
            }
        });
    }

    /**
     * Copies the user into the views, with the email also shown as the username; sex is copied too
     * because the sex view holds only display text.
     */
    private void buildData() {
        bundText(tv_username, user.getEmail());
        bundText(tv_name, user.getNickName());
        bundText(tv_male, user.getShowSex());
        sex = user.getSex();
        bundText(tv_area, user.getCity());
        bundText(tv_email, user.getEmail());
        bundText(tv_birthday, user.getBirth());
        bundText(tv_mobile, user.getPhone());
        bundText(tv_skin, user.getSkin());
        bundText(tv_hair, user.getHair());
        bundText(tv_consumption, user.getBuautyCost());
        bundText(tv_signature, user.getSignature());
        Tookit.display(this, user.getAvatar(), iv_header_image, R.drawable.gif_loading);
        // The birthday is expected as "month/day", so "3/5" sets month 3 and day 5; a string
        // without a slash keeps the previous values, and a part that is not an integer makes
        // parseInt throw.
        String birthStr = user.getBirth();
        if (!TextUtils.isEmpty(birthStr)) {
            String[] birthArray = birthStr.split("/");
            if (birthArray != null && birthArray.length > 1) {
                birth_month = Integer.parseInt(birthArray[0]);
                birth_day = Integer.parseInt(birthArray[1]);
            }
        }
    }

    /**
     * Reads every view's text into its field, then applies the same "month/day" parse as buildData
     * to the shown birthday, so a date picked in the dialog or loaded from the server ends up in
     * birth_month and birth_day.
     */
    private void setValue() {
        name = getValue(tv_name);
        male = getValue(tv_male);
        area = getValue(tv_area);
        email = getValue(tv_email);
        birthday = getValue(tv_birthday);
        mobile = getValue(tv_mobile);
        skin = getValue(tv_skin);
        hair = getValue(tv_hair);
        consumption = getValue(tv_consumption);
        signature = getValue(tv_signature);
        if (!TextUtils.isEmpty(birthday)) {
            String[] birthArray = birthday.split("/");
            if (birthArray != null && birthArray.length > 1) {
                birth_month = Integer.parseInt(birthArray[0]);
                birth_day = Integer.parseInt(birthArray[1]);
            }
        }
    }

}
