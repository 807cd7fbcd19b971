/*
 * Shows the signed-in user's submitted questions as a list and opens the tapped one in
 * QueDetailActivity. initViews sets up an empty adapter, shows a loading dialog and calls
 * ApiClient.getCustomerByUser with the account and the fixed arguments "1" and "20", passing the
 * handler. The handler treats what 1 as a JSON response string and what 2 as a failure, and
 * onRecordsLoaded turns the "rows" array into QuestionBean items when "ret" is true. The records
 * field is read both by the adapter and by the item-click listener, so it has to be swapped
 * together with adapter.setItems for taps to match the rows shown.
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.parser.QuestionParser2;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.QuestionBean;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.dialog.LoadingDialogHelper;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.views.CommonTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRecordActivity extends BaseActivity{
    @ViewById(R.id.titleView)
    public CommonTitleView titleView;

    @ViewById(R.id.listView)
    public ListView listView;

    private RecordAdapter adapter;
    private List<QuestionBean> records;

    /**
     * 处理handler中返回的数据
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 1, whose obj is the response text, and what 2 are handled; any other value
            // is ignored and leaves the dialog up.
            switch (msg.what){
                case 1:
                    String s = (String) msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        // onRecordsLoaded dismisses the dialog itself, so the catch branch has to
                        // dismiss it as well, or malformed JSON would leave the loading dialog
                        // showing.
                        onRecordsLoaded(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToast(activity,"网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToast(activity,"网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void onRecordsLoaded(JSONObject jsonObject){
        LoadingDialogHelper.dismissDialog();
        // optBoolean yields false when "ret" is missing or not a boolean, so such a response keeps
        // the current list and shows no message.
        Boolean isSuccess= jsonObject.optBoolean("ret");
        JSONArray array = jsonObject.optJSONArray("rows");
        QuestionParser2 questionParser2 = new QuestionParser2();
        if(isSuccess){
            // records is reassigned as well as handed to the adapter so that the click listener's
            // records.get(pos) reads the same list the rows were drawn from.
            records =questionParser2.parseQuestionList(array);
            adapter.setItems(records);
            // setItems only swaps the reference, so this call is what makes the ListView redraw.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_record;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                // RESULT_OK is set only on this title-bar back path; the system back key goes
                // through onBackPressed and sets no result.
                setResult(RESULT_OK);
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        records =new ArrayList<>();
        adapter=new RecordAdapter(activity, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                Bundle bd = new Bundle();
                // The cast requires QuestionBean to implement Serializable, otherwise it throws
                // ClassCastException on tap.
                bd.putSerializable("queBean", (Serializable) records.get(pos));
                ActivityNavigator.startActivity(activity, QueDetailActivity.class, bd);
            }
        });
        // Every branch of the handler dismisses this dialog, including the JSON parse failure.
        LoadingDialogHelper.createDialog(activity,"加载中...",false);
        LoadingDialogHelper.showDialog();
        //请求数据
        ApiClient.getCustomerByUser(UserManager.getUserInfo(activity).getAccount(), "1", "20", handler);

    }

    /**
     * ListView的适配器类
     */
    public class RecordAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<QuestionBean> items;

        public RecordAdapter(Context context, List<QuestionBean> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * Does not notify the view; the caller has to call notifyDataSetChanged afterwards.
         */
        public void setItems(List<QuestionBean> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, as no stable id comes from QuestionBean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in the tag, which saves the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_question_record,
                        null);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.titleText);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.nameText);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.timeText);

                holder.statusText = (TextView) convertView.findViewById(R.id.statusText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each line is a resource format string filled with one field and passed to
            // InputUtil.highlightRange with the range 0 to 5 and Color.DKGRAY; note that nameText
            // receives the game line and timeText the role-name line.
            SpannableStringBuilder typeText = InputUtil.highlightRange(String.format(activity.getResources().getString(R.string.question_type), items.get(position).getProType()), 0, 5, Color.DKGRAY);
            SpannableStringBuilder gameText = InputUtil.highlightRange(String.format(activity.getResources().getString(R.string.game_hint_text), items.get(position).getGameName()), 0, 5, Color.DKGRAY);
            SpannableStringBuilder nameText = InputUtil.highlightRange(String.format(activity.getResources().getString(R.string.play_hint_text),items.get(position).getRoleName()), 0, 5, Color.DKGRAY);
            holder.titleText.setText(typeText);
            holder.nameText.setText(gameText);
            holder.timeText.setText(nameText);
            // State 0 is shown as "处理中" with the waiting background; every other state value, not
            // just one specific code, is shown as "已回复".
            if(items.get(position).getState()==0){
                holder.statusText.setText("处理中");
                holder.statusText.setBackground(ContextCompat.getDrawable(activity,R.drawable.bg_que_status_wait));
            }else{
                holder.statusText.setText("已回复");
                holder.statusText.setBackground(ContextCompat.getDrawable(activity,R.drawable.bg_que_status));
            }
            return convertView;
        }

        public class ViewHolder {
            TextView titleText;
            TextView nameText;
            TextView timeText;
            TextView statusText;
        }

    }
}
