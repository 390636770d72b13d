/*
 * When its view is created, requests service 614 for the dispatch id held by
 * TraceDetailActivity.instance and draws the reply as a vertical path. setResultJsonData hides the
 * activity's progress bar and hands the trace points to the activity, or reports that there are
 * none. It then passes the points to PathView, with a color chosen from the activity's vehicle
 * mode. It relies on TraceDetailActivity.instance being set while this fragment is alive.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.TraceDetailActivity;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 运单轨迹的“地图”页（不接地图服务）：取运单轨迹（614），把各点按先后连成路径画出，并交给列表页
 */
public class TraceMapFragment extends NiuBaseFragment {
	private PathView _pathView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_pathView = new PathView(getActivity());
		_pathView.setId(R.id.trace_path);
		NiuDataParser niuDataParser = new NiuDataParser(614);
		// The dispatch id is the only request parameter.
		niuDataParser.setData("dispatchID", TraceDetailActivity.instance.getDispatchID());
		new NiuAsyncHttp(614, this).doCommunicate(niuDataParser.getData());
		return _pathView;
	}

	public void setResultJsonData(JsonObject resultData) {
		TraceDetailActivity activity = TraceDetailActivity.instance;
		activity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
		JsonObject body = resultData == null ? null : (JsonObject) resultData.get("body");
		// A missing body, a negative code and JSON null content all end here; the alert is given
		// the body even when it is null.
		if (body == null || body.get("code").getAsInt() < 0 || body.get("content") instanceof JsonNull) {
			ViewUtils.alertMessage(activity, body);
			activity.setCurrentPointIsNull();
			return;
		}
		TrajectoryInfo info = Utils.getObjectFromJson((JsonObject) body.get("content"), TrajectoryInfo.class);
		// An empty point list still reaches setPoints below, so the path view redraws with
		// nothing.
		if (info.getArrTracePoint().size() == 0) {
			activity.setCurrentPointIsNull();
		} else {
			activity.setTraceInfo(info);
		}
		// Mode "1071000" picks blue and every other mode picks green. The list is passed by
		// reference, not copied.
		_pathView.setPoints(info.getArrTracePoint(), "1071000".equals(activity.getVehicleMode()) ? Color.rgb(30, 136, 229) : Color.rgb(0, 137, 123));
	}

	// 路径：各点等距排开，依次连线，末点为当前位置
	public static class PathView extends View {
		/**
		 * Starts empty, so onDraw draws nothing until setPoints is called.
		 */
		private ArrayList<TrajectoryInfo.TracePoint> mPoints = new ArrayList<TrajectoryInfo.TracePoint>();
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int mColor = Color.GRAY;

		public PathView(Context context) {
			super(context);
		}

		public void setPoints(ArrayList<TrajectoryInfo.TracePoint> points, int color) {
			mPoints = points;
			mColor = color;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int n = mPoints.size();
			// The n points split the height into n+1 equal steps on a line at a quarter of the
			// width. Example: height 500 and 4 points give step 100 and y at 100, 200, 300 and
			// 400.
			float x = getWidth() / 4f, step = getHeight() / (n + 1f);
			mPaint.setTextSize(36);
			for (int i = 0; i < n; i++) {
				float y = step * (i + 1);
				mPaint.setColor(mColor);
				mPaint.setStrokeWidth(6);
				// Each point after the first is joined to the point above it.
				if (i > 0)
					canvas.drawLine(x, y - step, x, y, mPaint);
				// The last point is drawn with radius 18 and all others with radius 10.
				canvas.drawCircle(x, y, i == n - 1 ? 18 : 10, mPaint);
				mPaint.setColor(Color.DKGRAY);
				// Concatenating with "" turns a null address into the text "null" instead of
				// throwing.
				canvas.drawText(mPoints.get(i).getAddress() + "", x + 30, y + 12, mPaint);
			}
		}
	}
}
