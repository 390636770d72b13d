/*
 * Shows one quotation for a goods listing and offers the actions the current user may take on it.
 * onCreate reads the QuotationInfo3 and GoodsInfo extras. init then fills the NiuItem rows and
 * decides which of btnGo, btnEdit and btnOrder appear, and eventTrigger may forward straight to
 * another screen. Taking the quote sends service 206, and a successful reply chains service 208;
 * returning from the edit screen with RESULT_OK also sends 208. A 208 reply replaces
 * _quotationInfo, reruns init and sets isUpdateData, so the back button then reports RESULT_OK to
 * the caller.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.PriceModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class GoodsQuoteDetailActivity extends NiuBaseActivity implements View.OnClickListener {
    /**
     * Request code for the edit screen; onActivityResult reloads only for this code.
     */
    private static final int REQUEST_UPDATE = 1;
    private QuotationInfo3 _quotationInfo = null;
    private GoodsInfo _goodsInfo = null;
    /**
     * Becomes true once a service-208 reply has replaced the quotation, and is never reset
     * afterwards.
     */
    private boolean isUpdateData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_quote_detail);
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(this.getTitle());
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a reload the caller gets no explicit result; after one it gets RESULT_OK
                // with the intent that started this screen.
                if (isUpdateData) {
                    GoodsQuoteDetailActivity.this.setResult(RESULT_OK, getIntent());
                }
                GoodsQuoteDetailActivity.this.finish();
                GoodsQuoteDetailActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        // init and eventTrigger both read these fields, so the starting intent must carry both
        // extras and they must be read before either call.
        _quotationInfo = (QuotationInfo3) getIntent().getSerializableExtra("quotationInfo");
        _goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        init();
        eventTrigger();
    }

    @Override
    protected boolean isAuth() {
        // Any non-empty value of the "Q010030" property counts as authorised; init uses this as
        // one of three conditions for showing btnGo.
        String num = NiuApplication.getInstance().getProperty("Q010030");
        if (!TextUtils.isEmpty(num)) {
            return true;
        }
        return false;
    }

    private void eventTrigger() {
        // Optional extra that lets the caller skip past this screen; matching ignores case, and
        // any other value does nothing.
        String strEvent = getIntent().getStringExtra("EVENT_TRIGGER");
        if (TextUtils.isEmpty(strEvent)) {
            return;
        }

        if (strEvent.equalsIgnoreCase("QUOTE_ORDER_DETAIL")) {
            // The order ID comes from this screen's own intent, not from the quotation, and this
            // screen stays on the back stack.
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderID", this.getIntent().getStringExtra("orderID"));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (strEvent.equalsIgnoreCase("QUOTE_DELEGATE")) {
            // When ViewUtils.doVerify returns false, no order screen is opened.
            if (ViewUtils.doVerify(this)) {
                toCreateOrderActivity();
            }
        }
    }

    /**
     * init runs from onCreate and again after every 208 reply; rows it only ever makes visible
     * (tv_desc, btnEdit, btnOrder) keep that state from an earlier run.
     */
    private void init() {
        // Shows the container again after 206 or onActivityResult hid it while 208 was pending.
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.activity_title);
        // The bid type is compared as text, ignoring case, against GoodsInfo.bid_type_time.
        if (_goodsInfo.getBidType().toString().equalsIgnoreCase(GoodsInfo.bid_type_time)) {// 货源
            tvTitle.setText("货源报价详情");
        } else {
            tvTitle.setText("招标报价详情");
        }
        final UserInfo userInfo = _quotationInfo.getUserInfo();
        // The description row is only made visible when the quotation has a non-empty description.
        if (!TextUtils.isEmpty(_quotationInfo.getDesc())) {
            findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);

            ((NiuItem) findViewById(R.id.tv_desc)).setExtContent(_quotationInfo.getDesc());// 报价说明
        }

        String companyName = userInfo.getCompanyInfo().getAnyCompanyName();
        ((NiuItem) findViewById(R.id.CarrierCompany)).setExtContent(companyName);

        // With a user name, the row gets a phone icon whose click dials the user's mobile through
        // ACTION_CALL; without one, -1 removes the icon and a placeholder is shown.
        if (!TextUtils.isEmpty(userInfo.getUserName())) {
            ((NiuItem) findViewById(R.id.CarrierUser)).setOperationIcon(R.drawable.phone_blue);
            ((NiuItem) findViewById(R.id.CarrierUser)).setExtContent(userInfo.getUserName());
            ((NiuItem) findViewById(R.id.CarrierUser))._operationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + userInfo.getMobile()));
                    startActivity(intent); // 内部类
                }
            });
        } else {
            ((NiuItem) findViewById(R.id.CarrierUser)).setOperationIcon(-1);
            ((NiuItem) findViewById(R.id.CarrierUser)).setExtContent("未填写");
        }
        // Without address info the address row is hidden and the separator line of the user row
        // above it is hidden as well.
        if (userInfo.getCompanyInfo().getAddressInfo() == null) {
            findViewById(R.id.CarrierAddress).setVisibility(View.GONE);
            ((NiuItem) findViewById(R.id.CarrierUser)).setLineVisibility(View.GONE);
        } else {
            ((NiuItem) findViewById(R.id.CarrierAddress))
                    .setContent(userInfo.getCompanyInfo().getFullAddress());
        }
        // A null price shows an empty value instead of a formatted number.
        if (_quotationInfo.getPrice() == null) {
            ((NiuItem) findViewById(R.id.UnitPrice)).setExtContent("");
        } else {
            ((NiuItem) findViewById(R.id.UnitPrice)).setExtContent(DisplayUtils
                    .getDecimalFormatStrDisplay(_quotationInfo.getPrice()));
        }
        // Formats the quoted amount according to the listing's valuation mode.
        String weightOrVolume = DisplayUtils.getCountDesc(_quotationInfo.getAmountInfo(),
                _goodsInfo.getValuationMode());

        ((NiuItem) findViewById(R.id.Amount)).setExtContent(weightOrVolume);
        ((NiuItem) findViewById(R.id.TotalPrice)).setExtContentMoney(DisplayUtils
                .getDecimalFormatStrDisplay(_quotationInfo.getTotalPrice()));

        // The insurance row depends on the current company's settings; insure type 1 shows the
        // insured text and every other value shows the uninsured text.
        if (NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()) {
            findViewById(R.id.Insure).setVisibility(View.VISIBLE);
            if (_quotationInfo.getInsureType() == 1) {
                ((NiuItem) findViewById(R.id.Insure)).setExtContent("已投保");
            } else {
                ((NiuItem) findViewById(R.id.Insure)).setExtContent("未投保");
            }
        } else {
            findViewById(R.id.Insure).setVisibility(View.GONE);
        }

        // Only in goods status "2131000" can btnGo and btnEdit appear; in any other status only
        // btnOrder can.
        if (_goodsInfo.getGoodsStatus().equalsIgnoreCase("2131000")) {
            // btnGo needs all three: the listing's trustor company equals the current user's
            // company (case-insensitive), isAuth passes, and the quotation status is 1.
            if (_goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())
                    && isAuth() && (_quotationInfo.getStatus() == 1)) {
                findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
                findViewById(R.id.btnGo).setOnClickListener(this);
            } else {
                findViewById(R.id.btnGo).setVisibility(View.GONE);
            }

            // Editing is offered only to the user who made the quote, and only when the price mode
            // is not PriceModeInfo.owner_price.
            if (!_goodsInfo.getPriceMode().equalsIgnoreCase(PriceModeInfo.owner_price)) {
                if (NiuApplication.getInstance().getUserInfo().getUserID()
                        .equalsIgnoreCase(_quotationInfo.getUserInfo().getUserID())) {
                    findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnEdit).setOnClickListener(this);
                }
            }

        } else {
            // Outside that goods status, btnOrder appears for a status-2 quote on a bid_type_time
            // listing and opens its order.
            if ((_quotationInfo.getStatus() == 2)
                    && _goodsInfo.getBidType().toString()
                    .equalsIgnoreCase(GoodsInfo.bid_type_time)) {
                findViewById(R.id.btnOrder).setVisibility(View.VISIBLE);
                findViewById(R.id.btnOrder).setOnClickListener(this);
            }

        }
        // The company row is clickable in every case and opens the carrier's contact details.
        findViewById(R.id.CarrierCompany).setOnClickListener(this);
    }

    /**
     * Hands both objects to OrderAddActivity, then finishes with RESULT_OK, so this screen leaves
     * the stack once the order form opens.
     */
    private void toCreateOrderActivity() {
        Intent intent = new Intent(this, OrderAddActivity.class);
        intent.putExtra("quotationInfo", _quotationInfo);
        intent.putExtra("goodsInfo", _goodsInfo);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnGo:// 我要接货
                if (ViewUtils.doVerify(this)) {
                    // bid_type_time listings go straight to order creation; the others first send
                    // service 206 with the quotation ID, and setResultJsonData handles the reply.
                    if (_goodsInfo.getBidType().toString()
                            .equalsIgnoreCase(GoodsInfo.bid_type_time)) {// 货源直接下单
                        toCreateOrderActivity();
                    } else {
                        NiuDataParser niuDataParser = new NiuDataParser(206);
                        niuDataParser.setData("quotationID",
                                _quotationInfo.getQuotationID());
                        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(206, this);
                        niuAsyncHttp.doCommunicate(niuDataParser.getData());
                    }
                }
                break;
            case R.id.btnEdit:// 修改
                // Started for a result so that onActivityResult can reload the edited quotation.
                Intent intent = new Intent(this, GoodsQuoteAddActivity.class);
                intent.putExtra("goodsInfo", _goodsInfo);
                intent.putExtra("quotationInfo", _quotationInfo);
                startActivityForResult(intent, REQUEST_UPDATE);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.CarrierCompany:// 联系人信息
                UserInfo carrierInfo = _quotationInfo.getUserInfo();
                // Type 0 is passed for a natural-person organisation type, and 1 for every other
                // case.
                int type = 1;
                if (carrierInfo != null
                        && carrierInfo.getCompanyInfo().getOrgType()
                        .equalsIgnoreCase(CompanyInfo.natural_person)) {
                    type = 0;
                }
                intent = new Intent(this, InfoDetailActivity.class);
                intent.putExtra("userID", carrierInfo.getUserID());
                intent.putExtra("type", type);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.btnOrder:// 已接货
                intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderID", _quotationInfo.getOrderID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
        }
    }

    /**
     * A reply counts as success when its body code is 0 or above; otherwise, including a null
     * reply or a missing body, ViewUtils.alertMessage receives jsonBody, which may be null.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonContent = null;
            // A JSON null content leaves jsonContent null.
            if (!(jsonBody.get("content") instanceof JsonNull)) {
                jsonContent = (JsonObject) jsonBody.get("content");
            }
            switch (nService) {
                case 206:// 接货
                    // After a successful 206, the container is hidden and service 208 is sent for
                    // the same quotation ID to fetch its new state.
                    NiuDataParser niuDataParser = new NiuDataParser(208);
                    niuDataParser.setData("quotationID", _quotationInfo.getQuotationID());
                    this.findViewById(R.id.container).setVisibility(View.GONE);
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(208, this);
                    niuAsyncHttp.doCommunicate(niuDataParser.getData());
                    break;

                case 208:
                    isUpdateData = true;
                    // Replaces the shown quotation with the reply's "quotationInfo" before init
                    // rebuilds the rows from it.
                    _quotationInfo = Utils.getObjectFromJson(
                            jsonContent.get("quotationInfo"), QuotationInfo3.class);
                    init();
                    break;
            }
        } else {
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null data intent triggers a reload; a result without data is
        // ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_UPDATE:
                        NiuDataParser niuDataParser = new NiuDataParser(208);
                        niuDataParser.setData("quotationID", _quotationInfo.getQuotationID());
                        this.findViewById(R.id.container).setVisibility(View.GONE);
                        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(208, this);
                        niuAsyncHttp.doCommunicate(niuDataParser.getData());
                        break;

                }
            }
        }

    }
}
