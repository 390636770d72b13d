/*
 * Shows one dispatch record and the ratings attached to it. doServiceData sends service 606 with
 * the dispatchID extra, setResultJsonData parses the reply into _dispatchInfo, and pullDataToView
 * binds every section, works out the viewer's role flags, builds the more-menu in
 * buttonVisibilityByStatus and then requests the first page of ratings through service 906. The
 * process, evaluation and cancel actions open other screens or send further requests, and their
 * results come back through onActivityResult or setResultJsonData and reload the record. Click
 * handlers read _dispatchInfo, so they are wired only after a successful 606 load.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.DispatchDtlOtherPtoAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtil;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the static views and as the action-sheet callback. The
 * more-menu items it builds carry drawable IDs, and onActionSheetItemSelected switches on those
 * IDs.
 */
public class DispatchDetailActivity extends NiuBaseActivity
        implements View.OnClickListener, ActionSheet.OnActionSheetItemSelected {
    /**
     * Shared loader for the driver portraits, the vehicle front photo and the delivery and signing
     * photos.
     */
    protected ImageLoader	_imageLoader	= ImageLoader.getInstance();

    /**
     * Set from the 606 reply when arrOtherPhotoInfo is JSON null; pullDataToView then skips the
     * extra-photo list entirely.
     */
    private boolean otherPhotoInfoIsNull = false;
    private DispatchInfo2 _dispatchInfo = null;
    /**
     * URLs of the delivery and signing photos in display order. Each photo view's tag holds its
     * index in this list, so the full-screen viewer can open on the photo that was tapped.
     */
    public ArrayList<String> IMAGES = new ArrayList<String>();

    /**
     * Launch extra TRIGGER_EVENT, which may be null. execTaskFromNav clears it after acting once,
     * and the back button also reads it.
     */
    private String _strTriggerEvent = null;
    /**
     * Extra argument passed only with the 606 load request.
     */
    private static final String PRIVATE_LOAD_HIS_DATA = "Jackie";
    /**
     * Any result for this request code finishes this screen with RESULT_OK.
     */
    private static final int REQUEST_USER_ACTION = 11;
    /**
     * Request code for the process screen; a RESULT_OK from it reloads the record.
     */
    private static final int REQUEST_CODE_PROCESS = 1;
    /**
     * Request code for the evaluation screen; a RESULT_OK from it resets paging and fetches the
     * ratings again.
     */
    private static final int REQUEST_EVALUATE_COMPLAINT = 111;
    /**
     * Rating rows shown in the ratings list. Pages from service 906 are appended here, and the
     * adapter is rebuilt over the whole list each time.
     */
    ArrayList<Object> _listData = new ArrayList<Object>();

    /**
     * Query fields of the 906 request. ratingTargetID, beforeTime and afterTime keep their initial
     * values in this class, and recordID is overwritten with the dispatch ID on every request.
     */
    private String ratingTargetID = null;
    private int ratingType = 0;
    private int busiType = 2;
    private String recordID = null;
    private String beforeTime = null;
    private String afterTime = null;
    /**
     * Zero-based index of the page to request next. A footer tap increments it, and a successful
     * evaluation resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Page size sent to 906 and compared against each reply: a page shorter than this marks the
     * end of the list.
     */
    private int pageSize = 5;
    /**
     * Set once the user has tapped the footer, so that an empty page returned by that tap is shown
     * as the end of the list.
     */
    private boolean clickFooter = false;

    /**
     * Full consignor and consignee addresses and the trustor portrait URL, kept for the share
     * action in onActionSheetItemSelected.
     */
    private String fromCity = null;
    private String toCity = null;
    private String imgUrl = null;

    /**
     * Static, so every instance of this screen shares this one field. actionCancel and the 611
     * reply each overwrite it with the dialog they show, and the button handlers dismiss whatever
     * it holds at that moment.
     */
    private static NiuDialog niuDialog = null;

    /**
     * When true, the back button returns RESULT_OK. It is set by onRestart, by any successful
     * reply with content other than 906 and 912, and when a pending notice is cleared.
     */
    private boolean isUpdate;
    /**
     * Role flags derived in pullDataToView by comparing the current user and company, ignoring
     * case, with the parties of the dispatch.
     */
    private boolean isHuoZhu = false;
    private boolean isConsignor;
    private boolean isConsignee;
    private boolean isCarrier;
    private NiuAdapter _niuAdapter;
    /**
     * Set when a page comes back shorter than pageSize, or when a footer tap returns nothing;
     * footer taps are ignored from then on.
     */
    private boolean noMoreData;
    /**
     * The footer widgets are created together with mlvQuote when the first non-empty page arrives,
     * so they are null before that.
     */
    private TextView mFooterText;
    private ProgressBar mFooterProgressBar;
    private View mFooterView;
    /**
     * Looked up only when the first non-empty ratings page arrives; null until then.
     */
    MiniListView mlvQuote;
    private boolean isDriver;
    /**
     * Left and right halves of the consignor and consignee rows. The pre-draw listeners copy each
     * right half's measured height onto its left half.
     */
    private LinearLayout ConsignorLayout2;
    private LinearLayout ConsignorLayout1;
    private LinearLayout ConsigneeLayout1;
    private LinearLayout ConsigneeLayout2;
    private boolean hasMeasured;//是否已经测量过了
    private boolean hasMeasured2;//是否已经测量过了
    /**
     * List of additional photos, filled through DispatchDtlOtherPtoAdapter when the record has
     * any.
     */
    private MiniListView mPhotoHuidan;
    private LinearLayout CargoNameLL;
    /**
     * Once-only guard like the two flags above, here for the cargo-name block; setResultJsonData
     * resets all three on each 606 load.
     */
    private boolean hasMeasured3;


    /**
     * Only the back button gets its listener here. Every other listener waits until the record has
     * loaded, because their handlers dereference _dispatchInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispatch_detail2);
        TextView activity_title = (TextView)findViewById(R.id.activity_title);
        activity_title.setText(this.getTitle());

        _strTriggerEvent = getIntent().getStringExtra("TRIGGER_EVENT");

        findViewById(R.id.btn_back_activity).setOnClickListener(this);

        doServiceData();
    }

    /**
     * Coming back to this screen always reloads the record and marks it updated, so after
     * returning from any child screen the back button reports RESULT_OK.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isUpdate = true;
        doServiceData();
    }

    /**
     * Requests the record using the dispatchID extra from the launching intent; the reply arrives
     * in setResultJsonData as service 606. It is called on create, on restart, after a successful
     * process screen and when the 611 success dialog is confirmed.
     */
    private void doServiceData() {
        NiuDataParser _niuDataParser = new NiuDataParser(606);
        _niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID"));
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(606, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData(), PRIVATE_LOAD_HIS_DATA);
    }

    /**
     * Asks for confirmation before deleting the rating at position. The dialog is stored on the
     * application object, and a new one is shown only when none is stored, so a second call made
     * while one is open does nothing. Both buttons dismiss the dialog and clear the stored
     * reference, which lets the next call show a dialog again.
     */
    public void notifyDataSetChanged(final int position, final String ratingID){
        Log.e("nmnmm",(NiuApplication.getInstance().getNiuDialog()!=null)+"");
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            NiuApplication.getInstance().setNiuDialog(
                    ViewUtils.showNiuDialog(DispatchDetailActivity.this, getResources().getString(R.string.prompt),
                            getResources().getString(R.string.if_sure_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog().dismiss();
                                    NiuApplication.getInstance().setNiuDialog(null);
                                    // The row is removed locally before the 912 request goes out.
                                    // position must still index _listData at the moment of the
                                    // tap.
                                    _listData.remove(position);
                                    _niuAdapter.notifyDataSetChanged();
                                    // The 912 request carries only the rating ID, and its reply is
                                    // ignored in setResultJsonData.
                                    NiuDataParser _niuDataParser = new NiuDataParser(912);
                                    _niuDataParser.setData("ratingID", ratingID);
                                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(912, DispatchDetailActivity.this);
                                    niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                                }
                            }, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog().dismiss();
                                    NiuApplication.getInstance().setNiuDialog(null);
                                }
                            }, getResources().getString(R.string.msg_btn_cancel), true));
        }
    }

    /**
     * Requests one page of ratings for this dispatch, sending busiType 2, ratingType 0, the
     * current pageIndex and pageSize, and the dispatch ID as recordID. _dispatchInfo must already
     * be loaded, which is why pullDataToView calls this last.
     */
    private void getEvaluateComplaintList() {
        NiuDataParser _niuDataParser = new NiuDataParser(906);
        recordID = _dispatchInfo.getDispatchID();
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
    * Service communication callback.
    */
    public void setResultJsonData(JsonObject resultData, int nService) {
        JsonObject jsonBody = null;
        if (null != resultData) {
            jsonBody = (JsonObject) resultData.get("body");
        }

        if ((null != jsonBody) && (0 <= jsonBody.get("code").getAsInt())) {
            switch (nService) {
                case 906: {
                    JsonObject jsonHeader = (JsonObject) resultData.get("header");

                    // A null content for 906 means there is no page, so the paging state and the
                    // footer stay as they were.
                    if ((jsonBody.get("content") instanceof JsonNull)) {
                        return;
                    }

                    JsonObject jsonContent = (jsonBody == null || jsonBody.get("content") instanceof JsonNull)? null : (JsonObject) jsonBody.get("content");
                    if (jsonContent != null) {
                        JsonArray jsonArray = (JsonArray) jsonContent.get("arrRatingInfo");
                        ArrayList<?> resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<RatingInfo>>(){}.getType());
                        // Only an empty page fetched by a footer tap ends the list here; an empty
                        // first page leaves the list hidden and untouched.
                        if (clickFooter && resultListData.size() == 0) {
                            Log.e("displayFooterText", clickFooter +"  "+resultListData.size());
                            ViewUtils.displayFooterText(2, mFooterText);
                            mFooterProgressBar.setVisibility(View.GONE);
                            noMoreData = true;
                        }
                        if (resultListData.size() > 0) {
                            // Before the page is appended, any stored rating whose ID equals the
                            // ID of an incoming rating, ignoring case, is removed from _listData.
                            for (int i=0;i<resultListData.size();i++)
                            {
                                for (int j=0;j<_listData.size();j++)
                                {
                                    String strResultID=((RatingInfo)resultListData.get(i)).getRatingID();
                                    String strListDataID=((RatingInfo)_listData.get(j)).getRatingID();
                                    if (strResultID.equalsIgnoreCase(strListDataID))
                                    {
                                        _listData.remove(j);
                                    }
                                }
                            }

                            _listData.addAll(resultListData);
                            // The list view, its footer and the footer widgets are set up once,
                            // when the first non-empty page arrives.
                            if (mlvQuote == null) {
                                mlvQuote = (MiniListView) findViewById(R.id.com_biz_list);
                                mlvQuote.setVisibility(View.VISIBLE);
                                mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_list_view_footer, null);
                                mlvQuote.addFooterView(mFooterView);
                                mFooterText = (TextView) mFooterView.findViewById(R.id.tv_footer);
                                mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pb_footer);
                            }

                            // With pageSize 5, a page of 3 rows sets noMoreData, and later footer
                            // taps do nothing; a full page of 5 rows keeps the footer clickable.
                            if (resultListData.size() < pageSize) {
                                ViewUtils.displayFooterText(2, mFooterText);
                                mFooterProgressBar.setVisibility(View.GONE);
                                noMoreData = true;
                            } else {
                                ViewUtils.displayFooterText(5, mFooterText);
                                mFooterProgressBar.setVisibility(View.GONE);
                            }
                            // A new adapter is built over the whole accumulated list for each
                            // page, so the delete dialog's notifyDataSetChanged call acts on the
                            // newest adapter.
                            _niuAdapter = new NiuAdapter(906, _listData, this);
                            mlvQuote.setAdapter(_niuAdapter);
                            // Tapping the footer asks for the next page. For example, after page 0
                            // it sends pageIndex 1 and shows footer text mode 1 with the spinner
                            // until the reply arrives.
                            mFooterView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!noMoreData) {
                                        clickFooter = true;
                                        pageIndex++;
                                        ViewUtils.displayFooterText(1, mFooterText);
                                        mFooterProgressBar.setVisibility(View.VISIBLE);
                                        getEvaluateComplaintList();
                                    }
                                }
                            });

                        }
                    }
                    break;
                }
                // The delete reply needs no handling, because the row was already removed locally.
                case 912:
                    break;
                default: {
                    // A 611 success shows a one-button dialog. Confirming it reloads the record
                    // and, unless the user is a driver or the entourage of this dispatch, opens
                    // the evaluation screen for a result. The rating target is the chief driver's
                    // user ID, or else the deputy's, or else the entourage's.
                    if (nService == 611) {
                        niuDialog = ViewUtils.showNiuDialog(DispatchDetailActivity.this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.desc_dialog_message_dispatch_succ),new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doServiceData();
                                niuDialog.dismiss();
                                if(!isDriver){
                                    Intent intent = new Intent(DispatchDetailActivity.this, UserActionSelectorActivity.class);
                                    intent.putExtra("busiType",2);
                                    intent.putExtra("recordID",_dispatchInfo.getDispatchID());
                                    if(_dispatchInfo.getChiefDriverAbstractInfo().getUserID() != null) {
                                        intent.putExtra("ratingTargetID",_dispatchInfo.getChiefDriverAbstractInfo().getUserID());
                                    }else if(_dispatchInfo.getDeputyDriverAbstractInfo().getUserID() != null){
                                        intent.putExtra("ratingTargetID",_dispatchInfo.getDeputyDriverAbstractInfo().getUserID());
                                    }else {
                                        intent.putExtra("ratingTargetID",_dispatchInfo.getEntourage().getUserID());
                                    }
                                    startActivityForResult(intent,REQUEST_EVALUATE_COMPLAINT);
                                    overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                                }
                            }
                        }, getResources()
                                .getString(R.string.msg_btn_ok), null, null, false);
                    }
                    // Every other successful reply with content marks the screen as updated; only
                    // 606 then rebinds the views.
                    if (!(jsonBody.get("content") instanceof JsonNull)) {
                        JsonObject jsonContent = (jsonBody == null || jsonBody.get("content") instanceof JsonNull)? null : (JsonObject) jsonBody.get("content");
                        isUpdate = true;
                        switch (nService) {
                            case 606:
                                _dispatchInfo = null;
                                // Replaces the held record entirely, so every later handler and
                                // the share action see the reloaded values.
                                _dispatchInfo = Utils.getObjectFromJson(jsonContent, DispatchInfo2.class);
                                otherPhotoInfoIsNull = jsonContent.get("arrOtherPhotoInfo") instanceof JsonNull;

                                _dispatchInfo.getValuationMode();

                                Log.e("调度详情数据-------",_dispatchInfo.getDeliveryMode()+"》》》"+jsonContent.toString().contains("deliveryMode"));
                                // 运单可以没有货物，货物也可以没有运量
                                if (!_dispatchInfo.getArrCargoInfo().isEmpty() && !_dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().isEmpty())
                                    Log.e("?????",_dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0).toString());
                                // Resetting the guards lets the pre-draw listeners size the
                                // address and cargo rows again for the new content.
                                hasMeasured=false;
                                hasMeasured2 = false;
                                hasMeasured3= false;
                                pullDataToView();
                                // Must run after pullDataToView, because the process screen it may
                                // open receives _dispatchInfo.
                                execTaskFromNav();
                                break;
                        }
                    }
                    break;
                }
            }
        }
        else {
            ViewUtils.alertMessage(this, jsonBody);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the loaded record to every section, then wires the click listeners, then requests the
     * ratings. It does nothing when no record is held. Each run rebuilds IMAGES from scratch, so
     * photo indexes start at 0 again after a reload.
     */
    private void pullDataToView() {
        if (_dispatchInfo != null) {
            IMAGES.clear();
            IMAGES = new ArrayList<String>();
            findViewById(R.id.container).setVisibility(View.VISIBLE);

            // The company flags compare the current user's company ID, and the user flags compare
            // the current user ID, always ignoring case. isDriver is true when the user is the
            // chief driver, the deputy driver or the entourage.
            isHuoZhu =  NiuApplication.getInstance().getCompanyInfo().getCompanyID().equalsIgnoreCase(_dispatchInfo.getTrustorInfo().getCompanyInfo().getCompanyID());
            isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getConsignorInfo().getUserID());
            isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getConsigneeInfo().getUserID());
            isCarrier =  NiuApplication.getInstance().getCompanyInfo().getCompanyID().equalsIgnoreCase(_dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
            isDriver = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getChiefDriverAbstractInfo().getUserID())
                    || NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getDeputyDriverAbstractInfo().getUserID())
                    || NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(_dispatchInfo.getEntourage().getUserID());

            Log.e("isDriver###","本地的:"+NiuApplication.getInstance().getCurrentUserID() + " _dispatchInfo的ChiefDriver："+ _dispatchInfo.getChiefDriverAbstractInfo().getUserID()+
                    " _dispatchInfo的DeputyDriver："+_dispatchInfo.getDeputyDriverAbstractInfo().getUserID()+" _dispatchInfo的Entourage："+_dispatchInfo.getEntourage().getUserID());

            // Outside branch version 4, a pending notice count for this dispatch is cleared on
            // viewing, and the screen is marked updated so the caller can refresh.
            if(NiuApplication.getInstance().getBranchVersion() != 4) {
                int notice = NiuApplication.getInstance().getmNotice().getDispatchNotice(_dispatchInfo.getDispatchID());
                if (notice > 0) {
                    Utils.updateNotice(_dispatchInfo.getDispatchID());
                    isUpdate = true;
                }
            }
            ((NiuItem)findViewById(R.id.OrderCode)).setExtContent(_dispatchInfo.getOrderCode());
            ((NiuItem)findViewById(R.id.OrderCode)).hideOperationIcon();
            // The order link is active only when the current user's company is the trustor or the
            // carrier; otherwise the row shows the code without an icon.
            if(_dispatchInfo.getTrustorInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())
                    || _dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())){
                ((NiuItem)findViewById(R.id.OrderCode)).setOperationIcon(R.drawable.btn_detail_selector);
                ((NiuItem)findViewById(R.id.OrderCode)).setOnClickListener(this);
            }

            ((NiuItem)findViewById(R.id.Shipper_info)).setExtContent(_dispatchInfo.getTrustorInfo().getCompanyInfo().getAnyCompanyName());
            ((TextView)findViewById(R.id.DispatchCode)).setText(_dispatchInfo.getDispatchCode());
            ViewUtils.displayDispatchStatus(findViewById(R.id.com_biz_state), _dispatchInfo.getDispatchStatus());
            ((NiuItem)findViewById(R.id.Trace)).setExtContent(_dispatchInfo.getUpdateTime());

            DriverAbstractInfo chiefDriverAbstractInfo = _dispatchInfo.getChiefDriverAbstractInfo();

            // An empty name gives an empty label; otherwise the name gets a role suffix.
            String chiefDriverNameDesc = TextUtils.isEmpty(chiefDriverAbstractInfo.getName()) ? "" : chiefDriverAbstractInfo.getName() + "（主驾驶）";
            DriverAbstractInfo deputyDriverAbstractInfo = _dispatchInfo.getDeputyDriverAbstractInfo();
            Log.e("deputyDriver----", deputyDriverAbstractInfo.toString());

            LinkmanInfo linkmanInfo = _dispatchInfo.getEntourage();
            Log.e("LinkmanInfo----", linkmanInfo.toString());

            _imageLoader.displayImage(chiefDriverAbstractInfo.getPortraitPhotoUrl(), (ImageView) ((NiuItem) findViewById(R.id.DispatcherOrChiefDriver))._icon);
            ((NiuItem) findViewById(R.id.DispatcherOrChiefDriver)).setContent(chiefDriverNameDesc);
            ((NiuItem) findViewById(R.id.DispatcherOrChiefDriver)).setExtContent(StringUtils.getString(chiefDriverAbstractInfo.getMobile()));

            // The deputy and entourage rows keep their layout visibility unless a name is present;
            // this code only ever switches them to visible.
            if(deputyDriverAbstractInfo != null && deputyDriverAbstractInfo.getName() != null) {
                String deputyDriverNameDesc = TextUtils.isEmpty(deputyDriverAbstractInfo.getName()) ? "" : deputyDriverAbstractInfo.getName() + "（副驾驶）";
                findViewById(R.id.DispatcherOrDeputyDriver).setVisibility(View.VISIBLE);
                _imageLoader.displayImage(deputyDriverAbstractInfo.getPortraitPhotoUrl(), (ImageView) ((NiuItem) findViewById(R.id.DispatcherOrDeputyDriver))._icon);
                ((NiuItem) findViewById(R.id.DispatcherOrDeputyDriver)).setContent(deputyDriverNameDesc);
                ((NiuItem) findViewById(R.id.DispatcherOrDeputyDriver)).setExtContent(StringUtils.getString(deputyDriverAbstractInfo.getMobile()));
            }
            if(linkmanInfo != null && linkmanInfo.getName() != null) {
                String entourageDriverNameDesc = TextUtils.isEmpty(linkmanInfo.getName()) ? "" : linkmanInfo.getName() + "（随车）";
                findViewById(R.id.DispatcherOrEntourageDriver).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.DispatcherOrEntourageDriver)).setContent(entourageDriverNameDesc);
                ((NiuItem) findViewById(R.id.DispatcherOrEntourageDriver)).setExtContent(StringUtils.getString(linkmanInfo.getMobile()));
            }

            ((NiuItem) findViewById(R.id.Vehicle)).showIcon();

            // The track icon appears only for vehicles whose location mode passes isShowSJKLine.
            if (isShowSJKLine()) {
                ((NiuItem) findViewById(R.id.Vehicle)).setOperationIcon(R.drawable.shijiao);
                ((NiuItem) findViewById(R.id.Vehicle))._operationIcon . setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= null;
                        if (isShowSJKLine()) {
                            // Missing dates become empty strings, so with no delivery or
                            // destination date the URL ends in "&beginTime=&endTime=".
                            String deliveryDate =  TextUtils.isEmpty(_dispatchInfo.getDeliveryDate())
                                    ? "" :DateUtils.getStringByDateYYMMDD(_dispatchInfo.getDeliveryDate());

                            String destinationDate =  TextUtils.isEmpty(_dispatchInfo.getDestinationDate())
                                    ? "" : DateUtils.getStringByDateYYMMDD(_dispatchInfo.getDestinationDate());

                            String sjkLineUrl = AppConfig.SHIJIAO+_dispatchInfo.getDispatchID()+"&beginTime="+deliveryDate+"&endTime="+destinationDate;
                            intent = new Intent(getApplicationContext(), ShowSJKLineActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("Url", sjkLineUrl);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                });
            }

            // Picks the car icon for one vehicle mode code and the ship icon for any other value.
            // That drawable is used as the placeholder while loading, for an empty URL and on
            // failure.
            int vehicleMode = _dispatchInfo.getVehicleAbstractInfo().getVehicleMode().equalsIgnoreCase("1071000")?R.drawable.icon_car:R.drawable.icon_ship;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(vehicleMode)
                    .showImageForEmptyUri(vehicleMode)
                    .showImageOnFail(vehicleMode).cacheInMemory(true)
                    .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();

            _imageLoader.displayImage(_dispatchInfo.getVehicleAbstractInfo().getFrontPhotoUrl(), (ImageView)((NiuItem)findViewById(R.id.Vehicle))._icon,options);
            ((NiuItem)findViewById(R.id.Vehicle)).setContent(_dispatchInfo.getVehicleAbstractInfo().getVehicleCode());
            ((NiuItem)findViewById(R.id.Vehicle)).setExtContent(DisplayUtils.getVehicleSampleDesc(_dispatchInfo.getVehicleAbstractInfo()));

            ConsignorLayout1=(LinearLayout) findViewById(R.id.ConsignorLayout1);
            ConsignorLayout2=(LinearLayout) findViewById(R.id.ConsignorLayout2);
            ConsigneeLayout1=(LinearLayout) findViewById(R.id.ConsigneeLayout1);
            ConsigneeLayout2=(LinearLayout) findViewById(R.id.ConsigneeLayout2);
            CargoNameLL =(LinearLayout) findViewById(R.id.CargoNameLL);
            // On the first pre-draw after each load, the left half of the consignor row takes the
            // measured height of its right half so the two columns line up. Returning true lets
            // the frame draw.
            ViewTreeObserver vto = ConsignorLayout2.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(!hasMeasured){
                        int height = ConsignorLayout2.getMeasuredHeight();
                        ViewGroup.LayoutParams lp1 = ConsignorLayout1.getLayoutParams();
                        lp1.height = height;
                        ConsignorLayout1.requestLayout();
                        hasMeasured=true; //只让尺寸重新赋值一次
                    }
                    return true;
                }
            });
            // The same height copy for the consignee row, guarded by hasMeasured2.
            ViewTreeObserver vto1 = ConsigneeLayout2.getViewTreeObserver();
            vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(!hasMeasured2){
                        int height = ConsigneeLayout2.getMeasuredHeight();
                        ViewGroup.LayoutParams lp1 = ConsigneeLayout1.getLayoutParams();
                        lp1.height = height;
                        ConsigneeLayout1.requestLayout();
                        hasMeasured2=true; //只让尺寸重新赋值一次
                    }
                    return true;
                }
            });

            // Final copies, so the phone-call listeners below dial the numbers from this load.
            final LinkmanInfo consignorInfo = _dispatchInfo.getConsignorInfo();
            final LinkmanInfo consigneeInfo = _dispatchInfo.getConsigneeInfo();
            imgUrl = _dispatchInfo.getTrustorInfo().getPortraitPhotoUrl();
            fromCity = consignorInfo.getAddressInfo().getFullAddress();
            toCity =  consigneeInfo.getAddressInfo().getFullAddress();

            ((TextView)findViewById(R.id.ConsignorAddress)).setText(fromCity);

            // The company-name row is shown only when a company name exists and is hidden
            // otherwise, so a reload with no name hides a row shown earlier.
            String consignorCompanyName =  consignorInfo.getCompanyName();
            if (!TextUtils.isEmpty(consignorCompanyName)) {
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsignorCompanyName)).setExtContent(consignorCompanyName);
            }else{
                findViewById(R.id.ConsignorCompanyNameLayout).setVisibility(View.GONE);
            }

            // With a name, the row shows the name. Without one, it shows the mobile number with a
            // phone icon, or a not-filled placeholder with no icon when the mobile is empty too.
            if(TextUtils.isEmpty(consignorInfo.getName())){
                if(TextUtils.isEmpty(consignorInfo.getMobile())){
                    ((NiuItem)findViewById(R.id.Consignor_info)).setOperationIcon(-1);
                    ((NiuItem)findViewById(R.id.Consignor_info)).setExtContent("未填写");
                }else{
                    ((NiuItem)findViewById(R.id.Consignor_info)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem)findViewById(R.id.Consignor_info)).setExtContent(consignorInfo.getMobile());
                }
            }else{
                ((NiuItem)findViewById(R.id.Consignor_info)).setExtContent(consignorInfo.getName());
            }
            ((NiuItem)findViewById(R.id.Consignor_info))._operationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 用intent启动拨打电话
                    Intent phoneIntent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + consignorInfo.getMobile()));
                    startActivity(phoneIntent);
                }
            });

            String planDeliveryDate = _dispatchInfo.getPlanDeliveryDate();
            String deliveryDate = _dispatchInfo.getDeliveryDate();
            // The planned and actual pickup dates each have their own row, made visible only when
            // that date is present.
            if(!TextUtils.isEmpty(planDeliveryDate)){
                findViewById(R.id.PlanDeliveryDate).setVisibility(View.VISIBLE);
                ((NiuItem)findViewById(R.id.PlanDeliveryDate)).setExtContent("计划 "+DateUtils.getStringByDateYYMMDDHHMMSS(planDeliveryDate));
            }
            if(!TextUtils.isEmpty(deliveryDate)){
                findViewById(R.id.deliveryDate).setVisibility(View.VISIBLE);
                ((NiuItem)findViewById(R.id.deliveryDate)).setExtContent("实际 "+DateUtils.getStringByDateYYMMDDHHMMSS(deliveryDate));
            }

            ((TextView)findViewById(R.id.ConsigneeAddress)).setText(toCity);

            // The consignee section mirrors the consignor one: company row, then name or mobile,
            // then the phone listener.
            String consigneeCompanyName = consigneeInfo.getCompanyName();
            if (!TextUtils.isEmpty(consigneeCompanyName)) {
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.VISIBLE);
                ((NiuItem) findViewById(R.id.ConsigneeCompanyName)).setExtContent(consigneeCompanyName);
            }else{
                findViewById(R.id.ConsigneeCompanyNameLayout).setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(consigneeInfo.getName())){
                if(TextUtils.isEmpty(consigneeInfo.getMobile())){
                    ((NiuItem)findViewById(R.id.consignee_info)).setOperationIcon(-1);
                    ((NiuItem)findViewById(R.id.consignee_info)).setExtContent("未填写");
                }else{
                    ((NiuItem)findViewById(R.id.consignee_info)).setOperationIcon(R.drawable.phone_blue);
                    ((NiuItem)findViewById(R.id.consignee_info)).setExtContent(consigneeInfo.getMobile());
                }

            }else{
                ((NiuItem)findViewById(R.id.consignee_info)).setExtContent(consigneeInfo.getName());
            }
            ((NiuItem)findViewById(R.id.consignee_info))._operationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 用intent启动拨打电话
                    Intent phoneIntent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + consigneeInfo.getMobile()));
                    startActivity(phoneIntent);
                }
            });

            // The planned and actual arrival dates follow the same show-if-present rule.
            String planDestinationDate = _dispatchInfo.getPlanDestinationDate();
            String destinationDate = _dispatchInfo.getDestinationDate();
            if(!TextUtils.isEmpty(planDestinationDate)){
                findViewById(R.id.PlanDestinationDate).setVisibility(View.VISIBLE);
                ((NiuItem)findViewById(R.id.PlanDestinationDate)).setExtContent("计划 "+DateUtils.getStringByDateYYMMDDHHMMSS(planDestinationDate));
            }
            if(!TextUtils.isEmpty(destinationDate)){
                findViewById(R.id.DestinationDate).setVisibility(View.VISIBLE);
                ((NiuItem)findViewById(R.id.DestinationDate)).setExtContent("实际 "+DateUtils.getStringByDateYYMMDDHHMMSS(destinationDate));
            }

            ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
            // Cargo items with no valuation mode take the dispatch-level one before any amount
            // text is built from them.
            for (int i=0;i<arrCargoInfo.size();i++){
                if(TextUtils.isEmpty(arrCargoInfo.get(i).getValuationMode())){
                    arrCargoInfo.get(i).setValuationMode(_dispatchInfo.getValuationMode());
                }
            }
            String cargoName = "";
            String cargoAmount = "";
            String transAmount = null;
            String signdAmount = null;
            // When there is no cargo, cargoName and cargoAmount stay empty and the transported and
            // signed amounts stay null; the display code below treats both cases as empty text.
            if(arrCargoInfo!=null&&arrCargoInfo.size()>0&&!arrCargoInfo.isEmpty()) {
                cargoName+=DisplayUtils.getAmountDesc(arrCargoInfo, -1, 1, false);
                cargoAmount =DisplayUtils.getAmountDesc(arrCargoInfo, 6, 2, false);
                transAmount =DisplayUtils.getAmountDesc(arrCargoInfo, 7, 2, false);
                signdAmount =DisplayUtils.getAmountDesc(arrCargoInfo, 8, 2, false);
            }

            // The cargo-detail row, which shows the item count, is shown only when there are two
            // or more cargo items.
            if(arrCargoInfo.size()>1) {
                ((NiuItem)findViewById(R.id.show_cargo_detail)).setExtContent(""+_dispatchInfo.getArrCargoInfo().size());
                ((NiuItem)findViewById(R.id.show_cargo_detail)).setOnClickListener(this);
            }else{
                ((NiuItem)findViewById(R.id.show_cargo_detail)).setVisibility(View.GONE);
                ((NiuItem)findViewById(R.id.show_cargo_detail)).setClickable(false);
            }
            ((TextView)findViewById(R.id.CargoName_tv)).setText(TextUtils.isEmpty(cargoName)?"":cargoName);
            // Final so that the pre-draw listener below can resize these three rows.
            final NiuItem dispatchAmountNiu = ((NiuItem)findViewById(R.id.dispatchAmount));
            final NiuItem transAmountNiu = ((NiuItem)findViewById(R.id.transAmount));
            final NiuItem signedAmountNiu = ((NiuItem)findViewById(R.id.signedAmount));

            ViewTreeObserver v = CargoNameLL.getViewTreeObserver();
            v.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(!hasMeasured3){
                        int height = CargoNameLL.getMeasuredHeight();
                        System.out.println("??????????????"+height+" "+ DisplayUtil.dip2px(DispatchDetailActivity.this, 150));
                        // Tall cargo list: split its height across the three amount rows; otherwise pin it to 150dp
                        if(height>DisplayUtil.dip2px(DispatchDetailActivity.this, 150)){
                            // Example: if the block measures 900 px and 150dp converts to 450 px,
                            // each amount row becomes 300 px. Integer division drops any
                            // remainder, so a 1000 px block gives rows of 333 px.
                            ViewGroup.LayoutParams lp1 = dispatchAmountNiu.containerRL.getLayoutParams();
                            lp1.height = height/3;
                            dispatchAmountNiu.containerRL.requestLayout();
                            ViewGroup.LayoutParams lp2 = transAmountNiu.containerRL.getLayoutParams();
                            lp2.height = height/3;
                            transAmountNiu.containerRL.requestLayout();
                            ViewGroup.LayoutParams lp3 = signedAmountNiu.containerRL.getLayoutParams();
                            lp3.height = height/3;
                            signedAmountNiu.containerRL.requestLayout();
                        }else{
                            ViewGroup.LayoutParams lp2 = CargoNameLL.getLayoutParams();
                            lp2.height = DisplayUtil.dip2px(DispatchDetailActivity.this, 150);
                            CargoNameLL.requestLayout();
                        }
                        hasMeasured3=true; //只让尺寸重新赋值一次
                    }
                    return true;
                }
            });

            // Descriptions longer than 20 characters switch to multi-line and break at the first
            // double space. "A  B" becomes "A" with " B" on the next line, because the second part
            // starts after the first of the two spaces. The text is expected to contain a double
            // space.
            if(!TextUtils.isEmpty(cargoAmount)&&cargoAmount.length()>20) {
                ((TextView)dispatchAmountNiu._extContent).setSingleLine(false);
                int splitIndex = cargoAmount.indexOf("  ");
                dispatchAmountNiu.setExtContent(cargoAmount.substring(0, splitIndex) + "\n" + cargoAmount.substring(splitIndex + 1, cargoAmount.length()));
            }else{
                dispatchAmountNiu.setExtContent(TextUtils.isEmpty(cargoAmount)?"":cargoAmount);
            }
            if(!TextUtils.isEmpty(transAmount)&&transAmount.length()>20) {
                ((TextView)transAmountNiu._extContent).setSingleLine(false);
                int splitIndex = transAmount.indexOf("  ");
                transAmountNiu.setExtContent(transAmount.substring(0, splitIndex) + "\n" + transAmount.substring(splitIndex + 1, transAmount.length()));
            }else{
                transAmountNiu.setExtContent(TextUtils.isEmpty(transAmount)?"":transAmount);
            }
            if(!TextUtils.isEmpty(signdAmount)&&signdAmount.length()>20) {
                ((TextView)signedAmountNiu._extContent).setSingleLine(false);
                int splitIndex = signdAmount.indexOf("  ");
                signedAmountNiu.setExtContent(signdAmount.substring(0, splitIndex) + "\n" + signdAmount.substring(splitIndex + 1, signdAmount.length()));
            }else{
                signedAmountNiu.setExtContent(TextUtils.isEmpty(signdAmount)?"":signdAmount);
            }

            // The signee and signing-note rows are hidden first and shown again only when their
            // values are non-empty, so a reload clears stale values.
            findViewById(R.id.signeeDesc).setVisibility(View.GONE);
            if (_dispatchInfo.getSignedUserName() != null && !_dispatchInfo.getSignedUserName().isEmpty()){
                if (_dispatchInfo.getSignedUserName().length()>0) {
                    findViewById(R.id.signeeDesc).setVisibility(View.VISIBLE);
                    ((NiuItem) findViewById(R.id.signeeDesc)).setExtContent(_dispatchInfo.getSignedUserName());
                }
            }

            findViewById(R.id.Desc).setVisibility(View.GONE);
            if(!TextUtils.isEmpty(_dispatchInfo.getSignedDesc())) {
                findViewById(R.id.Desc).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.Desc)).setText(_dispatchInfo.getSignedDesc());
            }
            // Execution results are joined with "、" and the trailing separator is cut off:
            // ["a","b"] builds "a、b、" and shows "a、b". A null or empty list hides the row.
            ArrayList<String> arrExecResult = _dispatchInfo.getArrExecResult();
            if(arrExecResult!=null&&arrExecResult.size()>0&&!arrExecResult.isEmpty()){
                StringBuffer sbBuilder = new StringBuffer();
                for (int i = 0; i < arrExecResult.size(); i++) {
                    sbBuilder.append(arrExecResult.get(i));
                    sbBuilder.append("、");
                }
                if (TextUtils.isEmpty(sbBuilder.toString())) {
                    findViewById(R.id.ExecResultDesc).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.ExecResultDesc).setVisibility(View.VISIBLE);
                    String execResultDesc = sbBuilder.substring(0, sbBuilder.lastIndexOf("、")).toString();
                    ((NiuItem) findViewById(R.id.ExecResultDesc)).setExtContent(execResultDesc);
                }
            }else{
                findViewById(R.id.ExecResultDesc).setVisibility(View.GONE);
            }

            mPhotoHuidan = (MiniListView) findViewById(R.id.com_photo_list);

            // Each delivery photo is tagged with IMAGES.size() before its URL is appended, so the
            // tag equals the URL's index; with only the back photo present, it gets tag 0.
            if(!TextUtils.isEmpty(_dispatchInfo.getDptSidePhotoUrl())
                    || !TextUtils.isEmpty(_dispatchInfo.getDptBackPhotoUrl())){
                if (!TextUtils.isEmpty(_dispatchInfo.getDptSidePhotoUrl())){
                    findViewById(R.id.DeliveryPhotoOne).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getDptSidePhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getDptSidePhotoUrl(), ((NiuImageItem)findViewById(R.id.DeliveryPhotoOne)).getImageView());
                    findViewById(R.id.DeliveryPhotoOne).setVisibility(View.VISIBLE);
                    findViewById(R.id.DeliveryPhotoOne).setOnClickListener(this);
                }
                if (!TextUtils.isEmpty(_dispatchInfo.getDptBackPhotoUrl())){
                    ((NiuImageItem)findViewById(R.id.DeliveryPhotoOne)).setLineVisibility(View.VISIBLE);
                    findViewById(R.id.DeliveryPhotoTwo).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getDptBackPhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getDptBackPhotoUrl(),  ((NiuImageItem)findViewById(R.id.DeliveryPhotoTwo)).getImageView());
                    findViewById(R.id.DeliveryPhotoTwo).setVisibility(View.VISIBLE);
                    findViewById(R.id.DeliveryPhotoTwo).setOnClickListener(this);
                }
            }



            // The extra-photo list is filled only when the reply had a non-null array with at
            // least one entry. These photos go to their own adapter and are not added to IMAGES.
            if(!otherPhotoInfoIsNull){
                Log.e(">>>>>","########################");
                if(_dispatchInfo.getArrOtherPhotoInfo().size()!=0) {
                    mPhotoHuidan.setVisibility(View.VISIBLE);
                    DispatchDtlOtherPtoAdapter otherPtoAdapter = new DispatchDtlOtherPtoAdapter(this, _dispatchInfo.getArrOtherPhotoInfo(), _dispatchInfo.getDispatchStatus());
                    mPhotoHuidan.setAdapter(otherPtoAdapter);
                }
            }

            // The signing photos continue the same index sequence after the delivery photos, so
            // with both delivery photos present the record photo gets tag 2.
            if(!TextUtils.isEmpty(_dispatchInfo.getRecordPhotoUrl()) || !TextUtils.isEmpty(_dispatchInfo.getRecordGroupPhotoUrl())){
                if (!TextUtils.isEmpty(_dispatchInfo.getRecordPhotoUrl())){
                    findViewById(R.id.SignedPhotoOne).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getRecordPhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getRecordPhotoUrl(), ((NiuImageItem)findViewById(R.id.SignedPhotoOne)).getImageView());
                    findViewById(R.id.SignedPhotoOne).setVisibility(View.VISIBLE);
                    findViewById(R.id.SignedPhotoOne).setOnClickListener(this);
                    ((NiuImageItem)findViewById(R.id.SignedPhotoOne)).setIconClickListener(new NiuImageItem.IconClickListener() {
                        @Override
                        public void iconClick() {
                            Intent intent = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                            intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.SignedPhotoOne).getTag().toString()));
                            intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                            startActivity(intent);
                        }
                    });

                }
                if(!TextUtils.isEmpty(_dispatchInfo.getRecordGroupPhotoUrl())){
                    findViewById(R.id.SignedPhotoTwo).setTag(IMAGES.size());
                    IMAGES.add(_dispatchInfo.getRecordGroupPhotoUrl());
                    _imageLoader.displayImage(_dispatchInfo.getRecordGroupPhotoUrl(), ((NiuImageItem)findViewById(R.id.SignedPhotoTwo)).getImageView());
                    findViewById(R.id.SignedPhotoTwo).setVisibility(View.VISIBLE);
                    findViewById(R.id.SignedPhotoTwo).setOnClickListener(this);
                }
            }
            // The listeners are wired only after binding, because each handler reads
            // _dispatchInfo.
            buttonVisibilityByStatus();
            findViewById(R.id.DispatcherOrChiefDriver).setOnClickListener(this);
            findViewById(R.id.DispatcherOrDeputyDriver).setOnClickListener(this);
            findViewById(R.id.Trace).setOnClickListener(this);
            findViewById(R.id.Vehicle).setOnClickListener(this);
            findViewById(R.id.btnStart).setOnClickListener(this);
            findViewById(R.id.btnSinge).setOnClickListener(this);
            findViewById(R.id.btnCancel).setOnClickListener(this);

            // Every load also requests ratings, using whatever pageIndex is current.
            getEvaluateComplaintList();
        }
    }

    /**
     * Rebuilds the inherited menu_tv list of more-menu entries from the status, the user's role,
     * permissions and the branch version, and shows btn_more only if the list ends up non-empty.
     * The start and sign buttons are hidden first and made visible only together with their menu
     * entries. Each entry's drawable ID is the value onActionSheetItemSelected later switches on.
     */
    private void buttonVisibilityByStatus() {
        menu_tv.clear();
        findViewById(R.id.btnStart).setVisibility(View.GONE);
        findViewById(R.id.btnSinge).setVisibility(View.GONE);

        menu_tv =  new ArrayList<>();
        // The new list is still empty here, so btn_more is hidden; its final state is set at the
        // end, once entries have been added.
        if(menu_tv.size()==0){
            findViewById(R.id.btn_more).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_more).setOnClickListener(this);
        }

        findViewById(R.id.btnStart).setVisibility(View.GONE);
        findViewById(R.id.btnSinge).setVisibility(View.GONE);
        findViewById(R.id.btnCancel).setVisibility(View.GONE);

        // Drivers and the entourage get no evaluate entry; every other user does.
        if(!isDriver){
            menu_tv.add(new MenuConfig.Builder(R.drawable.comment, getString(R.string.desc_evaluate)).build());
        }
        // The status string decides which process action is offered. Each action needs its
        // permission code, a matching role and one of two delivery modes; any other status adds no
        // process action.
        switch (_dispatchInfo.getDispatchStatus()) {
            case "1141000":
                if(isAuth("Q040030") && (isConsignor || isDriver|| isCarrier)) {
                    if(_dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011000") || _dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011010")) {
                        menu_tv.add(new MenuConfig.Builder(R.drawable.despatch_icon, getString(R.string.button_despatch)).build());
                        findViewById(R.id.btnStart).setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "1141010":
            case "1141060":
                if(isAuth("Q040040") && (isConsignee || isDriver|| isCarrier)) {
                    if(_dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011000") || _dispatchInfo.getDeliveryMode().equalsIgnoreCase("1011030")) {
                        menu_tv.add(new MenuConfig.Builder(R.drawable.singe_icon, getString(R.string.button_singe)).build());
                        findViewById(R.id.btnSinge).setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }

        // The invalidate entry needs the first status code, a company type other than the excluded
        // one, a company other than the trustor, and its permission.
        if(_dispatchInfo.getDispatchStatus().trim().equalsIgnoreCase("1141000")
                && !NiuApplication.getInstance().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010")
                && !NiuApplication.getInstance().getCompanyInfo().getCompanyID().equalsIgnoreCase(_dispatchInfo.getTrustorInfo().getCompanyInfo().getCompanyID())
                ) {
            if(isAuth("Q040060")) {
                menu_tv.add(new MenuConfig.Builder(R.drawable.cancel_icon, getString(R.string.button_invalid)).build());
            }
        }
         // Branch version 4 always adds the share entry and, with permission, the trace entry.
         if(NiuApplication.getInstance().getBranchVersion() == 4) {
            menu_tv.add(new MenuConfig.Builder(R.drawable.send_friend_icon, getString(R.string.send_friend_img_text)).build());
            if(isAuth("Q040020")){
                menu_tv.add(new MenuConfig.Builder(R.drawable.trace_icon, getString(R.string.trace_img_text)).build());
            }
         }

        if(menu_tv.size()==0){
            findViewById(R.id.btn_more).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_more).setOnClickListener(this);
        }

    }

    @Override
    protected boolean isAuth(String authCode) {
        String key = NiuApplication.getInstance().getProperty(authCode);
        return (!TextUtils.isEmpty(key));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PROCESS  && resultCode == RESULT_OK) {
            // The container is hidden while the record reloads and is shown again by
            // pullDataToView or by the error branch.
            findViewById(R.id.container).setVisibility(View.GONE);
            doServiceData();
        }
        if (requestCode == REQUEST_EVALUATE_COMPLAINT && resultCode == RESULT_OK) {
            noMoreData = false;
            pageIndex = 0;
            getEvaluateComplaintList();

        } else if(requestCode == REQUEST_USER_ACTION){
            setResult(RESULT_OK, getIntent());
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                showGridViewMoreMenu();
                break;
            case R.id.OrderCode:
                Intent intentOrderDetail = new Intent(DispatchDetailActivity.this, OrderDetailActivity.class);
                intentOrderDetail.putExtra("orderID", _dispatchInfo.getOrderID());
                startActivity(intentOrderDetail);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
                case R.id.Trace:
                Intent intent = new Intent(DispatchDetailActivity.this, TraceDetailActivity.class);
                intent.putExtra("ABSTRACT_DISPATCH_INFO", _dispatchInfo.getDispatchAbstractInfo());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.Vehicle:
                Intent intentVehicleDetail = new Intent(DispatchDetailActivity.this, VehicleDetailActivity.class);
                intentVehicleDetail.putExtra("FROM_DISPATCH", true);
                intentVehicleDetail.putExtra("vehicleID", _dispatchInfo.getVehicleAbstractInfo().getVehicleID());
                intentVehicleDetail.putExtra("companyID", _dispatchInfo.getCarrierInfo().getCompanyInfo().getCompanyID());
                startActivity(intentVehicleDetail);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;

            // The photo cases pass the tapped view's tag, which is its index in IMAGES, together
            // with the whole list, so the viewer opens on that photo.
            case R.id.DeliveryPhotoOne:
                Intent intentDeliveryPhotoOne = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                intentDeliveryPhotoOne.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.DeliveryPhotoOne).getTag().toString()));
                intentDeliveryPhotoOne.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intentDeliveryPhotoOne);
                break;
            case R.id.DeliveryPhotoTwo:
                Intent intentDeliveryPhotoTwo = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                intentDeliveryPhotoTwo.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.DeliveryPhotoTwo).getTag().toString()));
                intentDeliveryPhotoTwo.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intentDeliveryPhotoTwo);
                break;

            case R.id.SignedPhotoOne:
                Intent intentSignedPhotoOne = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                intentSignedPhotoOne.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.SignedPhotoOne).getTag().toString()));
                intentSignedPhotoOne.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intentSignedPhotoOne);
                break;

            case R.id.SignedPhotoTwo:
                Intent intentSignedPhotoTwo = new Intent(DispatchDetailActivity.this, ViewPagerImageShower.class);
                intentSignedPhotoTwo.putExtra("BigImgUrlID", Integer.parseInt(findViewById(R.id.SignedPhotoTwo).getTag().toString()));
                intentSignedPhotoTwo.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intentSignedPhotoTwo);
                break;

            case R.id.btnStart:
                actionStart();
                break;

            case R.id.btnSinge:
                actionSinge();
                break;

            case R.id.btnCancel:
                actionCancel();
                break;
            case R.id.DispatcherOrChiefDriver:
                Intent intentChiefDriverDetail = new Intent(DispatchDetailActivity.this, DriverDetailActivity.class);
                intentChiefDriverDetail.putExtra("driverID", _dispatchInfo.getChiefDriverAbstractInfo().getDriverID());
                startActivity(intentChiefDriverDetail);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.DispatcherOrDeputyDriver:
                Intent intentDeputyDriverDetail = new Intent(DispatchDetailActivity.this, DriverDetailActivity.class);
                intentDeputyDriverDetail.putExtra("driverID", _dispatchInfo.getDeputyDriverAbstractInfo().getDriverID());
                startActivity(intentDeputyDriverDetail);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.show_cargo_detail:
                Intent accountIntent =new Intent(DispatchDetailActivity.this,GoodsAccountActivity.class);
                accountIntent.putExtra("GoodsAccounts", DisplayUtils.BuilderGoodsAccountData(_dispatchInfo.getArrCargoInfo(), 6, _dispatchInfo.getValuationMode()));
                startActivity(accountIntent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;

            case R.id.btn_back_activity:
                // The caller gets RESULT_OK when anything changed here, or when the
                // DISPATCH_STATUS_UPD trigger is still set.
                if(isUpdate || (!TextUtils.isEmpty(_strTriggerEvent) && _strTriggerEvent.equalsIgnoreCase("DISPATCH_STATUS_UPD")))
                    setResult(RESULT_OK, getIntent());
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;

            default:
                break;
        }
    }

    /**
     * True only for a non-empty location mode equal to the one code checked here.
     */
    private boolean isShowSJKLine() {
        String locationMode = _dispatchInfo.getVehicleAbstractInfo().getLocationMode();
        return  !TextUtils.isEmpty(locationMode)
                && locationMode.equalsIgnoreCase("1111010");
    }

    /**
     * Opens the process screen with service 607 and the full record. A RESULT_OK from it reloads
     * this screen through REQUEST_CODE_PROCESS.
     */
    private void actionStart() {
        Intent intentStart = new Intent(DispatchDetailActivity.this, DispatchProcessActivity.class);
        intentStart.putExtra("SERVICE", 607);
        intentStart.putExtra("dispatchInfo", _dispatchInfo);
        intentStart.putExtra("fromScan", false);
        startActivityForResult(intentStart, REQUEST_CODE_PROCESS);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Same as actionStart, but with service 609.
     */
    private void actionSinge() {
        Intent intentSinge = new Intent(DispatchDetailActivity.this, DispatchProcessActivity.class);
        intentSinge.putExtra("SERVICE", 609);
        intentSinge.putExtra("dispatchInfo", _dispatchInfo);
        intentSinge.putExtra("fromScan", false);
        startActivityForResult(intentSinge, REQUEST_CODE_PROCESS);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Asks for confirmation, then hides the content and sends 611 with the dispatch ID and a fixed
     * status code; the reply is handled in the 611 branch of setResultJsonData. The dialog is kept
     * in the static niuDialog so that both buttons can dismiss it.
     */
    private void actionCancel() {
        niuDialog = ViewUtils.showNiuDialog(DispatchDetailActivity.this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_dispatch_cancel),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.container).setVisibility(View.GONE);
                NiuDataParser niuDataParser = new NiuDataParser(611);
                niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
                niuDataParser.setData("dispatchStatus", "1141040");

                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(611, DispatchDetailActivity.this);
                niuAsyncHttp.doCommunicate(niuDataParser.getData());
                niuDialog.dismiss();
            }
        }, getResources()
                .getString(R.string.msg_btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                niuDialog.dismiss();
            }
        },  getResources().getString(R.string.msg_btn_no), false);
    }
    /**
     * Runs once per trigger. When the screen was launched with DISPATCH_STATUS_UPD, it clears the
     * trigger and opens the start or sign process screen according to the DISPATCH_STATUS extra;
     * any other status opens nothing. Clearing the trigger stops later reloads from opening the
     * screen again.
     */
    private void execTaskFromNav() {
        if (!TextUtils.isEmpty(_strTriggerEvent) && _strTriggerEvent.equalsIgnoreCase("DISPATCH_STATUS_UPD")){
            _strTriggerEvent = null;
            String strDispatchStatus = getIntent().getStringExtra("DISPATCH_STATUS");
            if (strDispatchStatus.equalsIgnoreCase("1141000"))
                actionStart();
            else if (strDispatchStatus.equalsIgnoreCase("1141010"))
                actionSinge();
        }
    }

    @Override
    public void onActionSheetItemSelected(Activity activity, int whichButton) {
        switch (whichButton) {
            case R.drawable.despatch_icon:
                actionStart();
                break;
            case R.drawable.singe_icon:
                actionSinge();
                break;
            case R.drawable.trace_icon:
                Intent intentTrace = new Intent(DispatchDetailActivity.this, TraceDetailActivity.class);
                intentTrace.putExtra("ABSTRACT_DISPATCH_INFO", _dispatchInfo.getDispatchAbstractInfo());
                startActivity(intentTrace);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Sharing sends the addresses and the portrait URL saved in pullDataToView, together
            // with the dispatch ID.
            case R.drawable.send_friend_icon:
                Intent intent = new Intent(DispatchDetailActivity.this, PickContactsActivity.class);
                intent.putExtra("is_share", true);
                intent.putExtra("type", 3);
                intent.putExtra("portraitUrl", imgUrl);
                intent.putExtra("end", toCity);
                intent.putExtra("start", fromCity);
                intent.putExtra("id", _dispatchInfo.getDispatchID());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                break;
            case R.drawable.cancel_icon:
                actionCancel();
                break;
            // The rating target follows the same chief, deputy, entourage order as the 611 success
            // dialog, and a RESULT_OK from the evaluation screen fetches the ratings again.
            case R.drawable.comment:
                Intent intentEvaluate = new Intent(DispatchDetailActivity.this, UserActionSelectorActivity.class);
                intentEvaluate.putExtra("busiType",2);
                intentEvaluate.putExtra("recordID",_dispatchInfo.getDispatchID());
                if(_dispatchInfo.getChiefDriverAbstractInfo().getUserID() != null) {
                    intentEvaluate.putExtra("ratingTargetID",_dispatchInfo.getChiefDriverAbstractInfo().getUserID());
                }else if(_dispatchInfo.getDeputyDriverAbstractInfo().getUserID() != null){
                    intentEvaluate.putExtra("ratingTargetID",_dispatchInfo.getDeputyDriverAbstractInfo().getUserID());
                }else {
                    intentEvaluate.putExtra("ratingTargetID",_dispatchInfo.getEntourage().getUserID());
                }
                startActivityForResult(intentEvaluate,REQUEST_EVALUATE_COMPLAINT);
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
                break;

            default:
                break;
        }
    }
}
