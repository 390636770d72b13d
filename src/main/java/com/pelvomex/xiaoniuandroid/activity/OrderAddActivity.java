/*
 * Builds an order from a quotation and a goods record passed in the launching intent: it shows
 * carrier, cargo, consignor and consignee details, lets the user change contacts, cities, streets,
 * times and POD types through other screens, then submits the order. onCreate reads both extras,
 * init looks up the views and wires listeners, and initData fills the views, so init must run
 * first. Results from other screens return through onActivityResult and go into the views or into
 * _orderNiuDataParse, the key-value store that date pickers also write to. doCommit validates,
 * fills the rest of that store from the views via prepareSubmitOrderCreUpdData and sends it;
 * setResultJsonData reads a JSON reply and opens the order detail or shows the error.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.LocalAddressInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAddActivity extends NiuBaseActivity implements OnClickListener {
    /**
     * Used for both the freight screen and the order detail screen; its value must not clash with
     * the request codes below.
     */
    private final static int REQUEST_FREIGHT = 4;

    /**
     * Request codes let onActivityResult tell which screen returned, so each must stay distinct
     * from the others and from REQUEST_FREIGHT (4).
     */
    private final int REQUEST_CODE_LINKMAN_FAHUOREN = 0;

    private final int REQUEST_CODE_LINKMAN_SHOUHUOREN = 1;

    private final int REQUEST_CODE_CITY_FAHUOREN = 2;

    private final int REQUEST_CODE_CITY_SHOUHUOREN = 3;

    private final int REQUEST_CODE_CITY_FAHUOREN_ADDRESS = 5;

    private final int REQUEST_CODE_CITY_SHOUHUOREN_ADDRESS = 6;

    private final int REQUEST_CODE_VALUATIONMODE = 8;

    private final int REQUEST_CODE_PAYMENTMODE = 9;

    private final int REQUEST_CODE_INVOICE = 10;

    private final int REQUEST_CODE_PODTYPE = 11;

    /**
     * Collects the submission payload under string keys: delivery and arrival dates, the POD type
     * IDs and everything written by prepareSubmitOrderCreUpdData; doCommit sends its whole data
     * map.
     */
    private NiuDataParser _orderNiuDataParse = null;

    private LocalAddressInfo localAddressInfo = null;

    /**
     * Source of the carrier user, quotation ID and total price; read by initData, submission and
     * the freight screen.
     */
    private QuotationInfo3 _quotationInfo = null;

    /**
     * Source of the trustor, contacts, cargo list and order options; onActivityResult may write a
     * picked city into its address objects.
     */
    private GoodsInfo _goodsInfo = null;

    private NiuItem vTransportMode = null;

    private NiuItem vAddOrderConsignor;

    private NiuItem vAddOrderContacts;

    private NiuItem vAddOrderGoodsType;

    private NiuItem vAddOrderGoodsName;

    private NiuItem vAddOrderGoodsCount;

    private NiuItem vShowCargoInfoDetail;

    private NiuItem vConsignorName = null;

    private NiuItem vConsignorMobile = null;

    private NiuItem vConsignorCity = null;

    private NiuItem vConsignorStreet = null;

    private NiuItem vDeliveryTime = null;

    private NiuItem vConsigneeName = null;

    private NiuItem vConsigneeCompany = null;

    private NiuItem vConsigneeMobile = null;

    private NiuItem vConsigneeCity = null;

    private NiuItem vConsigneeStreet = null;

    private NiuItem vArrivalTime = null;

    private NiuItem vPodType;

    private NiuItem vPaymentMode;

    private NiuItem vInvoice;

    private NiuItem vContractFreight;

    private EditText vDesc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add);
        // Both extras must be present, because initData and the handlers read these fields without
        // null checks.
        _quotationInfo = (QuotationInfo3) getIntent().getSerializableExtra("quotationInfo");
        _goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        // Created with the same code, 501, that doCommit passes to NiuAsyncHttp.
        _orderNiuDataParse = new NiuDataParser(501);
        init();
        // bizType 1 only changes how the cargo amount text is built in initData.
        initData(1);
    }

    @Override
    protected boolean isAuth() {
        // Authorization means the application property "Q020020" is non-empty; init uses the
        // result to show or hide both submit buttons.
        String value = NiuApplication.getInstance().getProperty("Q020020");
        return !TextUtils.isEmpty(value);
    }

    public void init() {
        final TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getTitle());
        final View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Closes with a slide-down animation to match how this screen is dismissed.
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
            }
        });
        final View btn_save_activity = findViewById(R.id.btn_ok_activity);
        vTransportMode = (NiuItem) findViewById(R.id.TransportMode);
		vAddOrderConsignor = (NiuItem) findViewById(R.id.niAddOrderConsignor);
        vAddOrderContacts = (NiuItem) findViewById(R.id.niAddOrderContacts);
        vAddOrderGoodsType = (NiuItem) findViewById(R.id.niAddOrderGoodsType);
        vAddOrderGoodsName = (NiuItem) findViewById(R.id.niAddOrderGoodsName);
        vAddOrderGoodsCount = (NiuItem) findViewById(R.id.niAddOrderGoodsCount);
        vShowCargoInfoDetail = (NiuItem) findViewById(R.id.show_cargo_detail);
        vConsignorName = (NiuItem) findViewById(R.id.ConsignorName);
        vConsignorMobile = (NiuItem) findViewById(R.id.ConsignorMobile);
        vConsignorCity = (NiuItem) findViewById(R.id.ConsignorCity);
        vConsignorStreet = (NiuItem) findViewById(R.id.ConsignorStreet);
        vDeliveryTime = (NiuItem) findViewById(R.id.DeliveryTime);
        vConsigneeName = (NiuItem) findViewById(R.id.ConsigneeName);
        vConsigneeCompany = (NiuItem) findViewById(R.id.ConsigneeCompany);
        vConsigneeMobile = (NiuItem) findViewById(R.id.ConsigneeMobile);
        vConsigneeCity = (NiuItem) findViewById(R.id.ConsigneeCity);
        vConsigneeStreet = (NiuItem) findViewById(R.id.ConsigneeStreet);
        vArrivalTime = (NiuItem) findViewById(R.id.ArrivalTime);
        vPodType = (NiuItem) findViewById(R.id.PodType);
        vPaymentMode = (NiuItem) findViewById(R.id.PaymentMode);
        vInvoice = (NiuItem) findViewById(R.id.Invoice);
        vContractFreight = (NiuItem) findViewById(R.id.ContractFreight);
        vDesc = (EditText) findViewById(R.id.Desc);
        // The icon on the consignor name row opens the application's linkman picker;
        // onActivityResult then fills the consignor name and mobile from the returned "LINKMAN".
        vConsignorName._operationIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((NiuApplication) OrderAddActivity.this.getApplication()).getLinkman(
                    OrderAddActivity.this, REQUEST_CODE_LINKMAN_FAHUOREN);
            }
        });
        // The consignee icon works the same way, with its own request code so the result lands in
        // the consignee rows.
        vConsigneeName._operationIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((NiuApplication) OrderAddActivity.this.getApplication()).getLinkman(
                    OrderAddActivity.this, REQUEST_CODE_LINKMAN_SHOUHUOREN);
            }
        });
        vAddOrderConsignor.setOnClickListener(this);
        // Without authorization both submit buttons are gone and have no listeners, so doCommit
        // cannot be reached from them.
        if (isAuth()) {
            findViewById(R.id.btnCreateAdd).setVisibility(View.VISIBLE);
            btn_save_activity.setVisibility(View.VISIBLE);
            findViewById(R.id.btnCreateAdd).setOnClickListener(this);
            btn_save_activity.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    doCommit();
                }
            });
        } else {
            btn_save_activity.setVisibility(View.GONE);
            findViewById(R.id.btnCreateAdd).setVisibility(View.GONE);
        }
        // These rows all go to onClick, which switches on the view ID; the cargo detail row is
        // wired later in initData, and only when there is more than one cargo.
        vConsignorStreet.setOnClickListener(this);
        vConsigneeStreet.setOnClickListener(this);
        vPodType.setOnClickListener(this);
        vDeliveryTime.setOnClickListener(this);
        vConsigneeCity.setOnClickListener(this);
        vArrivalTime.setOnClickListener(this);
        vConsignorCity.setOnClickListener(this);
        vContractFreight.setOnClickListener(this);
    }

    /**
     * Copies the goods and quotation data into the views looked up by init; empty strings become
     * "" or null so the rows show nothing rather than stale text.
     */
    public void initData(int bizType) {
        final LinkmanInfo consignorInfo = _goodsInfo.getConsignorInfo();
        LinkmanInfo consigneeInfo = _goodsInfo.getConsigneeInfo();
        String paymentMode = _goodsInfo.getPaymentMode();
        String invoiceRequest = _goodsInfo.getInvoiceRequest();
        String transportModeDesc = _goodsInfo.getTransportModeDesc();
        final UserInfo carrierUserInfo = _quotationInfo.getUserInfo();
        ArrayList<CargoInfo> arrCargoInfo = _goodsInfo.getArrCargoInfo();
        CargoInfo cargoInfo = arrCargoInfo.get(0);
        if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
            cargoInfo = arrCargoInfo.get(0);
        }
        // The name and amount text both come from the first cargo entry; only the amount call uses
        // bizType.
        String cargoName = DisplayUtils.getCountDesc(cargoInfo, -1, 1, false);
        String cargoAmount = DisplayUtils.getCountDesc(cargoInfo, bizType, 2, false);
        vTransportMode.setExtContent(TextUtils.isEmpty(transportModeDesc) ? "" : transportModeDesc);
		// The carrier row shows the company name when company info exists, otherwise an empty
		// string.
		vAddOrderConsignor.setExtContent(carrierUserInfo.getCompanyInfo() != null ? carrierUserInfo.getCompanyInfo().getAnyCompanyName() : "");
        vAddOrderContacts.setExtContent(TextUtils.isEmpty(carrierUserInfo.getUserName()) ? "" : carrierUserInfo.getUserName());
        // The call icon is wired only when the carrier has a mobile number; ACTION_CALL dials
        // directly and needs the CALL_PHONE permission.
        if (!TextUtils.isEmpty(carrierUserInfo.getMobile())) {
            vAddOrderContacts._operationIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + carrierUserInfo.getMobile()));
                    startActivity(intent);
                }
            });
        }
        vAddOrderGoodsType.setExtContent(cargoInfo != null ? cargoInfo.getGoodTypeVal() : "");
        vAddOrderGoodsName.setExtContent(TextUtils.isEmpty(cargoName) ? "" : ViewUtils.DispalyCarName(cargoName));
        vAddOrderGoodsCount.setExtContent(TextUtils.isEmpty(cargoAmount) ? "" : cargoAmount);
        // With several cargos the detail row shows their count and opens the full list, for
        // example 3 entries show "3"; with one entry the row is hidden and not clickable.
        if (arrCargoInfo.size() > 1) {
            vShowCargoInfoDetail.setExtContent(arrCargoInfo.size() + "");
            vShowCargoInfoDetail.setOnClickListener(this);
        } else {
            vShowCargoInfoDetail.setVisibility(View.GONE);
            vShowCargoInfoDetail.setClickable(false);
        }
        // Empty name or mobile values are passed to the rows as null rather than "".
        if (consignorInfo != null) {
            vConsignorName.setEditContent(!TextUtils.isEmpty(consignorInfo.getName()) ? consignorInfo.getName()
                : null);
            vConsignorMobile.setEditContent(!TextUtils.isEmpty(consignorInfo.getMobile()) ? consignorInfo.getMobile()
                : null);
            AddressInfo addressInfo = consignorInfo.getAddressInfo();
            if (addressInfo != null) {
                vConsignorCity.setContent(!TextUtils.isEmpty(addressInfo.getCityShortName()) ? DisplayUtils
                    .getCityShortName(addressInfo.getCityShortName()) : null);
                vConsignorStreet.setContent(!TextUtils.isEmpty(addressInfo.getAddress()) ? addressInfo.getAddress()
                    : null);
                // The city code lives in the city row's tag; prepareSubmitOrderCreUpdData reads it
                // back as the submitted city code, and a city pick replaces it.
                vConsignorCity.setTag(!TextUtils.isEmpty(addressInfo.getCityCode()) ? addressInfo.getCityCode() : null);
            }
        }
        if (consigneeInfo != null) {
            vConsigneeName.setEditContent(!TextUtils.isEmpty(consigneeInfo.getName()) ? consigneeInfo.getName() : null);
            vConsigneeMobile.setEditContent(!TextUtils.isEmpty(consigneeInfo.getMobile()) ? consigneeInfo.getMobile()
                : null);
            AddressInfo addressInfo = consigneeInfo.getAddressInfo();
            if (addressInfo != null) {
                vConsigneeCity.setContent(!TextUtils.isEmpty(addressInfo.getCityShortName()) ? DisplayUtils
                    .getCityShortName(addressInfo.getCityShortName()) : null);
                vConsigneeCity.setTag(!TextUtils.isEmpty(addressInfo.getCityCode()) ? addressInfo.getCityCode() : null);
                vConsigneeStreet.setContent(!TextUtils.isEmpty(addressInfo.getAddress()) ? addressInfo.getAddress() : null);
            }
        }
        // The description is shown and the raw payment mode code is kept in the row's tag.
        if (!TextUtils.isEmpty(paymentMode)) {
            vPaymentMode.setExtContent(PaymentModeInfo.getPaymentModeDesc(paymentMode));
            vPaymentMode.setTag(paymentMode);
        }
        // Only these two invoice request codes pick a string; any other value leaves the invoice
        // row unchanged.
        if (!TextUtils.isEmpty(invoiceRequest)) {
            switch (invoiceRequest) {
                case "1031000":
                    vInvoice.setExtContent(this.getResources().getString(R.string.desc_no_invoice));
                    break;
                case "1031010":
                    vInvoice.setExtContent(this.getResources().getString(R.string.desc_open_invoice));
                    break;
            }
        }
        String desc = _goodsInfo.getDesc();
        vDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);
        // The contract freight shown is the quotation's total price, formatted for display.
        vContractFreight.setExtContentMoney(DisplayUtils.getDecimalFormatStrDisplay(_quotationInfo.getTotalPrice()));
    }

    /**
     * A reply counts as success when its body's "code" is zero or more; its "content" must then
     * hold "orderID", which opens OrderDetailActivity while this screen finishes. A null reply or
     * a negative code takes the else branch instead.
     */
    public void setResultJsonData(JsonObject resultData) {
        JsonObject jsonBody = resultData != null ? (JsonObject) resultData.get("body") : null;
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonContent = !(jsonBody.get("content") instanceof JsonNull) ? (JsonObject) jsonBody
                .get("content") : null;
            String orderID = jsonContent.get("orderID").getAsString();
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderID", orderID);
            startActivityForResult(intent, REQUEST_FREIGHT);
            this.finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            // Shows again the container that doCommit hid before sending, then reports the reply
            // body.
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every row and button registered with this listener, dispatching on the clicked
        // view's ID.
        switch (v.getId()) {
            case R.id.show_cargo_detail:
                Intent intent = new Intent(OrderAddActivity.this, GoodsAccountActivity.class);
                // The list screen receives data built from every cargo entry, not just the first.
                intent.putExtra("GoodsAccounts", DisplayUtils
                    .BuilderGoodsAccountData(_goodsInfo.getArrCargoInfo(), 1));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.ConsignorCity:
                ((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY_FAHUOREN);
                break;
            case R.id.ConsigneeCity:
                ((NiuApplication) getApplication())
                    .getCity(this, 3, REQUEST_CODE_CITY_SHOUHUOREN);
                break;
			case R.id.niAddOrderConsignor:
				// Type is 0 when the carrier's company org type equals CompanyInfo.natural_person
				// ignoring case, otherwise 1, so a carrier without company info gives 1;
				// carrierInfo itself must be non-null because its user ID is always read.
				UserInfo carrierInfo = _quotationInfo.getUserInfo();
				int type = ((carrierInfo != null) && carrierInfo.getCompanyInfo() != null && carrierInfo.getCompanyInfo().getOrgType()
						.equalsIgnoreCase(CompanyInfo.natural_person)) ? 0 : 1;

				Intent carrierIntent = new Intent(this, InfoDetailActivity.class);
				carrierIntent.putExtra("userID", carrierInfo.getUserID());
				carrierIntent.putExtra("type", type);
				startActivity(carrierIntent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
            case R.id.ConsignorStreet:
                Intent consignorAddressIntent = new Intent(this, LocalDataActivity.class);
                // The address passed on is the city text joined to the trimmed street, for example
                // city "A" and street "B Rd" give "AB Rd"; when the street is empty the empty
                // string is passed.
                consignorAddressIntent.putExtra("address", !TextUtils.isEmpty(vConsignorStreet.getContentText().toString()
                    .trim()) ? vConsignorCity.getContentText()
                    + vConsignorStreet.getContentText().toString().trim() : vConsignorStreet.getContentText()
                    .toString().trim());
                // "2" marks the consignor side, the same tag passed to Utils.addAddressToLocal for
                // the consignor; the consignee uses "1".
                consignorAddressIntent.putExtra("from", "2");
                startActivityForResult(consignorAddressIntent, REQUEST_CODE_CITY_FAHUOREN_ADDRESS);
                break;
            case R.id.DeliveryTime:
                // The picker starts from the row's current text; the chosen date goes both to the
                // row and to the store under "deliveryDate", and only the store carries it into
                // the submission.
                new SelectDateTimePopWin(OrderAddActivity.this, vDeliveryTime.getContentText(),
                    findViewById(R.id.container), "yyyy-MM-dd HH:mm") {

                    @Override
                    public void returnDate(String date) {
                        vDeliveryTime.setContent(date, false);
                        _orderNiuDataParse.setData("deliveryDate", date);
                    }
                };
                break;
            case R.id.ConsigneeStreet:
                Intent consigneeAddressIntent = new Intent(this, LocalDataActivity.class);
                consigneeAddressIntent.putExtra("address", !TextUtils.isEmpty(vConsigneeStreet.getContentText().toString()
                    .trim()) ? vConsigneeCity.getContentText()
                    + vConsigneeStreet.getContentText().toString().trim() : vConsigneeStreet.getContentText()
                    .toString().trim());
                // "1" marks the consignee side, matching the tag used when saving the consignee
                // address locally.
                consigneeAddressIntent.putExtra("from", "1");
                startActivityForResult(consigneeAddressIntent, REQUEST_CODE_CITY_SHOUHUOREN_ADDRESS);
                break;
            case R.id.ArrivalTime:
                new SelectDateTimePopWin(OrderAddActivity.this, vArrivalTime.getContentText(),
                    findViewById(R.id.container), "yyyy-MM-dd HH:mm") {

                    @Override
                    public void returnDate(String date) {
                        vArrivalTime.setContent(date, false);
                        // Like the delivery date, the arrival date reaches the submission only
                        // through the store.
                        _orderNiuDataParse.setData("arrivalDate", date);
                    }
                };
                break;
            case R.id.PodType:
                // Passes the POD type IDs stored by the last pick so the picker can show them;
                // before any pick the list is null.
                ArrayList<String> arrPodType = (ArrayList<String>) _orderNiuDataParse.getDataByKey("arrPodType");
                ((NiuApplication) getApplication()).getDictSelectedItem(this, false,
                    "pod_type", arrPodType, REQUEST_CODE_PODTYPE);
                break;
            case R.id.ContractFreight:
                displayFreight();
                break;
            case R.id.btnCreateAdd:
            // Both buttons share the submit path.
            case R.id.btn_save_activity:
                doCommit();
                break;
        }
    }

    private void doCommit() {
        // Nothing is sent unless ViewUtils.doVerify passes for this screen.
        boolean canCommit = ViewUtils.doVerify(this);
        if (canCommit) {
            // The container stays hidden while the request runs; setResultJsonData shows it again
            // on failure.
            findViewById(R.id.container).setVisibility(View.GONE);
            prepareSubmitOrderCreUpdData();
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
                501, this);
            // Sends the whole store, so dates and POD types set earlier by the pickers go along
            // with the fields written just before.
            niuAsyncHttp.doCommunicate(_orderNiuDataParse.getData());
        }
    }

    /**
     * 组织提交服务端订单数据
     */
    public void prepareSubmitOrderCreUpdData() {
        // Builds new contact and address objects from what the views show now, rather than editing
        // those in _goodsInfo; empty values become null so they are sent as absent.
        String desc = vDesc.getText().toString();
        UserInfo trustorUserInfo = _goodsInfo.getTrustorInfo();
        // The trustor user info must exist; company ID and user ID fall back to null when missing
        // or empty.
        String trustorCompanyID = trustorUserInfo.getCompanyInfo() == null ? null
            : trustorUserInfo.getCompanyInfo().getCompanyID();
        String trustorUserID = TextUtils.isEmpty(trustorUserInfo.getUserID()) ? null : trustorUserInfo.getUserID();
        UserInfo carrierUserInfo = _quotationInfo.getUserInfo();
        String carrierCompanyID = carrierUserInfo.getCompanyInfo() == null ? null
            : carrierUserInfo.getCompanyInfo().getCompanyID();
        String carrierUserID = TextUtils.isEmpty(carrierUserInfo.getUserID()) ? null : carrierUserInfo.getUserID();
        LinkmanInfo consignorInfo = new LinkmanInfo();
        LinkmanInfo consigneeInfo = new LinkmanInfo();
        AddressInfo consignorAddress = new AddressInfo();
        AddressInfo consigneeAddress = new AddressInfo();
        consignorInfo.setName(!TextUtils.isEmpty(vConsignorName.getEditContent()) ? vConsignorName
            .getEditContent() : null);
        consignorInfo.setMobile(!TextUtils.isEmpty(vConsignorMobile.getEditContent()) ? vConsignorMobile
            .getEditContent() : null);
        consignorAddress.setAddress(!TextUtils.isEmpty(vConsignorStreet.getContentText()) ? vConsignorStreet
            .getContentText() : null);
        // Both the city short name and the city name are taken from the displayed city text.
        consignorAddress.setCityShortName(!TextUtils.isEmpty(vConsignorCity.getContentText()) ? vConsignorCity
            .getContentText() : null);
        consignorAddress.setCityName(!TextUtils.isEmpty(vConsignorCity.getContentText()) ? vConsignorCity
            .getContentText() : null);
        // The city row's tag must be set here, because it is turned into a string before the empty
        // check.
        consignorAddress.setCityCode(!TextUtils.isEmpty(vConsignorCity.getTag().toString()) ? vConsignorCity.getTag()
            .toString() : null);
        consignorInfo.setAddressInfo(consignorAddress);
        // Saves the address locally under side tag "2"; trim needs the city code and street to be
        // non-empty at this point, since empty values were set to null above.
        Utils.addAddressToLocal(consignorAddress.getCityCode().trim(),
            vConsignorCity.getContentText().trim(), consignorAddress.getAddress().trim(), "2");
        consigneeInfo.setName(!TextUtils.isEmpty(vConsigneeName.getEditContent()) ? vConsigneeName
            .getEditContent() : null);
        consigneeInfo.setMobile(!TextUtils.isEmpty(vConsigneeMobile.getEditContent()) ? vConsigneeMobile
            .getEditContent() : null);
        consigneeAddress.setAddress(!TextUtils.isEmpty(vConsigneeStreet.getContentText()) ? vConsigneeStreet
            .getContentText() : null);
        consigneeAddress.setCityShortName(!TextUtils.isEmpty(vConsigneeCity.getContentText()) ? vConsigneeCity
            .getContentText() : null);
        consigneeAddress.setCityName(!TextUtils.isEmpty(vConsigneeCity.getContentText()) ? vConsigneeCity
            .getContentText() : null);
        consigneeAddress.setCityCode(!TextUtils.isEmpty(vConsigneeCity.getTag().toString()) ? vConsigneeCity.getTag()
            .toString() : null);
        consigneeInfo.setAddressInfo(consigneeAddress);
        // Only the consignee gets a company name in the submission.
        consigneeInfo.setCompanyName(!TextUtils.isEmpty(vConsigneeCompany.getEditContent()) ? vConsigneeCompany
            .getEditContent() : null);
        Utils.addAddressToLocal(consigneeAddress.getCityCode().trim(), vConsigneeCity.getContentText().trim(),
            consigneeAddress.getAddress().trim(), "1");
        FreightInfo freightInfo = new FreightInfo();
        // The freight total is always the quotation's total; this screen does not edit it.
        freightInfo.setTotal(_quotationInfo.getTotalPrice());
        String transportMode = TextUtils.isEmpty(_goodsInfo.getTransportMode()) ? null : _goodsInfo.getTransportMode();
        String invoiceRequest = TextUtils.isEmpty(_goodsInfo.getInvoiceRequest()) ? null : _goodsInfo
            .getInvoiceRequest();
        String valuationMode = TextUtils.isEmpty(_goodsInfo.getValuationMode()) ? null : _goodsInfo.getValuationMode();
        String quotationID = TextUtils.isEmpty(_quotationInfo.getQuotationID()) ? null : _quotationInfo
            .getQuotationID();
        // 组织服务端下单数据
        ArrayList<CargoInfo> arrCargoInfo = _goodsInfo.getArrCargoInfo();
        // Sets amount biz type 3 on every amount of every cargo; these are the objects held by
        // _goodsInfo, so the change stays in place after this call.
        if (arrCargoInfo != null && arrCargoInfo.size() > 0 && !arrCargoInfo.isEmpty()) {
            for (int i = 0; i < arrCargoInfo.size(); i++) {
                CargoInfo cargoInfo = arrCargoInfo.get(i);
                ArrayList<AmountInfo> arrAmountInfo = cargoInfo.getArrAmountInfo();
                for (int x = 0; x < arrAmountInfo.size(); x++) {
                    AmountInfo amountInfo = arrAmountInfo.get(x);
                    amountInfo.setAmountBizType(3);
                }
            }
        }
        // The carrier user ID is sent both as carrierUserID and as salesmanUserID.
        _orderNiuDataParse.setData("trustorCompanyID", trustorCompanyID);
        _orderNiuDataParse.setData("carrierCompanyID", carrierCompanyID);
        _orderNiuDataParse.setData("trustorUserID", trustorUserID);
        _orderNiuDataParse.setData("carrierUserID", carrierUserID);
        _orderNiuDataParse.setData("carrierInfo", carrierUserInfo);
        _orderNiuDataParse.setData("consignorInfo", consignorInfo);
        _orderNiuDataParse.setData("consigneeInfo", consigneeInfo);
        _orderNiuDataParse.setData("arrCargoInfo", _goodsInfo.getArrCargoInfo());
        _orderNiuDataParse.setData("transportMode", transportMode);
        _orderNiuDataParse.setData("freightInfo", freightInfo);
        _orderNiuDataParse.setData("invoiceRequest", invoiceRequest);
        _orderNiuDataParse.setData("salesmanUserID", carrierUserID);
        _orderNiuDataParse.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
        _orderNiuDataParse.setData("valuationMode", valuationMode);
        _orderNiuDataParse.setData("quotationID", quotationID);
        // The order origin is a fixed code, the same on every submission.
        _orderNiuDataParse.setData("orderOrigin", "2201010");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are applied whenever data is present, whatever the result code; a result with no
        // data changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        LinkmanInfo linkmanInfo = null;
        if (data != null) {
            String address = null;
            AddressInfo addressInfo = null;
            // This local, not the field of the same name, holds the picked address during this
            // call.
            LocalAddressInfo localAddressInfo = null;
            switch (requestCode) {
                case REQUEST_CODE_LINKMAN_FAHUOREN:

                    // The picker must return a "LINKMAN" extra; only name and mobile are copied
                    // into the rows.
                    linkmanInfo = (LinkmanInfo) data.getSerializableExtra("LINKMAN");
                    vConsignorName.setEditContent(linkmanInfo.getName());
                    vConsignorMobile.setEditContent(linkmanInfo.getMobile());
                    break;
                case REQUEST_CODE_LINKMAN_SHOUHUOREN:
                    linkmanInfo = (LinkmanInfo) data.getSerializableExtra("LINKMAN");
                    vConsigneeName.setEditContent(linkmanInfo.getName());
                    vConsigneeMobile.setEditContent(linkmanInfo.getMobile());
                    break;
                case REQUEST_CODE_CITY_FAHUOREN:
                    // Shows the short form of the picked city name and keeps its code in the tag
                    // that submission reads.
                    vConsignorCity.setContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    vConsignorCity.setTag(data.getStringExtra("CITY_CODE"));
                    break;
                case REQUEST_CODE_CITY_SHOUHUOREN:
                    vConsigneeCity.setContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    vConsigneeCity.setTag(data.getStringExtra("CITY_CODE"));
                    break;
                case REQUEST_CODE_CITY_FAHUOREN_ADDRESS:
                    localAddressInfo = (LocalAddressInfo) data.getSerializableExtra("LocalAddressInfo");
                    // An address with no city name is shown whole as the street. Otherwise the
                    // city is copied into _goodsInfo's consignor address, created if missing, and
                    // the city name is removed from the address text: city "C" and address "C 5
                    // Rd" leave " 5 Rd". replaceAll treats the city name as a regular expression.
                    if (TextUtils.isEmpty(localAddressInfo.getCityName())) {
                        address = localAddressInfo.getAddress();
                    } else {
                        addressInfo = _goodsInfo.getConsignorInfo().getAddressInfo();
                        if (addressInfo == null) // 货源的发货地址为空时新建
                            _goodsInfo.getConsignorInfo().setAddressInfo(addressInfo = new AddressInfo());
                        addressInfo.setCityCode(localAddressInfo.getCityCode());
                        addressInfo.setCityName(localAddressInfo.getCityName());
                        addressInfo.setCityShortName(localAddressInfo.getCityName());
                        address = localAddressInfo.getAddress()
                            .replaceAll(localAddressInfo.getCityName(), "");
                    }
                    // An empty street restores the hint text and clears the content.
                    if (TextUtils.isEmpty(address)) {
                        vConsignorStreet.setDesc(getResources().getString(R.string.desc_street));
                        vConsignorStreet.setContent(null);
                    } else {
                        vConsignorStreet.setContent(address);
                    }
                    break;
                case REQUEST_CODE_CITY_SHOUHUOREN_ADDRESS:
                    localAddressInfo = (LocalAddressInfo) data.getSerializableExtra("LocalAddressInfo");
                    // Same handling as the consignor branch, but applied to the consignee address
                    // and rows.
                    if (TextUtils.isEmpty(localAddressInfo.getCityName())) {
                        address = localAddressInfo.getAddress();
                    } else {
                        addressInfo = _goodsInfo.getConsigneeInfo().getAddressInfo();
                        if (addressInfo == null) // 货源的收货地址为空时新建
                            _goodsInfo.getConsigneeInfo().setAddressInfo(addressInfo = new AddressInfo());
                        addressInfo.setCityCode(localAddressInfo.getCityCode());
                        addressInfo.setCityName(localAddressInfo.getCityName());
                        addressInfo.setCityShortName(localAddressInfo.getCityName());
                        address = localAddressInfo.getAddress()
                            .replaceAll(localAddressInfo.getCityName(), "");
                    }
                    if (TextUtils.isEmpty(address)) {
                        vConsigneeStreet.setDesc(getResources().getString(R.string.desc_street));
                        vConsigneeStreet.setContent(null);
                    } else {
                        vConsigneeStreet.setContent(address);
                        break;
                    }
                    break;
                // Joins the picked names with "、" and collects their IDs; for example names P and
                // Q give "P、Q" once the trailing separator is cut, and the IDs are stored under
                // "arrPodType".
                case REQUEST_CODE_PODTYPE:
                    int i = 0;
                    ArrayList<HashMap<String, String>> arrPodType = (ArrayList<HashMap<String, String>>) data
                        .getSerializableExtra("DICT_CHECKED_ITEM");
                    StringBuffer sbBuilder = new StringBuffer();
                    ArrayList<String> arrPodTypes = new ArrayList<String>();
                    for (i = 0; i < arrPodType.size(); i++) {
                        HashMap<String, String> hashMap = arrPodType.get(i);
                        String podTypeID = hashMap.get("dict_id");
                        String podTypeDesc = hashMap.get("dict_name");
                        sbBuilder.append(podTypeDesc);
                        sbBuilder.append("、");
                        arrPodTypes.add(podTypeID);
                    }
                    // An empty pick leaves both the row and the stored IDs unchanged.
                    if (!TextUtils.isEmpty(sbBuilder.toString())) {
                        // Cuts off the final separator appended after the last name.
                        String podTypeDesc = sbBuilder.substring(0, sbBuilder.lastIndexOf("、")).toString();
                        vPodType.setExtContent(podTypeDesc);
                        _orderNiuDataParse.setData("arrPodType", arrPodTypes);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the freight screen read-only, showing the quotation total rather than a value edited
     * here.
     */
    private void displayFreight() {
        Intent intent = new Intent(this, FreightActivity.class);
        intent.putExtra("amountType", 1);
        intent.putExtra("Readonly", true);
        FreightInfo freightInfo = new FreightInfo();
        freightInfo.setTotal(_quotationInfo.getTotalPrice());
        intent.putExtra("FreightInfo", freightInfo);
        // The first cargo must exist and have a valuation mode; the light mode selects its volume
        // unit, any other mode its weight unit, both with argument 4.
        if (_goodsInfo.getArrCargoInfo().get(0).getValuationMode()
            .equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
            intent.putExtra("Unit", _goodsInfo.getArrCargoInfo().get(0)
                .getDisplayVolumeUnit(4));
        } else {
            intent.putExtra("Unit", _goodsInfo.getArrCargoInfo().get(0)
                .getDisplayWeightUnit(4));
        }
        if (_goodsInfo != null) {
            // The price note is null unless the invoice type selects the tax-included text.
            intent.putExtra("priceDesc", getPriceDesc());
        }
        startActivityForResult(intent, REQUEST_FREIGHT);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Returns null except for the one invoice type that gives the tax-included text in full-width
     * brackets; the type must be non-null when invoice info exists, because a switch on a null
     * string throws.
     */
    public String getPriceDesc() {
        String strPriceInfos = null;
        InvoiceInfo invoiceInfo = _goodsInfo.getInvoiceInfo();
        if (invoiceInfo != null) {
            switch (invoiceInfo.getInvoiceType()) {
                case "1031000":
                    break;
                case "1031010":
                    strPriceInfos = "（" + getResources().getString(R.string.desc_price_includes_tax) + "）";
                    break;
            }
        }
        return strPriceInfos;
    }
}
