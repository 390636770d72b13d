/*
 * Rating form fragment. newInstance stores company, type, record and rating type as arguments.
 * setFragmentView reads them, inflates fragment_evaluate, and prefills the comment and stars from
 * the host UserActionSelectorActivity's RatingInfo. The submit button sends the star count, the
 * trimmed comment and the arguments to EvaluatePresenter, whose reply returns through getData to
 * the same host activity.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.UserActionSelectorActivity;
import com.pelvomex.xiaoniuandroid.interfaces.EvaluateViewInterface;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.presenter.EvaluatePresenter;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

public class EvaluateFragment  extends MVPBaseNiuFragment<EvaluateViewInterface, EvaluatePresenter> implements EvaluateViewInterface{

    private String _companyID;
    private RatingInfo ratingInfo;

    private int type;
    private String _recordID;
    private int ratingType;
    private EditText comment;
    private RatingBar ratingBar;

    /**
     * The parameters are stored under the argument keys _companyID, type, _recordID and
     * ratingType.
     */
    public static EvaluateFragment newInstance(String companyID, int type,String recordID, int ratingType) {
        EvaluateFragment fragment = new EvaluateFragment();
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

        // With no arguments the IDs stay null and the ints stay 0, and those values are what gets
        // submitted.
        if (getArguments() != null) {
            _companyID = getArguments().getString("_companyID");
            type = getArguments().getInt("type");
            ratingType = getArguments().getInt("ratingType");
            _recordID = getArguments().getString("_recordID");
        }

        View view = inflater.inflate(R.layout.fragment_evaluate, null);
        comment = (EditText) view.findViewById(R.id.context);
        //得到焦点
        comment.requestFocus();

        // getRatingInfo requires the host to be UserActionSelectorActivity. A null result means
        // there is no earlier rating, which leaves the comment empty and the bar at its layout
        // default.
        ratingInfo = ((UserActionSelectorActivity)getActivity()).getRatingInfo();

        if (ratingInfo != null) {
            comment.setText(ratingInfo.getComment());
        } else {
            comment.setText(null);
        }
        ratingBar =  (RatingBar) view.findViewById(R.id.ratingbar_default);
        if (ratingInfo!= null) {
            // The stored score goes through ViewUtils.displayStar to get a whole star count before
            // it is shown.
            int star = ViewUtils.displayStar(ratingInfo.getScore());
            ratingBar.setRating(star);
        }

        view.findViewById(R.id.btnQuotation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRating returns a float and the cast drops the fraction, so a bar showing 3.5
                // stars submits 3.
                mPresenter.sendNetData((int)ratingBar.getRating(), comment.getText().toString().trim(), ratingType, _companyID, type, _recordID);
            }
        });
        return view;
    }

    @Override
    protected EvaluatePresenter createPresenter() {
        // Stored in mPresenter as well, which the submit listener calls.
        mPresenter =  new EvaluatePresenter(this);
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
