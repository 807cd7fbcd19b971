/*
 * Fragment that registers itself with a BaseUpdateActivity host so it can receive update events
 * through onUpdate. Registration happens on the first onActivityCreated and again on every
 * onPause. A host of any other type makes onActivityCreated throw ClassCastException.
 */
package com.ralreria.center.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralreria.center.activity.BaseUpdateActivity;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.util.LogUtil;

public abstract class BaseUpdateFragment extends BaseFragment {

    public BaseUpdateActivity updateActivity;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log(TAG, "BaseUpdateFragment onActivityCreated");
        // updateActivity is set only once, so later calls skip the lookup and registration.
        if (updateActivity == null) {
            //获取宿主activity，添加自己使用的fragment
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof BaseUpdateActivity) {
                updateActivity = (BaseUpdateActivity) fragmentActivity;
                updateActivity.addFragment(this);
            } else {
                throw new ClassCastException(getActivity().toString() + "fragment所在activity不支持更新消息传递");
            }
        }
    }

    //更新自己，要留给具体的fragment实现
    public abstract void onUpdate(BaseEvent event);



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log("BaseUpdateFragment", "onPause");
        FragmentActivity activity = getActivity();
        // Registers with the host again on each pause, not only the first time.
        if (activity instanceof BaseUpdateActivity) {
            ((BaseUpdateActivity) activity).addFragment(this);
        }
    }
}
