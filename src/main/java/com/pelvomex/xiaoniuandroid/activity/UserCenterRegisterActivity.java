/*
 * Runs the first registration step, which collects a mobile number, an SMS captcha and a password.
 * Tapping the captcha button checks the number, starts a 30-step countdown and sends service 102.
 * setResultJsonData keeps the returned captcha in _strCaptcha, or on failure restores the button
 * and cancels the timer. The next-step button runs doVerify, which checks the fields in order and
 * compares the typed captcha with _strCaptcha. It then packs mobile, captcha and password into a
 * service-117 NiuDataParser and hands it to UserCenterRegisterTwoActivity.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>用户-注册</b>
 * 
 */
public class UserCenterRegisterActivity extends NiuBaseActivity implements View.OnClickListener {

	private TextView agreement_detail_link;
	private CheckBox checkBox;
	/**
	 * Stays null until a successful 102 response. Until then doVerify's equals check fails, so the
	 * user cannot go past this step.
	 */
	private String _strCaptcha = null;

	/**
	 * Replaced by startCaptchaTimer on each captcha request. It is cancelled either by the handler
	 * when the count reaches zero or by an error response.
	 */
	private Timer timer;
	private Button btnCaptcha = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activity_uc_register);
		
		btnCaptcha = (Button) findViewById(R.id.btnCaptcha);
		
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		 
		checkBox = (CheckBox) findViewById(R.id.chkItem);
		// Checked at start. The checkbox click and the countdown's end keep btnNextStep enabled
		// only while this box is checked.
		checkBox.setChecked(true);
		checkBox.setOnClickListener(this);

		agreement_detail_link = (TextView) findViewById(R.id.agreement_detail_link);
		agreement_detail_link.setOnClickListener(this);
		
		// 设置页面点击监听
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btnNextStep).setOnClickListener(this);
		btnCaptcha.setOnClickListener(this);
	}
	
	NiuDataParser niuDataParser = null;
	NiuAsyncHttp niuAsyncHttp = null;
	
	/**
	 * Treats a null response, a missing body or a negative body code as failure. Only a successful
	 * reply for service 102 changes state, by storing the captcha.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonData = null;
		JsonObject jsonBody = null;
		

		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		// The null check comes first, so the code field is only read when a body exists.
		if ((jsonBody == null) || (jsonBody.get("code").getAsInt() < 0)) {
			ViewUtils.alertMessage(this, jsonBody);
			
			findViewById(R.id.btnCaptcha).setEnabled(true);
			((Button) findViewById(R.id.btnCaptcha)).setText(getResources()
					.getString(R.string.button_captcha));
			
			// Stops the countdown, so later ticks do not overwrite the restored button text.
			timer.cancel();
		} else {
			if(jsonBody.get("content") instanceof JsonNull){
				
			}
			else{
				jsonData = (JsonObject) jsonBody.get("content");
			}
			
			switch (nService) {
			// 获取验证码 102
			case 102:
				_strCaptcha = jsonData.get("captcha").getAsString();
				if (AppConfig.LOG) {
					Log.d("======== 验证码 ========", _strCaptcha);
				}

				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Created during activity construction, so it runs on the main thread. The timer thread posts
	 * its ticks here, with the remaining seconds in msg.what, and the button is only touched on
	 * the UI thread.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                btnCaptcha.setText("重新发送(" + msg.what + "秒)");
            } else {

            	btnCaptcha.setText(getResources().getString(R.string.button_captcha));
            	btnCaptcha.setEnabled(true);
            	
            	// The button is re-enabled to match the agreement checkbox rather than always
            	// enabled.
            	findViewById(R.id.btnNextStep).setEnabled(checkBox.isChecked());
            	
                timer.cancel();
            }
        }
    };
    
    /**
     * The first tick comes after 1 second and shows 30. Each later second shows one less, because
     * of the post-decrement. The tick that carries 0, about 31 seconds in, restores the button and
     * cancels the timer in the handler.
     */
    public void startCaptchaTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            int i = 30;

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = i--;
                handler.sendMessage(msg);

            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

	/**
	 * onClick
	 * 
	 * @param v
	 *            被点击的控件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			ViewUtils.closeInputMethod(this);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
			
		case R.id.chkItem:

			if (checkBox.isChecked()) {
				findViewById(R.id.btnNextStep).setEnabled(true);
			} else {
				findViewById(R.id.btnNextStep).setEnabled(false);
			}

			break;
			
		case R.id.btnCaptcha: {
			// 验证手机号码
			String strMobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
			// Accepts 11 digits starting with 13, 14, 15 (except 154), 17 or 18. It also accepts
			// landline forms 0XX-XXXXXXXX or 0XXX-XXXXXXX.
			String pattern = "^(((13[0-9])|(14[0-9])|(15([0-3]|[5-9]))|(17[0-9])|(18[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
			String emptyAlert = "手机号码不能为空";
			String wrongAlert = "手机号码格式或长度不正确";

			if (!VerifyUtils.doVerifyRequired(this, strMobile, pattern,
					emptyAlert, wrongAlert)) {
				// On an invalid number neither the timer nor the request starts, and VerifyUtils
				// has already shown the alert.
				return;
			}
			
			// The button is disabled right after the countdown starts, so repeated taps cannot
			// start a second timer or a second request.
			startCaptchaTimer();
			btnCaptcha.setEnabled(false);

			niuDataParser = new NiuDataParser(102);
			niuDataParser.setData("mobile",((EditText) findViewById(R.id.Mobile)).getText().toString());
			niuDataParser.setData("bizCode", "1");

			niuAsyncHttp = new NiuAsyncHttp(
					102, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
		}
			break;
			
		case R.id.agreement_detail_link: {
			Intent intent = new Intent(this, ShowUrlActivity.class);

			intent.putExtra("type", ShowUrlActivity.SHOW_AGREENT); 
			intent.putExtra("Url", "http://registration.example/getRegisterAgreemt");
			startActivityForResult(intent, 2);

			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
			break;

		case R.id.btnNextStep: {

			if (doVerify()) {
				
				// Only fills in the 117 parser here. The second step adds the name, company type
				// and portrait, then sends it.
				niuDataParser = new NiuDataParser(117);
				niuDataParser.setData("mobile", ((EditText) findViewById(R.id.Mobile)).getText().toString());
				niuDataParser.setData("captcha",((EditText) findViewById(R.id.Captcha)).getText().toString());
				niuDataParser.setData("password",((EditText) findViewById(R.id.PasswordOne)).getText().toString());
				
				Intent intent = new Intent(this, UserCenterRegisterTwoActivity.class);
					
					// Passed as a Serializable extra. UserCenterRegisterTwoActivity reads it back
					// with getSerializableExtra.
					intent.putExtra("CONDITIONS", niuDataParser);
					
					intent.putExtra("FromActivity", "UserCenterRegisterActivity");
					
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
		}
			break;
		}
	}

	/**
	 * 表单验证
	 * 
	 * @return true:通过 false:失败
	 */
	private boolean doVerify() {
		// Each check runs only if the previous one passed, so at most one alert is shown per tap.
		boolean bResult = false;
		String pattern = "";
		String emptyAlert = "";
		String wrongAlert = "";

		// 验证手机号码
		String strMobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
		pattern = "^(((13[0-9])|(14[0-9])|(15([0-3]|[5-9]))|(17[0-9])|(18[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
		emptyAlert = "手机号码不能为空";
		wrongAlert = "手机号码格式或长度不正确";

		bResult = VerifyUtils.doVerifyRequired(this, strMobile, pattern,
				emptyAlert, wrongAlert);

		// 验证验证码
		if (bResult) {
			String strCaptcha = ((EditText) findViewById(R.id.Captcha)).getText().toString();
			pattern = "^[0-9]*$";
			emptyAlert = "验证码不能为空";
			wrongAlert = "验证码格式或长度不正确";

			bResult = VerifyUtils.doVerifyRequired(this, strCaptcha, pattern,
					emptyAlert, wrongAlert);

			if (bResult) {
				String strPassword = ((EditText) findViewById(R.id.PasswordOne)).getText().toString();
				// Six to twenty characters from letters, digits and underscore.
				pattern = "^\\w{6,20}$";
				emptyAlert = "密码不能为空";
				wrongAlert = "请设置 6-20 位密码";

				bResult = VerifyUtils.doVerifyRequired(this, strPassword, pattern,
						emptyAlert, wrongAlert);
				
				if (bResult) {
					// Compared against the captcha kept from the 102 response, not against the
					// server at this point.
					if(!((EditText) findViewById(R.id.Captcha)).getText().toString().equals(_strCaptcha))
					{
						Toast.makeText(this, "手机验证码不正确", Toast.LENGTH_SHORT).show();
						bResult = false;
					}
				}
			}
		}

		return bResult;
	}
	
}
