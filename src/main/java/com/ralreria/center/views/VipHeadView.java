/*
 * A compound avatar view that inflates a layout holding three images: a crown, the head picture
 * and a level mark. During construction, the first attribute of the VipHeadView styleable sets the
 * initial level through setCrownIv. Afterwards callers change the level with setCrownIv and the
 * picture with setHeadIv, and can also reach the three public ImageViews directly. Level and
 * picture are independent, so changing one never touches the other.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralreria.center.R;
import com.ralreria.center.api.ImageLoader;

public class VipHeadView extends RelativeLayout {

    /**
     * Needed by setCrownIv, which resolves drawables through ContextCompat.
     */
    private Context context;
    public ImageView crownIv;//皇冠图标
    public ImageView headIv;//头像
    public ImageView markIv;//vip标志

    public VipHeadView(Context context) {
        this(context, null);
        this.context=context;
    }

    public VipHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    public VipHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initView because initView calls setCrownIv, which would otherwise find no
        // context to load drawables from.
        this.context=context;
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing true attaches the inflated children to this layout, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.item_vip_head_view, this, true);
        crownIv = (ImageView) findViewById(R.id.vip_crown_iv);
        headIv = (ImageView) findViewById(R.id.vip_head_view_iv);
        markIv = (ImageView) findViewById(R.id.vip_mark_iv);

        // The first styleable attribute is read as an int with 0 as the default, so a view
        // declared without it starts with no crown or mark. The array is recycled once the value
        // has been read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VipHeadView);
        int crown_res = array.getInt(0, 0);
        setCrownIv(crown_res);
        array.recycle();
    }

    /**
     * 给头像源复值
     *
     * @param image
     */
    public void setHeadIv(String image) {

        // A null or empty path is ignored and the head image keeps whatever it showed. Otherwise
        // the path is appended to a fixed remote base address and ImageLoader loads it fit-center
        // into headIv.
        if (image!=null&&image.length()>0){
            ImageLoader.loadImageFitCenter("https://game.91muzhi.com/muzhiplat"+image,headIv);
        }
    }

    /**
     * 给皇冠图标源赋值
     *
     * @param res
     */
    public void setCrownIv(int res) {

        // Each level from 1 to 12 sets its numbered crown and mark drawables together; for
        // example, 3 shows crown_03 with vip_3. 0 clears both images, and any other value leaves
        // the current images unchanged.
        switch (res) {
            case 0:
                crownIv.setImageDrawable(null);
                markIv.setImageDrawable(null);
                break;
            case 1:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_01));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_1));
                break;
            case 2:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_02));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_2));
                break;
            case 3:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_03));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_3));
                break;
            case 4:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_04));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_4));
                break;
            case 5:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_05));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_5));
                break;
            case 6:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_06));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_6));
                break;
            case 7:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_07));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_7));
                break;
            case 8:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_08));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_8));
                break;
            case 9:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_09));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_9));
                break;
            case 10:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_10));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_10));
                break;
            case 11:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_11));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_11));
                break;
            case 12:
                crownIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.crown_12));
                markIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.vip_12));
                break;
        }
    }
}
