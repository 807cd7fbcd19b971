/*
 * Shows the user's gift certificates in a three-page swipe view (not used, already used, expired)
 * under a tab strip, and redeems codes entered in an exchange dialog. A tab click moves the pager.
 * The pager's page-change listener then restyles all three tabs so only the selected one has the
 * red fill. A redemption posts the code with the current account. The reply arrives on
 * messageHandler, which shows the server message, reloads the not-used page and closes the dialog
 * on success. The adapter records each page's fragment tag so refreshFragment can find page 0
 * again, also after onActivityResult.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.dialog.ExchangeCouponFragDialog;
import com.ralreria.center.fragment.AlreadyUsedFrag;
import com.ralreria.center.fragment.NotUsedFrag;
import com.ralreria.center.fragment.OutOfDateFrag;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.DensityUtil;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCertificateActivity extends BaseActivity implements View.OnClickListener, ExchangeCouponFragDialog.CouponListener {

    @ViewById(R.id.not_used_tab)
    public TextView notUsedTab;
    @ViewById(R.id.already_used_tab)
    public TextView alreadyUsedTab;
    @ViewById(R.id.out_of_date_tab)
    public TextView outOfDateTab;
    @ViewById(R.id.view_pager)
    public ViewPager viewPager;

    @ViewById(R.id.back_button)
    public ImageView backButton;
    @ViewById(R.id.exchange_button)
    public TextView exchangeButton;

    /**
     * Replaced on every tap of the exchange button, so the handler dismisses the most recently
     * shown dialog.
     */
    private ExchangeCouponFragDialog exchangeDialog;
    /**
     * Updated only by onPageSelected; stays 0 until the user changes page, matching the pager's
     * starting page.
     */
    private int currentPage = 0;
    /**
     * Pixel radius for the outer tab corners. It stays 0 (square corners) until initViews sets it
     * from 3dp.
     */
    private int cornerRadius = 0;
    private GiftCertificatePagerAdapter pagerAdapter;
    /**
     * Filled by instantiateItem in the order pages are created; refreshFragment reads it by list
     * index, so entry 0 is expected to hold the first page's tag.
     */
    private ArrayList<String> fragmentTags;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_certificate;
    }

    @Override
    public void initData() {

    }

    /**
     * Builds a new drawable with a 1dp stroke in the tab red and the given fill. The radii array
     * holds x/y pairs for top-left, top-right, bottom-right and bottom-left. Position 0 therefore
     * rounds only its left corners, position 2 only its right corners, and position 1 sets no
     * radii and stays square, so the three tabs form one strip.
     */
    private GradientDrawable createTabBackground(int bgColorId, int tabPosition) {
        GradientDrawable bgDrawable = new GradientDrawable();
        int strokeWidth = DensityUtil.dip2px(activity, 1);
        int strokeColor = ContextCompat.getColor(activity, R.color.tab_red_bg);
        int fillColor = ContextCompat.getColor(activity, bgColorId);

        if (tabPosition == 0) {
            bgDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        } else if (tabPosition == 2) {
            bgDrawable.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        }
        bgDrawable.setColor(fillColor);
        bgDrawable.setStroke(strokeWidth, strokeColor);
        return bgDrawable;
    }

    /**
     * 生成Fragment的Tag
     */
    private String makeFragmentTag(int viewId, int index) {
        // Uses the tag format FragmentPagerAdapter gives the fragments it adds, so
        // findFragmentByTag can find them. For example, a container id of 42 and index 0 give
        // "android:switcher:42:0".
        return "android:switcher:" + viewId + ":" + index;
    }

    private void selectTab(int currentItem) {
        // Scrolls with animation; the tabs are restyled by the pager's onPageSelected, not here.
        viewPager.setCurrentItem(currentItem, true);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The label text is fixed with the count in parentheses; for example, count 3 gives "已使用 (3)".
     */
    public void setAlreadyUsedCount(int count) {
        alreadyUsedTab.setText("已使用 (" + count + ")");
    }

    public void setNotUsedCount(int count) {
        notUsedTab.setText("未使用 (" + count + ")");
    }

    public void setOutOfDateCount(int count) {
        outOfDateTab.setText("已过期 (" + count + ")");
    }

    /**
     * Serves the fixed fragment list built in initViews and records each page's tag as the pager
     * instantiates it.
     */
    private class GiftCertificatePagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments;

        public GiftCertificatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public void refreshFragment(int position) {
            // Looks in the activity's support fragment manager, the same one passed to the
            // adapter, so the tag resolves to the fragment the adapter added.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTags.get(position));

            // Only position 0 triggers a reload; for any other position the lookup result is not
            // used.
            if (position == 0) {
                NotUsedFrag frag = (NotUsedFrag) fragment;
                frag.onUpdate();
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds one tag per call, before super creates or reattaches the fragment for that
            // position.
            fragmentTags.add(makeFragmentTag(container.getId(), position));
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void initViews() {

        // Must exist before the adapter is set on the pager, because instantiateItem appends to
        // it.
        fragmentTags = new ArrayList<>();
        // Set before the first styleTab calls so the initial backgrounds already get rounded
        // corners.
        cornerRadius = DensityUtil.dip2px(activity, 3);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog = new ExchangeCouponFragDialog();
                exchangeDialog.show(getSupportFragmentManager(), "dialog");
            }
        });

        notUsedTab.setOnClickListener(this);
        alreadyUsedTab.setOnClickListener(this);
        outOfDateTab.setOnClickListener(this);
        NotUsedFrag notUsedFrag = new NotUsedFrag();
        AlreadyUsedFrag alreadyUsedFrag = new AlreadyUsedFrag();
        OutOfDateFrag outOfDateFrag = new OutOfDateFrag();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(notUsedFrag);
        fragments.add(alreadyUsedFrag);
        fragments.add(outOfDateFrag);
        // Initial styling marks the not-used tab as selected, because the listener is added after
        // setAdapter and is not called for the starting page.
        styleTab(notUsedTab, R.color.tab_red_bg, R.color.black_tab_text, 0);
        styleTab(outOfDateTab, R.color.black_tab_text, R.color.tab_red_bg, 2);
        styleTab(alreadyUsedTab, R.color.black_tab_text, R.color.tab_red_bg, 1);
        pagerAdapter = new GiftCertificatePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, every fragment stays attached, so refreshFragment(0)
        // finds the not-used fragment even while another page is showing.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each case gives the selected tab the red fill with black text and the other two
                // tabs the reverse. Each tab keeps its own fixed position argument, so its corner
                // shape never changes.
                currentPage = position;
                switch (position) {
                    case 0:
                        styleTab(notUsedTab, R.color.tab_red_bg, R.color.black_tab_text, 0);
                        styleTab(outOfDateTab, R.color.black_tab_text, R.color.tab_red_bg, 2);
                        styleTab(alreadyUsedTab, R.color.black_tab_text, R.color.tab_red_bg, 1);
                        break;
                    case 1:
                        styleTab(alreadyUsedTab, R.color.tab_red_bg, R.color.black_tab_text, 1);
                        styleTab(notUsedTab, R.color.black_tab_text, R.color.tab_red_bg, 0);
                        styleTab(outOfDateTab, R.color.black_tab_text, R.color.tab_red_bg, 2);
                        break;
                    case 2:
                        styleTab(outOfDateTab, R.color.tab_red_bg, R.color.black_tab_text, 2);
                        styleTab(alreadyUsedTab, R.color.black_tab_text, R.color.tab_red_bg, 1);
                        styleTab(notUsedTab, R.color.black_tab_text, R.color.tab_red_bg, 0);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sets the text color and a newly built background. A selected tab gets (tab_red_bg,
     * black_tab_text) and an unselected tab gets the swapped pair.
     */
    private void styleTab(TextView view, int bgColorId, int textColorId, int tabPosition) {
        view.setTextColor(ContextCompat.getColor(activity, textColorId));
        view.setBackground(createTabBackground(bgColorId, tabPosition));
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view to its page index; the tab colors change afterwards through
        // onPageSelected.
        switch (v.getId()) {
            case R.id.not_used_tab:
                selectTab(0);
                break;
            case R.id.already_used_tab:
                selectTab(1);
                break;
            case R.id.out_of_date_tab:
                selectTab(2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The adapter is null only before initViews has run. Otherwise the not-used page is
        // reloaded whatever the request and result codes are.
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragment(0);

            LogUtil.log("onActivityResult__dhydry_______>", String.valueOf(resultCode));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    /**
     * Handles only what == 1, where msg.obj is cast to the String JSON body of the redemption
     * reply; any other code is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                JSONObject json = null;
                String jsonStr = (String) msg.obj;
                try {
                    json = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is only printed: no toast appears, no reload
                    // happens and the dialog stays open.
                    return;
                }
                LogUtil.log("兑换礼券返回--->", json.toString());
                // optBoolean returns false and optString returns "" for missing keys, so a reply
                // without "ret" counts as a failure.
                boolean ret = json.optBoolean("ret");
                String reason = json.optString("msg");
                ToastUtil.showToast(activity, reason, Toast.LENGTH_SHORT);
                // The not-used list is reloaded after every parsed reply. The dialog closes only
                // when ret is true, so the user can correct a rejected code.
                pagerAdapter.refreshFragment(0);
                if (ret && exchangeDialog != null) {
                    exchangeDialog.dismiss();
                }
            }
        }
    };

    @Override
    public void exchange(String exchangeCode) {
        LogUtil.log("传递过来的礼券兑换码为--->", exchangeCode);
        // Empty codes never reach the server; the user sees a toast instead.
        if (!StringUtil.isEmpty(exchangeCode)) {
            // Sends the account name, the code and a fixed activity id as form fields; the
            // callback routes the response to messageHandler.
            UserInfo userInfo = UserManager.getUserInfo(activity);
            HashMap<String, String> params = new HashMap<>();
            params.put("username", userInfo.getAccount());
            params.put("coupon_code", exchangeCode);
            params.put("active_id", "97");
            String url = "http://gm.platform.example:8080/sdk/coupon_manage/convertCoupon.do?";
            HttpUtils.postForm(url, params, new HandlerStringCallback(messageHandler));
        } else {
            ToastUtil.showToast(activity, "礼券兑换码不能为空", Toast.LENGTH_SHORT);
        }

    }
}
