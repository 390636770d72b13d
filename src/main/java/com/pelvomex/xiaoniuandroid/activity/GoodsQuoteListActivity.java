/*
 * Lists every quotation for one goods item and lets the user re-sort them through a three-tab
 * TabBarView. onCreate reads the GoodsInfo extra, builds the three menu views with their tab
 * labels, wires them to the list and requests service 211. onRestart requests 211 again, so coming
 * back to this screen reloads the list. setResultJsonData refills _listData, which the NiuAdapter
 * shares, sorted by create time, and stores the goods status. Goods info and status live in static
 * fields with static getters, and tapping a row opens the detail screen with the quotation, the
 * goods and the status.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MenuViewOne;
import com.pelvomex.xiaoniuandroid.view.MenuViewThree;
import com.pelvomex.xiaoniuandroid.view.MenuViewTwo;
import com.pelvomex.xiaoniuandroid.widgets.TabBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GoodsQuoteListActivity extends NiuBaseActivity implements AdapterView.OnItemClickListener {
    public static final int REQUEST_DELEGATE = 3;
    private static final int REQUEST_QUOTE = 2;
    public static final int REQUEST_QUOTE_UPDATE = 4;
    private static final int REQUEST_UPDATE = 1;
    /**
     * Static, so it is shared by all instances and readable through getGoodsInfo; each onCreate
     * overwrites it.
     */
    private static GoodsInfo _goodsInfo = null;
    /**
     * Null until the first 211 reply supplies it.
     */
    private static String _goodsStatus = null;
    private PullToRefreshListView _pullToRefreshListView = null;
    private View _progressBar = null;
    private NiuAdapter _niuAdapter = null;
    private NiuDataParser _niuDataParser = null;
    /**
     * The adapter holds this same list object, so the list is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    ArrayList<Object> _listData = new ArrayList<Object>();

    private MenuViewOne view1;
    private MenuViewTwo view2;
    private MenuViewThree view3;
    private TabBarView bar_item_layout;
    private ArrayList<String> textArray;
    private ArrayList<View> mViewArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_quote_list);
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsQuoteListActivity.this.finish();
                GoodsQuoteListActivity.this.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
            }
        });
        _goodsInfo = (GoodsInfo) this.getIntent().getSerializableExtra("goodsInfo");

        if (_goodsInfo.getBidType().toString().equalsIgnoreCase(GoodsInfo.bid_type_month)) {// 招标
            ((TextView) findViewById(R.id.activity_title)).setText("招标报价");
        } else {
            ((TextView) findViewById(R.id.activity_title)).setText("货源报价");// 货源
        }

        _progressBar = findViewById(R.id.progress_bar);
        // Stays visible until setResultJsonData hides it, which happens on every reply, successful
        // or not.
        _progressBar.setVisibility(View.VISIBLE);
        // Must run before init, which passes textArray and mViewArray to the tab bar and attaches
        // listeners to view1, view2 and view3.
        initPopWindowsData();
        init();
        doServiceData();
    }
    
    private void initPopWindowsData(){
        // Label i names tab i, whose content is mViewArray element i; getPosition and setTitle
        // depend on this shared order.
        textArray = new ArrayList<String>();
        textArray.add("按价格排序");
        textArray.add("最新报价");
        textArray.add("全部状态");
        
        mViewArray = new ArrayList<View>();
        view1 = new MenuViewOne(this);
        view2 = new MenuViewTwo(this);
        view3 = new MenuViewThree(this);
        
        mViewArray.add(view1);
        mViewArray.add(view2);
        mViewArray.add(view3); 
    }

    private void init() {
        bar_item_layout = (TabBarView) findViewById(R.id.bar_item_layout);
        bar_item_layout.setValue(textArray, mViewArray);

        ListView mlvQuote = (ListView) findViewById(R.id.Quote);
        mlvQuote.setDivider(new ColorDrawable(getResources().getColor(R.color.g5))); // 该语句必须放在setDividerHeight语句之前，否则不能正常工作
        mlvQuote.setDividerHeight(ViewUtils.dip2px(this, 10)); // **分隔线宽度
        mlvQuote.setOnItemClickListener(this);
        // The adapter is created over _listData itself, so later sorts and reloads show up after
        // notifyDataSetChanged.
        _niuAdapter = new NiuAdapter(211, _listData, this);
        mlvQuote.setAdapter(_niuAdapter);

        
        // Each menu passes itself to onRefresh, which finds the tab by identity.
        view1.setOnSelectListener(new MenuViewOne.OnSelectListener(){
            @Override
            public void getValue(String value, String showText, int position) {
                onRefresh(view1, showText, position);                          
            }
            
        });
        
        view2.setOnSelectListener(new MenuViewTwo.OnSelectListener(){
            @Override
            public void getValue(String value, String showText, int position) {
                onRefresh(view2, showText, position);                                      
            }
            
        });
        
        view3.setOnSelectListener(new MenuViewThree.OnSelectListener(){
            @Override
            public void getValue(String value, String showText, int position) {
                onRefresh(view3, showText, position);                                      
            }
            
        });
    }
    
    /**
     * onRefresh closes the open menu, resets the other two tabs to their default titles, sorts in
     * place for the chosen tab and option pos, and then labels the chosen tab with showText.
     */
    private void onRefresh(View view, String showText, int pos){
        bar_item_layout.onPressBack();
        // The result is -1 when the view is none of the three menus; then nothing is sorted and no
        // title changes.
        int position = getPosition(view);
        switch (position) {
        case 0:  
            bar_item_layout.setTitle("最新报价",1);      
            bar_item_layout.setTitle("全部状态",2);      
            Collections.sort(_listData, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int i=0;
                    // Sorting by total price puts pos 1 ascending and pos 2 descending. Quotes
                    // without a total price go last in both. Any other pos returns 0
                    // everywhere, so the stable sort keeps the current order.
                    if( (((QuotationInfo3) lhs).getTotalPrice()!=null) && (((QuotationInfo3) rhs).getTotalPrice()!=null)){
                        if(pos == 1){
                            i= ((QuotationInfo3) lhs).getTotalPrice().compareTo(((QuotationInfo3) rhs).getTotalPrice());
                        }else if(pos == 2){
                            i=((QuotationInfo3) rhs).getTotalPrice().compareTo(((QuotationInfo3) lhs).getTotalPrice());
                        }
                    }else if(pos == 1 || pos == 2){
                        // With lhs total null and rhs 10, this gives 1 - 0 = 1, so lhs goes after
                        // rhs; two nulls give 0.
                        i=(((QuotationInfo3) lhs).getTotalPrice()==null ? 1 : 0)-(((QuotationInfo3) rhs).getTotalPrice()==null ? 1 : 0);
                    }
                    return i;
                }
            }); 
            break;
        case 1:       
            bar_item_layout.setTitle("按价格排序",0);      
            bar_item_layout.setTitle("全部状态",2);      
            Collections.sort(_listData, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int i=0;
                    // Create-time tab: pos 1 sorts ascending and pos 0 descending; every quote
                    // must have a create time, and any other pos keeps the current order.
                    if(pos == 1){                         
                        i=((QuotationInfo3) lhs).getCreateTime().compareTo(((QuotationInfo3) rhs).getCreateTime());
                    }else if(pos == 0){
                        i=((QuotationInfo3) rhs).getCreateTime().compareTo(((QuotationInfo3) lhs).getCreateTime());
                    }
                    return i;
                }
            });           
            break;
        case 2:
            bar_item_layout.setTitle("按价格排序",0);      
            bar_item_layout.setTitle("最新报价",1); 
            Collections.sort(_listData, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int i=0;
                    if(pos == 1){                         
                        // Status tab: only pos 1 sorts, in descending order, so statuses 1, 2
                        // become 2, 1 because rhs - lhs is positive for lhs 1 and rhs 2.
                        i=((QuotationInfo3) rhs).getStatus()-((QuotationInfo3) lhs).getStatus();
                        
                    }
                    return i;
                }
            });      
            break;
        default:
            break;

        }
        _niuAdapter.notifyDataSetChanged();
        // The title is rewritten only when it differs from the chosen text.
        if ((position >= 0) && (!bar_item_layout.getTitle(position).equals(showText))) {
            bar_item_layout.setTitle(showText, position);
        } 
    }
    private int getPosition(View tView) {
        // Compares by reference and returns the first match.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView)
                return i;
        }
        return -1;
    }
    
    @Override
    public void onBackPressed() {
        // When onPressBack returns false, the activity finishes without the slide animation that
        // the title-bar back button uses.
        if (!bar_item_layout.onPressBack()) {
            finish();
        }
    }
    public static GoodsInfo getGoodsInfo() {
        return _goodsInfo;
    }

    public static String getGoodsStatus() {
        return _goodsStatus;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on every restart, so changes made on screens opened from here appear on return.
        doServiceData();
    }

    private void doServiceData() {
        // A new parser is built for each request and kept in the field.
        _niuDataParser = new NiuDataParser(211);
        _niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(211, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    public void setResultJsonData(JsonObject resultData, int nService) {
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        // A reply without content leaves the list as it is.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0 && jsonBody.get("content") instanceof JsonObject) {
            JsonObject jsonContent = null;
            if (!(jsonBody.get("content") instanceof JsonNull)) {
                jsonContent = (JsonObject) jsonBody.get("content");
            }
            JsonArray jsonArray = (JsonArray) jsonContent.get("arrQuotationInfo");
            // The content must include "goodsStatus", since getAsString is called on it directly.
            _goodsStatus = jsonContent.get("goodsStatus").getAsString();
            ArrayList<?> resultListData = Utils.getListFromJson(jsonArray,
                    new TypeToken<ArrayList<QuotationInfo3>>() {
                    }.getType());

            // Clears the same list object the adapter holds; an empty reply array leaves the list
            // empty.
            _listData.removeAll(_listData);
            if (resultListData.size() > 0) {
                _listData.addAll(resultListData);
                // After each reload the oldest quote comes first, regardless of the order the tabs
                // last chose.
                Collections.sort(_listData, new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return ((QuotationInfo3) lhs).getCreateTime().compareTo(
                                ((QuotationInfo3) rhs).getCreateTime());
                    }
                });
            }
            _niuAdapter.notifyDataSetChanged();
        }
        _progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes _listData directly, and the current goods status goes along
        // under the "goodStatus" key.
        Intent intent = new Intent(this, GoodsQuoteDetailActivity.class);
        intent.putExtra("quotationInfo", (QuotationInfo3) _listData.get(position));
        intent.putExtra("goodsInfo", _goodsInfo);
        intent.putExtra("goodStatus", _goodsStatus);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

}
