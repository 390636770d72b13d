/*
 * Drives a screen where the user names a company and then either asks to join it, if it already
 * exists, or registers and certifies it with a city, an address and a business-licence photo.
 * onCreate reads the launch extras, sets the title and buttons for the calling screen, and may
 * prefill the form through selectCompany, which locks fields by certification status. Taps in
 * onClick send requests 106, 107 or 110 through NiuAsyncHttp with this activity as callback, and
 * setResultJsonData updates the screen from each reply by that same number. City and photo are
 * picked in other screens and come back through onActivityResult; the pair _strPhotoUrl and
 * _strBizLicensePhoto then decides whether submit attaches a new photo.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class UserCenterJoinCompanyActivity extends NiuBaseActivity implements View.OnClickListener, NiuImageItem.IconClickListener {
    /**
     * Handed to NiuImager in onCreate; the picked photo path comes back to onActivityResult under
     * this code.
     */
    private static final int REQUEST_CODE_IMAGER_BIZLICE = 100;
    /**
     * Passed to the application's getCity; onActivityResult reads the chosen city code and name
     * under this code.
     */
    private static final int REQUEST_CODE_CITY = 101; // 城市
    /**
     * Name of the calling screen, from the "FROM_ACTIVITY" extra. When it is null, the exit
     * buttons restart the app at the splash screen instead of just finishing.
     */
    private String _strFromActivity = null;
    private NiuImager _niuImagerBizLicensePhoto = null;
    private NiuImageItem bizLicenseImageItem;
    protected ImageLoader _imageLoader = ImageLoader.getInstance();
    /**
     * URL of a licence photo already on the server, set by selectCompany. onActivityResult clears
     * it when a new photo is picked, so submit then uploads the local file instead.
     */
    private String _strPhotoUrl = null;
    /**
     * Local path of a newly picked licence photo. Submit needs this or _strPhotoUrl to be
     * non-empty.
     */
    private String _strBizLicensePhoto = null;
    private NiuDialog niuDialog = null;
    /**
     * Image URLs handed to ViewPagerImageShower. The licence image item's tag holds the index of
     * its URL in this list.
     */
    public ArrayList<String> IMAGES = new ArrayList<String>();
    /**
     * Stays -1 until selectCompany copies the company's status. Only the value 1 (certified)
     * changes what tapping the licence photo does.
     */
    private int certificationStatus = -1;
    /**
     * Company shown on the screen: first from the "CompanyInfo" extra, then replaced by the
     * company returned in the 106 reply, which the join request and its success message use.
     */
    private CompanyInfo _companyInfo;
    /**
     * Read from the "showBackBtn" extra; decides whether the back button shows and whether leaving
     * a registration flow opens the next screen.
     */
    private boolean showBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_join_company);
        // The header stays hidden while the title and back button are set up below, and is shown
        // again once they are ready.
        findViewById(R.id.header_back_title).setVisibility(View.GONE);
        _strFromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
        showBackBtn = getIntent().getBooleanExtra("showBackBtn", false);
        _companyInfo = (CompanyInfo) getIntent().getSerializableExtra("CompanyInfo");

        // Title and back button depend on the caller: the registration flow gets the
        // registered-company title, MainActivity and CompanyDetailActivity get certification
        // wording, and any other caller or none falls back to the activity title.
        if (_strFromActivity != null) {
            if (_strFromActivity.equalsIgnoreCase("UserCenterRegisterTwoActivity")) {
                if (showBackBtn) {
                    findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_back_activity).setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.title_registered_company));
            } else if(_strFromActivity.equalsIgnoreCase("MainActivity") || _strFromActivity.equalsIgnoreCase("CompanyDetailActivity")) {

                if (showBackBtn) {
                    findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_back_activity).setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.title_company_certification));
                ((Button) findViewById(R.id.btnRegCompany)).setText(getString(R.string.btn_submit_certification));

            }else {
                ((TextView) findViewById(R.id.activity_title)).setText(getTitle());
            }
        } else {
            ((TextView) findViewById(R.id.activity_title)).setText(getTitle());
        }
        findViewById(R.id.header_back_title).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);

        // Created with the licence request code, so its picker menu returns the photo path to
        // onActivityResult under that code.
        _niuImagerBizLicensePhoto = new NiuImager(this, REQUEST_CODE_IMAGER_BIZLICE, true);
        bizLicenseImageItem = ((NiuImageItem) findViewById(R.id.bizLicensePhoto));

        findViewById(R.id.City).setOnClickListener(this);
        bizLicenseImageItem.setOnClickListener(this);
        // Both a tap on the item and a tap on its icon are handled; onClick covers the item and
        // iconClick covers the icon.
        bizLicenseImageItem.setIconClickListener(this);

        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnLater).setOnClickListener(this);
        findViewById(R.id.btnJoin).setOnClickListener(this);
        findViewById(R.id.btnUsing).setOnClickListener(this);
        findViewById(R.id.btnRegCompany).setOnClickListener(this);
        findViewById(R.id.btnFinish).setOnClickListener(this);

        // Prefill happens only when a company was passed, its name is not empty and the
        // application-wide company, not the passed one, has an org type other than natural person.
        if (_companyInfo != null) {
            String companyName = _companyInfo.getCompanyName();
            // The type check reads the company held by NiuApplication, not _companyInfo.
            boolean isNaturalPerson = NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person);
            if (!TextUtils.isEmpty(companyName) && !isNaturalPerson) {
                ((NiuItem) findViewById(R.id.CompanyName)).setEditContent(companyName);
                selectCompany();
            }
        }
    }


    /**
     * Copies _companyInfo into the form and sets which fields stay editable. It needs _companyInfo
     * to be non-null and is only called from onCreate after that check.
     */
    private void selectCompany() {
        IMAGES.clear();
        // The list starts empty each time, so the licence URL added below always lands at index 0.
        IMAGES = new ArrayList<String>();
        certificationStatus = _companyInfo.getCertificationStatus();// 认证状态
        AddressInfo addressInfo = _companyInfo.getAddressInfo();
        if (addressInfo != null) {
            // The city code is kept as the view's tag; submit reads it back when building the
            // address.
            findViewById(R.id.City).setTag(addressInfo.getCityCode());
            if (!TextUtils.isEmpty(addressInfo.getCityShortName())) {
                ((NiuItem) findViewById(R.id.City)).setContent(DisplayUtils.getCityShortName(addressInfo.getCityShortName()));
            }
            if (!TextUtils.isEmpty(addressInfo.getAddress()))
                ((NiuItem) (findViewById(R.id.Address))).setEditContent((addressInfo.getAddress()));
        }

        // Statuses 0, 1 and 2 each reshape the form; any other value leaves the layout as the XML
        // defines it.
        switch (certificationStatus) {
            case 0: // 未认证
                ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false); // 与认证通过类似，不能修改
                findViewById(R.id.desc_layout).setVisibility(View.VISIBLE); // 描述信息
                findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE); // 返回按钮
                findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_registered_company));
                findViewById(R.id.btnLater).setVisibility(View.GONE);// 稍后
                findViewById(R.id.btnNext).setVisibility(View.GONE);// 下一步
                findViewById(R.id.btnRegCompany).setVisibility(View.VISIBLE); // 提交
                break;
            // Status 1 locks every input and hides submit, so the only action left is viewing the
            // licence photo full size.
            case 1:
                ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                ((NiuItem) findViewById(R.id.City)).setClickable(false);
                ((NiuItem) findViewById(R.id.City)).hideOperationIcon();
                ((NiuItem) findViewById(R.id.Address)).setEditEnabled(false);
                bizLicenseImageItem.setEnabled(false);

                findViewById(R.id.desc_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE); // 返回按钮
                findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_registered_company_2));
                findViewById(R.id.btnLater).setVisibility(View.GONE);
                findViewById(R.id.btnNext).setVisibility(View.GONE);
                findViewById(R.id.btnRegCompany).setVisibility(View.GONE);
                break;
            // Status 2 locks the inputs like status 1 but shows its own description text.
            case 2: // 认证中
                ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                ((NiuItem) findViewById(R.id.City)).setClickable(false);
                ((NiuItem) findViewById(R.id.City)).hideOperationIcon();
                ((NiuItem) findViewById(R.id.Address)).setEditEnabled(false);
                bizLicenseImageItem.setEnabled(false);

                findViewById(R.id.desc_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE); // 返回按钮
                findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_registered_company_1));
                findViewById(R.id.btnLater).setVisibility(View.GONE);
                findViewById(R.id.btnNext).setVisibility(View.GONE);
                findViewById(R.id.btnRegCompany).setVisibility(View.GONE);

                break;
            default:
                break;
        }
        // 营业执照照片
        _strPhotoUrl = _companyInfo.getBizLicensePhotoUrl();
        if (!TextUtils.isEmpty(_strPhotoUrl)) {
            // The tag is taken before the add, so it equals the URL's index: with an empty list
            // the tag is 0 and the URL goes to position 0, which onClick and iconClick parse back
            // from the tag.
            bizLicenseImageItem.setTag((IMAGES.size()));
            IMAGES.add(_strPhotoUrl);
            _imageLoader.displayImage(_strPhotoUrl, bizLicenseImageItem.getImageView());

            // Re-enables the item that statuses 1 and 2 disabled above, so a tap still reaches
            // onClick, where status 1 opens the full-size viewer.
            bizLicenseImageItem.setEnabled(true);
            bizLicenseImageItem.setOnClickListener(this);
        }
    }

    /**
     * Callback from NiuAsyncHttp for every request sent here; iService is the request number the
     * call was made with. The wait dialog shown before each request is closed first.
     */
    public void setResultJsonData(JsonObject jsonData, int iService) {
        hideWaitDialog();

        /*********** 解析响应数据 *************/
        JsonObject body = null;
        if (jsonData != null) {
            body = (JsonObject) jsonData.get("body");
        }
        // A missing body yields -1, so a null reply and a negative server code both take the
        // failure branch below.
        int code = body != null ? body.get("code").getAsInt() : -1;
        if ((body == null) || (code < 0)) { // 准备数据出错
            switch (iService) {
                // A failed name check switches to the registration layout: the name is locked,
                // Next and Later are hidden and submit is shown.
                case 106:
                    ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                    findViewById(R.id.desc_layout).setVisibility(View.VISIBLE); // 描述信息
                    findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE); // 返回按钮
                    findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnLater).setVisibility(View.GONE);// 稍后
                    findViewById(R.id.btnNext).setVisibility(View.GONE);// 下一步
                    findViewById(R.id.btnRegCompany).setVisibility(View.VISIBLE); // 提交

                    break;
                default:
                    // Submit was made unclickable when request 110 went out; a failure makes it
                    // clickable again and shows the server's message from the body.
                    findViewById(R.id.btnRegCompany).setClickable(true);
                    ViewUtils.alertMessage(this, body);
                    break;
            }
            return;
        }

        JsonObject content = null;
        // Content stays null when the server sends JSON null; cases 106 and 110 read fields from
        // it.
        if (!(body.get("content") instanceof JsonNull)) {
            content = (JsonObject) body.get("content");
        }
        switch (iService) {
            case 106: // 验证公司名称
                // The company found by name replaces _companyInfo, giving the join request its
                // company ID and the join message its contact details.
                _companyInfo = Utils.getObjectFromJson(content.get("companyInfo"), CompanyInfo.class);
                ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false); // 公司已存在，不能再修改公司名称
                findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.btnJoin).setVisibility(View.VISIBLE);
                findViewById(R.id.btnNext).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvMessage)).setText("您输入的公司已经存在，要申请加入吗？");
                break;
            case 107: // 申请加入公司
                ((TextView) findViewById(R.id.tvMessage)).setText("已经向 " + _companyInfo.getCompanyName() + " 提交加入公司申请，请等待对方审核。如需要，您可以与该企业管理员 " + _companyInfo.getLinkmanInfo().getName() + "（ " + _companyInfo.getLinkmanInfo().getMobile() + " ） 取得联系。");
                findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE); // 返回按钮
                findViewById(R.id.btnJoin).setVisibility(View.GONE);
                findViewById(R.id.btnLater).setVisibility(View.GONE);
                findViewById(R.id.btnFinish).setVisibility(View.VISIBLE);
                break;
            case 110: // 注册企业
                UserInfo userInfo = Utils.getObjectFromJson(content.get("userInfo"), UserInfo.class);
                ((NiuApplication) getApplication()).setUserInfo(userInfo);
                // Submit was made unclickable when the request was sent, so it could not be sent
                // twice. Success makes it clickable again, as a failed reply does above.
                findViewById(R.id.btnRegCompany).setClickable(true);

                niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_join_company), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Callers marked UserCenterActivity get every activity popped and a
                        // restart at the splash screen; any other caller is sent on by clicking
                        // btnUsing, which opens the login screen and finishes this one.
                        if (_strFromActivity != null && _strFromActivity.equalsIgnoreCase("UserCenterActivity")) {
                            NiuApplication.getInstance().getActivityManager().popAllActivity();
                            Intent splashIntent = new Intent(UserCenterJoinCompanyActivity.this, SplashScreenActivity.class);
                            startActivity(splashIntent);
                            finish();
                        } else {
                            findViewById(R.id.btnUsing).performClick();
                        }
                        niuDialog.dismiss();
                    }
                }, getResources().getString(R.string.msg_btn_ok), null, null, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker leaves the city and photo as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CITY: // 城市返回
                    // The code goes into the tag and the shortened name into the visible text;
                    // submit later reads both.
                    findViewById(R.id.City).setTag(intent.getStringExtra("CITY_CODE"));
                    ((NiuItem) findViewById(R.id.City)).setContent(DisplayUtils.getCityShortName(intent.getStringExtra("CITES_NAME")));
                    break;
                case REQUEST_CODE_IMAGER_BIZLICE: // 营业执照
                    // Clearing the URL marks the stored photo as replaced, so submit attaches the
                    // file at the new path.
                    _strPhotoUrl = null; // 置url为空，表示重新上传了照片
                    _strBizLicensePhoto = intent.getStringExtra("IMAGE_PATH");
                    bizLicenseImageItem.setImage(_strBizLicensePhoto);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so every click sees the name as it is at the moment of the tap.
        String companyName = ((NiuItem) findViewById(R.id.CompanyName)).getEditContent();
        switch (v.getId()) {
            case R.id.City: // 城市
                NiuApplication app = (NiuApplication) getApplication();
                app.getCity(this, 3, REQUEST_CODE_CITY);
                break;
            case R.id.bizLicensePhoto: // 营业执照点击事件
                // Viewer opens at the index in the item's tag with the IMAGES list; any other
                // status opens the photo picker menu.
                if (certificationStatus == 1) { // 已认证，点击进入看大图
                    Intent intentBigImg = new Intent(this, ViewPagerImageShower.class);
                    intentBigImg.putExtra("BigImgUrlID", Integer.parseInt((bizLicenseImageItem.getTag()).toString()));
                    intentBigImg.putStringArrayListExtra("BigImgUrlList", IMAGES);
                    startActivity(intentBigImg);
                } else {
                    _niuImagerBizLicensePhoto.popImagerMenu();
                }
                break;
            case R.id.btnNext: // 下一步
                // An empty name shows a toast and sends nothing.
                if (!TextUtils.isEmpty(companyName)) {
                    showWaitDialog();
                    NiuDataParser niuDataParser = new NiuDataParser(106);
                    // No ID is sent, so the lookup is by the full company name alone.
                    niuDataParser.setData("companyID", null);
                    niuDataParser.setData("companyName", companyName);

                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(106, this);
                    niuAsyncHttp.doCommunicate(niuDataParser.getData());
                } else {
                    Toast.makeText(UserCenterJoinCompanyActivity.this, "请输入公司的全称", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnJoin: // 加入企业
                showWaitDialog();
                NiuDataParser niuDataParser = new NiuDataParser(107);
                // Join is only shown after a successful 106 reply, which set _companyInfo to the
                // existing company.
                niuDataParser.setData("companyID", _companyInfo.getCompanyID());

                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(107, this);
                niuAsyncHttp.doCommunicate(niuDataParser.getData());
                break;
            case R.id.btnUsing:
                Intent loginIntent = new Intent(UserCenterJoinCompanyActivity.this, UserCenterLoginActivity.class);
                startActivity(loginIntent);
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
                break;
            case R.id.btnRegCompany: // 提交注册企业信息

                // ViewUtils.doVerify decides whether the form may be sent; when it fails, nothing
                // is sent.
                if (!ViewUtils.doVerify(this))
                {
                    return;
                }

                // A photo is required: either a newly picked file or a URL already on the server.
                if (TextUtils.isEmpty(_strBizLicensePhoto) && TextUtils.isEmpty(_strPhotoUrl)) {
                    Toast.makeText(UserCenterJoinCompanyActivity.this, "营业执照不能为空!上传营业执照有利于您公司的认证", Toast.LENGTH_LONG).show();
                } else {
                    showWaitDialog();
                    // Blocks a second submit while the request runs; setResultJsonData makes it
                    // clickable again on a failed reply and on success.
                    findViewById(R.id.btnRegCompany).setClickable(false);
                    NiuDataParser niuDataParser1 = new NiuDataParser(110);
                    niuDataParser1.setData("companyName", companyName); // 公司全称

                    String address = (((NiuItem) findViewById(R.id.Address)).getEditContent());
                    String cityName = ((NiuItem) findViewById(R.id.City)).getContentText();
                    AddressInfo _addressInfo = new AddressInfo();

                    // Empty fields are sent as null. The city code is only read when a city name
                    // shows, taking the tag set by selectCompany or onActivityResult.
                    _addressInfo.setAddress(TextUtils.isEmpty(address) ? null : address);
                    _addressInfo.setCityShortName(TextUtils.isEmpty(cityName) ? null : cityName);
                    _addressInfo.setCityCode(TextUtils.isEmpty(cityName) ? null : (((NiuItem) findViewById(R.id.City)).getTag()).toString()); // 城市
                    niuDataParser1.setData("addressInfo", _addressInfo); // 城市

                    // 上传营业执照
                    if (TextUtils.isEmpty(_strPhotoUrl) && !TextUtils.isEmpty(_strBizLicensePhoto)) {
                        NiuFileInfo niuFileInfoBizLicensePhoto = new NiuFileInfo("bizLicensePhotoFileID", _strBizLicensePhoto, 1);
                        niuDataParser1.addAttachmentFile(niuFileInfoBizLicensePhoto);
                    }
                    niuDataParser1.setData("isNeedCertification",true); // 需要认证
                    NiuAsyncHttp niuAsyncHttp1 = new NiuAsyncHttp(110, this);
                    niuAsyncHttp1.doCommunicate(niuDataParser1);
                }
                break;
            case R.id.btnLater: // 稍后
            case R.id.btnFinish: // 完成
            // Later, Finish and Back share one exit path.
            case R.id.btn_back_activity: // 返回

                if (_strFromActivity != null) {
                    if (_strFromActivity.equalsIgnoreCase("UserCenterRegisterTwoActivity")) {
                        // Registration without a back button opens the next screen: the login
                        // screen when getBranchVersion returns 4, otherwise MainActivity.
                        if (!showBackBtn) {
                            showWaitDialog(getString(R.string.desc_login_wait));
                            Intent nextIntent;
                            if(NiuApplication.getInstance().getBranchVersion() == 4) {
                                nextIntent = new Intent(UserCenterJoinCompanyActivity.this, UserCenterLoginActivity.class);
                            }else {
                               nextIntent = new Intent(UserCenterJoinCompanyActivity.this, MainActivity.class);
                            }
                            startActivity(nextIntent);
                        }
                    }
                    // Closes the login wait dialog right after the next screen starts, before this
                    // activity finishes.
                    hideWaitDialog();

                    finish();
                    overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
                } else {
                    // With no caller recorded, leaving restarts at the splash screen.
                    Intent splashIntent = new Intent(UserCenterJoinCompanyActivity.this, SplashScreenActivity.class);
                    startActivity(splashIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void iconClick() { // 营业执照点击事件
        if (certificationStatus == 1) {
            Intent intentBigImg = new Intent(this, ViewPagerImageShower.class);
            intentBigImg.putExtra("BigImgUrlID", Integer.parseInt((bizLicenseImageItem.getTag()).toString()));
            intentBigImg.putStringArrayListExtra("BigImgUrlList", IMAGES);
            startActivity(intentBigImg);
        }
    }
}
