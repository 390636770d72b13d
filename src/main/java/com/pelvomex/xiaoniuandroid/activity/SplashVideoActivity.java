/*
 * Plays a welcome video packaged with the app in portrait, with two buttons leading to
 * registration and login. onCreate loads the layout, then initView finds the video view, starts
 * playback and routes both buttons to this activity's onClick. onRestart starts the video again
 * when the user comes back to this screen. Register keeps this screen underneath, login closes it,
 * and both use the same slide-in animation.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.view.FullScreenVideoView;

public class SplashVideoActivity extends NiuBaseActivity implements View.OnClickListener 
{
	private FullScreenVideoView videoView = null; 
	private Button btnRegister;
	private Button btnLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_splash_video);
		
		initView();
	}

	private void initView()
	{
		videoView = (FullScreenVideoView)findViewById(R.id.videoView);
		
		startVideo();
		
		btnRegister = (Button)findViewById(R.id.btnRegister);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		
		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}
	
	private void startVideo()
	{
        // An android.resource URI made of the package name and the raw resource id lets the video
        // view play the clip bundled in the APK.
        String uriPath = "android.resource://" + this.getPackageName()+"/" + R.raw.welcome;
        videoView.setVideoURI(Uri.parse(uriPath));
        videoView.start();
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		
		// The view is only assigned in initView, so the check skips playback if it was never
		// found.
		if (videoView != null)
		{
			startVideo();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btnRegister:
			{
				Intent intent = new Intent(SplashVideoActivity.this,UserCenterRegisterActivity.class);
				startActivity(intent);
				
				break;
			}
		
			case R.id.btnLogin:
			{
				Intent intent = new Intent(SplashVideoActivity.this,UserCenterLoginActivity.class);
				startActivity(intent);
			
				// Finishing here removes the splash from the back stack, so Back from login does
				// not return to the video.
				finish();
				break;
			}
			
			default:
				break;
		}
		
		// Runs after every click, including ids the switch ignores.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
