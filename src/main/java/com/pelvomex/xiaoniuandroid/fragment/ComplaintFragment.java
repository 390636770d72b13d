/*
 * Complaint form fragment. newInstance packs company, type, record and rating type into arguments,
 * and setFragmentView reads them back and inflates fragment_complaint. The submit button sends the
 * trimmed text and those values to ComplaintPresenter. The presenter's reply comes back through
 * getData, which hands the JSON to the host UserActionSelectorActivity.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.UserActionSelectorActivity;
import com.pelvomex.xiaoniuandroid.interfaces.ComplaintViewInterface;
import com.pelvomex.xiaoniuandroid.presenter.ComplaintPresenter;

public class ComplaintFragment extends MVPBaseNiuFragment<ComplaintViewInterface, ComplaintPresenter> implements ComplaintViewInterface{

    private String _companyID;
    private int type;
    private String _recordID;
    private int ratingType;
    private EditText comment;

    /**
     * The parameters are stored under the argument keys _companyID, type, _recordID and
     * ratingType. Keys are read by name, so the order of the put calls does not matter.
     */
    public static ComplaintFragment newInstance(String companyID, int type,String recordID, int ratingType) {
        ComplaintFragment fragment = new ComplaintFragment();
        Bundle args = new Bundle();
        args.putString("_companyID", companyID);
        args.putInt("type", type);
        args.putInt("ratingType", ratingType);
        args.putString("_recordID", recordID);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View setFragmentView(LayoutInflater inflater) {

        // Without arguments the fields keep their defaults, null for the IDs and 0 for type and
        // ratingType, and those defaults are what gets submitted.
        if (getArguments() != null) {
            _companyID = getArguments().getString("_companyID");
            type = getArguments().getInt("type");
            ratingType = getArguments().getInt("ratingType");
            _recordID = getArguments().getString("_recordID");
        }

        View view = inflater.inflate(R.layout.fragment_complaint, null);
        comment = (EditText) view.findViewById(R.id.context);
        //得到焦点
        comment.requestFocus();
        view.findViewById(R.id.btnQuotation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is clicked, so later edits are included, and
                // trim strips outer spaces, e.g. "  late " becomes "late".
                mPresenter.sendNetData(comment.getText().toString().trim(),_companyID,type,_recordID,ratingType);
            }
        });

        return view;
    }

    @Override
    protected ComplaintPresenter createPresenter() {
        // The presenter is also stored in mPresenter here, which the submit listener calls.
        mPresenter = new ComplaintPresenter(this);
        return mPresenter;
    }

    @Override
    protected void getNetData() {

    }

    @Override
    public void getData(JsonObject result) {
        // 返回UserActionSelectorActivity解析数据
        ((UserActionSelectorActivity)getActivity()).setResultJsonData(result);
    }
}
