/*
 * Full-screen pager for browsing a list of image URLs passed in the intent, with a page counter, a
 * save button and a close button. onCreate sets the layout and then runs findViews, bindClicks and
 * initPager in that order, because the later steps use the views the first one finds. The index of
 * the shown page is tracked so the save button can hand that page's URL to
 * ImageLoader.downloadImage.
 */
package com.ralreria.center.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.adapters.ImageBrowserAdapter;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.util.ActivityNavigator;

import java.util.ArrayList;

public class ShowImageFromWebActivity extends Activity implements View.OnClickListener {
    private ViewPager pager;
    private TextView pageCounter;
    private Button saveButton;
    private ImageView closeButton;
    private ArrayList<String> imageUrls;
    private Context context;
    /**
     * Index of the shown page. It is set in onPageSelected and read by saveCurrentImage to choose
     * the URL.
     */
    private int currentPosition;

    private void saveCurrentImage() {
        ImageLoader.downloadImage(context, this.imageUrls.get(this.currentPosition));
    }

    private ImageBrowserAdapter adapter;

    private void initPager() {
        // The starting page comes from the "postion" extra and defaults to 0; the list comes from
        // "urls".
        int currentPos = 0;
        if (this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();
            this.imageUrls = bundle.getStringArrayList("urls");
            currentPos = bundle.getInt("postion", 0);
        }
        adapter = new ImageBrowserAdapter(this, this.imageUrls);
        pager.setAdapter(this.adapter);
        final int count = this.imageUrls.size();
        // The counter appears only when there is more than one image. For example, starting at
        // index 2 of 5 shows "3/5".
        if (count > 1) {
            pageCounter.setVisibility(View.VISIBLE);
            pageCounter.setText(currentPos + 1 + "/" + count);
        } else {
            pageCounter.setVisibility(View.GONE);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Taking the position modulo count keeps the displayed number between 1 and count;
                // for example, with 4 images, position 5 shows "2/4". currentPosition keeps the
                // unwrapped value.
                position = position % count;
                pageCounter.setText(position + 1 + "/" + count);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The starting page is applied after the listener is attached.
        pager.setCurrentItem(currentPos);
    }

    private void bindClicks() {
        this.saveButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    private void findViews() {
        pager = (ViewPager) findViewById(R.id.image_viewpager);
        pageCounter = (TextView) findViewById(R.id.page_number_text);
        saveButton = (Button) findViewById(R.id.save_button);
        closeButton = (ImageView) findViewById(R.id.close_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_button:
                saveCurrentImage();
                break;
            case R.id.close_button:
                ActivityNavigator.closeActivityWithAnim(context);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_image);
        this.context = this;
        findViews();
        bindClicks();
        initPager();
    }
}
