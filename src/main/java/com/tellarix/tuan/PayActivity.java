/*
 * Shows an order summary for payment and starts an Alipay payment through PayManager. onCreate
 * reads the order detail, order info and last consignee from the launching Intent, fills the
 * screen with buildOrderInfo, and, when order info is present, asks the server for the payment
 * string by order id. That string, kept in payInfo, is the state shared between the request
 * callback and the click handler: confirm does nothing until a successful response has stored it.
 * The back button opens OrderDetailActivity and closes this screen.
 */
package com.tellarix.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellarix.tuan.entity.Consignee;
import com.tellarix.tuan.entity.OrderDetail;
import com.tellarix.tuan.entity.OrderGroupon;
import com.tellarix.tuan.entity.OrderInfo;
import com.tellarix.tuan.extra.PayManager;
import com.tellarix.tuan.util.ApiContans;
import com.tellarix.tuan.util.GrouponUtil;
import com.tellarix.tuan.util.HttpData;
import com.tellarix.tuan.util.Tookit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_confirm)
    private Button btn_confirm;
    @ViewInject(id = R.id.btn_back)
    private Button btn_back;
    @ViewInject(id = R.id.order_groupon_container)
    private LinearLayout order_groupon_container;
    @ViewInject(id = R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(id = R.id.tv_consignee_name)
    private TextView tv_consignee_name;
    @ViewInject(id = R.id.tv_consignee_address)
    private TextView tv_consignee_address;
    @ViewInject(id = R.id.tv_consignee_phone)
    private TextView tv_consignee_phone;
    @ViewInject(id = R.id.tv_pay_account)
    private TextView tv_pay_account;
    @ViewInject(id = R.id.tv_pay_shouldpay)
    private TextView tv_pay_shouldpay;
    @ViewInject(id = R.id.tv_pay_yue)
    private TextView tv_pay_yue;
    @ViewInject(id = R.id.tv_pay_postfee)
    private TextView tv_pay_postfee;

    private int payMethod = 1;
    private OrderDetail orderDetail;
    private OrderInfo orderInfo;
    private Consignee lastConsignee;

    private FinalHttp fh;
    /**
     * Payment string returned by the server for this order; it stays null until requestPayInfo
     * succeeds, and onClick checks it before paying.
     */
    private String payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        fh = new FinalHttp();
        Intent intent = getIntent();
        payMethod = intent.getIntExtra("payMethod", 1);
        orderDetail = (OrderDetail) intent.getSerializableExtra("orderDetail");
        orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
        lastConsignee = (Consignee) intent.getSerializableExtra("lastConsignee");
        // buildOrderInfo runs before the request, so the summary is on screen while the payment
        // string loads; it copes with any of the extras being null.
        buildOrderInfo();
        setListener();
        if (orderInfo != null) {
            // Without order info there is no order id to ask for, so payInfo stays null and
            // confirm never starts a payment.
            requestPayInfo();
        }
    }

    /**
     * Fetches the payment string for orderInfo's id from API_ORDER_ALIPAY behind a progress
     * dialog; on failure or an unsuccessful reply payInfo is left unset, so confirm has no effect.
     */
    private void requestPayInfo() {
        Log.d("pay", "ORDER_ID:" + orderInfo.getOrderId());
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderInfo.getOrderId());
        String url = ApiContans.getAPIUrl(ApiContans.API_ORDER_ALIPAY, params);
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
                // Only a reply that HttpData reports as successful fills payInfo and enables
                // confirm.
                if (data.isSucess()) {
                    payInfo = data.getData();
                    btn_confirm.setEnabled(true);
                }
            }
        });
    }

    /**
     * Fills the summary from whichever of orderDetail, orderInfo and lastConsignee were passed; a
     * null one just leaves its views unchanged.
     */
    private void buildOrderInfo() {
        if (orderDetail != null) {
            List<OrderGroupon> groupons = orderDetail.getGroupons();
            if (groupons.size() > 0) {
                // Each groupon adds an inflated row followed by a divider, so n groupons add 2n
                // children, with a divider after the last row too.
                for (OrderGroupon groupon : groupons) {
                    View grouponView = inflate(R.layout.order_groupon_item);
                    TextView tv_groupon_price = (TextView) grouponView.findViewById(R.id.tv_groupon_price);
                    TextView tv_groupon_count = (TextView) grouponView.findViewById(R.id.tv_groupon_count);
                    TextView tv_groupon_title = (TextView) grouponView.findViewById(R.id.tv_groupon_title);
                    bundText(tv_groupon_title, groupon.getTitle());
                    bundText(tv_groupon_count, groupon.getCount() + "件,");
                    bundText(tv_groupon_price, "￥" + groupon.getPrice());
                    View devide = inflate(R.layout.devide);
                    order_groupon_container.addView(grouponView);
                    order_groupon_container.addView(devide);
                }
            }
            bundText(tv_pay_shouldpay, "￥" + orderDetail.getShouldPay());
            // The balance line shows the order detail's isPostFree value.
            bundText(tv_pay_yue, "￥" + orderDetail.getIsPostFree());
            if (orderInfo != null) {
                // The total combines shouldPay and orderInfo's postfee with GrouponUtil.add, then
                // applies GrouponUtil.subtract with the isPostFree value, both operands passed as
                // strings; it needs orderDetail and orderInfo, so it is skipped if either is
                // missing.
                String fee = "￥" + GrouponUtil.subtract(GrouponUtil.add(orderDetail.getShouldPay(), orderInfo.getPostfee()) + "",
                        orderDetail.getIsPostFree() + "");
                bundText(tv_pay_account, fee);
            }
        }
        if (lastConsignee != null) {
            bundText(tv_consignee_name, lastConsignee.getName());
            bundText(tv_consignee_address, lastConsignee.getAddress());
            bundText(tv_consignee_phone, lastConsignee.getPhone());
        }
        if (orderInfo != null) {
            bundText(tv_order_code, orderInfo.getOrderId());
            bundText(tv_pay_postfee, "￥" + orderInfo.getPostfee());
        }
    }

    private void setListener() {
        btn_confirm.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The empty check stops a tap that comes before the payment string arrives, or after the
        // request failed, from creating a PayManager.
        if (v == btn_confirm && !TextUtils.isEmpty(payInfo)) {
            PayManager payManager = new PayManager(this, payInfo);
            payManager.aliPay();
        }
        // Going back opens OrderDetailActivity and finishes this screen instead of only popping to
        // the previous one.
        if (btn_back == v) {
            Tookit.startActivity(this, OrderDetailActivity.class);
            finish();
        }
    }

}
