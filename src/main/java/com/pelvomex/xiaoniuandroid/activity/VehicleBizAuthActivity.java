/*
 * Collects two vehicle photos, the driving licence and the front view, and submits them with
 * service 401. The NiuDataParser is built once in onCreate, seeded from an optional VehicleInfo2
 * extra, and reused by doCommit. When the vehicle is already certified or both photo URLs exist,
 * the submit button is disabled and tapping a photo opens a pager over IMAGES. Otherwise tapping
 * opens a NiuImager menu; its result, keyed by request code, stores the local path and shows a
 * 200x200 thumbnail. setResultJsonData shows a confirmation dialog on a non-negative code and
 * otherwise restores the form.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import java.util.ArrayList;

public class VehicleBizAuthActivity extends NiuBaseActivity implements View.OnClickListener {
    /**
     * Request codes given to each NiuImager and matched in onActivityResult to tell which photo
     * came back.
     */
    private static final int REQUEST_CODE_LICENSE = 100;
    private static final int REQUEST_CODE_FRONT = 200;

    /**
     * Local file paths from the picker. Both must be non-empty for doVerify to pass, and remote
     * URLs from VehicleInfo2 never fill them.
     */
    private String _strPhotoLicense = null;
    private String _strPhotoFront = null;

    private NiuImager _VehicleLicenseImg = null;
    private NiuImager _VehicleFrontImg = null;

    private NiuImageItem drivingLicensePhotoImg;//行驶证正面
    private NiuImageItem frontPhotoImg;

    protected ImageLoader _imageLoader;

    private NiuDataParser _niuDataParser = null;

    /**
     * When true, the photos are view-only and open the full-size pager instead of the picker.
     */
    private boolean isCertification;
    /**
     * Static so the anonymous click listener can dismiss the same dialog it was attached to.
     */
    private static NiuDialog niuDialog = null;
    private VehicleInfo2 _vehicleInfo = null;

    /**
     * Remote photo URLs in display order; each NiuImageItem's tag holds its index in this list for
     * the pager.
     */
    public ArrayList<String> IMAGES = new ArrayList<String>();//大图模式

    public VehicleBizAuthActivity() {
        super();
        _imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vehicle_biz_auth);

        _niuDataParser = new NiuDataParser(401);

        // Optional extra; without it the parser keeps only what NiuDataParser(401) sets up.
        _vehicleInfo = (VehicleInfo2) this.getIntent().getSerializableExtra("VehicleInfo");

        if (_vehicleInfo != null)
            _niuDataParser.initData(_vehicleInfo);

        initView();
    }

    public void initView() {
        IMAGES.clear();
        IMAGES = new ArrayList<String>();

        ((TextView) findViewById(R.id.activity_title)).setText(getTitle());

        _VehicleLicenseImg = new NiuImager(this, REQUEST_CODE_LICENSE);
        _VehicleLicenseImg.setCropType(10);

        _VehicleFrontImg = new NiuImager(this, REQUEST_CODE_FRONT);
        _VehicleFrontImg.setCropType(10);

        drivingLicensePhotoImg = (NiuImageItem) findViewById(R.id.VehicleLicenseImg);
        frontPhotoImg = (NiuImageItem) findViewById(R.id.VehicleFrontImg);

        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(this);

        if (_vehicleInfo != null) {
            isCertification = _vehicleInfo.getIsCertification();
            String vehicleLicenseUrl = _vehicleInfo.getDrivingLicensePhotoUrl();
            String vehicleFrontUrl = _vehicleInfo.getFrontPhotoUrl();
            // Locks the form when both URLs are present or the vehicle is already marked
            // certified. Example: licence URL set, front URL empty and not certified leaves the
            // form editable.
            if ((!(TextUtils.isEmpty(vehicleLicenseUrl) || TextUtils.isEmpty(vehicleFrontUrl)))
                    || isCertification) {

                isCertification = true;
                findViewById(R.id.btnBizAuth).setEnabled(false);
                ((Button) findViewById(R.id.btnBizAuth)).setText("我们将尽快完成审核,请稍候");
            }
            if (!TextUtils.isEmpty(vehicleLicenseUrl)) {
                // The tag is the index the URL is about to take. Example: an empty licence URL and
                // a present front URL give the front item tag 0, because IMAGES is still empty
                // when it is added.
                drivingLicensePhotoImg.setTag(IMAGES.size());
                IMAGES.add(vehicleLicenseUrl);
                _imageLoader.displayImage(vehicleLicenseUrl, drivingLicensePhotoImg.getImageView());
            }
            if (!TextUtils.isEmpty(vehicleFrontUrl)) {
                frontPhotoImg.setTag(IMAGES.size());
                IMAGES.add(vehicleFrontUrl);
                _imageLoader.displayImage(vehicleFrontUrl, frontPhotoImg.getImageView());
            }
        }
        drivingLicensePhotoImg.setOnClickListener(this);
        frontPhotoImg.setOnClickListener(this);
        // These find the same views already held in drivingLicensePhotoImg and frontPhotoImg, so
        // each gets the same listener again.
        this.findViewById(R.id.VehicleLicenseImg).setOnClickListener(this);
        this.findViewById(R.id.VehicleFrontImg).setOnClickListener(this);
        this.findViewById(R.id.btnBizAuth).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, which keeps any earlier path and thumbnail.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_LICENSE:
                // The full path is kept for upload; the 200x200 decode is only for the on-screen
                // thumbnail.
                _strPhotoLicense = data.getStringExtra("IMAGE_PATH");
                ((NiuImageItem) findViewById(R.id.VehicleLicenseImg)).setImage(BitmapUtils.getBitmapBySize(
                        _strPhotoLicense, 200, 200));
                break;
            case REQUEST_CODE_FRONT:
                _strPhotoFront = data.getStringExtra("IMAGE_PATH");
                ((NiuImageItem) findViewById(R.id.VehicleFrontImg)).setImage(BitmapUtils.getBitmapBySize(_strPhotoFront,
                        200, 200));
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.VehicleLicenseImg:
            if (isCertification) {
                Intent intent = new Intent(VehicleBizAuthActivity.this, ViewPagerImageShower.class);
                // The tag was set in initView to this photo's index in IMAGES, so the pager opens
                // on this image.
                intent.putExtra("BigImgUrlID", Integer.parseInt(drivingLicensePhotoImg.getTag().toString()));
                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intent);
            } else
                _VehicleLicenseImg.popImagerMenu();
            break;
        case R.id.VehicleFrontImg:
            if (isCertification) {
                Intent intent = new Intent(VehicleBizAuthActivity.this, ViewPagerImageShower.class);
                intent.putExtra("BigImgUrlID", Integer.parseInt(frontPhotoImg.getTag().toString()));
                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                startActivity(intent);
            } else
                _VehicleFrontImg.popImagerMenu();
            break;
        case R.id.btnBizAuth:
            doCommit();
            break;
        case R.id.btn_back_activity:
            // Leaves without calling setResult, so a caller that used startActivityForResult
            // receives RESULT_CANCELED.
            this.finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;
        default:
            break;
        }
    }

    public void setResultJsonData(JsonObject resultData) {
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }

        // A body with a non-negative code counts as success. A null resultData, a missing body or
        // a negative code takes the failure path.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
                    "您的车船认证信息已提交成功，我们将在1工作日内完成审核。",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the only place that reports RESULT_OK, and it runs after the
                            // user acknowledges the dialog.
                            setResult(RESULT_OK, getIntent());
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                            niuDialog.dismiss();
                        }
                    }, getResources().getString(R.string.msg_btn_ok), null, null, false);
        } else {
            // Undoes what doCommit did before sending: it re-enables submit and swaps the progress
            // bar back for the form.
            findViewById(R.id.btnBizAuth).setEnabled(true);
            ViewUtils.alertMessage(this, jsonBody);

            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
    }

    private void doCommit() {
        // Verification runs before any UI change, so a failed check leaves the form visible and
        // only shows the warning.
        if (doVerify()) {
            // Disabled while the request is in flight to block a second submit; setResultJsonData
            // re-enables it only on failure.
            findViewById(R.id.btnBizAuth).setEnabled(false);

            findViewById(R.id.container).setVisibility(View.GONE);
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

            prepareSubmitData();

            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(401, this);
            niuAsyncHttp.doCommunicate(_niuDataParser);
        } else
            ViewUtils.alertMessage(VehicleBizAuthActivity.this, "认证图片不能为空!"
                    + getResources().getString(R.string.desc_biz_auth_vehile_1_desc) + "。");
    }

    /**
     * Checks both photos without stopping at the first gap, so each empty one shows its warning
     * and each filled one is marked OK.
     */
    private boolean doVerify() {
        boolean result = true;
        if (TextUtils.isEmpty(_strPhotoLicense)) {
            result = false;
            ((NiuImageItem) findViewById(R.id.VehicleLicenseImg)).showInputWarn();
        } else
            ((NiuImageItem) findViewById(R.id.VehicleLicenseImg)).showInputOK();
        if (TextUtils.isEmpty(_strPhotoFront)) {
            result = false;
            ((NiuImageItem) findViewById(R.id.VehicleFrontImg)).showInputWarn();
        } else
            ((NiuImageItem) findViewById(R.id.VehicleFrontImg)).showInputOK();

        return result;
    }

    private void prepareSubmitData() {
        // Attaches each local photo to the shared parser under its field name; the empty checks
        // repeat what doVerify already required.
        if (!TextUtils.isEmpty(_strPhotoLicense))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("drivingLicensePhotoID", _strPhotoLicense,
                    4));
        if (!TextUtils.isEmpty(_strPhotoFront))
            _niuDataParser
                    .addAttachmentFile(new NiuFileInfo("frontPhotoID", _strPhotoFront, 5));
    }
}
