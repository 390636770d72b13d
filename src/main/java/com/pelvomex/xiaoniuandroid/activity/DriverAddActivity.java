/*
 * Drives a form for adding a new driver or editing an existing one, with a NiuDataParser holding
 * the field values from launch until submit. Intent extras choose the mode and seed the parser,
 * and initView copies the parser values into the form items. Taps open pickers for the linkman,
 * relation type, team and four photo slots, and each result returns through onActivityResult under
 * its own request code. doCommit checks the input, calls prepareSubmitData to copy the form and
 * photo paths into the parser, and passes the parser to NiuAsyncHttp. setResultJsonData takes the
 * reply JSON and either closes with RESULT_OK or re-enables the form.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DriverInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.IDCardUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;

import java.util.ArrayList;
import java.util.HashMap;

public class DriverAddActivity extends NiuBaseActivity implements OnClickListener {

	/**
	 * Request codes 0 to 6 are all distinct, so onActivityResult can tell which picker or image
	 * slot a result belongs to.
	 */
	private static final int REQUEST_CODE_LINKMAN = 0;
	private static final int REQUEST_CODE_DRIVER_RELATION_TYPE = 1;
	private NiuItem niTransportName,niDriverName,niDriverMobile,niDriverRelationType,niDriverIdNumber,niDriverCardNumber,niDriverDrivingYears,niDriverDesc;
	private static final int REQUEST_CODE_DRIVING_LICENSE = 2;
	private Button btnSave;
	private String _teamName;
	/**
	 * Unlike the other request codes this one is public and per instance, but its value 3 still
	 * fits the same unique sequence.
	 */
	public final int REQUEST_CODE_TEAM = 3;
	private boolean _bIsUpdate;
	private NiuImager _niuImagerIdFront = null;
	private String _strIdFront = null;
	private static final int REQUEST_CODE_IDFONT = 4;
	private NiuImager _niuImagerIdBack = null;
	private String _strIdBack = null;
	private static final int REQUEST_CODE_IDBACK = 5;
	private NiuImager _niuImagerDrivingLicense = null;
	private String _strDrivingLicense = null;
	private NiuImager _niuImagerOtherPhoto = null;
	private String _strOtherPhoto = null;
	private static final int REQUEST_CODE_OTHERPHOTO = 6;
	private View _progressBar = null;
	private TextView progress_tv = null;
	/**
	 * Holds the one dict id of the current relation choice and is passed to the dict picker as its
	 * preselection. initView sets it to code minus one, and the picker result replaces it with
	 * that entry's dict_id.
	 */
	private ArrayList<String> arrHistoryDictIDs = new ArrayList<String>();
	private LinkmanInfo linkmanInfo = null;
	private NiuDataParser _niuDataParser = null;
	private DriverInfo _driverInfo = null;
	private NiuItemBoolean niDriverSaveContacts;
	/**
	 * Starts true, is flipped by the niDriverSaveContacts tap, and decides whether doCommit starts
	 * the chat-contact thread.
	 */
	private boolean _isSaveContacts = true;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * Starts from the "teamID" extra, is replaced when a team is picked, and is sent as teamID on
	 * submit.
	 */
	private String teamIDStr = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_add);
		// The same 800 is passed to NiuAsyncHttp in doCommit.
		_niuDataParser = new NiuDataParser(800);
		
		_driverInfo = (DriverInfo) getIntent().getSerializableExtra("DriverInfo");
		_teamName = getIntent().getStringExtra("teamName");
		teamIDStr = getIntent().getStringExtra("teamID");
		// A DriverInfo extra means edit mode and seeds the parser from it. Without one,
		// relationType defaults to 1, so the Integer read in initView finds a value.
		if (_driverInfo!= null){
			_bIsUpdate = true;
			_niuDataParser.initData(_driverInfo);
		}else{
			_niuDataParser.setData("relationType", 1);
		}
		// Each NiuImager is bound to its own request code, so the image path it returns reaches
		// the matching case in onActivityResult.
		_niuImagerDrivingLicense = new NiuImager(this, REQUEST_CODE_DRIVING_LICENSE);
		_niuImagerIdFront = new NiuImager(this, REQUEST_CODE_IDFONT);
		_niuImagerIdBack = new NiuImager(this, REQUEST_CODE_IDBACK);
		_niuImagerOtherPhoto = new NiuImager(this, REQUEST_CODE_OTHERPHOTO);
		initView();
	}
	private void initView(){
		_progressBar = findViewById(R.id.progress_bar);
		_progressBar.setVisibility(View.GONE);
		progress_tv = (TextView) _progressBar.findViewById(R.id.progress_tv);
		
		TextView activity_title = (TextView)findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
		btn_cancel_activity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		});
		View btn_save_activity = findViewById(R.id.btn_save_activity);
		btn_save_activity.setOnClickListener(this);
		
		niTransportName = (NiuItem) findViewById(R.id.niTransportName);
		niDriverName = (NiuItem) findViewById(R.id.niDriverName);
		niDriverMobile = (NiuItem) findViewById(R.id.niDriverMobile);
		niDriverRelationType = (NiuItem) findViewById(R.id.niDriverRelationType);
		niDriverIdNumber = (NiuItem) findViewById(R.id.niDriverIdNumber);
		niDriverCardNumber = (NiuItem) findViewById(R.id.niDriverCardNumber);
		niDriverDrivingYears = (NiuItem) findViewById(R.id.niDriverDrivingYears);
		niDriverDesc = (NiuItem) findViewById(R.id.niDriverDesc);
		niDriverSaveContacts = (NiuItemBoolean) findViewById(R.id.niDriverSaveContacts);
		btnSave = (Button) findViewById(R.id.btnGo);
		/**
		 * 新增否是提交过数据逻辑判断
		 */
		String niDriverDetName = (String) _niuDataParser.getDataByKey("name");
		String niDriverDetMobile = (String) _niuDataParser.getDataByKey("mobile");
		String _niDriverIdNumber = (String) _niuDataParser.getDataByKey("idNumber");
		String _niDriverCardNumber = (String) _niuDataParser.getDataByKey("bankcardNumber");
		String _niDriverDrivingYears = (String) _niuDataParser.getDataByKey("drivingYears");
		String desc = (String) _niuDataParser.getDataByKey("desc");
		String licensePhotoUrl = (String) _niuDataParser.getDataByKey("licensePhotoUrl");
		
		// The cast needs an Integer stored under relationType. For a new driver this is the 1 set
		// in onCreate.
		int _niDriverRelationType = (Integer) _niuDataParser.getDataByKey("relationType");
		
		String relationTypeStr = null ;
		// Maps code 1 and code 2 to their labels. Any other code leaves relationTypeStr null, and
		// the concatenation below then shows the text "null".
		switch (_niDriverRelationType) {
		case 1:
			relationTypeStr = "外协司机";
			break;
		case 2:
			relationTypeStr = "公司同事";
			break;
			
		default:
			break;
		}
		// The tag is set here on every path, which lets prepareSubmitData call toString on it. It
		// starts as an Integer and becomes a String after a pick.
		niDriverRelationType.setTag(_niDriverRelationType);
		arrHistoryDictIDs.clear();
		// The preselection id is the code minus one, so code 2 gives "1", the index of that label
		// in relationTypes.
		arrHistoryDictIDs.add("" + (_niDriverRelationType-1));
		niDriverRelationType.setContent(relationTypeStr+"");
		
		
		
		// In edit mode the team row is shown only if the driver has a team name. In add mode the
		// passed teamName is shown if present, and otherwise the row keeps its layout visibility.
		if (_bIsUpdate){
			String teamName = _driverInfo.getTeamName();
			if (TextUtils.isEmpty(teamName)){
				niTransportName.setVisibility(View.GONE);
			}else{
				niTransportName.setVisibility(View.VISIBLE);
				niTransportName.setContent(teamName);
			}
			niDriverName.setEditContent(niDriverDetName);
			niDriverMobile.setEditContent(niDriverDetMobile);
			niDriverIdNumber.setEditContent(_niDriverIdNumber);
			niDriverCardNumber.setEditContent(_niDriverCardNumber);
			niDriverDrivingYears.setEditContent(_niDriverDrivingYears);
			niDriverDesc.setEditContent(desc);
			
			// Only the licence photo is preloaded from a URL; the other three photo slots start
			// empty in both modes.
			if (!TextUtils.isEmpty(licensePhotoUrl)){
				_imageLoader.displayImage(licensePhotoUrl, ((NiuImageItem) findViewById(R.id.DrivingLicense)).getImageView());
			}
		}else{
			if (!TextUtils.isEmpty(_teamName)){
				niTransportName.setVisibility(View.VISIBLE);
				niTransportName.setContent(_teamName);
			}
		}
		//搜索界面
		niDriverName._operationIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((NiuApplication)getApplication()).getLinkman(DriverAddActivity.this, REQUEST_CODE_LINKMAN);
			}
		});
		//关系类别
		niDriverRelationType.setOnClickListener(this);
		// to_contacts_add and the name item's icon both open the same linkman picker with
		// REQUEST_CODE_LINKMAN.
		findViewById(R.id.to_contacts_add).setOnClickListener(this);
		findViewById(R.id.to_friend_add).setOnClickListener(this);
		findViewById(R.id.DrivingLicense).setOnClickListener(this);
		findViewById(R.id.idFrontPhoto).setOnClickListener(this);//司机身份证
		findViewById(R.id.idBackPhoto).setOnClickListener(this);//身份证反面
		findViewById(R.id.otherPhoto).setOnClickListener(this);
		niDriverSaveContacts.setOnClickListener(this);
		niTransportName.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves the form
		// unchanged.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_LINKMAN:
				// The name and mobile fill the edit fields, and the whole LinkmanInfo goes to the
				// parser under consignorInfo, a key that prepareSubmitData never overwrites.
				linkmanInfo = (LinkmanInfo) data.getSerializableExtra("LINKMAN");
				_niuDataParser.setData("consignorInfo", linkmanInfo);
				niDriverName.setEditContent(linkmanInfo.getName());
				niDriverMobile.setEditContent(linkmanInfo.getMobile());
				break;
			case REQUEST_CODE_DRIVER_RELATION_TYPE:
				// dict_code is the string built in onClick, for example "2", and is stored both in
				// the parser and as the tag read by prepareSubmitData.
				HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				arrHistoryDictIDs.clear();
				arrHistoryDictIDs.add((String) info.get("dict_id"));
				_niuDataParser.setData("relationType", info.get("dict_code"));
				
				niDriverRelationType.setTag((String)info.get("dict_code"));
				niDriverRelationType.setContent(((String)info.get("dict_name")));
				break;
			case REQUEST_CODE_TEAM:
				// The team name only changes the display; teamIDStr carries the id that is
				// submitted.
				String teamName = data.getStringExtra("CHECKED_TEAM_NAME");
				String teamID = data.getStringExtra("CHECKED_TEAM_ID");
				niTransportName.setContent(teamName);
				teamIDStr =  teamID ; 
				break;
			case REQUEST_CODE_DRIVING_LICENSE:
				// Each image case keeps the path for upload at submit and shows a preview made by
				// BitmapUtils.getBitmapBySize with 200 by 200.
				_strDrivingLicense = data.getStringExtra("IMAGE_PATH");
				((NiuImageItem) findViewById(R.id.DrivingLicense)).setImage(BitmapUtils.getBitmapBySize(_strDrivingLicense,200,200));
				
				break;
			case REQUEST_CODE_IDFONT:
				_strIdFront = data.getStringExtra("IMAGE_PATH");
				((NiuImageItem) findViewById(R.id.idFrontPhoto)).setImage(BitmapUtils.getBitmapBySize(_strIdFront,200,200));
				
				break;
			case REQUEST_CODE_IDBACK:
				_strIdBack = data.getStringExtra("IMAGE_PATH");
				((NiuImageItem) findViewById(R.id.idBackPhoto)).setImage(BitmapUtils.getBitmapBySize(_strIdBack,200,200));
				break;
			case REQUEST_CODE_OTHERPHOTO:
				_strOtherPhoto= data.getStringExtra("IMAGE_PATH");
				((NiuImageItem) findViewById(R.id.otherPhoto)).setImage(BitmapUtils.getBitmapBySize(_strOtherPhoto,200,200));
				
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Index i in this array gets dict_code i+1 in the picker list, matching the switch in
	 * initView: index 0 is code 1 and index 1 is code 2.
	 */
	private String[] relationTypes = new String[]{"外协司机","公司同事" };
	
	
	
	@Override
	public void onClick(View v) {
		// btnGo and the title bar save button both submit through doCommit.
		switch (v.getId()) {
		case R.id.btnGo:
		case R.id.btn_save_activity:
			doCommit();
			break;
		case R.id.to_contacts_add://搜索界面
			((NiuApplication)getApplication()).getLinkman(this, REQUEST_CODE_LINKMAN);
			break;
			// This contact picker uses REQUEST_CODE_LINKMAN too, so its result is read from the
			// LINKMAN extra in the same way.
			case R.id.to_friend_add:
			Intent intent = new Intent(this, PickContactsActivity.class);
			intent.putExtra("is_share", false);
			startActivityForResult(intent, REQUEST_CODE_LINKMAN);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.niDriverRelationType:
			// The code-and-name list is rebuilt on every tap, and arrHistoryDictIDs tells the
			// picker which entry is currently chosen.
			ArrayList<HashMap> list = new ArrayList<HashMap>();
			for(int i = 0;i<relationTypes.length;i++){
				HashMap hash = new HashMap();
				hash.put("dict_code", (i+1)+"");
				hash.put("dict_name", relationTypes[i]);
				list.add(hash);
			}
			
			((NiuApplication)getApplication()).getDictSelectedItemByData(this, true, "relationType", list, arrHistoryDictIDs, REQUEST_CODE_DRIVER_RELATION_TYPE);
			break;
		case R.id.niTransportName:
			Intent teamIntent = new Intent(DriverAddActivity.this, VehicleTeamListActivity.class);
			teamIntent.putExtra("isPublic", true);
			startActivityForResult(teamIntent, REQUEST_CODE_TEAM);
			break;
		case R.id.niDriverSaveContacts:
			// The flag and the checkbox are changed together so the view always shows the value
			// doCommit will read.
			if (_isSaveContacts){
				_isSaveContacts = false;
				niDriverSaveContacts.setChecked(false);
			}else{
				_isSaveContacts = true;
				niDriverSaveContacts.setChecked(true);
			}
			break;
		case R.id.idFrontPhoto:
			_niuImagerIdFront.popImagerMenu();
			break;
			
		case R.id.idBackPhoto:
			_niuImagerIdBack.popImagerMenu();
			break;
			
		case R.id.DrivingLicense:
			_niuImagerDrivingLicense.popImagerMenu();
			break;
			
		case R.id.otherPhoto:
			_niuImagerOtherPhoto.popImagerMenu();
			break;
	
		default:
			break;
		}
	}
	public void doCommit(){
		// The ID number is checked only when one is entered, so an empty ID number passes.
		if (ViewUtils.doVerify(this)) {
			String idNumber = niDriverIdNumber.getEditContent();
			boolean result;
			
			if(!TextUtils.isEmpty(idNumber)){
				result = doverifyIdNumber(idNumber);
				if(!result){
					Toast.makeText(this, "您的身份证号有误,请确认输入信息的正确性！", Toast.LENGTH_LONG).show();
					return ;
				}
			}
			((EditText)niDriverIdNumber._edit).setTextColor(getResources().getColor(R.color.g3));
			// Both save buttons are disabled and the form is hidden before the request is sent, so
			// another tap cannot start a second request. setResultJsonData restores them on
			// failure.
			findViewById(R.id.btn_save_activity).setEnabled(false);
			findViewById(R.id.btnGo).setEnabled(false);
			prepareSubmitData();
			findViewById(R.id.container).setVisibility(View.GONE);
			// The request sends whatever prepareSubmitData has just written into the parser.
			final NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(800,DriverAddActivity.this); 
		    niuAsyncHttp.doCommunicate(_niuDataParser);
			/**
			 * 在后台线程中通过环信添加聊天联系人（勾选“保存到通讯录”时）
			 */
			if (_isSaveContacts) new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs alongside the HTTP request without waiting for its result. It calls
					// addContact with the lowercased current user ID and the user's name as the
					// reason, and any exception is swallowed, so a failure here does not affect
					// saving the driver.
					try {
						String reason =NiuApplication.getInstance().getUserInfo().getUserName();
						String	toAddUsername  = NiuApplication.getInstance().getCurrentUserID().toLowerCase();
						EMClient.getInstance().contactManager().addContact(toAddUsername, reason);
					} catch (final Exception e) {
					}
				}
			}).start();
		}
		
	}
    
    /**
     * Returns false when IDCardUtil rejects the number, marking the hint red if the field is empty
     * and the text red otherwise; on success the item shows its OK state. doCommit only passes
     * non-empty values, so the hint branch is not reached from there.
     */
    private  boolean doverifyIdNumber(String idNumber) {
		boolean result=true;
		 if(!IDCardUtil.isIDCard(idNumber)){//身份证的格式的判断
			result=false;
			if(TextUtils.isEmpty(idNumber))
			{
				((EditText)((NiuItem)findViewById(R.id.niDriverIdNumber))._edit).setHintTextColor(getResources().getColor(R.color.flag_red));
			}else{
				((EditText)((NiuItem)findViewById(R.id.niDriverIdNumber))._edit).setTextColor(getResources().getColor(R.color.flag_red));
			}
			}else
			{
				((NiuItem)findViewById(R.id.niDriverIdNumber)).showInputOK();
			}
		return result;
	}
	/**
	 * 获取返回的数据接口
	 * @param resultData
	 */
	public void setResultJsonData(JsonObject resultData){
		// A null reply or a reply without "body" leaves jsonBody null, which falls through to the
		// failure branch.
		JsonObject jsonBody = null;
		if(resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		
		
		// Any code of zero or more counts as success; for example 0 closes the screen, while -1
		// re-enables the form and shows the alert.
		if (jsonBody!= null && jsonBody.get("code").getAsInt() >= 0){
			// The launching intent is returned unchanged as the result data.
			setResult(RESULT_OK,getIntent());
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			
			
		}else{
			findViewById(R.id.btn_save_activity).setEnabled(true);
			findViewById(R.id.btnGo).setEnabled(true);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			// On failure jsonBody is passed as is, which may be null.
			ViewUtils.alertMessage(this, jsonBody);
			
		}
	}
	
	
	/**
	 * Keeps only 18-character values; a 15-character or empty value becomes null, so the idNumber
	 * is sent as null.
	 */
	private String getIdNmumber(String strIDNumber){
		if (strIDNumber == null){
			return null;
		}
		if (strIDNumber.length() == 18){	
			return strIDNumber;
		}else{
			return null;
		}
	}
	/**
	 * 在此方法中处理发送到服务器数据，得先到页面的值
	 */
	public void prepareSubmitData(){
		String name = niDriverName.getEditContent().toString();
		String mobile = niDriverMobile.getEditContent().toString();
		// getTag never returns null here because initView always sets it.
		String relationType = niDriverRelationType.getTag().toString();
		String idNumber =  niDriverIdNumber.getEditContent().toString();
		
		String cardNumber = niDriverCardNumber.getEditContent().toString();
		String drivingYears = niDriverDrivingYears.getEditContent().toString();
		String desc = niDriverDesc.getEditContent().toString();
		LinkmanInfo linkmanInfo = new LinkmanInfo();
		linkmanInfo.setName(name);
		linkmanInfo.setMobile(mobile);
		
		// A new driver sends a null driverID, while edit mode keeps the driverID already loaded
		// from DriverInfo.
		if (!_bIsUpdate){
			_niuDataParser.setData("driverID", null);
		}else{
			_niuDataParser.setData("driverID", _niuDataParser.getDataByKey("driverID"));
		}
		// Empty fields are sent as null, except bankcardNumber, which is sent exactly as typed.
		_niuDataParser.setData("name", TextUtils.isEmpty(name) ? null: name);
		_niuDataParser.setData("mobile", TextUtils.isEmpty(mobile) ? null: mobile);
		_niuDataParser.setData("relationType", TextUtils.isEmpty(relationType) ? null: relationType);
		_niuDataParser.setData("idNumber", getIdNmumber(idNumber));
		_niuDataParser.setData("bankcardNumber", cardNumber);
		_niuDataParser.setData("drivingYears", TextUtils.isEmpty(drivingYears) ? null: drivingYears);
		_niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
		// portraitPhotoFileID is sent as null on every submit.
		_niuDataParser.setData("portraitPhotoFileID", null);
		_niuDataParser.setData("teamID", TextUtils.isEmpty(teamIDStr) ? null : teamIDStr);
		// Attachments are added only for photos picked in this session, each tagged with its field
		// key, local path and a number (3, 2, 2 or 9).
		if (!TextUtils.isEmpty(_strDrivingLicense)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("licensePhotoFileID", _strDrivingLicense, 3));
		}
		
		if (!TextUtils.isEmpty(_strIdFront)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("idPhotoFileID", _strIdFront, 2));
		}
		
		if (!TextUtils.isEmpty(_strIdBack)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("idBackPhotoFileID", _strIdBack, 2));
		}
		if(!TextUtils.isEmpty(_strOtherPhoto)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfoSix",_strOtherPhoto,9));
		}
		
		
	}

	
}
