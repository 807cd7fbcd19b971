/*
 * Shows a fixed list of 24 number strings and scrolls to the last row whenever the text field is
 * tapped or gains focus. A tap also calls ApiClient with the string "test" and the activity's
 * handler. The handler parses a string payload as JSON for message code 1 and logs a divider for
 * code 2. Rows come from the inner adapter, which reuses recycled row views through a holder
 * attached as the view's tag.
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity {
    @ViewById(R.id.test_list)
    public ListView listView;
    @ViewById(R.id.test_et)
    public EditText inputText;

    /**
     * The adapter is given this same array, so the row count and the scroll target both follow its
     * length.
     */
    private String[] items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
            "12", "13", "14", "15", "16", "17","18", "19", "20", "21", "22", "23", "24"};

    @Override
    public void initViews() {
        StringArrayAdapter adapter = new StringArrayAdapter(activity, items);
        listView.setAdapter(adapter);
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 24 items this selects index 23, bringing the last row into view.
                listView.setSelection(items.length - 1);
                ApiClient.getAuthorizedUserNames("test",handler);
            }
        });
        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus scrolls; losing focus leaves the position unchanged.
                if (hasFocus) {
                    listView.setSelection(items.length - 1);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = null;
                    // The cast throws if obj holds anything other than a String.
                    String result = (String) msg.obj;

                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    LogUtil.log(currentActivityName, "-------------");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initData() {

    }

    public class StringArrayAdapter extends BaseAdapter {
        private Context context;
        /**
         * Shared across getView calls, so it is only meaningful for the row being bound in the
         * current call.
         */
        private ViewHolder holder;
        private String[] items;

        public StringArrayAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only freshly inflated rows look up the TextView; recycled rows recover it from the
            // tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item_2, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.server_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position stays within 0 to items.length - 1 because getCount reports items.length.
            holder.nameText.setText(items[position]);
            return convertView;
        }

        private class ViewHolder {
            TextView nameText;
        }
    }

}
