/*
 * Turns a set of dispatch plans into one dispatch request. The plans arrive in a serialized
 * NiuDataParser. Loading and unloading cities are gathered from the plans with repeats merged, and
 * each city gets a required date-time row. Four payment fields keep a running freight total, and
 * the vehicle and driver pickers fill either the main selection or a row of an extra
 * vehicle-and-driver list. On commit the dates, payments, main vehicle and driver and a text
 * summary of the extra rows go back into the parser and are sent through NiuAsyncHttp; a success
 * reply opens the dispatch list.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ListViewVehicleAndDriverAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchPlanInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleAndDriverInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.MiniListView;
import com.pelvomex.xiaoniuandroid.widgets.NoUnderlineSpan;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for its own header buttons, both selectors, the add-row item and the
 * commit button, all registered in onCreate.
 */
public class DispatchCreatorActivity extends NiuBaseActivity implements View.OnClickListener
{
    /**
     * Codes 1 and 2 bring the pickers' results into the main vehicle and driver fields. Codes 3
     * and 4 route the same pickers' results into the row of _toVehicleAndDriverList at
     * clickItemPosition.
     */
    private final static int REQUEST_CODE_VEHICLE_SELECTOR = 1;// 车辆选择器
    private final static int REQUEST_CODE_DRIVER_SELECTOR = 2;// 司机便捷批量请求
    private final static int REQUEST_CODE_VEHICLE_SELECTOR_FORLIST = 3;// 车辆选择器
    private final static int REQUEST_CODE_DRIVER_SELECTOR_FORLIST = 4;// 司机便捷批量请求

    /**
     * Holds the request payload. It is read from the intent in onCreate, its plan list drives the
     * city rows, and doCommit writes every value it sends into it.
     */
    private NiuDataParser _niuDataParser = null;
    /**
     * Main driver, set by the driver picker or by the default driver of a picked vehicle; doCommit
     * sends its ID as chiefDriverID.
     */
    private DriverAbstractInfo _driverAbstractInfo = null;// 记录司机

    /**
     * Main vehicle; its ID is sent as vehicleID and is also passed to the vehicle pickers as
     * HIS_ID.
     */
    private VehicleAbstractInfo2 _vehicleAbstractInfo = null;// 记录车辆

    private String _strDeliveryTime = null; // 发货时间
    /**
     * Each entry is a map with the keys cityCode and cityName, one per distinct loading city. Row
     * i of _deliveryListView shows entry i, and getDate relies on that index match.
     */
    private ArrayList<HashMap<String, String>> _arrDeliveryTime = new ArrayList<HashMap<String, String>>();
    /**
     * Same shape as _arrDeliveryTime, built from the consignees' cities and shown by
     * _destinationListview.
     */
    private ArrayList<HashMap<String, String>> _arrDestinationTime = new ArrayList<HashMap<String, String>>();

    private MiniListView _deliveryListView = null;
    private MiniListView _destinationListview = null;

    public NiuItem niAddVehicleAndDriver;// 添加车辆与司机

    private MiniListView _vehicleAndDriverListView = null;// 车辆和司机清单
    /**
     * Built over the _toVehicleAndDriverList object itself, so rows change by adding to or
     * replacing entries in that list and then calling notifyDataSetChanged.
     */
    ListViewVehicleAndDriverAdapter adapter = null;
    private ArrayList<VehicleAndDriverInfo> _toVehicleAndDriverList = new ArrayList<VehicleAndDriverInfo>();
    /**
     * Index of the extra-list row whose picker is open. setClickItemPosition writes it, and
     * onActivityResult reads it back for request codes 3 and 4.
     */
    private int clickItemPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_creator);

        findViewById(R.id.dispatch_amount_tv).setVisibility(View.VISIBLE);

        TextView activity_title;
        // 判断是哪个页面跳转来的
        String activity_from = getIntent().getStringExtra("ACTIVITY_FROM");

        // Only an ACTIVITY_FROM of OrderDetailActivity (any case, surrounding spaces ignored)
        // shows the back-arrow header and wires btn_back_activity. Anything else, including a
        // missing extra, shows the cancel/next header. Both headers hold an activity_title, so the
        // title is looked up inside whichever one is visible.
        if (!TextUtils.isEmpty(activity_from) && activity_from.trim().equalsIgnoreCase("OrderDetailActivity"))
        {
            findViewById(R.id.header_back_title).setVisibility(View.VISIBLE);
            findViewById(R.id.header_cancel_title_next).setVisibility(View.GONE);
            activity_title = (TextView) findViewById(R.id.header_back_title).findViewById(R.id.activity_title);
            findViewById(R.id.btn_back_activity).setOnClickListener(this);
        } else
        {
            findViewById(R.id.header_cancel_title_next).setVisibility(View.VISIBLE);
            findViewById(R.id.header_back_title).setVisibility(View.GONE);
            activity_title = (TextView) findViewById(R.id.header_cancel_title_next).findViewById(R.id.activity_title);
        }

        niAddVehicleAndDriver = (NiuItem) findViewById(R.id.niAddVehicleAndDriver);
        _vehicleAndDriverListView = (MiniListView) findViewById(R.id.vehicleAndDriverlistView);
        adapter = new ListViewVehicleAndDriverAdapter(this, _toVehicleAndDriverList);
        _vehicleAndDriverListView.setAdapter(adapter);

        activity_title.setVisibility(View.VISIBLE);
        activity_title.setText(R.string.title_dispatch_creator);
        // 初始化所有需要传递的数据
        _niuDataParser = (NiuDataParser) getIntent().getSerializableExtra("ARR_NIU_DATA_PARSER");
        // 初始化时间组建
        initTimeComponents();

        // btn_forward_activity and btnCreateDispatch both lead to doCommit, while
        // btn_backward_activity only closes the screen.
        niAddVehicleAndDriver.setOnClickListener(this);
        findViewById(R.id.vehicle_selector).setOnClickListener(this);
        findViewById(R.id.driver_selector).setOnClickListener(this);
        findViewById(R.id.btnCreateDispatch).setOnClickListener(this);
        findViewById(R.id.btn_forward_activity).setOnClickListener(this);
        findViewById(R.id.btn_backward_activity).setOnClickListener(this);
    }

    private void initTimeComponents()
    {
        // Binds the payment fields, builds the per-city date rows from the plan list and attaches
        // the watchers that update the total. It needs _niuDataParser already set, because it
        // reads the plan list at once.
        vCOD_payment = (NiuItem) findViewById(R.id.COD_payment);
        vReceipt_payment = (NiuItem) findViewById(R.id.receipt_payment);
        vArrived_payment = (NiuItem) findViewById(R.id.arrived_payment);
        vMonth_payment = (NiuItem) findViewById(R.id.month_payment);
        vTotal = (TextView) findViewById(R.id.total_tv);

        // This is the same plan list that doCommit later reads and writes dates onto. Element 0
        // and its first cargo entry are read directly, so at least one plan with at least one
        // cargo entry is expected.
        ArrayList<DispatchPlanInfo> arrData = (ArrayList<DispatchPlanInfo>) _niuDataParser.getDataByKey("arrDispatchPlanInfo");

        ArrayList<CargoInfo> arrCargoInfo = arrData.get(0).getArrCargoInfo();

        DisplayUtils.getCountDesc(arrCargoInfo.get(0), 6, 2, false, arrData.get(0).getValuationMode());
        ((TextView) findViewById(R.id.dispatch_amount_tv)).setText("选择了" + getIntent().getStringExtra("count") + "货，共" + getIntent().getStringExtra("worv"));
        _deliveryListView = (MiniListView) findViewById(R.id.loadinglistView);
        DeliveryAdapter deliveryAdapter = new DeliveryAdapter(this);
        _deliveryListView.setAdapter(deliveryAdapter);
        // Tapping a loading row opens a date-time picker seeded with the row's content text and
        // using the pattern yyyy-MM-dd HH:mm. The chosen value becomes the row's ext content,
        // which is where getDate later reads it. position is final so the picker callback still
        // addresses the same row.
        _deliveryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int position, long id)
            {
                new SelectDateTimePopWin(DispatchCreatorActivity.this, ((NiuItem) _deliveryListView.getChildAt(position)).getContentText(), findViewById(R.id.container), "yyyy-MM-dd HH:mm")
                {
                    @Override
                    public void returnDate(String date)
                    {
                        ((NiuItem) _deliveryListView.getChildAt(position)).setExtContent(date);
                    }
                };
            }
        });
        _destinationListview = (MiniListView) findViewById(R.id.unloadlistView);
        DestinationAdapter destinationAdapter = new DestinationAdapter(this);

        _destinationListview.setAdapter(destinationAdapter);
        // Works like the loading rows, for the unloading rows of _destinationListview.
        _destinationListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int position, long id)
            {
                new SelectDateTimePopWin(DispatchCreatorActivity.this, ((NiuItem) _destinationListview.getChildAt(position)).getContentText(), findViewById(R.id.container), "yyyy-MM-dd HH:mm")
                {
                    @Override
                    public void returnDate(String date)
                    {
                        ((NiuItem) _destinationListview.getChildAt(position)).setExtContent(date);
                    }
                };
            }
        });

        // Each plan adds its consignor city to the loading list and its consignee city to the
        // unloading list, and setArrTimes drops repeats. For example, three plans all going from
        // city A to city B give one loading row and one unloading row.
        for (int i = 0; i < arrData.size(); i++)
        {
            LinkmanInfo linkmanInfo = arrData.get(i).getConsignorInfo();
            AddressInfo addressInfo = linkmanInfo.getAddressInfo();

            setArrTimes(addressInfo, _arrDeliveryTime);

            linkmanInfo = arrData.get(i).getConsigneeInfo();
            addressInfo = linkmanInfo.getAddressInfo();

            setArrTimes(addressInfo, _arrDestinationTime);
        }
        // The caption count is the number of distinct cities, not of plans. With no cities the
        // caption is left as it was laid out.
        int deliveryTimeCount = _arrDeliveryTime.size();
        if (deliveryTimeCount > 0)
        {
            ((NiuItem) findViewById(R.id.niPlace_of_loading)).setDesc("装货地（" + deliveryTimeCount + "）");
        }
        int destinationTimeCount = _arrDestinationTime.size();
        if (destinationTimeCount > 0)
        {
            ((NiuItem) findViewById(R.id.niLanding_place)).setDesc("卸货地（" + destinationTimeCount + "）");
        }

        // 货到付款
        ((EditText) vCOD_payment._edit).addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Recomputes the freight total from this field's new text plus the other three fields,
            // counting an empty or null field as 0. If the trimmed text is just "." or the text
            // starts with 0 followed by anything other than ".", the method returns and the total
            // stays unchanged. For example, "05" is skipped, while "0.5" with the others at 10, 0
            // and 2 shows 12.5.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().trim().substring(0).equals("."))
                {
                    return;
                }
                ;
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
                {
                    if (!s.toString().substring(1, 2).equals("."))
                    {
                        return;
                    }
                }
                String strReceiptPrice = vReceipt_payment.getEditContent();
                String strArrivedPrice = vArrived_payment.getEditContent();
                String strMonthPrice = vMonth_payment.getEditContent();
                if (null == strReceiptPrice || strReceiptPrice.length() <= 0)
                    strReceiptPrice = "0";
                Double dReceiptPrice = Double.valueOf(strReceiptPrice);
                if (null == strArrivedPrice || strArrivedPrice.length() <= 0)
                    strArrivedPrice = "0";
                Double dArrivedPrice = Double.valueOf(strArrivedPrice);

                if (null == strMonthPrice || strMonthPrice.length() <= 0)
                    strMonthPrice = "0";
                Double dMonthPrice = Double.valueOf(strMonthPrice);

                Double dCODPrice = Double.valueOf((s.toString().length() > 0) ? s.toString() : "0");
                // The sum is stored in _dFreightSubTotal and shown through
                // DisplayUtils.getDecimalFormatStrDisplay.
                _dFreightSubTotal = dCODPrice.doubleValue() + dReceiptPrice.doubleValue() + dArrivedPrice.doubleValue() + dMonthPrice.doubleValue();
                vTotal.setText(DisplayUtils.getDecimalFormatStrDisplay(_dFreightSubTotal));

            }
        });
        // 到付款
        ((EditText) vArrived_payment._edit).addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Follows the same rules as the COD watcher; here the edited text is the arrived
            // amount, and the COD, receipt and monthly fields are read.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().trim().substring(0).equals("."))
                {
                    return;
                }
                ;
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
                {
                    if (!s.toString().substring(1, 2).equals("."))
                    {
                        return;
                    }
                }
                String strReceiptPrice = vReceipt_payment.getEditContent();
                String strCODPrice = vCOD_payment.getEditContent();
                String strMonthPrice = vMonth_payment.getEditContent();
                if (null == strReceiptPrice || strReceiptPrice.length() <= 0)
                    strReceiptPrice = "0";
                Double dReceiptPrice = Double.valueOf(strReceiptPrice);
                if (null == strCODPrice || strCODPrice.length() <= 0)
                    strCODPrice = "0";
                Double dCodPrice = Double.valueOf(strCODPrice);

                if (null == strMonthPrice || strMonthPrice.length() <= 0)
                    strMonthPrice = "0";
                Double dMonthPrice = Double.valueOf(strMonthPrice);

                Double dArrivedPrice = Double.valueOf((s.toString().length() > 0) ? s.toString() : "0");
                _dFreightSubTotal = dCodPrice.doubleValue() + dReceiptPrice.doubleValue() + dArrivedPrice.doubleValue() + dMonthPrice.doubleValue();
                vTotal.setText(DisplayUtils.getDecimalFormatStrDisplay(_dFreightSubTotal));

            }
        });
        // 月结
        ((EditText) vMonth_payment._edit).addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Follows the same rules as the COD watcher; here the edited text is the monthly
            // amount, and the receipt, arrived and COD fields are read.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().trim().substring(0).equals("."))
                {
                    return;
                }
                ;
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
                {
                    if (!s.toString().substring(1, 2).equals("."))
                    {
                        return;
                    }
                }

                String strReceiptPrice = vReceipt_payment.getEditContent();
                String strArrivedPrice = vArrived_payment.getEditContent();
                String strCodPrice = vCOD_payment.getEditContent();

                if (null == strReceiptPrice || strReceiptPrice.length() <= 0)
                    strReceiptPrice = "0";
                Double dReceiptPrice = Double.valueOf(strReceiptPrice);
                if (null == strArrivedPrice || strArrivedPrice.length() <= 0)
                    strArrivedPrice = "0";
                Double dArrivedPrice = Double.valueOf(strArrivedPrice);
                if (null == strCodPrice || strCodPrice.length() <= 0)
                    strCodPrice = "0";
                Double dCodPrice = Double.valueOf(strCodPrice);
                Double dMonthPrice = Double.valueOf((s.toString().length() > 0) ? s.toString() : "0");
                _dFreightSubTotal = dCodPrice.doubleValue() + dReceiptPrice.doubleValue() + dArrivedPrice.doubleValue() + dMonthPrice.doubleValue();
                vTotal.setText(DisplayUtils.getDecimalFormatStrDisplay(_dFreightSubTotal));

            }
        });
        // 到付-回单
        ((EditText) vReceipt_payment._edit).addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Follows the same rules as the COD watcher; here the edited text is the receipt
            // amount, and the COD, arrived and monthly fields are read.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().trim().substring(0).equals("."))
                {
                    return;
                }
                ;
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
                {
                    if (!s.toString().substring(1, 2).equals("."))
                    {
                        return;
                    }
                }

                String strCODPrice = vCOD_payment.getEditContent();
                String strArrivedPrice = vArrived_payment.getEditContent();
                String strMonthPrice = vMonth_payment.getEditContent();
                if (null == strCODPrice || strCODPrice.length() <= 0)
                    strCODPrice = "0";
                Double dCODPrice = Double.valueOf(strCODPrice);
                if (null == strArrivedPrice || strArrivedPrice.length() <= 0)
                    strArrivedPrice = "0";
                Double dArrivedPrice = Double.valueOf(strArrivedPrice);
                if (null == strMonthPrice || strMonthPrice.length() <= 0)
                    strMonthPrice = "0";
                Double dMonthPrice = Double.valueOf(strMonthPrice);
                Double dReceiptPrice = Double.valueOf((s.toString().length() > 0) ? s.toString() : "0");
                _dFreightSubTotal = dReceiptPrice.doubleValue() + dCODPrice.doubleValue() + dMonthPrice.doubleValue() + dArrivedPrice.doubleValue();
                vTotal.setText(DisplayUtils.getDecimalFormatStrDisplay(_dFreightSubTotal));
            }
        });
    }

    /**
     * 将数据存储到临时数组中
     * 
     * @param addressInfo
     * @param arrDatas
     */
    private void setArrTimes(AddressInfo addressInfo, ArrayList<HashMap<String, String>> arrDatas)
    {
        // Appends a row for the address's city only if no entry already has the same cityCode,
        // compared ignoring case. Every existing entry must hold a non-null cityCode, since it is
        // the receiver of equalsIgnoreCase.
        boolean exist = false;
        for (int j = 0; j < arrDatas.size(); j++)
        {
            if (arrDatas.get(j).get("cityCode").equalsIgnoreCase(addressInfo.getCityCode()))
            {
                exist = true;
                break;
            }
        }

        if (!exist)
        {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("cityCode", addressInfo.getCityCode());
            // The displayed name is the address's short name passed through
            // DisplayUtils.getCityShortName.
            hashMap.put("cityName", DisplayUtils.getCityShortName(addressInfo.getCityShortName()));
            arrDatas.add(hashMap);
        }
    }

    /*
     * 装货时间控件Adapter
     */
    private class DeliveryAdapter extends BaseAdapter
    {
        private Context context;

        public DeliveryAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // The row count follows _arrDeliveryTime, so the list shows one row per distinct
            // loading city.
            return _arrDeliveryTime.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself rather than the city map.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds a new NiuItem on every call and does not use convertView. The row shows the
            // desc_cong string followed by the city name, is marked required and carries the
            // detail icon.
            NiuItem niuItem = new NiuItem(context);
            niuItem.setDesc(getResources().getString(R.string.desc_cong) + _arrDeliveryTime.get(position).get("cityName"));
            niuItem.setMust(true);
            niuItem.setOperationIcon(R.drawable.btn_detail_default);
            return niuItem;

        }
    }

    /*
     * 卸货时间控件Adapter
     */
    private class DestinationAdapter extends BaseAdapter
    {
        private Context context;

        public DestinationAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // The row count follows _arrDestinationTime, one row per distinct unloading city.
            return _arrDestinationTime.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;

        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds a new NiuItem on each call, labelled with the desc_dao string plus the city
            // name, marked required and given the detail icon.
            NiuItem niuItem = new NiuItem(context);
            niuItem.setDesc(getResources().getString(R.string.desc_dao) + _arrDestinationTime.get(position).get("cityName"));
            niuItem.setMust(true);
            niuItem.setOperationIcon(R.drawable.btn_detail_default);
            return niuItem;

        }
    }

    /**
     * Handles the server reply: a body code of 0 or above counts as success. On success it opens
     * DispatchListActivity, removes DispatchAddActivity through the application's activity manager
     * and closes this screen with a slide-down animation. Otherwise ViewUtils.alertMessage
     * receives the body, which is null when resultData was null.
     */
    public void setResultJsonData(JsonObject resultData)
    {
        JsonObject jsonResult = null;
        if (resultData != null)
        {
            jsonResult = (JsonObject) resultData.get("body");
        }
        // jsonResult is null-checked before code is read, so a missing body goes to the alert
        // branch.
        if (jsonResult != null && jsonResult.get("code").getAsInt() >= 0)
        {
            JsonObject jsonContent = (JsonObject) ((jsonResult.get("content") instanceof JsonNull) ? null : jsonResult.get("content"));
            jsonContent.get("dispatchBatchID").getAsString();

            // 派车成功，返回到派车批次清单
            Intent intent = new Intent(this, DispatchListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
            NiuApplication.getInstance().getActivityManager().popActivity(DispatchAddActivity.class);
            finish();
            overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);

        } else
        {
            ViewUtils.alertMessage(this, jsonResult);

        }
    }

    /**
     * Running sum of the four payment fields, rewritten by whichever watcher fired last.
     */
    private double _dFreightSubTotal;
    private TextView vTotal;

    /**
     * Records which extra-list row asked for a picker, then opens the vehicle picker for type 0 or
     * the driver picker for type 1 with the _FORLIST request codes. Any other type only stores the
     * position. HIS_ID carries the main selection's ID, not the row's, or an empty string when
     * nothing is picked.
     */
    public void setClickItemPosition(int position, int type)
    {
        clickItemPosition = position;

        switch (type)
        {
            case 0:
            {
                Intent intent = new Intent(this, VehicleSelectorActivity.class);
                intent.putExtra("HIS_ID", (_vehicleAbstractInfo != null) ? _vehicleAbstractInfo.getVehicleID() : "");
                intent.putExtra("fromActivity", "DispatchCreatorActivity");
                startActivityForResult(intent, REQUEST_CODE_VEHICLE_SELECTOR_FORLIST);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);

                break;
            }
            case 1:
            {
                Intent intent = new Intent(this, DriverSelectorActivity.class);
                intent.putExtra("HIS_ID", (_driverAbstractInfo != null) ? _driverAbstractInfo.getDriverID() : "");
                intent.putExtra("fromActivity", "DispatchCreatorActivity");
                startActivityForResult(intent, REQUEST_CODE_DRIVER_SELECTOR_FORLIST);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);

                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the picker returned an Intent; resultCode is not checked, so any returned
        // data is applied.
        if (null != data)
        {
            NoUnderlineSpan mNoUnderlineSpan = null;
            switch (requestCode)
            {
                case REQUEST_CODE_VEHICLE_SELECTOR: // 车辆选择器
                    // A picked vehicle with a default driver also replaces the main driver and its
                    // name and phone display. Without a default driver the earlier driver stays.
                    _vehicleAbstractInfo = (VehicleAbstractInfo2) data.getSerializableExtra("VEHICLE");
                    if (_vehicleAbstractInfo.getDefaultDriverInfo() != null)
                    {
                        _driverAbstractInfo = _vehicleAbstractInfo.getDefaultDriverInfo();
                        ((NiuItem) findViewById(R.id.driver_selector)).setContent(_driverAbstractInfo.getName());
                        ((NiuItem) findViewById(R.id.driver_selector)).setExtContentPhoneNumber(_driverAbstractInfo.getMobile());

                    }
                    ((NiuItem) findViewById(R.id.vehicle_selector)).setContent(DisplayUtils.getVehicleDesc(_vehicleAbstractInfo));
                    break;

                case REQUEST_CODE_DRIVER_SELECTOR: // 司机便捷批量选择器
                    _driverAbstractInfo = (DriverAbstractInfo) data.getSerializableExtra("DRIVER");
                    ((NiuItem) findViewById(R.id.driver_selector)).setContent(_driverAbstractInfo.getName());
                    ((NiuItem) findViewById(R.id.driver_selector)).setExtContentPhoneNumber(_driverAbstractInfo.getMobile());
                    // Wraps the whole phone text in a NoUnderlineSpan, but only when the view's
                    // text is already a Spannable.
                    mNoUnderlineSpan = new NoUnderlineSpan();
                    if (((TextView) (((NiuItem) findViewById(R.id.driver_selector))._extContent)).getText() instanceof Spannable)
                    {
                        Spannable s = (Spannable) (((TextView) (((NiuItem) findViewById(R.id.driver_selector))._extContent)).getText());
                        s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break;

                case REQUEST_CODE_VEHICLE_SELECTOR_FORLIST: // 车辆选择器
                {

                    // Replaces the row's vehicle and sets its driver to the vehicle's default
                    // driver, which may be null, overwriting any driver picked earlier for that
                    // row. The set call stores the same object back, and notifyDataSetChanged
                    // redraws the list.
                    VehicleAndDriverInfo info = _toVehicleAndDriverList.get(clickItemPosition);

                    VehicleAbstractInfo2 curVehicleAbstractInfo = (VehicleAbstractInfo2) data.getSerializableExtra("VEHICLE");

                    info.setVehicleAbstractInfo2(curVehicleAbstractInfo);
                    info.setDriverAbstractInfo(curVehicleAbstractInfo.getDefaultDriverInfo());

                    _toVehicleAndDriverList.set(clickItemPosition, info);

                    adapter.notifyDataSetChanged();
                    break;

                }
                case REQUEST_CODE_DRIVER_SELECTOR_FORLIST: // 司机便捷批量选择器
                {

                    // Only the row's driver changes; its vehicle stays as it was.
                    VehicleAndDriverInfo curInfo = _toVehicleAndDriverList.get(clickItemPosition);
                    DriverAbstractInfo curDriverAbstractInfo = (DriverAbstractInfo) data.getSerializableExtra("DRIVER");
                    curInfo.setDriverAbstractInfo(curDriverAbstractInfo);
                    _toVehicleAndDriverList.set(clickItemPosition, curInfo);

                    adapter.notifyDataSetChanged();
                    break;

                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.vehicle_selector: // 车辆选择
                Intent vehicleIntent = new Intent(this, VehicleSelectorActivity.class);
                vehicleIntent.putExtra("HIS_ID", (_vehicleAbstractInfo != null) ? _vehicleAbstractInfo.getVehicleID() : "");
                vehicleIntent.putExtra("fromActivity", "DispatchCreatorActivity");
                startActivityForResult(vehicleIntent, REQUEST_CODE_VEHICLE_SELECTOR);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);

                break;

            case R.id.driver_selector: // 司机便捷选择
                Intent driverIntent = new Intent(this, DriverSelectorActivity.class);
                driverIntent.putExtra("HIS_ID", (_driverAbstractInfo != null) ? _driverAbstractInfo.getDriverID() : "");
                driverIntent.putExtra("fromActivity", "DispatchCreatorActivity");
                startActivityForResult(driverIntent, REQUEST_CODE_DRIVER_SELECTOR);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);

                break;
            // Shows the list if it is hidden and appends an empty VehicleAndDriverInfo. Its
            // vehicle and driver are filled in later through setClickItemPosition.
            case R.id.niAddVehicleAndDriver: {
                if (_vehicleAndDriverListView.getVisibility() == View.GONE)
                    _vehicleAndDriverListView.setVisibility(View.VISIBLE);
                VehicleAndDriverInfo vehicleAndDriverInfo = new VehicleAndDriverInfo();
                _toVehicleAndDriverList.add(vehicleAndDriverInfo);

                adapter.notifyDataSetChanged();
                break;

            }
            case R.id.btnCreateDispatch:
            {
                doCommit();
                break;
            }
            // Both back buttons close the screen without saving anything.
            case R.id.btn_back_activity:
            case R.id.btn_backward_activity:
            {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            }
            case R.id.btn_forward_activity:
                doCommit();
                break;
        }
    }

    private void doCommit()
    {
        // Does nothing unless ViewUtils.doVerify passes. It checks and copies the dates plan by
        // plan, then puts the payments, main vehicle and driver and the extra rows' summary into
        // _niuDataParser. Last, it sends request 603 with the parser's data.
        if (ViewUtils.doVerify(this))
        {
            // These flags are true only when the last checked date was filled in. The request is
            // sent only if both are true, so an empty plan list or any missing date sends nothing.
            boolean isDestinationDateSet = false;
            boolean isDeliveryDateSet = false;

            ArrayList<DispatchPlanInfo> arrData = (ArrayList<DispatchPlanInfo>) _niuDataParser.getDataByKey("arrDispatchPlanInfo");
            for (int i = 0; i < arrData.size(); i++)
            {
                DispatchPlanInfo planInfo = arrData.get(i);
                LinkmanInfo linkmanInfo = arrData.get(i).getConsignorInfo();
                String strConsignorCityCode = linkmanInfo.getAddressInfo().getCityCode();
                // getDate maps the plan's city to its shared row, so all plans with the same
                // loading city get the same date.
                String strDeliveryDate = getDate(strConsignorCityCode, _arrDeliveryTime, _deliveryListView);

                if (TextUtils.isEmpty(strDeliveryDate))
                {
                    // 提示该计划装货城市所在的行（几个计划可共用一行，行号不是计划号）
                    int nRow = 0;
                    // The search stops at the first entry whose cityCode matches.
                    // initTimeComponents added an entry for every consignor city, so the plan's
                    // city is expected among them. After the warning, the break leaves later plans
                    // unchecked and without dates copied.
                    while (!_arrDeliveryTime.get(nRow).get("cityCode").equalsIgnoreCase(strConsignorCityCode))
                        nRow++;
                    ((NiuItem) _deliveryListView.getChildAt(nRow)).showInputWarn();
                    isDeliveryDateSet = false;
                    Toast.makeText(DispatchCreatorActivity.this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
                    break;
                } else
                {
                    isDeliveryDateSet = true;
                    // Marks row i as filled, indexing by plan rather than by city, and only while
                    // i is below the number of rows.
                    if (i != arrData.size() && i < _arrDeliveryTime.size())
                    {
                        ((NiuItem) _deliveryListView.getChildAt(i)).showInputOK();
                    }
                }

                linkmanInfo = arrData.get(i).getConsigneeInfo();
                String strConsigneeCityCode = linkmanInfo.getAddressInfo().getCityCode();
                String strDestinationDate = getDate(strConsigneeCityCode, _arrDestinationTime, _destinationListview);

                if (TextUtils.isEmpty(strDestinationDate))
                {
                    int nRow = 0;
                    // Same lookup as for loading, for the consignee city in the unloading rows.
                    while (!_arrDestinationTime.get(nRow).get("cityCode").equalsIgnoreCase(strConsigneeCityCode))
                        nRow++;
                    ((NiuItem) _destinationListview.getChildAt(nRow)).showInputWarn();
                    isDestinationDateSet = false;
                    Toast.makeText(DispatchCreatorActivity.this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
                    break;
                } else
                {
                    isDestinationDateSet = true;
                    if (i != arrData.size() && i < _arrDestinationTime.size())
                    {
                        ((NiuItem) _destinationListview.getChildAt(i)).showInputOK();
                    }
                }

                // Both dates are read again and stored on the plan object, but only after both
                // were found non-empty.
                planInfo.setDeliveryDate(getDate(strConsignorCityCode, _arrDeliveryTime, _deliveryListView));
                planInfo.setDestinationDate(getDate(strConsigneeCityCode, _arrDestinationTime, _destinationListview));
            }
            // Builds a payment entry only for each visible field with non-empty text, in the order
            // COD, arrived, monthly, receipt. The text is parsed as a BigDecimal, so "12.50" keeps
            // two decimal places.
            ArrayList<PaymentModeInfo> arrPayment = new ArrayList<PaymentModeInfo>();
            if (vCOD_payment.getVisibility() == View.VISIBLE)
            {
                String strCodPayment = vCOD_payment.getEditContent().toString();
                if (!TextUtils.isEmpty(strCodPayment))
                {
                    PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
                    paymentModeInfo.setPaymentMode(PaymentModeInfo.principal_cash_payment);
                    paymentModeInfo.setMoney(new java.math.BigDecimal(strCodPayment));
                    arrPayment.add(paymentModeInfo);
                }

            }
            if (vArrived_payment.getVisibility() == View.VISIBLE)
            {
                String strArrivedPayment = vArrived_payment.getEditContent().toString();
                if (!TextUtils.isEmpty(strArrivedPayment))
                {
                    PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
                    paymentModeInfo.setPaymentMode(PaymentModeInfo.arrived_payment);
                    paymentModeInfo.setMoney(new java.math.BigDecimal(strArrivedPayment));
                    arrPayment.add(paymentModeInfo);
                }

            }
            if (vMonth_payment.getVisibility() == View.VISIBLE)
            {
                String strMonthPayment = vMonth_payment.getEditContent().toString();
                if (!TextUtils.isEmpty(strMonthPayment))
                {
                    PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
                    paymentModeInfo.setPaymentMode(PaymentModeInfo.monthly_statement_payment);
                    paymentModeInfo.setMoney(new java.math.BigDecimal(strMonthPayment));
                    arrPayment.add(paymentModeInfo);
                }

            }
            if (vReceipt_payment.getVisibility() == View.VISIBLE)
            {
                String strReceipPayment = vReceipt_payment.getEditContent().toString();
                if (!TextUtils.isEmpty(strReceipPayment))
                {
                    PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
                    paymentModeInfo.setPaymentMode(PaymentModeInfo.consignee_cash_panyment);
                    paymentModeInfo.setMoney(new java.math.BigDecimal(strReceipPayment));
                    arrPayment.add(paymentModeInfo);
                }

            }

            // arrPaymentModeInfo is set only when at least one amount was entered; otherwise the
            // parser keeps whatever it already held under that key.
            if (arrPayment.size() > 0 && !arrPayment.isEmpty())
            {
                _niuDataParser.setData("arrPaymentModeInfo", arrPayment);
            }

            // Both main selections are read without a null check, so a vehicle and a driver must
            // have been picked through the main selectors before commit.
            _niuDataParser.setData("vehicleID", _vehicleAbstractInfo.getVehicleID());
            _niuDataParser.setData("chiefDriverID", _driverAbstractInfo.getDriverID());

            // Builds a plain-text summary of the extra rows. Each row adds its vehicle description
            // line, then a driver line of 司机 ： followed by name and mobile, and any absent part is
            // left out. A row with nothing picked adds nothing, and if all rows are empty desp is
            // not set.
            String desc = null;
            if (_toVehicleAndDriverList != null && _toVehicleAndDriverList.size() > 0)
            {
                desc = "";
                for (int i = 0; i < _toVehicleAndDriverList.size(); i++)
                {
                    VehicleAndDriverInfo info = _toVehicleAndDriverList.get(i);
                    if (info.getVehicleAbstractInfo2() != null)
                    {
                        desc += DisplayUtils.getVehicleDesc(info.getVehicleAbstractInfo2()) + "\n";
                    }
                    if (info.getDriverAbstractInfo() != null)
                    {

                        desc += "司机 ："
                                + (TextUtils.isEmpty(info.getDriverAbstractInfo().getName()) ? "" : info
                                        .getDriverAbstractInfo().getName())
                                + (TextUtils.isEmpty(info.getDriverAbstractInfo().getMobile()) ? "" : (info
                                        .getDriverAbstractInfo().getMobile())) + "\n";
                    }
                }
            }
            if (!TextUtils.isEmpty(desc))
            {

                _niuDataParser.setData("desp", desc);
            }

            if (isDestinationDateSet && isDeliveryDateSet)
            {
                // The parser's full data goes to NiuAsyncHttp with request 603, and this activity
                // is passed along with it.
                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(603, DispatchCreatorActivity.this);
                niuAsyncHttp.doCommunicate(_niuDataParser.getData());
            }
        }
    }

    /**
     * Payment fields, bound in initTimeComponents and read both by the total watchers and by
     * doCommit.
     */
    public NiuItem vArrived_payment;
    public NiuItem vCOD_payment;
    public NiuItem vMonth_payment;
    public NiuItem vReceipt_payment;

    private String getDate(String strCityCode, ArrayList<HashMap<String, String>> arrTimes, ListView listView)
    {
        // Returns the ext content text of the row whose cityCode matches, ignoring case, and uses
        // the entry's index as the child index in listView. Returns null when no entry matches,
        // which doCommit treats like an empty date.
        for (int i = 0; i < arrTimes.size(); i++)
        {
            if (arrTimes.get(i).get("cityCode").equalsIgnoreCase(strCityCode))
            {
                return ((NiuItem) listView.getChildAt(i)).getExtContentText();
            }
        }
        return null;
    }
}
