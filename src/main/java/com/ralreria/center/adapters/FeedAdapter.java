/*
 * Binds a feed of posts to a RecyclerView, picking one of four row layouts by how many images a
 * post has, plus an optional footer as the last row. A full bind fills the author row, the
 * counters and the title, and wires footer and header actions through AgreementHelper. It then
 * loads up to three post images at screen width and a fixed height. A bind with payloads refreshes
 * only the like state and the counters. Mutators change the shared post list in place, and only
 * setFooterView sends change notifications itself.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.adapters.holders.PlainHolder;
import com.ralreria.center.adapters.holders.ProfileExtHolder;
import com.ralreria.center.adapters.holders.ProfileFullHolder;
import com.ralreria.center.adapters.holders.ProfileHolder;
import com.ralreria.center.adapters.holders.ProfileMidHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.model.ImageLoadRequest;
import com.ralreria.center.model.LayoutHolder;
import com.ralreria.center.model.PostBean;
import com.ralreria.center.model.RequestParams;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.DensityUtil;
import com.ralreria.center.util.ScreenUtil;
import com.ralreria.center.util.TimeUtil;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The ordinals double as view type ids. The partial-bind switch matches them as the literals 0
     * to 3, so the order of the constants must not change.
     */
    private enum ItemType{TYPE_NORMAL,TYPE_NORMAL_ONE,TYPE_NORMAL_TWO,TYPE_NORMAL_THREE,TYPE_FOOTER}

    private Context context;
    private ArrayList<PostBean> items;
    private boolean showImages;
    private Handler handler;
    private View footerView;
    /**
     * Target decode size for every post image: the full screen width by 100dp converted to pixels,
     * both computed once in the constructor.
     */
    private com.nostra13.universalimageloader.core.assist.ImageSize imageSize;
    private int imageHeight;
    private int imageWidth;

    public FeedAdapter(Context context, ArrayList<PostBean> items, Handler handler, boolean showImages){
        this.context=context;
        this.items=items;
        this.handler=handler;
        this.showImages=showImages;
        this.imageHeight= DensityUtil.dip2px(context,100);
        this.imageWidth= ScreenUtil.getScreenWidth(context);
        this.imageSize=new com.nostra13.universalimageloader.core.assist.ImageSize(imageWidth,imageHeight);
    }

    /**
     * Resizes the image view to the shared width and height, then asynchronously loads URL number
     * index into it. The view's layout params must be LinearLayout params, or the cast throws. On
     * success it also attaches a preview over the whole URL list that starts at this index.
     */
    private void loadImage(final ImageView imageView, final ArrayList<String> urls, final int index){
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.width=this.imageWidth;
        layoutParams.height=this.imageHeight;
        imageView.setLayoutParams(layoutParams);
        // the tag guards against a recycled view receiving an image for an older url
        imageView.setTag(urls.get(index));

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(urls.get(index), imageSize, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
                // Drops the bitmap if the view has since been rebound to another URL. Cancel and
                // failure below set the placeholder without this check.
                if(imageUri.equals(imageView.getTag())){
                    imageView.setImageBitmap(loadedImage);
                    AgreementHelper.previewImage(urls,index,imageView,context);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view){
                imageView.setImageResource(R.drawable.ic_image_placeholder);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason){
                imageView.setImageResource(R.drawable.ic_image_placeholder);
            }

            @Override
            public void onLoadingStarted(String s, View view){

            }
        });
    }

    /**
     * Fills the shared parts of every post row. It shows the nickname, or the username when the
     * nickname is null, and the relative age of the post. The badge background depends on gender 2
     * versus anything else, and genderImage gets female_card_bg when the like status is 1. It also
     * shows the comment and like counts and the emoji-expanded title. Footer and header actions
     * are registered through AgreementHelper.
     */
    private void bindItem(int position, CircleShaderImageView avatarImage, TextView nameText, TextView locationText,
                          ImageView badgeImage, ImageView vipImage, TextView levelText, TextView signatureText,
                          JustifyTextView bioText, RelativeLayout headerLayout, ImageView genderImage,
                          LinearLayout footerLayout){
        PostBean postBean=items.get(position);
        ImageLoader.loadImageOrDefault(postBean.getAuthorIcon(),avatarImage);
        nameText.setText(postBean.getNickName()==null?postBean.getUsername(): postBean.getNickName());
        locationText.setText(TimeUtil.timeAgo(postBean.getAddTime()));
        if(2==postBean.getGender()) badgeImage.setBackgroundResource(R.drawable.level_master_bg);
        else badgeImage.setBackgroundResource(R.drawable.level_minor_bg);
        if(postBean.getLikeStatus()==1){
            genderImage.setBackgroundResource(R.drawable.female_card_bg);
        }else{
            genderImage.setBackgroundResource(R.drawable.male_card_bg);
        }
        // The VIP icon is 24dp wide with a fixed image for official accounts, and 15dp with an
        // icon chosen by VIP level for all others.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)vipImage.getLayoutParams();

        if(postBean.getOfficial()==1){
            layoutParams.width=DensityUtil.dip2px(context,24);
            vipImage.setLayoutParams(layoutParams);
            vipImage.setBackgroundResource(R.drawable.apple_vip);
        }else{
            layoutParams.width=DensityUtil.dip2px(context,15);
            vipImage.setLayoutParams(layoutParams);
            vipImage.setBackgroundResource(AgreementHelper.getVipIcon(postBean.getVipLevel()));
        }

        levelText.setText(String.valueOf(postBean.getCommentSum()));
        signatureText.setText(String.valueOf(postBean.getLikeSum()));
        bioText.setText(com.vdurmont.emoji.EmojiParser.parseToUnicode(postBean.getTitle()));
        // The adapter position is passed as a string next to the post id, so the registered footer
        // holder is tied to this row's current position.
        AgreementHelper.addLayoutHolder(new LayoutHolder(footerLayout,handler,String.valueOf(position),postBean.getPostId(), context, true));
        // The request's fields are filled from the post as they stand: title from the username,
        // body from the post id, url from the account id and timeout from the like status.
        RequestParams.RequestParamsBuilder builder=new RequestParams.RequestParamsBuilder();
        builder.withTitle(postBean.getUsername());
        builder.withBody(postBean.getPostId());
        builder.withUrl(postBean.getAccountId());
        builder.withTimeout(postBean.getLikeStatus());
        RequestParams params=builder.build();
        AgreementHelper.bindRequestParams(headerLayout,context, params);

        // With showImages set, the avatar is loaded by username. Otherwise the author icon's full
        // URL, when it resolves to non-null, becomes a one-image preview on the avatar.
        if(showImages) AgreementHelper.loadUserAvatar(new ImageLoadRequest(avatarImage,postBean.getUsername(),context));
        else{
            String url=ImageLoader.buildFullUrl(postBean.getAuthorIcon());
            if(url!=null){
                ArrayList<String> imgs=new ArrayList<String>();
                imgs.add(url);
                AgreementHelper.previewImage(imgs,0,avatarImage, context);
            }
        }
    }

    /**
     * Partial rebind for payload updates. It refreshes both counters and the header request, whose
     * timeout here is always 1. The liked background and animation are applied only when the like
     * status is 1, and nothing is reset otherwise.
     */
    private void bindCompactItem(RelativeLayout headerLayout, PostBean postBean, ImageView genderImage,
                                 TextView signatureText, TextView levelText){
        if(postBean.getLikeStatus()==1){
            genderImage.setBackgroundResource(R.drawable.female_card_bg);
            AgreementHelper.playLikeAnimation(context,genderImage);
        }

        signatureText.setText(String.valueOf(postBean.getLikeSum()));
        levelText.setText(String.valueOf(postBean.getCommentSum()));

        RequestParams.RequestParamsBuilder builder=new RequestParams.RequestParamsBuilder();
        builder.withTitle(postBean.getUsername());
        builder.withBody(postBean.getPostId());
        builder.withUrl(postBean.getAccountId());
        builder.withTimeout(1);
        RequestParams params= builder.build();
        AgreementHelper.bindRequestParams(headerLayout,context,params);
    }

    /**
     * Removes only the first post whose id matches. The loop breaks right after remove, so the
     * shifted indices are never read. No notify call is made here. postId must not be null.
     */
    public void removeItem(String postId){
        if(items==null) return;
        int count=items.size();
        for(int i=0; i<count; i++){
            if(postId.equals(items.get(i).getPostId())){
                items.remove(i);
                break;
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes through it change what the adapter
     * shows.
     */
    public ArrayList<PostBean> getItems(){
        if(items==null) return null;
        else return items;
    }

    /**
     * Appends in place and does nothing when either list is null. No notify call is made here.
     */
    public void addItems(ArrayList<PostBean> feedItems){
        if(this.items==null) return;

        if(feedItems==null) return;

        this.items.addAll(feedItems);
    }

    /**
     * Out-of-range positions at or above the size are ignored. Only the stored comment count
     * changes, with no notify.
     */
    public void setItemStatus(int position, int newCommentSum){
        if(items==null) return;
        if(position<items.size()){
            items.get(position).setCommentSum(newCommentSum);
        }
    }

    /**
     * A post is deletable only if it exists at this position and its like status is not 1.
     */
    public boolean isItemDeletable(int position){
        if(items==null) return false;
        if(position<items.size()){
            if(items.get(position).getLikeStatus()==1) return false;
            else return true;
        }
        return false;
    }

    /**
     * newSum of -1 keeps the current like count. The like status is set to 1 in every case where
     * the position exists.
     */
    public void markItemViewed(int position, int newSum){
        if(items==null) return;
        if(position<items.size()){
            if(newSum!=-1) items.get(position).setLikeSum(newSum);
            items.get(position).setLikeStatus(1);
        }
    }

    public void setFooterView(View footerView){
        // Example with 10 posts: adding a footer gives a count of 11 and inserts at 10. Removing
        // it gives a count of 10 and removes at 10, the old footer slot. Swapping one footer for
        // another, or passing null when there was none, takes the last branch.
        boolean hadFooter=this.footerView!=null;
        this.footerView=footerView;
        // getItemCount() already counts the new footer here, so getItemCount()-1 is the footer's position.
        if(!hadFooter&&footerView!=null) notifyItemInserted(getItemCount()-1);
        else if(hadFooter&&footerView==null) notifyItemRemoved(getItemCount());
        else notifyItemChanged(getItemCount()-1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The footer type is honoured only while a footer is set. Any unknown type falls through
        // to the plain profile layout.
        if(footerView!=null&&viewType==ItemType.TYPE_FOOTER.ordinal()){
            return new PlainHolder(footerView);
        }else if(viewType==ItemType.TYPE_NORMAL_ONE.ordinal()){
            View v=LayoutInflater.from(context).inflate(R.layout.layout_profile_ex,parent,false);
            return new ProfileExtHolder(v);
        }else if(viewType==ItemType.TYPE_NORMAL_TWO.ordinal()){
            View v=LayoutInflater.from(context).inflate(R.layout.layout_profile_mid,parent,false);
            return new ProfileMidHolder(v);
        }else if(viewType==ItemType.TYPE_NORMAL_THREE.ordinal()){
            View v=LayoutInflater.from(context).inflate(R.layout.layout_profile_full,parent,false);
            return new ProfileFullHolder(v);
        } else{
            View v=LayoutInflater.from(context).inflate(R.layout.layout_profile,parent,false);
            return new ProfileHolder(v);
        }
    }

    /**
     * Left empty on purpose. All binding happens in the payload overload, which RecyclerView calls
     * and which falls through to this method through super.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List<Object> payloads){
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full bind. The footer is a fixed view and needs no
        // binding. For other types the images after the shared bind match the layout: one, two or
        // three.
        if(payloads.isEmpty()){
            if(getItemViewType(position)==ItemType.TYPE_FOOTER.ordinal()) ;
            else if(getItemViewType(position)==ItemType.TYPE_NORMAL.ordinal()){
                ProfileHolder profileHolder=(ProfileHolder)holder;
                bindItem(position,profileHolder.avatarImage,profileHolder.nameText,profileHolder.locationText,
                        profileHolder.badgeImage,profileHolder.vipImage,profileHolder.levelText,
                        profileHolder.signatureText,profileHolder.bioText,profileHolder.headerLayout,
                        profileHolder.genderImage,profileHolder.footerLayout);
            }else if(getItemViewType(position)==ItemType.TYPE_NORMAL_ONE.ordinal()){
                ProfileExtHolder extHolder=(ProfileExtHolder)holder;
                bindItem(position,extHolder.avatarImage,extHolder.nameText,extHolder.locationText,
                        extHolder.badgeImage,extHolder.vipImage,extHolder.levelText,
                        extHolder.signatureText,extHolder.bioText,extHolder.headerLayout,
                        extHolder.genderImage,extHolder.footerLayout);
                ArrayList<String> imgs=items.get(position).getImgs();
                loadImage(extHolder.extraImage,imgs,0);
            }else if(getItemViewType(position)==ItemType.TYPE_NORMAL_TWO.ordinal()){
                ProfileMidHolder midHolder=(ProfileMidHolder)holder;
                bindItem(position,midHolder.avatarImage,midHolder.nameText,midHolder.locationText,
                        midHolder.badgeImage,midHolder.vipImage,midHolder.levelText,
                        midHolder.signatureText,midHolder.bioText,midHolder.headerLayout,
                        midHolder.genderImage,midHolder.footerLayout);
                ArrayList<String> imgs=items.get(position).getImgs();
                loadImage(midHolder.extraImage,imgs,0);
                loadImage(midHolder.extraImageTwo,imgs,1);
            }else if(getItemViewType(position)==ItemType.TYPE_NORMAL_THREE.ordinal()){
                ProfileFullHolder fullHolder=(ProfileFullHolder)holder;
                bindItem(position,fullHolder.avatarImage,fullHolder.nameText,fullHolder.locationText,
                        fullHolder.badgeImage,fullHolder.vipImage,fullHolder.levelText,
                        fullHolder.signatureText,fullHolder.bioText,fullHolder.headerLayout,
                        fullHolder.genderImage,fullHolder.footerLayout);
                ArrayList<String> imgs=items.get(position).getImgs();
                loadImage(fullHolder.extraImage,imgs,0);
                loadImage(fullHolder.extraImageTwo,imgs,1);
                loadImage(fullHolder.extraImageThree,imgs,2);
            }
        }else{
            // partial refresh: only the like state and the counters are rebound
            if(position>=items.size()) return;

            // These literals are the ordinals of TYPE_NORMAL through TYPE_NORMAL_THREE. The
            // footer's ordinal, 4, matches no case, and footer positions are already cut off by
            // the size check above.
            int holderType=getItemViewType(position);
            PostBean postBean=items.get(position);
            switch(holderType){
                case 0:
                    ProfileHolder profileHolder=(ProfileHolder)holder;
                    bindCompactItem(profileHolder.headerLayout,postBean,profileHolder.genderImage,
                            profileHolder.signatureText,profileHolder.levelText);
                    break;

                case 1:
                    ProfileExtHolder extHolder=(ProfileExtHolder)holder;
                    bindCompactItem(extHolder.headerLayout,postBean,extHolder.genderImage,
                            extHolder.signatureText,extHolder.levelText);
                    break;

                case 2:
                    ProfileMidHolder midHolder=(ProfileMidHolder)holder;
                    bindCompactItem(midHolder.headerLayout,postBean,midHolder.genderImage,
                            midHolder.signatureText,midHolder.levelText);
                    break;

                case 3:
                    ProfileFullHolder fullHolder=(ProfileFullHolder)holder;
                    bindCompactItem(fullHolder.headerLayout,postBean,fullHolder.genderImage,
                            fullHolder.signatureText,fullHolder.levelText);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position){
        // The footer, when present, always takes the last position. For a post with images the
        // type follows the image count: 1 gives ONE, 2 gives TWO, and anything else gives THREE. A
        // post with 4 images is therefore bound as THREE, and only images 0 to 2 are loaded.
        if(footerView!=null&&position==getItemCount()-1){
            return ItemType.TYPE_FOOTER.ordinal();
        }else if(items.get(position).hasImages()){
            int size=items.get(position).getImgs().size();

            if(size==1) return ItemType.TYPE_NORMAL_ONE.ordinal();
            else if(size==2) return ItemType.TYPE_NORMAL_TWO.ordinal();
            else return ItemType.TYPE_NORMAL_THREE.ordinal();
        }else{
            return ItemType.TYPE_NORMAL.ordinal();
        }
    }

    @Override
    public int getItemCount(){
        // The footer adds one row even when the list is null. In that case the footer is the only
        // row.
        if(footerView!=null){
            if(items==null) return 1;
            return items.size()+1;
        }else{
            if(items==null) return 0;
            else return items.size();
        }
    }
}
