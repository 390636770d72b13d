/*
 * Goods list page shown in one of two catalogs: catalog 0 lists all goods and filters them by
 * departure and arrival city, and catalog 1 lists my goods and filters them by goods status and
 * goods condition. Tapping either header button opens a picker through NiuApplication with a
 * request code. onActivityResult writes the pick into the shared NiuDataParser conditions,
 * recolours and relabels that button, rewrites the request code and hands the result to the base
 * class. onTabReselect sets the isMyGoods flag for the catalog and asks for a full reload.
 * initView must run before any label method, since they all use the button views it finds.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.GoodsDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsListFragment extends NiuListFragment implements View.OnClickListener, OnTabReselectListener {
    private final int ACTIVITY_GOODS_SEARCH = 0xa;
    /**
     * Labels for the condition picker; each entry's index plus one becomes its dict_code, so
     * reordering them changes which code is written to goodsCondition.
     */
    private String[] goodsCondition = new String[]{"全部货源", "签约货源", "我发布的", "我报价的"};
    private String _strHistoryGoodStatus = null; //当前选中的货源状态
    private String _strHistoryGoodsType = null;
    public final static int REQUEST_CODE_CITY_FAHUOREN = 0x2;
    public final static int REQUEST_CODE_CITY_SHOUHUOREN = 0x3;
    public final static int REQUEST_CODE_GOODS_STATUS = 0x4; //选择货源状态
    public final static int REQUEST_CODE_GOODS_CONDITION = 0x5; //选择货源条件
    private ImageView oneImageView;
    private TextView oneTextview;
    private ImageView twoImageView;
    private TextView twoTextView;
    /**
     * Holds at most one dict_id, the last condition picked, and is handed back to the picker as
     * the earlier selection.
     */
    private ArrayList<String> arrHistoryDictIDs = new ArrayList<>();

    /**
     * Open/closed flag per header button, index 0 for the left one and 1 for the right; opening
     * one clears the other's flag.
     */
    private boolean[] tabStateArr = new boolean[2];

    /**
     * The catalog reaches the base class through the arguments bundle, 0 for all goods and 1 for
     * my goods.
     */
    public static GoodsListFragment newInstance(int catalog) {
        Bundle bdl = new Bundle();
        bdl.putInt("BUNDLE_KEY_CATALOG", catalog); //因为是静态方法所以不能用mCatalog
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(bdl);
        return fragment;
    }

    /**
     * The base class gets a new Bundle carrying service 203, the layout and the list view id in
     * place of savedInstanceState, so saved state is not passed up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putInt("SERVICE", 203);
        bundle.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_goods);
        bundle.putInt("LIST_VIEW_ID", R.id.goods_list);
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets the request flag and reloads through onTabReselect, then puts the default texts back on
     * both header buttons for the current catalog.
     */
    @Override
    protected void setRequestDataType() {
        onTabReselect(mCatalog);
        navBtnResetText(mCatalog);
    }

    /**
     * Colours and arrows are reset first; catalogs other than 0 and 1 keep whatever text the
     * buttons already had.
     */
    private void navBtnResetText(int catalog) {
        navBtnReset();
        switch (catalog) {
            case 0:
                oneTextview.setText(getString(R.string.button_starting_city));
                twoTextView.setText(getString(R.string.button_arrive_city));
                break;
            case 1:
                oneTextview.setText(getString(R.string.button_all_status));
                twoTextView.setText(getString(R.string.button_all_type));
                break;
        }
    }

    /**
     * Grey text and a down arrow on both buttons, the same closed look that setTabState gives for
     * false.
     */
    private void navBtnReset() {
        oneTextview.setTextColor(getActivity().getResources().getColor(R.color.g1));
        twoTextView.setTextColor(getActivity().getResources().getColor(R.color.g1));
        oneImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
        twoImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list row index runs one ahead of _listData, so row N reads item N - 1, e.g. row 1
        // opens the first goods entry; the detail screen is started from the activity with request
        // code 12.
        Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
        i.putExtra("goodsID", ((GoodsAbstractInfo4) _listData.get(position - 1)).getGoodsID());
        i.putExtra("bidType", ((GoodsAbstractInfo4) _listData.get(position - 1)).getBidType());
        getActivity().startActivityForResult(i, 12);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled or failed picks leave the filters, labels and list
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Both buttons go back to the closed look before the picked button is coloured blue
            // again below.
            navBtnReset();
            String city_name, city_code;
            //-1000为不限
            NiuDataParser _niuDataParser = getNiuDataParser();
            switch (requestCode) {
                case REQUEST_CODE_CITY_FAHUOREN:
                    city_code = data.getStringExtra("CITY_CODE");
                    city_name = DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME"));
                    // Picking the unlimited entry removes both the code and the name from the
                    // conditions, yet the button still shows the returned short name.
                    if (city_code.equalsIgnoreCase("-1000")) {
                        _niuDataParser.setData("deliveryCityCode", null);
                        _niuDataParser.setData("deliveryCity", null); //发货城市
                    } else {
                        _niuDataParser.setData("deliveryCityCode", city_code);
                        _niuDataParser.setData("deliveryCity", city_name);
                    }

                    // The updated conditions ride back inside the result Intent, and the request
                    // code becomes 10 before the base class sees it.
                    data.putExtra("CONDITIONS", _niuDataParser);
                    requestCode = 10;
                    oneTextview.setTextColor(getResources().getColor(R.color.flag_blue));
                    oneTextview.setText(city_name);
                    break;
                case REQUEST_CODE_CITY_SHOUHUOREN:
                    city_code = data.getStringExtra("CITY_CODE");
                    city_name = DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME"));

                    if (city_code.equalsIgnoreCase("-1000")) {
                        _niuDataParser.setData("destinationCityCode", null);
                        _niuDataParser.setData("destinationCity", null);
                    } else {
                        _niuDataParser.setData("destinationCityCode", city_code);
                        _niuDataParser.setData("destinationCity", city_name);
                    }
                    data.putExtra("CONDITIONS", _niuDataParser);
                    requestCode = 10;
                    twoTextView.setTextColor(getResources().getColor(R.color.flag_blue));
                    twoTextView.setText(city_name);
                    break;
                case REQUEST_CODE_GOODS_CONDITION:
                case REQUEST_CODE_GOODS_STATUS:
                    // Both dictionary pickers return their choice as a serialized map with
                    // dict_id, dict_code and dict_name keys.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    switch (requestCode) {
                        case REQUEST_CODE_GOODS_STATUS:
                            // The status filter stores the dict_id, while the condition filter
                            // below stores the dict_code.
                            _niuDataParser.setData("goodsStatus", hashMap.get("dict_id"));
                            _niuDataParser.setData("goodsStatusDesc", hashMap.get("dict_name"));
                            data.putExtra("CONDITIONS", _niuDataParser);
                            requestCode = 10;
                            oneTextview.setTextColor(getResources().getColor(R.color.flag_blue));
                            oneTextview.setText((String) hashMap.get("dict_name"));
                            break;
                        case REQUEST_CODE_GOODS_CONDITION:
                            // Clearing first keeps only the newest dict_id as the history passed
                            // to the next picker.
                            arrHistoryDictIDs.clear();
                            arrHistoryDictIDs.add((String) hashMap.get("dict_id"));
                            _niuDataParser.setData("goodsCondition", hashMap.get("dict_code"));
                            data.putExtra("CONDITIONS", _niuDataParser);
                            requestCode = 10;
                            twoTextView.setTextColor(getResources().getColor(R.color.flag_blue));
                            twoTextView.setText((String) hashMap.get("dict_name"));
                            break;
                        default:
                            break;
                    }

                    // Reached after either inner case, so the conditions are attached and 10 is
                    // set even when the inner switch matched nothing.
                    data.putExtra("CONDITIONS", _niuDataParser);
                    requestCode = 10;
                    break;
                // A result with request code 11 from the goods add screen restores the default
                // button texts and is forwarded as 11; control then drops into the empty default.
                case 0x0B: //发布成功
                    navBtnResetText(mCatalog);
                    requestCode = 11;
                default:
                    break;
            }
            // Every RESULT_OK reaches the base class, including request codes not matched above,
            // which keep their own value.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initView(View view) {
        // The layouts take the clicks, while the text and arrow views found here are changed by
        // the label methods.
        oneTextview = (TextView) view.findViewById(R.id.one_textView);
        twoTextView = (TextView) view.findViewById(R.id.two_textView);
        oneImageView = (ImageView) view.findViewById(R.id.one_img);
        twoImageView = (ImageView) view.findViewById(R.id.two_img);
        view.findViewById(R.id.one_layout).setOnClickListener(this);
        view.findViewById(R.id.two_layout).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * true shows the up arrow and blue text for an open picker, false the down arrow and grey
     * text.
     */
    private void setTabState(ImageView img, TextView textView, boolean tabState) {
        if (tabState) { //显示下拉列表
            img.setImageDrawable(getResources().getDrawable(R.drawable.btn_up));
            textView.setTextColor(getResources().getColor(R.color.flag_blue));
        } else {
            img.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
            textView.setTextColor(getResources().getColor(R.color.g1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header search and add buttons pass codes 10 and 11 to the hosting activity,
            // which must be a MainActivity for the cast to succeed.
            case R.id.btn_search_activity:
                ((MainActivity) getActivity()).onHeaderBtnClick(10);
                break;
            case R.id.btn_add_activity:
                ((MainActivity) getActivity()).onHeaderBtnClick(11);
                break;
            case R.id.one_layout:
                // Toggles this button's flag and closes the other one's, but only this button's
                // arrow and colour are redrawn.
                tabStateArr[0] = !tabStateArr[0];
                tabStateArr[1] = false;
                setTabState(oneImageView, oneTextview, tabStateArr[0]);
                NiuApplication mApp = NiuApplication.getInstance();
                if (mCatalog == 0) {
                    // The city picker answers with REQUEST_CODE_CITY_FAHUOREN, which
                    // onActivityResult turns into the departure city condition.
                    mApp.getCity(getActivity(), 3, true, REQUEST_CODE_CITY_FAHUOREN);
                } else {
                    // The current status condition is read back so the picker can mark it as
                    // selected.
                    _strHistoryGoodStatus = (String) getNiuDataParser().getDataByKey("goodsStatus");
                    mApp.getDictSelectedItem(getActivity(), true, "goods_status", _strHistoryGoodStatus, REQUEST_CODE_GOODS_STATUS);
                }
                break;
            case R.id.two_layout:
                tabStateArr[0] = false;
                tabStateArr[1] = !tabStateArr[1];
                setTabState(twoImageView, twoTextView, tabStateArr[1]);
                mApp = NiuApplication.getInstance();
                // Same split as the left button: arrival city for catalog 0, goods condition
                // otherwise.
                if (mCatalog == 0) {
                    mApp.getCity(getActivity(), 3, true, REQUEST_CODE_CITY_SHOUHUOREN);
                } else {
                    ArrayList<HashMap> dictItems = new ArrayList<HashMap>();
                    // Builds entries with dict_code "1" to "4" in array order, e.g. "我发布的" gets
                    // "3"; no dict_id is set on them.
                    for (int cnt = 0; cnt < goodsCondition.length; cnt++) {
                        HashMap dictItem = new HashMap();
                        dictItem.put("dict_code", "" + (cnt + 1));
                        dictItem.put("dict_name", goodsCondition[cnt]);
                        dictItems.add(dictItem);
                    }
                    // arrHistoryDictIDs marks the earlier pick; before any pick it is empty.
                    mApp.getDictSelectedItemByData(getActivity(), true, "goods_condition", dictItems, arrHistoryDictIDs, REQUEST_CODE_GOODS_CONDITION);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTabReselect(int position) {
        // The page's own catalog decides the flag: all goods send null, my goods send true. Every
        // catalog ends in a full reload.
        switch (mCatalog) {
            case 0: //全部
                getNiuDataParser().setData("isMyGoods", null);
                break;
            case 1: //我的
                getNiuDataParser().setData("isMyGoods", true);
                break;
            default:
                break;
        }
        requestData(true);
    }
}
