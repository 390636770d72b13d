/*
 * Obtains an image from the camera, the system picker or the in-app gallery, chosen by the take
 * type in the NiuImagerHelper extra. It can stamp a text watermark on the image and crop it, then
 * returns the final file path as IMAGE_PATH on the launching intent. onCreate starts the chosen
 * source at once. onActivityResult turns the result into a file path and runs it through
 * picAddWaterMark, then either finishes or starts CropImageActivity and finishes once that
 * returns. Any result other than OK finishes the flow with RESULT_CANCELED. The watermark combines
 * the current user's details from NiuApplication, a place from getCurrentLocation and the current
 * time.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.NiuImagerHelper;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.FileOperateUtil;
import com.pelvomex.xiaoniuandroid.utils.TDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NiuImagerActivity extends NiuBaseActivity {

    /**
     * Request read from the intent in onCreate; its watermark flag, take type, file path and crop
     * type steer the whole flow.
     */
    private NiuImagerHelper _niuImagerHelper = null;
    private String _strImageFilePath = null;
    /**
     * Copied from the helper in onCreate; picAddWaterMark does nothing while it is false.
     */
    boolean mWatermark = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 _niuImagerHelper = (NiuImagerHelper) getIntent().getSerializableExtra("NiuImagerHelper");
		 mWatermark = _niuImagerHelper.getWatermark();
		 
		 // Take type 1 starts CameraActivity writing to the helper's path, 2 starts the system
		 // image picker and 3 starts GalleryActivity. Any other value starts nothing, and the
		 // activity stays open without a result.
		 if(_niuImagerHelper.getTakeType() == 1)
		 {
				 // Kept here because the REQUEST_CODE_TAKE branch falls back to this path when
				 // cameraFile was not set.
				 _strImageFilePath = _niuImagerHelper.getFilePath();
				 Intent intent = new Intent(NiuImagerActivity.this, CameraActivity.class);
				 intent.putExtra(MediaStore.EXTRA_OUTPUT, _strImageFilePath);
				 intent.putExtra("WATERMARK", _niuImagerHelper.getWatermark());
				 startActivityForResult(intent, REQUEST_CODE_TAKE);
		 }
		 else
		 if(_niuImagerHelper.getTakeType() == 2)
		 {
			 	Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
		 }
		 else
		 if(_niuImagerHelper.getTakeType() == 3)
		 {
		        Intent intent = new Intent(this,GalleryActivity.class);
		        startActivityForResult(intent, REQUEST_CODE_CUSTOM_ALBUM);
		 }
	}
	

	/**
	 * 拍照获取图片
	 * 
	 * @param pPath
	 *            图片路径
	 */
	public void selectPicFromCamera(String pPath) {
		// Alternative capture through the system camera; it sets cameraFile, which the
		// REQUEST_CODE_TAKE branch prefers over the helper path.
		if (!TDevice.isExitsSdcard()) {
			String pSDCardDoesNotExist = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), pSDCardDoesNotExist, Toast.LENGTH_LONG).show();
			return;
		}
		
		cameraFile = new File(pPath);
		// Parent directories are created first so the camera app can write the file.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), // 指定图片输出地址
				REQUEST_CODE_TAKE);

	}
	/**
	 * Set only by selectPicFromCamera; it stays null in the camera flow that onCreate starts.
	 */
	File cameraFile = null;
	// 相机拍照
	private static final int REQUEST_CODE_TAKE = 1; // 拍照
	private static final int REQUEST_CODE_ALBUM = 2; // 本地相册
	private static final int REQUEST_CODE_CROP = 3; //剪切图片
	private static final int REQUEST_CODE_CUSTOM_ALBUM = 4; //自定义相册


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelling any step, crop included, ends the whole flow.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			switch (requestCode) {
			
			// 如果是直接从相册获取
			case REQUEST_CODE_ALBUM:
			// When the URI has an authority, the file path is read from the MediaStore DATA
			// column; otherwise the URI's own path is taken as the file path.
			case REQUEST_CODE_CUSTOM_ALBUM:
				Uri originalUri = data.getData();
				if (originalUri != null) {
					if (!TextUtils.isEmpty(originalUri.getAuthority())) {
						Cursor cursor = getContentResolver().query(originalUri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// With no cursor only a toast is shown; the activity is neither finished
						// nor given a result.
						if (cursor == null) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							break;
						}
						cursor.moveToFirst();
						_strImageFilePath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						
						// picAddWaterMark may return the path of a new watermarked copy, which
						// then replaces the picked path.
						_strImageFilePath = picAddWaterMark(_strImageFilePath);
						cursor.close();
					} else {
						_strImageFilePath = originalUri.getPath();
						_strImageFilePath = picAddWaterMark(_strImageFilePath);
					}

					// Crop type 10 skips cropping and returns the path at once; any other value
					// sends the image to CropImageActivity, whose result comes back as
					// REQUEST_CODE_CROP.
					if(_niuImagerHelper.getCropType() == 10)
					{
						getIntent().putExtra("IMAGE_PATH",_strImageFilePath);
						setResult(RESULT_OK,getIntent());
						finish();
					}
					else
					{
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("IMAGE_PATH", _strImageFilePath);
						startActivityForResult(intent, REQUEST_CODE_CROP);
					}
				}
				break;
			// 如果是调用相机拍照时
			case REQUEST_CODE_TAKE:
				// Uses cameraFile if it exists; otherwise keeps the helper path set in onCreate.
				if (cameraFile != null && cameraFile.exists())
				{
					_strImageFilePath = cameraFile.getAbsolutePath();
				}
				
				_strImageFilePath = picAddWaterMark(_strImageFilePath);
		
				if(_niuImagerHelper.getCropType() == 10)
				{
					getIntent().putExtra("IMAGE_PATH",_strImageFilePath);
					setResult(RESULT_OK,getIntent());
					finish();
				}
				else
				{
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("IMAGE_PATH", _strImageFilePath);
					startActivityForResult(intent, REQUEST_CODE_CROP);
				}
				break;
			case REQUEST_CODE_CROP:
					// resultCode is already OK in this branch, so only missing data leads to
					// RESULT_CANCELED. The cropped path replaces IMAGE_PATH.
					if (resultCode == RESULT_OK && data != null)
					{
						// 返回剪切后的图片路径
						getIntent().putExtra("IMAGE_PATH", data.getStringExtra("IMAGE_PATH"));
						setResult(RESULT_OK,getIntent());
					}
					else
					{
						setResult(RESULT_CANCELED);
					}
					finish();
				break;
			default:
				break;
			}
		}
	}

	 /**
	  * Without watermarking, or when the image cannot be decoded, the input path is returned
	  * unchanged. Otherwise a new JPEG is written
	  * next to the original, which is kept. The new path is returned even if writing fails, in
	  * which case the error is only logged.
	  */
	 public String picAddWaterMark(String filePathStr)
	  {
		  if(mWatermark)
		  {
		  	Bitmap bm = BitmapFactory.decodeFile(filePathStr);
		  	// 解不出图（文件坏了或路径没有）时不加水印
		  	if (bm == null)
		  		return filePathStr;
			    // The mark has three lines separated by \r\n: the uploader (company, name and
			    // mobile from NiuApplication.mUserInfo), the place from getCurrentLocation, and
			    // the time from DateUtils.
			    String strMark = "上传用户："+
			    NiuApplication.mUserInfo.getCompanyInfo().getCompanyName() 
			    +"-"
			    +NiuApplication.mUserInfo.getUserName()
			    +"（"
			    +NiuApplication.mUserInfo.getMobile()
			    +"）"
			    +"\r\n上传位置：" + this.getCurrentLocation()
			    +"\r\n上传时间："+DateUtils.getStringByDate(new Date());
			    
			    bm = CreateWatermark(bm,strMark);
			    
			    // The copy gets a name from FileOperateUtil ending in _dispatch.jpg and goes in
			    // the original's directory.
			    String fileName = FileOperateUtil.createFileNmae("_dispatch.jpg");
				
				String dirPath = getPathFromFilepath(filePathStr);
				  
			    filePathStr = makePath(dirPath,fileName);
			    File f = new File(filePathStr);
			    
			    try{
			        FileOutputStream fos = new FileOutputStream(f);
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        // Compressed at JPEG quality 100 into memory first, then written to the file
			        // in a single write.
			        bm.compress(Bitmap.CompressFormat.JPEG, 100,   
			                baos);
			        byte[] bytes = baos.toByteArray();
			        fos.write(bytes);
			        fos.flush();
			        fos.close();
			    }catch(Exception e){
			        Log.e("SaveWatermark",e.toString());
			    }
		  }

	        return filePathStr;
	    }
	 
	 /**
	  * Returns everything before the last '/': "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM". A path
	  * with no '/' gives "", and makePath then yields "/" plus the name.
	  */
	 public String getPathFromFilepath(String filepath){
	        int pos =filepath.lastIndexOf('/');
	        if (pos !=-1){
	                return filepath.substring(0, pos);
	        }
	        return "";
	 }

	 /**
	  * Joins the parts with exactly one separator: ("/a/", "b.jpg") and ("/a", "b.jpg") both give
	  * "/a/b.jpg".
	  */
	 public static String makePath(
	            String path1,
	            String path2){
	        return path1.endsWith(File.separator) ?
	        path1 + path2 :path1 + File.separator + path2;
	  }

	 
	 
	    
	    private Bitmap CreateWatermark(Bitmap target, String watermark) {
	        int w = target.getWidth();     
	        int h = target.getHeight();    
	        // Draws onto a new mutable bitmap of the same size, because a decoded bitmap may not
	        // be writable.
	        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);    
	        Canvas canvas = new Canvas(bmp);    
	            
	        TextPaint p = new TextPaint();       //这个TextPaint依指需求而定，这边需要防锯齿所以才用这个，用一般的Paint也可以    
	        p.setColor(Color.WHITE);
	        // Size 12 is in raw pixels and is not scaled by screen density.
	        p.setTextSize(12);    
	        p.setAntiAlias(true);

	        canvas.drawBitmap(target, 0, 0, p);   //画入原始图片
	        
	        float startDrawHeight ;
	        
		 	Rect rect= new Rect();
	        
	        p.getTextBounds(watermark, 0, watermark.length(), rect);
	        
	        // getTextBounds measures the whole string as a single line, so strHeight is about one
	        // line tall, not the height of the wrapped layout.
	        float strHeight = rect.height(); 
	        
	        // StaticLayout wraps the text at the image width w and honours the mark's line breaks.
	        StaticLayout layout = new StaticLayout( watermark, p, w, Layout.Alignment.ALIGN_NORMAL,1.0F, 0.0F, true);    
		 	
		 	// The text top sits 50 px plus strHeight above the bottom: for h=1000 and strHeight=14
		 	// it starts at 936. When strHeight is not below h-50, it starts at 70% of the height
		 	// instead.
		 	if(strHeight < h-50)
		    	startDrawHeight = h - strHeight - 50;
		 	else
		 		startDrawHeight  = h*0.7f;
	        
	        canvas.save(Canvas.ALL_SAVE_FLAG);    
	        // Moves the origin 15 px in from the left edge to the computed top before drawing the
	        // layout.
	        canvas.translate(15,startDrawHeight);  //注意，如果竖图，水印浮水印下缘，应该把0,0坐标挪到图片的下半部。    
	        layout.draw(canvas);    
	        canvas.restore();    
	        
	        return bmp;    
	    }

	  
		/**
		 * Both fields are set anew on each call of getCurrentLocation.
		 */
		private LocationManager locationManager;
		private String locationProvider;
		/**
		 * 获取当前位置的地名
		 * @return
		 */
	    public String getCurrentLocation() {
	        // 获取地理位置管理器  
	        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
	        // 获取所有可用的位置提供器  
	        List<String> providers = locationManager.getProviders(true);  
	        // GPS is preferred over the network provider among the enabled providers; if neither
	        // is enabled, "无" is returned.
	        if (providers.contains(LocationManager.GPS_PROVIDER)) {  
	            // 如果是GPS  
	            locationProvider = LocationManager.GPS_PROVIDER;  
	        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {  
	            // 如果是Network  
	            locationProvider = LocationManager.NETWORK_PROVIDER;  
	        } else {  
	                return "无";
	        }  
	  
	        // Only the last known fix is read and no new one is requested; a null fix returns "无".
	        Location location = locationManager.getLastKnownLocation(locationProvider);  
	        StringBuilder stringBuilder = new StringBuilder();
	        if (location != null){  
	            try {
	            	
		            // 查找地址编码  
		            Geocoder geocoder = new Geocoder(this, Locale.getDefault());  
		            // 取出位置  
		            List<Address> addresses;  
		            // Only the first geocoder result is used. It is written as country_locality_,
		            // then the sub-locality and the thoroughfare (the thoroughfare only when a
		            // sub-locality exists), then longitude and latitude in full-width parentheses.
		            // With no results the builder stays empty and "" is returned.
		            addresses = geocoder.getFromLocation(location.getLatitude(),  
		                    location.getLongitude(), 1);
		            
		            if (addresses.size() > 0) {  
		                Address address = addresses.get(0);  
		                stringBuilder.append(address.getCountryName()).append("_");  
		                stringBuilder.append(address.getLocality()).append("_");  
		                if(address.getSubLocality() != null)  
		                {
		                    stringBuilder.append(address.getSubLocality());
		                    if(address.getThoroughfare() != null)
		                        stringBuilder.append(address.getThoroughfare());
		                }
		                stringBuilder.append("（" + location.getLongitude()+"，"+location.getLatitude()+"）");
		                System.out.println(stringBuilder.toString());  
		             }     
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                // Clears any partial address text before only the coordinates are written.
	                stringBuilder.setLength(0);
	                // If the Geocoder fails, only longitude and latitude are shown, separated by "，".
	                stringBuilder.append("" + location.getLongitude() + "，")  
	                .append(location.getLatitude());  
	            }  
	        }
	        else
	        {
	        	return "无";
	        }
	        return stringBuilder.toString();
	    }

	/**
	 * Nothing extra is saved. onCreate ignores savedInstanceState, so a recreated instance
	 * relaunches the source for the helper's take type, and cameraFile is not carried over.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * This and the remaining lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
