/*
 * Hosts an evaluation page and a complaint page, swapped in one container by a radio group, for a
 * target described by intent extras. onCreate reads the rating and complaint info, target id,
 * business type and record id, then shows the evaluation page first. Each tab change builds a
 * fresh fragment from those same values. setResultJsonData takes a reply object and closes with
 * RESULT_OK when the body's code is zero or more, otherwise it shows an alert. Tapping the root
 * layout cancels and closes with a slide-down.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.fragment.ComplaintFragment;
import com.pelvomex.xiaoniuandroid.fragment.EvaluateFragment;
import com.pelvomex.xiaoniuandroid.model.ComplainInfo;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

//评价、投诉界面
public class UserActionSelectorActivity extends FragmentActivity
{
	private FragmentManager _fragmentManager = null;
	
	private RadioGroup _radioGroup = null;
	private RadioButton _radioOneEvaluate;
	private RadioButton _radioTwoComplaint;
	
	private String _strParentCode = null;

	//跟评星相关的信息
	private RatingInfo _ratingInfo = null;

	private ComplainInfo _complainInfo = null;

	/**
	 * Holds -1 when the busiType extra is absent.
	 */
	private int type ;
	private NiuDataParser _niuDataParser;

	private String _companyID;
	private String _recordID;

	private String _text;

	public void setRatingInfo(RatingInfo info)
	{
		_ratingInfo = info;
	}
	
	public RatingInfo getRatingInfo()
	{
		return _ratingInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		setContentView(R.layout.activity_user_action_selector);
		_ratingInfo = (RatingInfo) getIntent().getSerializableExtra("RatingInfo");
		if(_ratingInfo!=null){
			// Assigns the same value that was just read, so it changes nothing.
			setRatingInfo(_ratingInfo);
		}
		_complainInfo = (ComplainInfo) getIntent().getSerializableExtra("ComplainInfo");

		_companyID = getIntent().getStringExtra("ratingTargetID");

		type =getIntent().getIntExtra("busiType",-1);

		_recordID = getIntent().getStringExtra("recordID");
		
		View activity_user_action_selector = findViewById(R.id.activity_user_action_selector);
		// A tap on the root layout that no child handles counts as dismissal and returns
		// RESULT_CANCELED.
		activity_user_action_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
            }
        });
		
		_radioGroup = (RadioGroup)findViewById(R.id.rg_tab_group);
		_radioOneEvaluate = (RadioButton)_radioGroup.findViewById(R.id.radioOneEvaluate);
		_radioTwoComplaint = (RadioButton)_radioGroup.findViewById(R.id.radioTwoComplaint);
		
		_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if (checkedId == _radioOneEvaluate.getId())
					replaceFragment(1);
				else if (checkedId == _radioTwoComplaint.getId())
					replaceFragment(2);
			}
		});
		
		// Shows the evaluation page directly; the radio group's checked state is not changed here.
		replaceFragment(1);
	}
	
	public void setResultJsonData(JsonObject descResult)
	{
		JsonObject jsonBody = null;
		
		// Logs the body only when it exists and prints as non-empty text.
		if ( descResult != null && descResult.get("body") != null && !TextUtils.isEmpty(descResult.get("body").toString()) ) 
    	{
    		Log.e("", descResult.get("body").toString());
    	}
		
		LogUtils.printLogE(descResult != null ? String.valueOf(descResult.get("body")) : "null");
		
		if (descResult != null) {			
			// Assumes the body is a JSON object; any other element type fails the cast.
			jsonBody = (JsonObject)descResult.get("body");
		}
		
		// A code of 0 or more counts as success: code 0 gives RESULT_OK, code -1 shows the alert.
		// A null reply or missing body also reaches the alert, with jsonBody null.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0)
		{
			setResult(RESULT_OK);
		
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
		} 
		else 
		{
			ViewUtils.alertMessage(UserActionSelectorActivity.this, jsonBody);
		}
	}
	
	private void replaceFragment(int nLevel)
	{
		Fragment replaceFragment = null;
		// Only 1 and 2 are passed in this class, and the same number is handed to the fragment as
		// its last argument.
		switch (nLevel)
		{
			case 1:
				//评价
				replaceFragment = EvaluateFragment.newInstance(_companyID,type,_recordID,1);
				break;
				
			case 2:
				//投诉
				replaceFragment = ComplaintFragment.newInstance(_companyID,type,_recordID,2);
				
				break;
		}
		
		// The manager is fetched once and reused on later tab switches.
		if(null == _fragmentManager)
			_fragmentManager = this.getSupportFragmentManager();
			
		FragmentTransaction transaction = _fragmentManager.beginTransaction(); 
		// Replace removes the fragment now in the container, so switching tabs discards the other
		// page and builds a new one.
		transaction.replace(R.id.user_action_fragment_container, replaceFragment);
		transaction.commit();
	}
}
