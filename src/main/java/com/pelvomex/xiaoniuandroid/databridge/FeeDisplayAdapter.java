/*
 * Shows a list of fees. Each item is a HashMap whose "FeesName" value is shown with a trailing
 * colon, and whose "FeesValue" is formatted by DisplayUtils and shown after ￥. A fresh view is
 * inflated on every call and convertView is ignored.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FeeDisplayAdapter extends CommonListAdapter {


    public FeeDisplayAdapter(Context cx, ArrayList<?> dataList) {
        super(cx, dataList);
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_fee_detail, null);
        // Any exception is printed and stops the filling, so the freshly inflated row is returned
        // without its later text. A wrong item type would be one such cause.
        try {
            HashMap<String, Object> mapInfo = (HashMap<String, Object>) getItem(position);
            TextView feeName = (TextView) view.findViewById(R.id.FeeName);
            feeName.setText(mapInfo.get("FeesName") + "：");


            TextView feeValue = (TextView) view.findViewById(R.id.FeeValue);
            String value = DisplayUtils.getDecimalFormatStrDisplay(mapInfo.get("FeesValue"));
            feeValue.setText("￥"+value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
