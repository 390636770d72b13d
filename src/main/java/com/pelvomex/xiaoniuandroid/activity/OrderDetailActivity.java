/*
 * Shows one order's details from the server and lets the user act on it from a detail screen.
 * onCreate calls getOrderDetailInfo, which sends request 504; setResultJsonData receives every
 * server reply, tells them apart by service number, parses order replies into _orderInfo and calls
 * pullDataToView, which fills the layout, decides whether the user's company is the carrier, the
 * trustor or both, and rebuilds the more-menu through buttonStatus. Ratings for the order are
 * paged in by getEvaluateComplaintList (906) into _listData and shown in a MiniListView whose
 * footer loads the next page when tapped. Cancelling, removing a rating and reminding the carrier
 * go through confirmation dialogs that send 506, 912 or 1219, and an OK result from any child
 * screen reloads either the order or the rating list. The click and menu handlers read _orderInfo,
 * so they depend on an order reply having arrived first.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DeliveryModeInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchPlanInfo;
import com.pelvomex.xiaoniuandroid.model.ExpansionFieldColumn;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.model.OrderInfo;
import com.pelvomex.xiaoniuandroid.model.PodType;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtil;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuMoreMenu;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

/**
 * Handles its own view clicks through onClick and the more-menu choices through
 * onActionSheetItemSelected; both switch on an ID and start other screens or requests.
 */
public class OrderDetailActivity extends NiuBaseActivity implements View.OnClickListener,
        ActionSheet.OnActionSheetItemSelected {

    /**
     * Request codes for child screens. onActivityResult treats only REQUEST_EVALUATE_COMPLAINT
     * differently; any other code that comes back with RESULT_OK reloads the order, including the
     * literal 1 used for the dispatch, dispatch-list and settlement-reject screens.
     */
    private static final int REQUEST_UPDATE_ORDER_STATUS = 12;
    private static final int REQUEST_SETTLE = 13;
    private static final int REQUEST_USER_ACTION = 11;
    private static final int REQUEST_EVALUATE_COMPLAINT = 14;
    private static final int REQUEST_FREIGHT = 10;

    /**
     * Reused for each request sent by getOrderDetailInfo, getEvaluateComplaintList and the
     * reminder action, which each build a new parser before sending.
     */
    private NiuDataParser _niuDataParser = null;
    /**
     * Holds the dialog shown after a 506 reply and the cancel confirmation, so their listeners and
     * updateOrderStatus can dismiss it. Because it is static, every instance of this activity
     * shares it.
     */
    private static NiuDialog niuDialog = null;
    /**
     * Null until the first order reply with content arrives; each later reply with content
     * replaces it, and the views are then filled again from the new object.
     */
    OrderInfo _orderInfo = null;
    private NiuMoreMenu niuMenu = null;
    /**
     * isEdit is set by buttonStatus from the order status; isShowBtn and isApplySettle are passed
     * as extras to FreightActivity by displayFreight.
     */
    private boolean isEdit = true;
    private boolean isShowMenu = false;
    private boolean isShowBtn = false;
    /**
     * Set to true by the apply-closing button and sent as the "isApplySettle" extra on each later
     * settlement-freight launch.
     */
    private boolean isApplySettle = false;

    private LinearLayout carrier_menu_layout, consignor_menu_layout;
    private Button btn_apply_closing, button_agree_closing, button_not_agree_closing;
    /**
     * Set once a child screen returns OK with any code other than REQUEST_EVALUATE_COMPLAINT.
     * After that, an order reply doesn't set onlyOnceQuest, and pullDataToView skips the trustor's
     * reminder dialog.
     */
    private boolean isModifySettle;
    private LinearLayout ConsignorLayout1, ConsignorLayout2, ConsigneeLayout1, ConsigneeLayout2, CargoNameLL, CargoDtlInfo;
    /**
     * One flag per pre-draw listener added in pullDataToView, so each height adjustment runs on
     * the first draw only. They are only ever set to true, so listeners added by later renders do
     * nothing.
     */
    private boolean hasMeasured;
    private boolean hasMeasured2;
    private boolean hasMeasured3;

    /**
     * When true, the back button returns RESULT_OK to the caller. It is set when a notice for this
     * order is cleared or when a status change is accepted.
     */
    private boolean isUpdate;

    /**
     * 用于listview 分页
     */
    MiniListView mlvQuote;
    /**
     * Footer parts of the rating list, created together with mlvQuote the first time a non-empty
     * rating page arrives.
     */
    private ProgressBar mFooterProgressBar;
    private View mFooterView;
    private TextView mFooterText;
    private NiuAdapter _niuAdapter;
    /**
     * Footer taps only load another page while this is false; onActivityResult clears it before
     * reloading the ratings.
     */
    private boolean noMoreData;

    /**
     * Holds the RatingInfo rows shown in the rating list. The duplicate check in setResultJsonData
     * casts every element to RatingInfo, so nothing else may be added here.
     */
    ArrayList<Object> _listData = new ArrayList<Object>();
    ArrayList<Object> _listRejectSettleInfoData = new ArrayList<Object>();

    /**
     * The container stays hidden from getOrderDetailInfo until the order reply arrives; the title
     * comes from the activity's label.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail2);

        TextView activity_title = (TextView) findViewById(R.id.activity_title);

        activity_title.setText(this.getTitle());
        getOrderDetailInfo();
    }

    /**
     * Returns true when the application property "Q020070" is non-empty. buttonStatus uses this as
     * one of the conditions for offering the dispatch menu item.
     */
    protected boolean isAuth() {
        String key = NiuApplication.getInstance().getProperty("Q020070");
        Log.e("FuncAuthSimpleInfo", TextUtils.isEmpty(key) ? "false" : "true");
        return TextUtils.isEmpty(key) ? false : true;
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // After a rating screen returns, paging restarts at page 0 and ratings are fetched
            // again. _listData isn't cleared, so the ID check in setResultJsonData keeps rows that
            // come back again from being listed twice.
            if (requestCode == REQUEST_EVALUATE_COMPLAINT) {
                noMoreData = false;
                pageIndex = 0;
                getEvaluateComplaintList();
            } else {
                // Any other OK result marks the order as changed by a child screen and reloads it
                // through request 504.
                this.isModifySettle = true;
                getOrderDetailInfo();
            }
        }
    }

    /**
     * Asks for confirmation before removing the rating at mPosition, which must be a valid index
     * in _listData. NiuApplication holds one dialog for the whole app: a dialog is shown only
     * while none is held, and both buttons dismiss it and clear it so the next dialog can appear.
     */
    public void notifyDataSetChanged(final int mPosition, final String ratingID) {
        Log.e("nmnmm", (NiuApplication.getInstance().getNiuDialog() != null) + "");
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            NiuApplication.getInstance().setNiuDialog(ViewUtils.showNiuDialog(this,
                    getResources().getString(R.string.prompt), getResources().getString(R.string.if_sure_cancel),
                    new View.OnClickListener() {

                        public void onClick(View v) {
                            NiuApplication.getInstance().getNiuDialog().dismiss();
                            NiuApplication.getInstance().setNiuDialog(null);
                            // The row is removed and the adapter refreshed before the 912 request
                            // is sent. setResultJsonData doesn't handle the 912 reply, so the list
                            // stays as it is here.
                            _listData.remove(mPosition);
                            _niuAdapter.notifyDataSetChanged();

                            // Request 912 carries only the rating's ratingID.
                            NiuDataParser _niuDataParser = new NiuDataParser(912);
                            _niuDataParser.setData("ratingID", ratingID);
                            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(912, OrderDetailActivity.this);
                            niuAsyncHttp.doCommunicate(_niuDataParser.getData());

                        }
                    }, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {
                        // Cancel only releases the shared dialog and leaves the list as it is.
                        public void onClick(View v) {
                            NiuApplication.getInstance().getNiuDialog().dismiss();
                            NiuApplication.getInstance().setNiuDialog(null);
                        }
                    }, getResources().getString(R.string.msg_btn_cancel), true));
        }
    }

    /**
     * Receives the reply to every request this screen sends, tagged by nService. A reply must have
     * a "body" object with an integer "code"; zero or more is success. A null resultData is
     * ignored.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        if (resultData != null) {
            // Success shows the container again, because getOrderDetailInfo and updateOrderStatus
            // hide it while a request is pending.
            JsonObject jsonBody = (JsonObject) resultData.get("body");
            //请求返回成功
            if (jsonBody.get("code").getAsInt() >= 0) {

                findViewById(R.id.container).setVisibility(View.VISIBLE);
                //评价list数据
                if (nService == 906) {
                    // Rating page reply (906): a null "content" leaves the list unchanged.
                    JsonObject jsonHeader = (JsonObject) resultData.get("header");
                    if (!(jsonBody.get("content") instanceof JsonNull)) {
                        JsonObject jsonContent = null;
                        if (jsonBody.get("content") instanceof JsonNull) {

                        } else {
                            jsonContent = (JsonObject) jsonBody.get("content");
                        }

                        if (jsonContent != null) {
                            // "arrRatingInfo" is turned into a list of RatingInfo through the Gson
                            // TypeToken, which is how the casts below can rely on the element
                            // type.
                            JsonArray jsonArray = (JsonArray) jsonContent.get("arrRatingInfo");
                            ArrayList<?> resultListData = Utils.getListFromJson(
                                    jsonArray, new TypeToken<ArrayList<RatingInfo>>() {
                                    }.getType());
                            //分页加载没有数据时显示提示文字
                            if (clickFooter) {
                                // A footer tap that brings back an empty page switches the footer
                                // to state 2 and hides the spinner. The list views already exist,
                                // because the footer only exists after a first non-empty page.
                                if (resultListData.size() == 0) {
                                    Log.e("displayFooterText", clickFooter + "  " + resultListData.size());
                                    ViewUtils.displayFooterText(2, mFooterText);
                                    mFooterProgressBar.setVisibility(View.GONE);
                                }
                            }
                            // Only a non-empty page changes the list. If the first page comes back
                            // empty, mlvQuote stays null and the list stays hidden.
                            if (resultListData.size() > 0) {
                                //如果分页查询出重复数据，先删除列表中的数据，再加入新数据，防止放入重复的数据
                                for (int i = 0; i < resultListData.size(); i++) {
                                    // Each incoming rating removes any existing row with the same
                                    // ratingID, compared without case, before the page is
                                    // appended. This is what lets a reload of page 0 avoid
                                    // repeated rows.
                                    for (int j = 0; j < _listData.size(); j++) {
                                        String strResultID = ((RatingInfo) resultListData.get(i)).getRatingID();
                                        String strListDataID = ((RatingInfo) _listData.get(j)).getRatingID();
                                        if (strResultID.equalsIgnoreCase(strListDataID)) {
                                            _listData.remove(j);
                                        }
                                    }

                                }
                                // New rows go at the end, so the list grows in page order.
                                _listData.addAll(resultListData);

                                // The list and its footer are set up only once. After that,
                                // mlvQuote is non-null and the same footer view is reused.
                                if (mlvQuote == null) {
                                    mlvQuote = (MiniListView) findViewById(R.id.com_biz_list);
                                    mlvQuote.setVisibility(View.VISIBLE);
                                    mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_list_view_footer, null);
                                    mlvQuote.addFooterView(mFooterView);
                                    mFooterText = (TextView) mFooterView.findViewById(R.id.tv_footer);
                                    mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pb_footer);

                                }

                                // pageSize is 2, so a reply with fewer rows is taken as the last
                                // page. For example, 1 row sets footer state 2; 2 rows set state
                                // 5, which leaves room for another tap.
                                if (resultListData.size() < pageSize) {
                                    Log.e("<2", clickFooter + "  " + resultListData.size());
                                    ViewUtils.displayFooterText(2, mFooterText);
                                    mFooterProgressBar.setVisibility(View.GONE);
                                } else {
                                    Log.e(">=2", clickFooter + "  " + resultListData.size());
                                    ViewUtils.displayFooterText(5, mFooterText);
                                    mFooterProgressBar.setVisibility(View.GONE);

                                }
                                // A new adapter over the whole of _listData is attached for every
                                // non-empty page, so the list always shows everything gathered so
                                // far.
                                _niuAdapter = new NiuAdapter(906, _listData, this);
                                mlvQuote.setAdapter(_niuAdapter);
                                // The listener is replaced each time a page arrives. All versions
                                // do the same thing, so only the latest one matters.
                                mFooterView.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // A tap advances pageIndex by one, shows loading state 1
                                        // with the spinner, and requests the next page. For
                                        // example, after the first page (index 0) a tap asks for
                                        // index 1.
                                        if (!noMoreData) {

                                            clickFooter = true;
                                            pageIndex = pageIndex + 1;

                                            ViewUtils.displayFooterText(1, mFooterText);
                                            mFooterProgressBar.setVisibility(View.VISIBLE);
                                            getEvaluateComplaintList();
                                        }
                                    }
                                });
                            }

                        }
                    }
                    // 取消评价的返回不做处理
                } else if (nService != 912) {
                    // Status change reply (506). The status checked here is that of the order as
                    // last loaded, because this reply's content is parsed only further down.
                    if (nService == 506) {
                        this.isUpdate = false;
                        // For these three codes, a one-button dialog is shown, and the caller is
                        // told of a change only once the user taps OK.
                        if (_orderInfo.getOrderStatusInfo().getOrderStatus()
                                .equalsIgnoreCase("1121050")
                                || _orderInfo.getOrderStatusInfo().getOrderStatus()
                                .equalsIgnoreCase("1121030")
                                || _orderInfo.getOrderStatusInfo().getOrderStatus()
                                .equalsIgnoreCase("1121040")) {
                            // Kept in the static field so the OK listener can dismiss it.
                            niuDialog = ViewUtils.showNiuDialog(this,
                                    this.getResources().getString(R.string.title_dialog),
                                    getResources().getString(R.string.msg_order_status_update), new View.OnClickListener() {

                                        public void onClick(View v) {
                                            isUpdate = true;
                                            niuDialog.dismiss();
                                        }
                                    }, getResources().getString(R.string.msg_btn_ok), null, null, false);
                        } else {
                            // Any other status sets changeOrderState and reloads the order. When
                            // the reloaded status matches one of the three codes, the rating
                            // screen opens.
                            this.isUpdate = true;
                            this.changeOrderState = true;
                            getOrderDetailInfo();
                        }
                    } else if (nService == 1219) {
                        // The reminder reply (1219) only shows a toast. Its content, if any, is
                        // still parsed as an order below.
                        Toast.makeText(this, "已发送催促短信至承运人，请耐心等待！", Toast.LENGTH_LONG).show();
                    }

                    // Every successful reply other than 906 and 912 that carries content is taken
                    // as a full order and shown again.
                    if (!(jsonBody.get("content") instanceof JsonNull)) {
                        JsonObject jsonContent = (JsonObject) jsonBody.get("content");
                        this._orderInfo = Utils.getObjectFromJson(jsonContent, OrderInfo.class);

                        // changeOrderState is set only by the 506 path above, so this check fires
                        // only on the reload that follows a status change.
                        if (changeOrderState) {
                            if (_orderInfo.getOrderStatusInfo().getOrderStatus()
                                    .equalsIgnoreCase("1121050")
                                    || _orderInfo.getOrderStatusInfo().getOrderStatus()
                                    .equalsIgnoreCase("1121030")
                                    || _orderInfo.getOrderStatusInfo().getOrderStatus()
                                    .equalsIgnoreCase("1121040")) {

                                // Opened once per status change; later reloads don't open it again.
                                changeOrderState = false;
                                // Same extras as the comment menu action: busiType 1 and the order
                                // ID as recordID.
                                Intent intent = new Intent(this, UserActionSelectorActivity.class);
                                intent.putExtra("busiType", 1);
                                intent.putExtra("recordID", _orderInfo.getOrderID());
                                // The target is the other party. If the user is both carrier and
                                // trustor, the carrier's ID, which is put second, is the value sent.
                                if (isCarrier) {
                                    intent.putExtra("ratingTargetID", _orderInfo.getTrustorInfo().getCompanyInfo()
                                            .getCompanyID());
                                    Log.e("========", "isCarrier"
                                            + _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());

                                }
                                if (isHuoZhu) {
                                    intent.putExtra("ratingTargetID", _orderInfo.getCarrierInfo().getCompanyInfo()
                                            .getCompanyID());
                                    Log.e("========", "isHuoZhu"
                                            + _orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
                                }

                                // Its OK result comes back through onActivityResult as
                                // REQUEST_EVALUATE_COMPLAINT and reloads the ratings.
                                startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
                                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                            }
                        }
                        // A plain order load that wasn't caused by a child screen's result turns
                        // on the rating fetch. The field is only ever set to true, so every later
                        // render also requests ratings, at the current pageIndex.
                        if (nService == 504 && !isModifySettle) {

                            onlyOnceQuest = true;

                        }
                        // The field is passed as the argument, and inside pullDataToView the
                        // parameter hides the field of the same name.
                        pullDataToView(onlyOnceQuest);
                    }
                }
                //请求异常时提示错误信息
            } else {

                // A negative code still shows the container, so the screen isn't left blank, and
                // then shows the server's message.
                findViewById(R.id.container).setVisibility(View.VISIBLE);
                ViewUtils.alertMessage(OrderDetailActivity.this, jsonBody);
                return;
            }
        }
    }

    /**
     * 获取order详细信息
     */
    private void getOrderDetailInfo() {

        // Hidden until the 504 reply is handled. The order ID comes from the launching intent's
        // "orderID" extra, so reloads always ask for the same order.
        findViewById(R.id.container).setVisibility(View.GONE);
        _niuDataParser = new NiuDataParser(504);
        _niuDataParser.setData("orderID", getIntent().getStringExtra("orderID"));
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(504, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Filters sent with every rating request. Only recordID and pageIndex change in this class;
     * the others keep the values set here, including nulls.
     */
    private String ratingTargetID = null;
    private int ratingType = 0;
    private int busiType = 1;
    private String recordID = null;
    private String beforeTime = null;
    private String afterTime = null;
    /**
     * Zero-based page counter: reset to 0 by onActivityResult and increased by one on each footer
     * tap.
     */
    private int pageIndex = 0;
    /**
     * Number of ratings asked for per page. setResultJsonData also compares each page's size with
     * it to decide whether more pages remain.
     */
    private int pageSize = 2;

    /**
     * 获取评价或投诉数据
     */
    private void getEvaluateComplaintList() {
        // recordID is read from _orderInfo, so this must not run before an order has loaded. The
        // 906 reply is merged into _listData by setResultJsonData.
        _niuDataParser = new NiuDataParser(906);
        recordID = _orderInfo.getOrderID();

        _niuDataParser.setData("ratingTargetID", ratingTargetID);
        _niuDataParser.setData("ratingType", ratingType);
        _niuDataParser.setData("busiType", busiType);
        _niuDataParser.setData("recordID", recordID);
        _niuDataParser.setData("beforeTime", beforeTime);
        _niuDataParser.setData("afterTime", afterTime);
        _niuDataParser.setData("pageIndex", pageIndex);
        _niuDataParser.setData("pageSize", pageSize);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(906, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Set in pullDataToView by comparing the user's company ID with the order's carrier and
     * trustor IDs, without case. Both can be true when one company plays both roles.
     */
    private boolean isCarrier = false;
    private boolean isHuoZhu = false;
    /**
     * Starts false and is set to true on the first plain order load; pullDataToView then fetches
     * the ratings.
     */
    private boolean onlyOnceQuest = false;
    /**
     * Set only when a status change succeeds, and cleared when the rating screen opens after the
     * reload.
     */
    private boolean changeOrderState = false;
    /**
     * Set by the first footer tap. From then on, an empty page reply shows the footer's end state.
     */
    private boolean clickFooter = false;

    /**
     * 页面数据显示
     */
    @SuppressWarnings("deprecation")
    private void pullDataToView(boolean onlyOnceQuest) {
        // The container and the more button are shown before the null check, so a null order gives
        // a visible but unfilled screen. buttonStatus may hide the more button again.
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_more).setVisibility(View.VISIBLE);

        // Everything below reads _orderInfo and the nested objects it returns (status, carrier,
        // trustor, consignor, consignee, cargo list, PodType list, expansion columns), all of
        // which must be non-null.
        if (_orderInfo != null) {

            // The settlement buttons are looked up on every render; their click listeners are set
            // near the end of this method.
            carrier_menu_layout = (LinearLayout) findViewById(R.id.carrier_menu_layout);
            consignor_menu_layout = (LinearLayout) findViewById(R.id.consignor_menu_layout);
            btn_apply_closing = (Button) findViewById(R.id.btn_apply_closing);
            button_agree_closing = (Button) findViewById(R.id.btn_agree_closing);
            button_not_agree_closing = (Button) findViewById(R.id.btn_not_agree_closing);

            // The roles use NiuApplication.getCompanyInfo, while the checks further down and in
            // buttonStatus use getUserInfo().getCompanyInfo().
            isCarrier = NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
            isHuoZhu = NiuApplication.getInstance().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
            Log.e("isCarrier", NiuApplication.getInstance().getCompanyInfo().getCompanyID() + "==="
                    + _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());

            Log.e("isHuoZhu", NiuApplication.getInstance().getCompanyInfo().getCompanyID() + "==="
                    + _orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());

            //有该订单的通知时，更新通知状态
            if (NiuApplication.getInstance().getBranchVersion() != 4) {
                // Outside branch version 4, opening an order that has notices marks them as
                // handled and flags isUpdate, so the caller gets RESULT_OK on back.
                int noticeCount = NiuApplication.getInstance().getmNotice().getOrderNotice(_orderInfo.getOrderID());
                if (noticeCount > 0) {
                    Utils.updateNotice(_orderInfo.getOrderID());
                    isUpdate = true;
                }
            }

            // The cargo list is read once here and used for the name, the amount, the detail item
            // and the amount loop.
            ArrayList<CargoInfo> arrCargoInfo = _orderInfo.getArrCargoInfo();
            String invoiceRequest = _orderInfo.getInvoiceRequest();
            String invoiceRequestDesc = _orderInfo.getInvoiceRequestDesc();
            String TransportModeDesc = _orderInfo.getTransportModeDesc();
            ((TextView) findViewById(R.id.OrderCode)).setText(_orderInfo.getOrderCode());
            //根据后台回传订单的状态，将界面右上角改为对应的状态图片显示
            ViewUtils.displayOrderStatus(findViewById(R.id.com_biz_state), _orderInfo.getOrderStatusInfo()
                    .getOrderStatus());

            ((NiuItem) findViewById(R.id.niTransportMode)).setExtContent(TextUtils.isEmpty(TransportModeDesc) ? ""
                    : TransportModeDesc);
            ((TextView) ((NiuItem) findViewById(R.id.Trace))._desc).setTextColor(getResources().getColor(R.color.g1));
            // Status 1121010 shows the order's update time under one label; every other status
            // shows its sales time under another label.
            if (_orderInfo.getOrderStatusInfo().getOrderStatus().equalsIgnoreCase("1121010")) {
                ((NiuItem) findViewById(R.id.Trace)).setDesc(getResources().getString(R.string.desc_xiadanshijian));
                ((NiuItem) findViewById(R.id.Trace)).setContent(_orderInfo.getUpdateTime(), false);
            } else {
                ((NiuItem) findViewById(R.id.Trace)).setDesc(getResources().getString(R.string.desc_qianshushijian));
                ((NiuItem) findViewById(R.id.Trace)).setContent(_orderInfo.getSalesTime(), false);
            }

            ConsignorLayout1 = (LinearLayout) findViewById(R.id.ConsignorLayout1);
            ConsignorLayout2 = (LinearLayout) findViewById(R.id.ConsignorLayout2);

            ConsigneeLayout1 = (LinearLayout) findViewById(R.id.ConsigneeLayout1);
            ConsigneeLayout2 = (LinearLayout) findViewById(R.id.ConsigneeLayout2);

            CargoNameLL = (LinearLayout) findViewById(R.id.CargoNameLL);
            CargoDtlInfo = (LinearLayout) findViewById(R.id.CargoDtlInfo);

            // On the first draw, ConsignorLayout1 gets ConsignorLayout2's measured height, so the
            // two side-by-side columns match. Returning true lets that frame draw as usual.
            ViewTreeObserver vto = ConsignorLayout2.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener stays registered and is called before every draw; the flag
                    // limits the resize to one pass.
                    if (!hasMeasured) {
                        int height = ConsignorLayout2.getMeasuredHeight();//获取控件ConsignorLayout2的高度
                        ViewGroup.LayoutParams lp1 = ConsignorLayout1.getLayoutParams();
                        lp1.height = height;//给控件ConsignorLayout1设置与控件ConsignorLayout2一样的高度
                        ConsignorLayout1.requestLayout();
                        hasMeasured = true;
                    }
                    return true;
                }
            });
            // Same height matching for the consignee columns, guarded by hasMeasured2.
            ViewTreeObserver vto1 = ConsigneeLayout2.getViewTreeObserver();
            vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!hasMeasured2) {
                        int height = ConsigneeLayout2.getMeasuredHeight();
                        ViewGroup.LayoutParams lp1 = ConsigneeLayout1.getLayoutParams();
                        lp1.height = height;
                        ConsigneeLayout1.requestLayout();
                        hasMeasured2 = true;
                    }
                    return true;
                }
            });
            //只显示不为空的时间，有时间时显示时间分割线
            String deliveryDate = _orderInfo.getDeliveryDate();
            // The arrival date is shown as the receiving time.
            String receivingDate = _orderInfo.getArrivalDate();
            // The separator is shown when at least one date exists; this method never hides it
            // again.
            if (!TextUtils.isEmpty(deliveryDate) || !TextUtils.isEmpty(receivingDate)) {
                findViewById(R.id.line_view).setVisibility(View.VISIBLE);
            }
            // An empty delivery date hides its item. Otherwise the item shows the date formatted
            // by DateUtils.
            if (TextUtils.isEmpty(deliveryDate)) {
                ((NiuItem) findViewById(R.id.delivery_time)).setVisibility(View.GONE);
            } else {
                ((NiuItem) findViewById(R.id.delivery_time)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.delivery_time))
                        .setExtContent(TextUtils.isEmpty(deliveryDate) ? "" : DateUtils
                                .getStringByDateYYMMDDHHMMSS(deliveryDate));
            }

            // The receiving date also switches the delivery item's divider, so that divider shows
            // only when a receiving item follows it.
            if (TextUtils.isEmpty(receivingDate)) {
                ((NiuItem) findViewById(R.id.delivery_time)).setLineVisibility(View.GONE);
                ((NiuItem) findViewById(R.id.receiving_time)).setVisibility(View.GONE);
            } else {
                ((NiuItem) findViewById(R.id.delivery_time)).setLineVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.receiving_time)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.receiving_time)).setExtContent((TextUtils.isEmpty(receivingDate) ? ""
                        : DateUtils.getStringByDateYYMMDDHHMMSS(receivingDate)));
            }
            // The loading-needs block is shown only when the text is non-empty.
            String ladingNeeds = _orderInfo.getLoadingNeeds();
            if (!TextUtils.isEmpty(ladingNeeds)) {
                (findViewById(R.id.loading_needs_layout)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.loading_needs)).setText(ladingNeeds);
            }

            ((NiuItem) findViewById(R.id.TrustorCompany)).setExtContent(_orderInfo.getTrustorInfo().getCompanyInfo()
                    .getAnyCompanyName());

            // Contact fallback order: user name, then mobile with a phone icon, then the text
            // "未填写" with the icon set to -1. If a user name exists, the icon is left as it was.
            if (TextUtils.isEmpty(_orderInfo.getTrustorInfo().getUserName())) {
                String trustorMobil = _orderInfo.getTrustorInfo().getMobile();
                if (TextUtils.isEmpty(trustorMobil)) {
                    ((NiuItem) findViewById(R.id.TrustorName)).setOperationIcon(-1);
                    ((NiuItem) findViewById(R.id.TrustorName)).setExtContent("未填写");
                } else {
                    ((NiuItem) findViewById(R.id.TrustorName)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem) findViewById(R.id.TrustorName)).setExtContent(trustorMobil);
                }

            } else {
                ((NiuItem) findViewById(R.id.TrustorName)).setExtContent(_orderInfo.getTrustorInfo().getUserName());
            }
            ((NiuItem) findViewById(R.id.TrustorName))._operationIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // ACTION_CALL places the call directly instead of opening the dialer, and
                    // Android allows it only with the CALL_PHONE permission. The number is read
                    // when tapped, so it follows the latest loaded order.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + _orderInfo.getTrustorInfo().getMobile()));

                    startActivity(intent);
                }
            });
            ((NiuItem) findViewById(R.id.CarrierCompany)).setExtContent(_orderInfo.getCarrierInfo().getCompanyInfo()
                    .getAnyCompanyName());

            // Same fallback order for the carrier contact as for the trustor above.
            if (TextUtils.isEmpty(_orderInfo.getCarrierInfo().getUserName())) {
                String carrierMobil = _orderInfo.getCarrierInfo().getMobile();
                if (TextUtils.isEmpty(carrierMobil)) {
                    ((NiuItem) findViewById(R.id.CarrierName)).setOperationIcon(-1);
                    ((NiuItem) findViewById(R.id.CarrierName)).setExtContent("未填写");
                } else {
                    ((NiuItem) findViewById(R.id.CarrierName)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem) findViewById(R.id.CarrierName)).setExtContent(carrierMobil);
                }

            } else {
                ((NiuItem) findViewById(R.id.CarrierName)).setExtContent(_orderInfo.getCarrierInfo().getUserName());
            }
            ((NiuItem) findViewById(R.id.CarrierName))._operationIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + _orderInfo.getCarrierInfo().getMobile()));
                    startActivity(intent);
                }
            });

            // Kept in fields because the send-to-friend menu action passes them on as "start",
            // "end" and "portraitUrl".
            fromCity = _orderInfo.getConsignorInfo().getAddressInfo().getFullAddress();
            toCity = _orderInfo.getConsigneeInfo().getAddressInfo().getFullAddress();
            imgUrl = _orderInfo.getTrustorInfo().getPortraitPhotoUrl();

            ((TextView) findViewById(R.id.ConsignorAddress)).setText(fromCity);
            // Without a consignor name, the icon is removed and a placeholder is shown. Tapping
            // still dials getMobile, whatever the shown text.
            if (TextUtils.isEmpty(_orderInfo.getConsignorInfo().getName())) {
                ((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(-1);
                ((NiuItem) findViewById(R.id.Consignor_info)).setExtContent("未提供发货人信息");
            } else {
                ((NiuItem) findViewById(R.id.Consignor_info)).setOperationIcon(R.drawable.phone_blue);
                ((NiuItem) findViewById(R.id.Consignor_info)).setExtContent(_orderInfo.getConsignorInfo().getName());
            }
            ((NiuItem) findViewById(R.id.Consignor_info))._operationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + _orderInfo.getConsignorInfo().getMobile()));
                    startActivity(intent);
                }
            });
            // The company-name row is shown only for a non-empty name, and hidden on every other
            // render.
            String ConsignorCompanyName = _orderInfo.getConsignorInfo().getCompanyName();
            if (!TextUtils.isEmpty(ConsignorCompanyName)) {
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsignorCompanyName)).setExtContent(ConsignorCompanyName);
            } else {
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.ConsigneeAddress)).setText(toCity);
            // Consignee name, placeholder and icon follow the same rules as the consignor's.
            if (TextUtils.isEmpty(_orderInfo.getConsigneeInfo().getName())) {
                ((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(-1);
                ((NiuItem) findViewById(R.id.consignee_info)).setExtContent("未提供收货人信息");
            } else {
                ((NiuItem) findViewById(R.id.consignee_info)).setOperationIcon(R.drawable.phone_blue);
                ((NiuItem) findViewById(R.id.consignee_info)).setExtContent(_orderInfo.getConsigneeInfo().getName());
            }
            // Same show or hide rule as the consignor's company-name row.
            String ConsigneeCompanyName = _orderInfo.getConsigneeInfo().getCompanyName();
            if (!TextUtils.isEmpty(ConsigneeCompanyName)) {
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsigneeCompanyName)).setExtContent(ConsigneeCompanyName);
            } else {
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.GONE);
            }

            ((NiuItem) findViewById(R.id.consignee_info))._operationIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + _orderInfo.getConsigneeInfo().getMobile()));
                    startActivity(intent);
                }
            });

            // The displayed text comes from getDeliveryModeDesc, called with the object's own
            // delivery mode.
            DeliveryModeInfo deliveryModeInfo = _orderInfo.getDeliveryMode();
            ((NiuItem) findViewById(R.id.DeliveryMode)).setExtContent(deliveryModeInfo.getDeliveryModeDesc(deliveryModeInfo
                    .getDeliveryMode()));
            // Two descriptions are built from the same cargo list with different DisplayUtils
            // arguments: one for the name text and one for the amount item.
            String cargoName = DisplayUtils.getAmountDesc(arrCargoInfo, -1, 1, false);
            String cargoAmount = DisplayUtils.getAmountDesc(arrCargoInfo, 2, 2, false);
            ((TextView) findViewById(R.id.CargoName)).setText(TextUtils.isEmpty(cargoName) ? "" : cargoName);

            NiuItem cargoAmountNiu = (NiuItem) findViewById(R.id.CargoAmount);
            // An amount text longer than 20 characters is split onto two lines at its first double
            // space. The cut is at spaceIndex + 1, so the second line keeps one space: "A  B"
            // becomes "A", a newline, then " B". Such a text must contain a double space, because
            // indexOf returns -1 otherwise and substring(0, -1) throws.
            if (!TextUtils.isEmpty(cargoAmount) && cargoAmount.length() > 20) {
                ((TextView) cargoAmountNiu._extContent).setSingleLine(false);
                int spaceIndex = cargoAmount.indexOf("  ");
                cargoAmountNiu.setExtContent(cargoAmount.substring(0, spaceIndex) + "\n"
                        + cargoAmount.substring((spaceIndex + 1), cargoAmount.length()));
            } else {
                cargoAmountNiu.setExtContent((TextUtils.isEmpty(cargoAmount) ? "" : cargoAmount));
            }
            // The detail item appears only with two or more cargo entries and shows their count;
            // for example, 3 entries show "3". Tapping it goes through onClick to
            // GoodsAccountActivity.
            if (arrCargoInfo.size() > 1) {
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setExtContent(arrCargoInfo.size() + "");
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setClickable(true);
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setOnClickListener(this);
            } else {
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setVisibility(View.GONE);
                ((NiuItem) findViewById(R.id.show_cargo_detail)).setClickable(false);
            }

            // Every pass of this loop styles the CargoAmount item, and the last pass hides its
            // divider line.
            View amountView = findViewById(R.id.CargoAmount);
            int visibleItem = 0;
            for (int i = 1; i < DisplayUtils.getArrAmountType().length; i++) {
                String amount = "";

                if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
                    amount = DisplayUtils.getAmountDesc(arrCargoInfo, DisplayUtils.getArrAmountType()[i], 2, false);
                }
                if (amountView.getVisibility() == View.VISIBLE) {
                    visibleItem++;
                }
                ((NiuItem) amountView).setDescTextColor(R.color.g1);
                ((TextView) ((NiuItem) amountView)._extContent).setTextColor(getResources().getColor(R.color.g3));
                if (i == DisplayUtils.getArrAmountType().length - 1) {
                    ((NiuItem) amountView).setLineVisibility(View.GONE);
                }
            }

            // After measuring, the cargo name block and the detail rows share one height of at
            // least 50dp, converted to pixels by DisplayUtil.dip2px.
            ViewTreeObserver v = CargoNameLL.getViewTreeObserver();
            v.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Runs once, guarded by hasMeasured3, like the two listeners above.
                    if (!hasMeasured3) {
                        int height = CargoNameLL.getMeasuredHeight();
                        // A name block taller than 50dp stretches the container of every row in
                        // CargoDtlInfo to its height; each child must be a NiuItem for the cast. A
                        // shorter block is raised to 50dp.
                        if (height > DisplayUtil.dip2px(OrderDetailActivity.this, 50)) {
                            for (int i = 0; i < CargoDtlInfo.getChildCount(); i++) {
                                ViewGroup.LayoutParams lp1 = ((NiuItem) CargoDtlInfo.getChildAt(i)).containerRL
                                        .getLayoutParams();
                                lp1.height = height;
                                ((NiuItem) CargoDtlInfo.getChildAt(i)).containerRL.requestLayout();
                            }
                        } else {
                            ViewGroup.LayoutParams lp2 = CargoNameLL.getLayoutParams();
                            lp2.height = DisplayUtil.dip2px(OrderDetailActivity.this, 50);
                            CargoNameLL.requestLayout();
                        }

                        hasMeasured3 = true;
                    }
                    return true;
                }
            });

            // The dispatch count item is shown only when at least one dispatch exists. Tapping it
            // opens the dispatch list, and an OK result reloads the order.
            if (_orderInfo.getDispatchCount() > 0) {
                findViewById(R.id.DispatchCount).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.DispatchCount)).setExtContent(_orderInfo.getDispatchCount() + "");
            }

            // The PodType names are joined with "、", and the last separator is cut at lastIndexOf.
            // For example, A and B give "A、B、", then "A、B". An empty list hides the item.
            ArrayList<PodType> arrPodType = _orderInfo.getArrPodType();
            StringBuffer stringBuffer = new StringBuffer();
            String huidanName = "";
            if (arrPodType.size() > 0) {
                for (int i = 0, size = arrPodType.size(); i < size; i++) {
                    stringBuffer.append(arrPodType.get(i).getName()).append("、");
                }
                // The cut at lastIndexOf removes only the final "、", so a separator inside a name
                // stays.
                huidanName = stringBuffer.substring(0, stringBuffer.lastIndexOf("、")).toString();
                (findViewById(R.id.PodType)).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.PodType)).setExtContent(huidanName);
            } else {
                (findViewById(R.id.PodType)).setVisibility(View.GONE);
            }

            // The execution-result row shows only when its description is non-empty.
            String desc = _orderInfo.getExcuResultInfo().getExecResultTypeDesc();
            if (TextUtils.isEmpty(desc)) {
                findViewById(R.id.ExecResultDesc).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ExecResultDesc).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ExecResultDesc)).setExtContent(desc);
            }

            // Each freight row is shown only when its FreightInfo is non-null, with its total
            // formatted by DisplayUtils. So a click can only reach displayFreight when that info
            // exists.
            if (_orderInfo.getContractFreightInfo() != null) {
                findViewById(R.id.ContractFreight).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ContractFreight)).setExtContentMoney(DisplayUtils
                        .getDecimalFormatStrDisplay(_orderInfo.getContractFreightInfo().getTotal()));
            } else {
                findViewById(R.id.ContractFreight).setVisibility(View.GONE);
            }

            if (_orderInfo.getSettlementFreightInfo() != null) {
                findViewById(R.id.SettlementFreight).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.SettlementFreight)).setExtContentMoney(DisplayUtils
                        .getDecimalFormatStrDisplay(_orderInfo.getSettlementFreightInfo().getTotal()));
            } else {
                findViewById(R.id.SettlementFreight).setVisibility(View.GONE);
            }

            // Only the two codes 1031000 and 1031010 set the invoice text, to desc_no_invoice or
            // desc_open_invoice. Any other value leaves the item unchanged.
            if (!TextUtils.isEmpty(invoiceRequest)) {
                switch (invoiceRequest) {
                    case "1031000":
                        ((NiuItem) findViewById(R.id.Invoice)).setExtContent(getResources().getString(
                                R.string.desc_no_invoice));
                        break;
                    case "1031010":
                        ((NiuItem) findViewById(R.id.Invoice)).setExtContent(getResources().getString(
                                R.string.desc_open_invoice));
                        break;
                }
            }

            if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID()
                    .equalsIgnoreCase(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID())) {

            }

            // Each expansion column is drawn as a new NiuItem put at index m, after removing
            // whatever view held that index, so a later render replaces the rows from the top.
            ViewGroup columnView = (ViewGroup) findViewById(R.id.expansionField_layout);
            ArrayList<ExpansionFieldColumn> arrExpansionFieldColumns = _orderInfo.getArrExpansionFieldColumn();
            int columnCount = arrExpansionFieldColumns.size();
            if ((columnCount > 0) && !(arrExpansionFieldColumns.isEmpty())) {
                columnView.setVisibility(View.VISIBLE);

                for (int m = 0; m < columnCount; m++) {
                    NiuItem niuItem = new NiuItem(this);
                    String columnName = arrExpansionFieldColumns.get(m).getColumnName();
                    String columnValue = arrExpansionFieldColumns.get(m).getColumnValue();
                    // getChildAt returns null past the last child, so on the first render the rows
                    // are just added.
                    if (columnView.getChildAt(m) != null) {
                        columnView.removeViewAt(m);
                    }
                    columnView.addView(niuItem, m);
                    niuItem.setDesc((TextUtils.isEmpty(columnName) ? "" : columnName));
                    niuItem.setExtContent((TextUtils.isEmpty(columnValue) ? "" : columnValue));
                    ((TextView) niuItem._desc).setTextColor(getResources().getColor(R.color.g1));
                    ((TextView) niuItem._extContent).setTextColor(getResources().getColor(R.color.g3));
                    niuItem.setVisibility(View.VISIBLE);
                    // 最后一项不显示分割线
                    if (m == arrExpansionFieldColumns.size() - 1) {
                        niuItem.setLineVisibility(View.GONE);
                    }
                }
            } else {
                columnView.setVisibility(View.GONE);
            }
            ((TextView) ((NiuItem) findViewById(R.id.Desc))._extContent).setSingleLine(false);
            // A null or empty description falls back to the desc_beizhu_no string. The text is set
            // to wrap first, so long descriptions use several lines.
            if (_orderInfo.getDesc() != null && _orderInfo.getDesc().length() > 0) {
                ((NiuItem) findViewById(R.id.Desc)).setExtContent(_orderInfo.getDesc());
            } else {
                ((NiuItem) findViewById(R.id.Desc)).setExtContent(getResources().getString(R.string.desc_beizhu_no));
            }

            // 设置按钮状态
            buttonStatus();

            // Listeners are set after buttonStatus on every render. Each points to this activity,
            // so onClick's switch on the view ID handles them all.
            findViewById(R.id.Trace).setOnClickListener(this);
            findViewById(R.id.DispatchCount).setOnClickListener(this);
            findViewById(R.id.ContractFreight).setOnClickListener(this);
            findViewById(R.id.SettlementFreight).setOnClickListener(this);

            // buttonStatus hides these four buttons; their listeners are still set, and onClick
            // has a case only for btnDispatch.
            findViewById(R.id.btnFinish).setOnClickListener(this);
            findViewById(R.id.btnBreak).setOnClickListener(this);
            findViewById(R.id.btnCancel).setOnClickListener(this);
            findViewById(R.id.btnDispatch).setOnClickListener(this);
            findViewById(R.id.btn_back_activity).setOnClickListener(this);
            findViewById(R.id.btn_more).setOnClickListener(this);

            btn_apply_closing.setOnClickListener(this);
            button_agree_closing.setOnClickListener(this);
            button_not_agree_closing.setOnClickListener(this);

            // Reminder dialogs appear only for statuses other than the three codes. alertMessage
            // shows a dialog only while no app-wide dialog is held, so a user whose company is
            // both trustor and carrier sees only the first of the two.
            String orderStatusSign = _orderInfo.getOrderStatusInfo().getOrderStatus();
            if (orderStatusSign.equalsIgnoreCase("1121050")
                    || orderStatusSign.equalsIgnoreCase("1121030")
                    || orderStatusSign.equalsIgnoreCase("1121040")) {

            } else {
                // The trustor is offered the reminder to the carrier when nothing has been
                // dispatched, except on reloads after a child screen's result.
                if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID()
                        .equalsIgnoreCase(_orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID())) {
                    if (_orderInfo.getDispatchCount() == 0 && !isModifySettle) {// 没有调度
                        alertMessage(getResources().getString(R.string.desc_urge_carrier), true);
                    }

                }
                // A carrier whose org type is CompanyInfo.natural_person and who has no dispatch
                // yet is offered to create one.
                if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID()
                        .equalsIgnoreCase(_orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID())
                        && _orderInfo.getCarrierInfo().getCompanyInfo().getOrgType()
                        .equalsIgnoreCase(CompanyInfo.natural_person)) {
                    if (_orderInfo.getDispatchCount() == 0)
                        // 没有调度
                        alertMessage(getResources().getString(R.string.desc_order_dispatch), false);
                }
            }
            // This is the parameter, which setResultJsonData passes from the field; when true, the
            // rating list is requested after the order is shown.
            if (onlyOnceQuest) {
                getEvaluateComplaintList();
            }
        }
    }

    /**
     * flag picks both the button labels and the action of the confirm button: false gives yes/no
     * and opens the dispatch creator; true gives urge/cancel and sends request 1219. Nothing is
     * shown while another app-wide dialog is held.
     */
    public void alertMessage(String message, final boolean flag) {

        if (NiuApplication.getInstance().getNiuDialog() == null) {
            String confirm = "";
            String cancel = "";
            // The labels are chosen before the dialog is built, so they match the action the
            // listener takes for the same flag.
            if (!flag){
                confirm = this.getResources().getString(R.string.msg_btn_yes);
                cancel = this.getResources().getString(R.string.msg_btn_no);
            } else {
                confirm = getResources().getString(R.string.msg_btn_urge);
                cancel = getResources().getString(R.string.msg_btn_cancel);
            }
            // Registering the dialog in NiuApplication blocks other dialogs until one of the two
            // buttons clears it.
            NiuApplication.getInstance().setNiuDialog(
                    ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), message,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog().dismiss();
                                    NiuApplication.getInstance().setNiuDialog(null);
                                    // The dialog is released before either action, so a dialog
                                    // opened by the next screen or reply can appear.
                                    if(!flag) {
                                        Intent intent = new Intent(OrderDetailActivity.this, DispatchCreatorActivity.class);

                                        // The dispatch creator gets the plan from
                                        // buildDispatchInfo, the name of this screen, and a count
                                        // of one order written as "1票".
                                        intent.putExtra("ARR_NIU_DATA_PARSER", buildDispatchInfo());
                                        intent.putExtra("ACTIVITY_FROM", "OrderDetailActivity");
                                        intent.putExtra("count", "1" + "票");
                                        // Every branch below reads getArrAmountInfo().get(0) of
                                        // each cargo, so each cargo must have at least one amount
                                        // entry.
                                        ArrayList<CargoInfo> arrCargoInfo = _orderInfo.getArrCargoInfo();
                                        double dWTotal = 0;
                                        double WVTotal = 0;
                                        long lQTotal = 0;
                                        String W = "";
                                        String Q = "";
                                        // With a single cargo, dWTotal is still 0 when WVTotal is
                                        // computed, so WVTotal is just this cargo's W without
                                        // scaling. For example, W "2.5" gives 2.5.
                                        if (arrCargoInfo.size() == 1) {
                                            CargoInfo cargoInfo = arrCargoInfo.get(0);
                                            W = DisplayUtils.getCountDesc(cargoInfo, 5, 3, false, cargoInfo.getValuationMode());
                                            Q = DisplayUtils.getCountDesc(cargoInfo, 5, 4, false, cargoInfo.getValuationMode());
                                            String valuationMode = DisplayUtils.getValuationMode(cargoInfo, cargoInfo.getValuationMode());
                                            if (!TextUtils.isEmpty(valuationMode)) {
                                                if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
                                                    // Only W is used for the "worv" value; the unit
                                                    // check below changes only dWTotal.
                                                    WVTotal = dWTotal + (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                    if (cargoInfo.getArrAmountInfo().get(0).getVolumeUnitID()
                                                            .equalsIgnoreCase("1001000")) {
                                                        // The light mode with volume unit "1001000"
                                                        // multiplies W by 1000 in dWTotal; for example, 2.5
                                                        // becomes 2500.
                                                        dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W) * 1000);
                                                    } else {
                                                        dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                    }
                                                } else if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
                                                    WVTotal = dWTotal + (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                    if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                            .equalsIgnoreCase("1002010")) {
                                                        // The heavy and deadweight modes with weight unit
                                                        // "1002010" multiply W by 0.001 in dWTotal; for
                                                        // example, 2500 becomes 2.5.
                                                        dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W) * 0.001);
                                                    } else {
                                                        dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                    }
                                                } else if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                                                    WVTotal = dWTotal + (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                    if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                            .equalsIgnoreCase("1002010")) {
                                                        dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W) * 0.001);
                                                    } else {
                                                        dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                    }
                                                }
                                            }
                                            // Q must be an empty or whole-number string, because
                                            // Long.valueOf throws NumberFormatException on text
                                            // such as "3.5".
                                            lQTotal += (TextUtils.isEmpty(Q) ? 0 : Long.valueOf(Q));
                                        } else {
                                            // Two or more cargos go through the same
                                            // valuation-mode branches, one entry at a time.
                                            for (int i = 0, size = arrCargoInfo.size(); i < size; i++) {
                                                CargoInfo cargoInfo = arrCargoInfo.get(i);
                                                W = DisplayUtils.getCountDesc(cargoInfo, 5, 3, false, cargoInfo.getValuationMode());
                                                Q = DisplayUtils.getCountDesc(cargoInfo, 5, 4, false, cargoInfo.getValuationMode());
                                                String valuationMode = DisplayUtils.getValuationMode(cargoInfo, cargoInfo.getValuationMode());
                                                if (!TextUtils.isEmpty(valuationMode)) {

                                                    WVTotal = dWTotal + (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                    if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
                                                        if (cargoInfo.getArrAmountInfo().get(0).getVolumeUnitID()
                                                                .equalsIgnoreCase("1001000")) {
                                                            dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W) * 1000);
                                                        } else {
                                                            dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                        }
                                                    } else if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
                                                        WVTotal = dWTotal + (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                        if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                                .equalsIgnoreCase("1002010")) {
                                                            dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W) * 0.001);
                                                        } else {
                                                            dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                        }
                                                    } else if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                                                        WVTotal = dWTotal + (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                        if (cargoInfo.getArrAmountInfo().get(0).getWeightUnitID()
                                                                .equalsIgnoreCase("1002010")) {
                                                            dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W) * 0.001);
                                                        } else {
                                                            dWTotal += (TextUtils.isEmpty(W) ? 0 : Double.valueOf(W));
                                                        }
                                                    }
                                                }
                                                lQTotal += (TextUtils.isEmpty(Q) ? 0 : Long.valueOf(Q));

                                            }
                                        }
                                        // The value sent as "worv" is WVTotal followed by the
                                        // desc_unit string.
                                        intent.putExtra("worv", WVTotal + getResources().getString(R.string.desc_unit));
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
                                    }else{
                                        // Request 1219 carries businessCode 2000 and the order ID;
                                        // its reply shows the toast in setResultJsonData.
                                        _niuDataParser = new NiuDataParser(1219);
                                        _niuDataParser.setData("businessCode", 2000);
                                        _niuDataParser.setData("recordID", _orderInfo.getOrderID());
                                        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1219, OrderDetailActivity.this);
                                        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                                    }

                                }
                            }, confirm, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog().dismiss();
                                    NiuApplication.getInstance().setNiuDialog(null);
                                }
                            }, cancel, true));
        }
    }

    /**
     * Builds a 603 request holding one DispatchPlanInfo that covers the whole order: its cargo
     * list, consignor, consignee and valuation mode, with no dispatch ID and no delivery or
     * destination centre.
     */
    private NiuDataParser buildDispatchInfo() {
        NiuDataParser niuDataParser = new NiuDataParser(603);
        ArrayList<DispatchPlanInfo> arrDispatchPlanInfo = new ArrayList<DispatchPlanInfo>();
        DispatchPlanInfo dispatchPlanInfo = new DispatchPlanInfo();
        ArrayList<CargoInfo> arrCargoInfos = _orderInfo.getArrCargoInfo();
        // For every amount entry of biz type 2, a copy with biz type 5 is added to the same list
        // that getArrAmountInfo returned.
        for (int i = 0; i < arrCargoInfos.size(); i++) {
            ArrayList<AmountInfo> amountInfoArrayList = arrCargoInfos.get(i).getArrAmountInfo();
            for (int x = 0; x < amountInfoArrayList.size(); x++) {
                AmountInfo curAmountInfo = amountInfoArrayList.get(x);
                // size() is read again on each pass, so the added type-5 copies are visited too.
                // They aren't type 2, so no further copies are made and the loop ends.
                if (curAmountInfo.getAmountBizType() == 2) {
                    AmountInfo sixAmountInfo = new AmountInfo();
                    sixAmountInfo.setAmountBizType(5);
                    sixAmountInfo.setWeight(curAmountInfo.getWeight());
                    sixAmountInfo.setWeightUnit(curAmountInfo.getWeightUnit());
                    sixAmountInfo.setWeightUnitID(curAmountInfo.getWeightUnitID());
                    sixAmountInfo.setVolume(curAmountInfo.getVolume());
                    sixAmountInfo.setVolumeUnit(curAmountInfo.getVolumeUnit());
                    sixAmountInfo.setVolumeUnitID(curAmountInfo.getVolumeUnitID());
                    sixAmountInfo.setQuantity(curAmountInfo.getQuantity());
                    sixAmountInfo.setQuantityUnit(curAmountInfo.getQuantityUnit());
                    sixAmountInfo.setQuantityUnitID(curAmountInfo.getQuantityUnitID());
                    amountInfoArrayList.add(sixAmountInfo);
                }
            }
        }
        // The dispatch ID is null and both centre flags are false, so the plan names only the
        // consignor and the consignee as its ends.
        dispatchPlanInfo.setOrderID(_orderInfo.getOrderID());
        dispatchPlanInfo.setDispatchID(null);
        dispatchPlanInfo.setArrCargoInfo(arrCargoInfos);
        dispatchPlanInfo.setConsignorInfo(_orderInfo.getConsignorInfo());
        dispatchPlanInfo.setDeliveryCentre(false);
        dispatchPlanInfo.setDeliveryCentreID(null);
        dispatchPlanInfo.setConsigneeInfo(_orderInfo.getConsigneeInfo());
        dispatchPlanInfo.setDestinationCentre(false);
        dispatchPlanInfo.setDestinationCentreID(null);
        dispatchPlanInfo.setValuationMode(_orderInfo.getValuationMode());
        arrDispatchPlanInfo.add(dispatchPlanInfo);
        // The list always holds exactly this one plan.
        niuDataParser.setData("arrDispatchPlanInfo", arrDispatchPlanInfo);
        return niuDataParser;
    }

    /**
     * 按钮状态
     */
    private void buttonStatus() {
        // Rebuilds the more-menu list on each render. Each entry's drawable ID matches a case in
        // onActionSheetItemSelected, which runs when that entry is picked.
        menu_tv.clear();
        menu_tv = new ArrayList<>();

        // The four action buttons are always hidden here; their actions are reached through the
        // more-menu entries instead.
        findViewById(R.id.btnDispatch).setVisibility(View.GONE);
        findViewById(R.id.btnBreak).setVisibility(View.GONE);
        findViewById(R.id.btnFinish).setVisibility(View.GONE);
        findViewById(R.id.btnCancel).setVisibility(View.GONE);
        // Either party to the order may rate the other.
        if (isHuoZhu || isCarrier) {
            menu_tv.add(new MenuConfig.Builder(R.drawable.comment, getString(R.string.desc_evaluate)).build());
        }
        // Branch version 4 adds the send-to-friend entry whatever the order status.
        if (NiuApplication.getInstance().getBranchVersion() == 4) {
            menu_tv.add(new MenuConfig.Builder(R.drawable.send_friend_icon, getString(R.string.send_friend_img_text))
                    .build());

        }

        // The three codes allow no changes: isEdit becomes false and no dispatch or cancel entry
        // is added.
        String orderStatusSign = _orderInfo.getOrderStatusInfo().getOrderStatus();
        if (orderStatusSign.equalsIgnoreCase("1121050")
                || orderStatusSign.equalsIgnoreCase("1121030")
                || orderStatusSign.equalsIgnoreCase("1121040")) {
            this.isEdit = false;
        } else {
            this.isEdit = true;
            String userCompanyID = ((NiuApplication) getApplication()).getUserInfo().getCompanyInfo().getCompanyID();
            String orderCarrierCompanyID = _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID();
            carrier_menu_layout.setVisibility(View.GONE);
            NiuApplication.getInstance().getCompanyInfo().getOrgType()
                    .equalsIgnoreCase(CompanyInfo.natural_person);
            // The dispatch entry needs three things: remaining cargo to dispatch, the user's
            // company being the order's carrier, and isAuth returning true.
            if (_orderInfo.getIsExistRemain()
                    && userCompanyID.equalsIgnoreCase(orderCarrierCompanyID) && isAuth()) {
                menu_tv.add(new MenuConfig.Builder(R.drawable.dispatch_icon, getString(R.string.dispatch_img_text))
                        .build());

            }


            // Cancelling is offered only while no dispatch exists. For example, a trustor on a
            // non-4 branch looking at an open order with 0 dispatches gets two entries, rate and
            // cancel.
            if (_orderInfo.getDispatchCount() > 0) {
                findViewById(R.id.btnCancel).setVisibility(View.GONE);
            } else {
                menu_tv.add(new MenuConfig.Builder(R.drawable.cancel_icon, getString(R.string.cancel_img_text))
                        .build());
            }

        }
        // With an empty menu, the more button that pullDataToView showed is hidden again.
        if (menu_tv.size() == 0) {
            (findViewById(R.id.btn_more)).setVisibility(View.GONE);
        }
    }

    /**
     * Filled by pullDataToView and read by the send-to-friend action; they are null until an order
     * has been shown.
     */
    private String fromCity = null;
    private String toCity = null;
    private String imgUrl = null;


    /**
     * Handles the views wired up in pullDataToView, each identified by its view ID.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_more:
                showGridViewMoreMenu();
                break;
            // The trace list opens with BIZ "TRACE" and no result request, so coming back from it
            // doesn't reload anything.
            case R.id.Trace:
                intent = new Intent(this, DispatchListActivity.class);
                intent.putExtra("BIZ", "TRACE");
                intent.putExtra("orderID", _orderInfo.getOrderID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.show_cargo_detail:
                intent = new Intent(this, GoodsAccountActivity.class);
                intent.putExtra("GoodsAccounts", DisplayUtils.BuilderGoodsAccountData(_orderInfo.getArrCargoInfo(), 2));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.ContractFreight:
                displayFreight(1);
                break;
            // The same list screen opened without BIZ and with request code 1, so an OK return
            // reloads the order.
            case R.id.DispatchCount:
                intent = new Intent(this, DispatchListActivity.class);
                intent.putExtra("orderID", _orderInfo.getOrderID());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Viewing the settlement freight from its row clears isShowBtn; the agree button below
            // sets it instead.
            case R.id.SettlementFreight:
                isShowBtn = false;
                displayFreight(2);
                break;

            case R.id.btnDispatch:
                intent = new Intent(this, DispatchAddActivity.class);
                intent.putExtra("ORDER_INFO", _orderInfo);
                intent.putExtra("ACTIVITY_FROM", "OrderListActivity");
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Opens the settlement freight with isApplySettle true; isShowBtn keeps whatever value
            // it last had.
            case R.id.btn_apply_closing:
                // 申请结算单
                isApplySettle = true;
                displayFreight(2);

                break;
            // Opens the settlement freight with isShowBtn true.
            case R.id.btn_agree_closing:
                // 同意结算
                isShowBtn = true;
                displayFreight(2);
                break;
            // Request code 1, so an OK return reloads the order with isModifySettle set.
            case R.id.btn_not_agree_closing:
                // 拒绝结算
                intent = new Intent(this, SettlementRejectActivity.class);
                intent.putExtra("orderID", _orderInfo.getOrderID());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // The caller gets RESULT_OK, with the intent that started this screen, only if
            // isUpdate was set; otherwise the result is left unset.
            case R.id.btn_back_activity:
                if (isUpdate) {
                    setResult(Activity.RESULT_OK, getIntent());
                }
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    /**
     * Opens FreightActivity for one kind of freight: nType 1 is the contract freight, and any
     * other value is the settlement freight. Both open read-only.
     */
    private void displayFreight(int nType) {
        Intent intent = new Intent(this, FreightActivity.class);
        intent.putExtra("orderID", _orderInfo.getOrderID());
        FreightInfo freightInfo = null;
        // The contract freight gets amountType 1 and no settlement flags.
        if (nType == 1) {
            freightInfo = _orderInfo.getContractFreightInfo();
            intent.putExtra("FreightInfo", freightInfo);
            intent.putExtra("amountType", 1);
            intent.putExtra("Readonly", true);

        } else {
            // The settlement freight gets amountType 2 plus the current isShowBtn and
            // isApplySettle values, which the button cases set just before calling here.
            freightInfo = _orderInfo.getSettlementFreightInfo();

            intent.putExtra("FreightInfo", freightInfo);
            intent.putExtra("amountType", 2);
            intent.putExtra("Readonly", true);
            intent.putExtra("isShowBtn", isShowBtn);
            intent.putExtra("isApplySettle", isApplySettle);
        }

        // REQUEST_FREIGHT isn't handled separately, so an OK result marks isModifySettle and
        // reloads the order.
        startActivityForResult(intent, REQUEST_FREIGHT);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Returns null unless the order's invoice request is "1031010"; in that case it returns the
     * desc_price_includes_tax string inside full-width brackets.
     */
    public String getPriceDesc() {
        String invoiceRequest = _orderInfo.getInvoiceRequest();
        String str = null;
        if (!TextUtils.isEmpty(invoiceRequest)) {
            switch (invoiceRequest) {
                case "1031000":
                    break;
                case "1031010":
                    str = "（" + this.getResources().getString(R.string.desc_price_includes_tax) + "）";
            }
        }
        return str;
    }

    /**
     * Sends request 506 with the order ID and the new status, after dismissing the shared static
     * dialog. setResultJsonData handles the reply.
     */
    private void updateOrderStatus(String orderStatus) {
        if (niuDialog != null) {
            niuDialog.dismiss();
        }
        // The container stays hidden until the 506 reply, or the reload that follows it, makes it
        // visible again.
        findViewById(R.id.container).setVisibility(View.GONE);
        NiuDataParser _niuDataParser = new NiuDataParser(506);
        _niuDataParser.setData("orderID", _orderInfo.getOrderID());
        _niuDataParser.setData("orderStatus", orderStatus);

        NiuAsyncHttp _niuAsyncHttp = new NiuAsyncHttp(506, this);
        _niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * whichButton is the drawable ID of the chosen menu entry, matching the entries buttonStatus
     * adds.
     */
    public void onActionSheetItemSelected(Activity actionSheet, int whichButton) {
        Intent intent = null;
        switch (whichButton) {
            // Confirming the cancel sends status "1121050" through updateOrderStatus, which also
            // dismisses this dialog.
            case R.drawable.cancel_icon:
                niuDialog = ViewUtils.showNiuDialog(OrderDetailActivity.this,
                        this.getResources().getString(R.string.title_dialog),
                        getResources().getString(R.string.msg_order_cancel), new View.OnClickListener() {
                            public void onClick(View v) {
                                updateOrderStatus("1121050");
                            }
                        }, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                niuDialog.dismiss();
                            }
                        }, getResources().getString(R.string.msg_btn_no), false);
                break;


            // Opens the rating screen the same way as the one opened automatically after a status
            // change, so its result also reloads the rating list.
            case R.drawable.comment:
                intent = new Intent(this, UserActionSelectorActivity.class);
                intent.putExtra("busiType", 1);
                intent.putExtra("recordID", _orderInfo.getOrderID());
                if (isCarrier) {
                    intent.putExtra("ratingTargetID", _orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
                    Log.e("========",
                            "isCarrier" + _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());

                }
                if (isHuoZhu) {
                    intent.putExtra("ratingTargetID", _orderInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
                    Log.e("========",
                            "isHuoZhu"
                                    + _orderInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
                }

                startActivityForResult(intent, REQUEST_EVALUATE_COMPLAINT);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                break;

            // Uses the same extras and request code as the btnDispatch case in onClick.
            case R.drawable.dispatch_icon:
                intent = new Intent(this, DispatchAddActivity.class);
                intent.putExtra("ORDER_INFO", _orderInfo);
                intent.putExtra("ACTIVITY_FROM", "OrderListActivity");
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Shares the order with a contact, using type 2, the route stored in fromCity and
            // toCity, and the trustor's portrait URL.
            case R.drawable.send_friend_icon:
                intent = new Intent(this, PickContactsActivity.class);
                intent.putExtra("is_share", true);
                intent.putExtra("type", 2);
                intent.putExtra("portraitUrl", imgUrl);
                intent.putExtra("end", toCity);
                intent.putExtra("start", fromCity);
                intent.putExtra("id", _orderInfo.getOrderID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                break;
        }
    }
}
