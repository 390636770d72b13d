/*
 * Launches SplashVideoActivity under Robolectric's native graphics mode and sizes its window to
 * 480 by 800 pixels. It draws the window into a bitmap, saves it as target/screen.png, and prints
 * that path and the base URL of the server inherited from AppTestBase.
 */
package com.pelvomex.xiaoniuandroid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvomex.xiaoniuandroid.activity.SplashVideoActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动命令（README）：后台替身起在本机空闲端口，Robolectric 里启动 SplashScreenActivity，
 * 把到达的界面存成 PNG 并打印路径
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch(SplashVideoActivity.class);
		View root = screen.getWindow().getDecorView();
		// The decor view is measured with EXACTLY specs and laid out at the bitmap's size, so the
		// drawing fills the whole 480×800 canvas.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("backend stand-in: " + server.getBaseUrl());
		System.out.println("screen: " + png);
	}
}
