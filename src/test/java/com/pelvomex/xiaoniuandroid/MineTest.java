package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.activity.CameraActivity;
import com.pelvomex.xiaoniuandroid.activity.CropImageActivity;
import com.pelvomex.xiaoniuandroid.activity.NiuImagerActivity;
import com.pelvomex.xiaoniuandroid.activity.SplashVideoActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterJoinCompanyActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterRegisterActivity;
import com.pelvomex.xiaoniuandroid.view.FullScreenVideoView;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 我的页签、取图（拍照/相册、水印、裁剪）、视频引导页、更多菜单
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestBase {

	/** 底部菜单里点第 n 项（从 0 起） */
	private static void pickSheetItem(int n) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) sheet.findViewById(R.id.sheet_items)).getChildAt(n).performClick();
	}

	/** 等下一个界面被启动并建起来 */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 把 from 结束时的结果交给以 request 启动它的 to */
	private static void relay(Activity from, Activity to, Intent request) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void writeJpeg(File file, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void photoTakenOrPickedIsWatermarkedCroppedAndComesBack() throws Exception {
		server.getStore().addUser("13800000001", "secret", "张三");
		signIn("13800000001", "secret");
		UserCenterJoinCompanyActivity screen = Robolectric.buildActivity(UserCenterJoinCompanyActivity.class).setup().get();

		// 拍照：系统相机写照片，加水印，裁成正方形
		screen.findViewById(R.id.bizLicensePhoto).performClick();
		pickSheetItem(0);
		Intent imagerIntent = nextIntent();
		NiuImagerActivity imager = start(NiuImagerActivity.class, imagerIntent);
		Intent cameraIntent = nextIntent();
		CameraActivity camera = start(CameraActivity.class, cameraIntent);
		Intent capture = nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writeJpeg(new File(cameraIntent.getStringExtra(MediaStore.EXTRA_OUTPUT)), 400, 300);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		relay(camera, imager, cameraIntent);
		Intent cropIntent = nextIntent();
		CropImageActivity crop = start(CropImageActivity.class, cropIntent);
		crop.findViewById(R.id.btn_ok_activity).performClick();
		relay(crop, imager, cropIntent);
		relay(imager, screen, imagerIntent);

		Bitmap photo = BitmapFactory.decodeFile(shadowOf(imager).getResultIntent().getStringExtra("IMAGE_PATH"));
		assertEquals(300, photo.getWidth());
		assertEquals(300, photo.getHeight());
		int light = 0;	// 水印文字是白色，在下方
		for (int x = 0; x < 300; x++) {
			for (int y = 200; y < 300; y++) {
				light += Color.red(photo.getPixel(x, y)) > 160 ? 1 : 0;
			}
		}
		assertTrue(light > 20);
		assertNotNull(((NiuImageItem) screen.findViewById(R.id.bizLicensePhoto)).getImageView().getDrawable());
	}

	@Test
	public void introVideoPlaysAndOpensRegisterAndSignIn() throws Exception {
		SplashVideoActivity video = Robolectric.buildActivity(SplashVideoActivity.class).setup().get();
		FullScreenVideoView view = text(video, R.id.videoView);
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.welcome, shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		byte[] head = new byte[8];
		app.getResources().openRawResource(R.raw.welcome).read(head);
		assertEquals("ftyp", new String(head, 4, 4));	// MP4

		video.findViewById(R.id.btnRegister).performClick();
		start(UserCenterRegisterActivity.class, nextIntent());
		assertFalse(video.isFinishing());
		video.findViewById(R.id.btnLogin).performClick();
		start(UserCenterLoginActivity.class, nextIntent());
		assertTrue(video.isFinishing());
	}
}
