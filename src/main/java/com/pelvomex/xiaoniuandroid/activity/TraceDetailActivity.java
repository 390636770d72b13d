/*
 * Shows one dispatch's trajectory on two swipeable pages, a list and a map, switched by a radio
 * group. The dispatch summary arrives as a serializable intent extra and is read back through
 * getDispatchInfo, getDispatchID and getVehicleMode. The static instance field hands outside code
 * the most recently created activity. Trajectory data reaches only the list page, through
 * setTraceInfo and setCurrentPointIsNull, which cast the stored fragment. Both fragments must
 * exist before initViewPager builds the adapter's list from them.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.NiuViewPager;
import com.pelvomex.xiaoniuandroid.fragment.TraceListFragment;
import com.pelvomex.xiaoniuandroid.fragment.TraceMapFragment;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;

import java.util.ArrayList;
import java.util.List;

public class TraceDetailActivity extends FragmentActivity {

	/**
	 * Overwritten in each onCreate, so it points to the last activity created.
	 */
	public static TraceDetailActivity instance = null;
	
	/**
	 * Page indexes into _listViews; they must match the order in which initViewPager adds the
	 * fragments.
	 */
	final int TRACE_LIST_PAGE = 0;
	final int TRACE_MAP_PAGE = 1;
	
	private NiuViewPager _viewPager= null;
	private List<Fragment> _listViews = null;

	private Fragment _trace_list_fragment = null;
	private Fragment _trace_map_fragment = null;
	
	private RadioGroup _radioGroup = null;
	
	/**
	 * Stays null if the intent lacks the extra; getDispatchID and getVehicleMode dereference it
	 * without a check.
	 */
	private DispatchAbstractInfo2 _dispatchAbstractInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 重建时不恢复旧的两页：适配器只用下面新建的列表页、地图页，轨迹才填进显示的列表
		super.onCreate(null);
		setContentView(R.layout.activity_trace_detail);
		
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		instance = this;
		
		// get task data
		_dispatchAbstractInfo = (DispatchAbstractInfo2)getIntent().getSerializableExtra("ABSTRACT_DISPATCH_INFO");			
		
		TextView activity_title = (TextView)findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			            }
			        });
		
		// The progress bar is turned on here; nothing in this class hides it again.
		View view = findViewById(R.id.progress_bar);
		view.setVisibility(View.VISIBLE);
		
		_trace_list_fragment = new TraceListFragment();
		_trace_map_fragment = new TraceMapFragment();
		
		_radioGroup = (RadioGroup)findViewById(R.id.rg_tab_group);
		_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Any id other than the two radio buttons leaves the page unchanged. _viewPager is
				// assigned later in onCreate, but this only runs on a user check change, after it
				// is set.
				if (checkedId == findViewById(R.id.radioList).getId())
					_viewPager.setCurrentItem(TRACE_LIST_PAGE);
				else if (checkedId == findViewById(R.id.radioMap).getId())
					_viewPager.setCurrentItem(TRACE_MAP_PAGE);
			}
		});
		
		// Must follow the fragment creation above, because the page list is built from those two
		// fields.
		initViewPager();
	}
	
	/**
	 * Gives code holding the activity, for example through instance, the same close animation as
	 * the back button.
	 */
	public void finishSelf()
	{
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	public void initViewPager() 
	{  
		_viewPager = (NiuViewPager)findViewById(R.id.vPager);  
		_listViews = new ArrayList<Fragment>();  
		_listViews.add(_trace_list_fragment);
		_listViews.add(_trace_map_fragment);
		
		// getItem returns the prebuilt fragments, so the fields used by setTraceInfo refer to the
		// very fragments the pager displays.
		_viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));  
		_viewPager.setCurrentItem(0);  
		_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter { 
		   
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int index) {
			// Index 0 is the list page and 1 the map page, in the order of initViewPager.
			return _listViews.get(index);
		} 

        @Override 
        public int getCount() { 
            return _listViews.size();  
        }  
    } 
	
	/** 
     * Page change listener (does nothing)
     */  
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
      
        @Override  
        public void onPageSelected(int position) { 
        	
        } 

        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
            
        }  
      
        @Override  
        public void onPageScrollStateChanged(int state) {  
            
        }  
    }  
    
    public DispatchAbstractInfo2 getDispatchInfo()
    {
    	return _dispatchAbstractInfo;
    }
    
    public String getDispatchID()
    {
    	return _dispatchAbstractInfo.getDispatchID();
    }
    
    /**
     * Requires both the dispatch info and its vehicle info to be non-null.
     */
    public String getVehicleMode()
    {
    	return _dispatchAbstractInfo.getVehicleAbstractInfo().getVehicleMode();
    }
	
	/**
	 * The cast holds because onCreate always stores a TraceListFragment in this field.
	 */
	public void setTraceInfo(TrajectoryInfo trajectoryInfo) 
	{
		// fill list
		((TraceListFragment)_trace_list_fragment).setTraceInfo(trajectoryInfo);
	}
	
	public void setCurrentPointIsNull()
	{
		((TraceListFragment)_trace_list_fragment).setCurrentPointIsNull();
	}
	
	
}
