/*
 * Shows the frequently asked questions of one category as a list, where each row shows its answer
 * while its checkbox is checked. initViews maps the title extra to a category type and title text,
 * builds the shared questions list and its adapter, then asks ApiClient to query that type.
 * dataHandler parses the reply, and showQuestions appends the parsed problems and refreshes the
 * list.
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.ProblemSummary;
import com.ralreria.center.parser.ProblemParser;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionDetailActivity extends BaseActivity{

	@ViewById(R.id.title_tv)   
	public CommonTitleView titleView;
	
	@ViewById(R.id.listView)
	public ListView listView;
	
	/**
	 * Keeps its initial value when the title extra is missing or not 1 to 6. The query then goes
	 * out with that value, and the title text is left as is.
	 */
	private String type = "";

	/**
	 * Shared by reference with the adapter, so appending to it and notifying the adapter is enough
	 * to show new rows.
	 */
	private List<ProblemSummary> questions;
	
	private QuestionAdapter adapter;
	
	/**
	 * what 1 carries the reply as a JSON string, and an unparseable body is dropped without a
	 * message. what 2 shows a network error toast.
	 */
	private Handler dataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				String value = (String) msg.obj;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (jsonObject != null) {
					showQuestions(jsonObject);
				}
				
				break;
			case 2:
				
				ToastUtil.showToast(CommonQuestionDetailActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
					
				break;
			}
		}
		
	};
	
	/**
	 * Only a true ret adds rows, and a missing ret counts as false. Parsed problems are appended
	 * after any earlier ones instead of replacing them.
	 */
	private void showQuestions(JSONObject data)
	{
		Boolean status = data.optBoolean("ret");
		if(status){ 
			
			JSONArray list = data.optJSONArray("rows");
			
			ProblemParser qe = new ProblemParser();
			questions.addAll(qe.parseProblems(list));
			
			adapter.notifyDataSetChanged();
		}
	}

	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		ActivityNavigator.closeActivityWithAnim(activity);
	}



	@Override
	public void initViews() {
		
		int title = getIntent().getIntExtra("title", 0);
		switch (title) {
		case 1:
			type = "1";
			titleView.setTitleTVText("账号问题");
			break;
		case 2:
			type = "2";
			titleView.setTitleTVText("充值问题");
			break;
		case 3:
			type = "3";
			titleView.setTitleTVText("游戏问题");
			break;
		case 4:
			type = "4";
			titleView.setTitleTVText("活动问题");
			break;
		case 5:
			type = "5";
			titleView.setTitleTVText("礼包问题");
			break;
		case 6:
			type = "6";
			titleView.setTitleTVText("其它问题");
			break;

		default:
			break;
		}
		
		titleView.setOnBackClickedListener(new ActionListener() {
			
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		
		// Must exist before the query below, because the reply handler appends to it and notifies
		// the adapter.
		questions = new ArrayList<ProblemSummary>();
		
		adapter = new QuestionAdapter(activity, questions);
		listView.setAdapter(adapter);
		
		ApiClient.queryFqaMessage(type, dataHandler);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_common_question;
	}

	private class QuestionAdapter extends BaseAdapter
	{
		private Context context;
		
		private List<ProblemSummary> items;
		
		public QuestionAdapter(Context context, List<ProblemSummary> list)
		{
			this.context = context;
			this.items = list;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reused across getView calls. Each call sets it before use, and every listener keeps its
		 * own reference to its row's holder.
		 */
		private ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_setting_question_recycler_item_child, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.questionTV);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.rightCI);
				holder.answerView = (TextView) convertView.findViewById(R.id.answerView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleView.setText(items.get(position).getProTitle());
			holder.answerView.setText(items.get(position).getProDetail());
			// The listener is removed before the checkbox is reset, so the reset cannot fire the
			// previous listener. Each bound row starts collapsed, so a row that scrolls out and is
			// recycled comes back closed.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
			holder.answerView.setVisibility(View.GONE);
			
			holder.checkBox.setOnCheckedChangeListener(new CheckListener(holder));

			return convertView;
		}

		private class ViewHolder {
			TextView titleView;
			TextView answerView;
			CheckBox checkBox;
		}
		
		/**
		 * Bound to one row's holder: it shows that row's answer while checked and hides it when
		 * unchecked.
		 */
		private class CheckListener implements OnCheckedChangeListener {
			private ViewHolder holder;

			public CheckListener(ViewHolder holder) {
				this.holder = holder;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					holder.answerView.setVisibility(View.VISIBLE);
				} else {
					holder.answerView.setVisibility(View.GONE);
				}
			}
		}
	}
}
