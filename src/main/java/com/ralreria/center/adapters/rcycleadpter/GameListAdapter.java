/*
 * Drives a post feed with a fixed top ad image at adapter position 0, one row per post after it,
 * and an optional trailing footer view. Each post row picks one of four layouts from its picture
 * count. All four share bindItem for author, counts and like state, then call loadImage for up to
 * three pictures. Binding runs in the three-argument onBindViewHolder: an empty payload list
 * redraws a whole post row, while any payload refreshes only like and comment state and binds the
 * top ad image. The list helpers change items without notifying; setFooter is the only method here
 * that notifies the RecyclerView itself.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.activity.H5Activity;
import com.ralreria.center.adapters.holders.PlainHolder;
import com.ralreria.center.adapters.holders.ProfileExtHolder;
import com.ralreria.center.adapters.holders.ProfileFullHolder;
import com.ralreria.center.adapters.holders.ProfileHolder;
import com.ralreria.center.adapters.holders.ProfileMidHolder;
import com.ralreria.center.adapters.holders.SingleImageHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.DensityUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ScreenUtil;
import com.ralreria.center.util.TimeUtil;
import com.ralreria.center.model.ImageLoadRequest;
import com.ralreria.center.model.LayoutHolder;
import com.ralreria.center.model.PostBean;
import com.ralreria.center.model.RequestParams;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PostBean> items;
    private Context context;
    /**
     * Target decode size for feed pictures, full screen width by 100dp, computed once in the
     * constructor.
     */
    private com.nostra13.universalimageloader.core.assist.ImageSize displayOptions;
    private Handler handler;
    private View footerView;
    private int itemWidth;
    private int itemHeight;
    /**
     * Set together by setAdInfo. Read when binding the top row and when that row is tapped.
     */
    private String adImageUrl;
    private String adType;
    private String adTarget;
    /**
     * When true, bindItem loads the author avatar through AgreementHelper. When false, the avatar
     * gets a full-size preview hook instead.
     */
    private boolean showCover;

    public GameListAdapter(Context context, ArrayList<PostBean> posts, Handler handler, boolean showCover) {
        this.context = context;
        items = posts;
        this.handler = handler;
        this.showCover = showCover;
        itemHeight = DensityUtil.dip2px(context, 100.0f);
        itemWidth = ScreenUtil.getScreenWidth(this.context);
        displayOptions = new com.nostra13.universalimageloader.core.assist.ImageSize(itemWidth, itemHeight);
    }

    /**
     * All binding happens in the payload overload below, which reaches this empty method first
     * through its super call.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

    /**
     * Opens the screen matching adType and passes adTarget as the URL extra. An adType matching
     * none of the cases opens nothing.
     */
    private void openAdTarget(){
        Bundle extras = new Bundle();
        extras.putBoolean(AdActivity.EXTRA_FIRST_AD, false);
        extras.putString(AdActivity.EXTRA_URL, adTarget);
        LogUtil.log("游戏圈广告类型为",adType);
        switch (adType) {
            case "game":
                ActivityNavigator.startActivityWithBundle(context, GameActivity.class, extras);
                break;
            case "web":
                ActivityNavigator.startActivityWithBundle(context, AdActivity.class, extras);
                break;
            case "h5":
                ActivityNavigator.startActivityWithBundle(context, H5Activity.class, extras);
                break;
            // Post targets use their own bundle instead of extras, with adTarget as the postId and
            // isLike set to -1.
            case "post":
                Bundle postExtras = new Bundle();
                postExtras.putString("logonName", "demo_user");
                postExtras.putString("accountId", "10000001");
                postExtras.putInt("isLike", - 1);
                postExtras.putString("postId", adTarget);
                ActivityNavigator.startActivity(context, DetailsOfThePostActivity.class, postExtras);
                break;
            case "gift":
                ActivityNavigator.startActivityWithBundle(context, GiftActivity.class, extras);
                break;
        }
    }
    /**
     * viewType values are ItemType ordinals from getItemViewType. TYPE_NORMAL and any unmatched
     * value fall through to the plain profile layout. The footer holder wraps the stored
     * footerView itself, so it is created only while a footer is set.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (footerView != null && viewType == ItemType.TYPE_FOOTER.ordinal()) {
            return new PlainHolder(footerView);
        }else if(viewType == ItemType.TOP_IMG.ordinal()){
            View view = LayoutInflater.from(context).inflate(R.layout.item_single_img, parent, false);
            return new SingleImageHolder(view);
        } else if (viewType == ItemType.TYPE_NORMAL_ONE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_information_with_extra_center_left, parent, false);
            return new ProfileExtHolder(view);
        } else if (viewType == ItemType.TYPE_NORMAL_TWO.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_information_with_extra, parent, false);
            return new ProfileMidHolder(view);
        } else if (viewType == ItemType.TYPE_NORMAL_THREE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_information_with_extra_three, parent, false);
            return new ProfileFullHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_information, parent, false);
            return new ProfileHolder(view);
        }

    }

    /**
     * Forces the view to screen width by 100dp before loading. The cast needs the ImageView's
     * parent to be a LinearLayout, and currentPosition must be a valid index into imgs. The
     * preview hook is attached only after a successful load; cancel and failure show the
     * download-failed picture.
     */
    private void loadImage(final ImageView imageView, final ArrayList<String> imgs, final int currentPosition) {
        LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        currentLayoutParams.width = itemWidth;
        currentLayoutParams.height = itemHeight;
        imageView.setLayoutParams(currentLayoutParams);
        // The URL tag lets the callback below tell whether the holder was rebound to a different
        // picture before loading finished.
        imageView.setTag(imgs.get(currentPosition));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imgs.get(currentPosition), displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view may have been recycled for another image meanwhile
                if (imageUri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(loadedImage);
                    AgreementHelper.previewImage(imgs, currentPosition, imageView, context);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                imageView.setImageResource(R.drawable.pic_download_fail);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                imageView.setImageResource(R.drawable.pic_download_fail);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
        });

    }

    /**
     * i is an index into items, one less than the adapter position. The view parameters are used
     * by what the code puts in them, not by their names: badgeImage shows gender, genderImage
     * shows like state, levelText shows the comment count and signatureText shows the like count.
     */
    private void bindItem(int i, CircleShaderImageView avatarImage, TextView nameText, TextView locationText, ImageView badgeImage, ImageView vipImage, TextView levelText, TextView signatureText, JustifyTextView bioText, RelativeLayout headerLayout, ImageView genderImage, LinearLayout footerLayout) {
        PostBean post = items.get(i);
        // The placeholder is set first so a recycled row never shows the previous author's avatar
        // while the new one loads.
        avatarImage.setImageResource(R.drawable.pic_container);
        ImageLoader.loadImageOrDefault(post.getAuthorIcon(), avatarImage);
        // Falls back to the username when no nickname is set.
        nameText.setText(post.getNickName() == null ? post.getUsername() : post.getNickName());
        locationText.setText(TimeUtil.timeAgo(post.getAddTime()));
        // Gender value 2 selects the girl badge. Every other value, unknown ones included, shows
        // the boy badge.
        if (2 == post.getGender()) {
            badgeImage.setBackgroundResource(R.drawable.girl);
        } else {
            badgeImage.setBackgroundResource(R.drawable.boy);
        }
        if (post.getLikeStatus() == 1) {
            genderImage.setBackgroundResource(R.drawable.like_red);
        } else {
            genderImage.setBackgroundResource(R.drawable.like_white);
        }
        // Official accounts (official == 1) get a 24dp-wide official mark. All others get a
        // 15dp-wide VIP icon chosen by vip level.
        RelativeLayout.LayoutParams vipParams = (RelativeLayout.LayoutParams) vipImage.getLayoutParams();
        if (post.getOfficial() == 1) {
            vipParams.width = DensityUtil.dip2px(context, 24.0f);
            vipImage.setLayoutParams(vipParams);
            vipImage.setBackgroundResource(R.drawable.csgames);
        } else {
            vipParams.width = DensityUtil.dip2px(context, 15.0f);
            vipImage.setLayoutParams(vipParams);
            vipImage.setBackgroundResource(AgreementHelper.getVipIcon(post.getVipLevel()));
        }
        levelText.setText(String.valueOf(post.getCommentSum()));
        signatureText.setText(String.valueOf(post.getLikeSum()));
        bioText.setText(com.vdurmont.emoji.EmojiParser.parseToUnicode(post.getTitle()));
        // i + 1 passes this post's adapter position: the first post, index 0, is registered as row
        // "1".
        AgreementHelper.addLayoutHolder(new LayoutHolder(footerLayout, handler, String.valueOf(i + 1), post.getPostId(), context, true));
        // Puts the username, post id, account id and current like status into the builder's title,
        // body, url and timeout slots, in that order, for the header layout.
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder();
        builder.withTitle(post.getUsername());
        builder.withBody(post.getPostId());
        builder.withUrl(post.getAccountId());
        builder.withTimeout(post.getLikeStatus());
        RequestParams params = builder.build();
        AgreementHelper.bindRequestParams(headerLayout, context, params);
        if (showCover) {
            AgreementHelper.loadUserAvatar(new ImageLoadRequest(avatarImage, post.getUsername(), context));
        } else {
            // buildFullUrl may return null, in which case no preview is attached.
            String fullUrl = com.ralreria.center.api.ImageLoader.buildFullUrl(post.getAuthorIcon());
            if (fullUrl != null) {
                ArrayList<String> fullUrls = new ArrayList<>();
                fullUrls.add(fullUrl);
                AgreementHelper.previewImage(fullUrls, 0, avatarImage, context);
            }
        }
    }

    /**
     * Used by the payload path to refresh only like and comment state. The like icon and animation
     * change only when the post is liked; otherwise the icon is left as it was.
     */
    private void bindCompactItem(RelativeLayout nonAvatarHeader, final PostBean post, ImageView likeImage, TextView likeText, TextView commentText) {
        if (post.getLikeStatus() == 1) {
            likeImage.setBackgroundResource(R.drawable.like_red);
            AgreementHelper.playLikeAnimation(context,likeImage);
        }
        likeText.setText(String.valueOf(post.getLikeSum()));
        commentText.setText(String.valueOf(post.getCommentSum()));
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder();
        builder.withTitle(post.getUsername());
        builder.withBody(post.getPostId());
        builder.withUrl(post.getAccountId());
        // Unlike bindItem, the timeout slot here is always 1 rather than the post's like status.
        builder.withTimeout(1);
        RequestParams params = builder.build();
        AgreementHelper.bindRequestParams(nonAvatarHeader, context, params);
    }

    /**
     * Removes only the first post whose id matches, and sends no change notification. id must not
     * be null.
     */
    public void removeItemById(String id) {
        if (items == null) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (id.equals(items.get(i).getPostId())) {
                items.remove(i);
                return;
            }
        }
    }

    public String getFirstItemId() {
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(0).getPostId();
    }

    /**
     * Returns the live list, so changes made through it affect the adapter directly.
     */
    public ArrayList<PostBean> getItems() {
        return items == null ? null : items;
    }

    public void addItems(ArrayList<PostBean> posts) {
        if (items == null || posts == null) {
            return;
        }
        items.addAll(posts);

    }

    /**
     * Appends the current posts to the caller's list and then adopts that list, so topPosts itself
     * is changed. For example, items [A, B] and topPosts [X] give items [X, A, B], held in the
     * same object the caller passed.
     */
    public void prependItems(ArrayList<PostBean> topPosts) {
        if (items == null || topPosts == null) {
            return;
        }
        topPosts.addAll(items);
        items = topPosts;

    }

    /**
     * position here indexes items directly, without the header offset, and is not range checked.
     */
    public void updateItemCount(int position, int count) {
        items.get(position).setCommentSum(count);
    }

    /**
     * Also an index into items. Returns true when the post is not marked liked, that is, its
     * status is anything other than 1.
     */
    public boolean isNormalItem(int position) {
        return items != null && position < items.size() && items.get(position).getLikeStatus() != 1;
    }

    /**
     * A serverCount of -1 keeps the stored like sum, and a clientCount of 0 then adds one on top.
     * Stored 10 with serverCount -1 and clientCount 0 gives 11; serverCount 20 with clientCount 0
     * gives 21. add sets the like status to 1, otherwise to 0.
     */
    public void updateItemStatus(int position, int serverCount, boolean add, int clientCount) {
        if (items == null || position >= items.size() || position < 0) {
            return;
        }
        if (serverCount != - 1) {
            items.get(position).setLikeSum(serverCount);
        }
        if (clientCount == 0) {
            int prevCount = items.get(position).getLikeSum();
            items.get(position).setLikeSum(prevCount + 1);
        }
        if (add) {
            items.get(position).setLikeStatus(1);
        } else {
            items.get(position).setLikeStatus(0);
        }
    }

    /**
     * Because getItemCount() already counts the new footer, getItemCount() - 1 is the footer's row.
     */
    public void setFooter(View view) {
        boolean hadFooter = footerView != null;
        footerView = view;
        if (!hadFooter && view != null) {
            notifyItemInserted(getItemCount() - 1);
        } else if (hadFooter && view == null) {
            // Once the footer is cleared the count has shrunk by one, so the new count equals the
            // old footer's position. With 5 posts the footer was at 6 and the count is now 6.
            notifyItemRemoved(getItemCount());
        } else {
            // Reached when one footer replaces another, or when none was set and none is given.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setAdInfo(String img,String type,String url) {
        adImageUrl = img;
        adType = type;
        adTarget = url;
    }

    /**
     * One row for the top image, one per post, and one for the footer if set, so 5 posts with a
     * footer give 7 rows.
     */
    @Override
    public int getItemCount() {
        if (footerView != null) {
            return items == null ? 2 : 2 + items.size();
        }
        return items == null ? 1 : 1 + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked before the footer, so with no posts and a footer, row 0 is the top
        // image and row 1 is the footer.
        if (position == 0){
            return ItemType.TOP_IMG.ordinal();
        }
        if (footerView != null && position == getItemCount() - 1) {
            return ItemType.TYPE_FOOTER.ordinal();
        } else {
            // Post rows are offset by one for the top image. One picture selects TYPE_NORMAL_ONE
            // and two select TYPE_NORMAL_TWO. Any other count with hasImages true selects
            // TYPE_NORMAL_THREE.
            if (items.get(position - 1).hasImages()) {
                int imgCount = items.get(position - 1).getImgs().size();
                if (imgCount == 1) {
                    return ItemType.TYPE_NORMAL_ONE.ordinal();
                } else if (imgCount == 2) {
                    return ItemType.TYPE_NORMAL_TWO.ordinal();
                } else {
                    return ItemType.TYPE_NORMAL_THREE.ordinal();
                }
            } else {
                return ItemType.TYPE_NORMAL.ordinal();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The base call runs the empty two-argument bind, so all the work is done below.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            // An empty payload list means a full bind. The top image and footer rows get nothing
            // in this branch.
            if (getItemViewType(position) != ItemType.TYPE_FOOTER.ordinal() && getItemViewType(position) != ItemType.TOP_IMG.ordinal()) {
                if (getItemViewType(position) == ItemType.TYPE_NORMAL.ordinal()) {
                    ProfileHolder profileHolder = (ProfileHolder) holder;
                    bindItem(position - 1, profileHolder.avatarImage, profileHolder.nameText, profileHolder.locationText, profileHolder.badgeImage, profileHolder.vipImage, profileHolder.levelText, profileHolder.signatureText, profileHolder.bioText, profileHolder.headerLayout, profileHolder.genderImage, profileHolder.footerLayout);
                }else if (getItemViewType(position) == ItemType.TYPE_NORMAL_ONE.ordinal()) {
                    ProfileExtHolder extHolder = (ProfileExtHolder) holder;
                    int itemPosition = position - 1;
                    bindItem(itemPosition, extHolder.avatarImage, extHolder.nameText, extHolder.locationText, extHolder.badgeImage, extHolder.vipImage, extHolder.levelText, extHolder.signatureText, extHolder.bioText, extHolder.headerLayout, extHolder.genderImage, extHolder.footerLayout);
                    ArrayList<String> imgs = items.get(itemPosition).getImgs();
                    loadImage(extHolder.extraImage, imgs, 0);
                }else if (getItemViewType(position) == ItemType.TYPE_NORMAL_TWO.ordinal()) {
                    ProfileMidHolder extWithExtraHolder = (ProfileMidHolder) holder;
                    int itemPosition = position - 1;
                    bindItem(itemPosition, extWithExtraHolder.avatarImage, extWithExtraHolder.nameText, extWithExtraHolder.locationText, extWithExtraHolder.badgeImage, extWithExtraHolder.vipImage, extWithExtraHolder.levelText, extWithExtraHolder.signatureText, extWithExtraHolder.bioText, extWithExtraHolder.headerLayout, extWithExtraHolder.genderImage, extWithExtraHolder.footerLayout);
                    ArrayList<String> imgs = items.get(itemPosition).getImgs();
                    loadImage(extWithExtraHolder.extraImage, imgs, 0);
                    loadImage(extWithExtraHolder.extraImageTwo, imgs, 1);
                }else if (getItemViewType(position) == ItemType.TYPE_NORMAL_THREE.ordinal()) {
                    ProfileFullHolder extWithExtraHolder = (ProfileFullHolder) holder;
                    int itemPosition = position - 1;
                    bindItem(itemPosition, extWithExtraHolder.avatarImage, extWithExtraHolder.nameText, extWithExtraHolder.locationText, extWithExtraHolder.badgeImage, extWithExtraHolder.vipImage, extWithExtraHolder.levelText, extWithExtraHolder.signatureText, extWithExtraHolder.bioText, extWithExtraHolder.headerLayout, extWithExtraHolder.genderImage, extWithExtraHolder.footerLayout);
                    ArrayList<String> imgs = items.get(itemPosition).getImgs();
                    loadImage(extWithExtraHolder.extraImage, imgs, 0);
                    loadImage(extWithExtraHolder.extraImageTwo, imgs, 1);
                    loadImage(extWithExtraHolder.extraImageThree, imgs, 2);
                }
            }
        } else {
            // Partial refresh: only like and comment state are updated
            if(position>items.size()){
                return;
            }
            PostBean post = null;
            // Row 0 is the top image and has no post, so post stays null there and that case does
            // not use it.
            if (getItemViewType(position) !=0){
                post = items.get(position - 1);
            }
            // Case numbers are ItemType ordinals: 0 is the top image and 1 to 4 are the four post
            // layouts. The footer's ordinal matches no case.
            switch (getItemViewType(position)) {
                case 1:
                    ProfileHolder profileHolder = (ProfileHolder) holder;
                    bindCompactItem(profileHolder.headerLayout, post, profileHolder.genderImage, profileHolder.signatureText, profileHolder.levelText);
                    break;
                case 2:
                    ProfileExtHolder nonAvatarProfileExtHolder = (ProfileExtHolder) holder;
                    bindCompactItem(nonAvatarProfileExtHolder.headerLayout, post, nonAvatarProfileExtHolder.genderImage, nonAvatarProfileExtHolder.signatureText, nonAvatarProfileExtHolder.levelText);
                    break;
                case 3:
                    ProfileMidHolder nonAvatarhProfileMidHolder = (ProfileMidHolder) holder;
                    bindCompactItem(nonAvatarhProfileMidHolder.headerLayout, post, nonAvatarhProfileMidHolder.genderImage, nonAvatarhProfileMidHolder.signatureText, nonAvatarhProfileMidHolder.levelText);
                    break;
                case 4:
                    ProfileFullHolder nonAvatarhProfileFullHolder = (ProfileFullHolder) holder;
                    bindCompactItem(nonAvatarhProfileFullHolder.headerLayout, post, nonAvatarhProfileFullHolder.genderImage, nonAvatarhProfileFullHolder.signatureText, nonAvatarhProfileFullHolder.levelText);
                    break;
                case 0:
                    // Without setAdInfo, the top row keeps its inflated content and gets no click
                    // handler.
                    if(adImageUrl==null){
                        return;
                    }
                    SingleImageHolder singleImageHolder = (SingleImageHolder) holder;
                    ImageLoader.loadImageFitXYTagged(context, adImageUrl, singleImageHolder.iconImage);
                    LogUtil.log("加载广告图片--->",adImageUrl);
                    singleImageHolder.iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When adTarget holds the literal text "null", the tap does nothing.
                            if("null".equals(adTarget)){
                                return;
                            }
                            openAdTarget();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The declaration order matters, because the payload switch uses the raw ordinals 0 to 4.
     */
    private enum ItemType {
        TOP_IMG,TYPE_NORMAL, TYPE_NORMAL_ONE, TYPE_NORMAL_TWO, TYPE_NORMAL_THREE, TYPE_FOOTER
    }


}
