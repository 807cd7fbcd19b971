/*
 * Shows the signed-in user's submitted questions as a list and reloads them when a new question is
 * submitted. onActivityCreated builds the adapter over an empty list, opens a loading dialog and
 * calls onSuccess, which starts the request and hands ApiClient the Handler. The Handler parses a
 * what=1 reply as JSON and passes it to dealSuccess; a what=2 reply or unparseable text closes the
 * dialog and shows a busy-network toast. dealSuccess either swaps the parsed rows into the adapter
 * or shows the empty-state text. The fragment registers itself with QuestionSubmitFrag, so a
 * successful submission calls onSuccess again.
 */
package com.ralreria.center.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.ralreria.center.activity.QueDetailActivity;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.SuccessCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.LoadingDialogHelper;
import com.ralreria.center.parser.QuestionParser2;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.QuestionBean;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题
 *
 * 我的
 */
@SuppressWarnings("deprecation")
public class QuestionMyFrag extends Fragment implements SuccessCallback {

    private ListAdapter listAdapter;

    @ViewById(R.id.mistView)
    public ListView mistView;

    @ViewById(R.id.tv_no_messsages)
    public TextView tv_no_messsages;
    /**
     * Replaced rather than mutated on each load, and always handed to the adapter as well, so the
     * click position indexes the same list the row was drawn from.
     */
    private List<QuestionBean> queBeans;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the fragment, and
     * the UI work in handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    String result = (String) msg.obj;
                    JSONObject jsonBean = null;
                    try {
                        jsonBean = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToast(getActivity(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                        // Leaves the switch so dealSuccess is never reached with a null object.
                        break;
                    }
                    dealSuccess(jsonBean);
                    break;

                case 2:
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToast(getActivity(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void dealSuccess(JSONObject jsonBean) {
        LogUtil.log("---->","dealSuccess");
        LoadingDialogHelper.dismissDialog();
        // optJSONArray gives null when "rows" is missing or is not an array, so the else branch
        // covers a missing list as well as an empty one.
        JSONArray arr = jsonBean.optJSONArray("rows");
        QuestionParser2 queParser2 = new QuestionParser2();
        // Which branch runs depends only on "rows"; "ret" is logged and not checked.
        LogUtil.log("输出值",jsonBean.optBoolean("ret")+"");
        if(arr != null && arr.length() > 0){

            LogUtil.log("有问题---->","if");
            tv_no_messsages.setVisibility(View.GONE);
            queBeans = queParser2.parseQuestionList(arr);
            // setItems only swaps the reference; notifyDataSetChanged makes the ListView query
            // getCount and getView again.
            listAdapter.setItems(queBeans);
            listAdapter.notifyDataSetChanged();

        }else{

            LogUtil.log("无问题---->","else");
            // The adapter is cleared here, so rows from an earlier load do not stay in the list
            // behind the empty-state text.
            queBeans = new ArrayList<>();
            listAdapter.setItems(queBeans);
            listAdapter.notifyDataSetChanged();
            tv_no_messsages.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before the adapter is built, because getCount calls size() on it straight
        // away.
        queBeans = new ArrayList<>();

        listAdapter = new ListAdapter(getActivity(), queBeans);
        mistView.setAdapter(listAdapter);

        //点击某个问题，跳转到问题详情
        mistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MzApplication.flagQ = false;
                Bundle bundle = new Bundle();
                // The cast throws ClassCastException unless QuestionBean implements Serializable;
                // the detail screen gets the bean and its list index.
                bundle.putSerializable("queBean", (Serializable) queBeans.get(position));
                bundle.putInt("position", position);
                ActivityNavigator.startActivity(getActivity(), QueDetailActivity.class,bundle);
            }
        });

        // The dialog opened here is closed by dealSuccess or by either failure path in the
        // Handler.
        LoadingDialogHelper.createDialog(getActivity(), "加载中...", false);
        LoadingDialogHelper.showDialog();
        onSuccess();

        // Stores this fragment in a static field of QuestionSubmitFrag, whose successful submit
        // then calls onSuccess to reload the list.
        QuestionSubmitFrag.setSubmitSuccessMy(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_que_mine, container ,false);
        // Fills the @ViewById fields from rootView, which onActivityCreated needs before it
        // touches mistView.
        ViewInjector.injectView(rootView, this);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Row count and contents come from whichever list setItems last supplied; the item id is
     * simply the position.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<QuestionBean> items;

        public ListAdapter(Context context, List<QuestionBean> questionBeans) {
            this.inflater = LayoutInflater.from(context);
            this.items = questionBeans;
        }

        public void setItems(List<QuestionBean> items) {
            this.items = items;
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

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row view gets a ViewHolder stored as its tag, and recycled views reuse it, so
            // findViewById runs only once per view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_que_mine, null);
                holder.queType = (TextView) convertView.findViewById(R.id.queType);
                holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
                holder.roleName = (TextView) convertView.findViewById(R.id.roleName);
                holder.queStatus = (TextView) convertView.findViewById(R.id.queStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String queTypeContent = String.format(getActivity().getResources().getString(R.string.tip_que_type),items.get(position).getProType());
            // highlightRange covers characters 0 to 5 of the formatted text, so the first five
            // characters of each line are dark gray.
            SpannableStringBuilder queTypeBuilder = InputUtil.highlightRange(queTypeContent, 0, 5, Color.DKGRAY);

            String gameNameContent = String.format(getActivity().getResources().getString(R.string.tip_game_name),items.get(position).getGameName());
            SpannableStringBuilder gameNameBuilder = InputUtil.highlightRange(gameNameContent, 0, 5, Color.DKGRAY);

            String roleNameContent = String.format(getActivity().getResources().getString(R.string.tip_role_name),items.get(position).getRoleName());
            SpannableStringBuilder roleNameBuilder = InputUtil.highlightRange(roleNameContent, 0, 5, Color.DKGRAY);

            holder.queType.setText(queTypeBuilder);
            holder.gameName.setText(gameNameBuilder);
            holder.roleName.setText(roleNameBuilder);

            // State 0 shows "处理中" on a yellow shape; any other value shows "已回复" on a blue one.
            if(items.get(position).getState() == 0){

                holder.queStatus.setText("处理中");
                holder.queStatus.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.shape_que_yellow));
            }else{

                holder.queStatus.setText("已回复");
                holder.queStatus.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.shape_que_blue));
            }

            return convertView;
        }

        public class ViewHolder {
            TextView queType;
            TextView gameName;
            TextView roleName;
            TextView queStatus;
        }
    }

    @Override
    public void onSuccess() {
        // Requests the current account's questions with the fixed arguments "1" and "20"; the
        // reply comes back through the Handler.
        ApiClient.getCustomerByUser(UserManager.getUserInfo(getActivity()).getAccount(),"1","20",handler);
    }
}
