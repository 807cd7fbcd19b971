/*
 * Drives a RecyclerView feed where adapter position 0 is an advertisement image, positions 1 to
 * items.size() show posts at index position - 1, and, when a header view has been set, one extra
 * last position shows that view. getItemViewType picks a layout from each post's image count, and
 * onCreateViewHolder inflates the matching holder. All binding happens in the payload overload of
 * onBindViewHolder: an empty payload list binds a whole post row, while a non-empty one refreshes
 * only like and comment data or, at position 0, the ad stored by setAdInfo. None of the list
 * helpers call a notify method, so the caller has to notify for rows to redraw.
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

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ralreria.center.R;
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.activity.H5Activity;
import com.ralreria.center.adapters.holder.FooterViewHolder;
import com.ralreria.center.adapters.holder.PostViewHolder;
import com.ralreria.center.adapters.holder.PostWithOneImageViewHolder;
import com.ralreria.center.adapters.holder.PostWithThreeImagesViewHolder;
import com.ralreria.center.adapters.holder.PostWithTwoImagesViewHolder;
import com.ralreria.center.adapters.holder.TopImageViewHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.bean.ImageTarget;
import com.ralreria.center.bean.PayLayoutBean;
import com.ralreria.center.bean.PayParams;
import com.ralreria.center.bean.PostDetail;
import com.ralreria.center.utils.AdNavigator;
import com.ralreria.center.utils.DateUtil;
import com.ralreria.center.utils.DensityUtil;
import com.ralreria.center.utils.ForumUtils;
import com.ralreria.center.utils.Logger;
import com.ralreria.center.utils.ScreenUtil;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each constant's ordinal is its view type number; the payload branch of onBindViewHolder
     * switches on the literal values 0 to 4, so reordering the constants would break that switch.
     */
    private enum FeedViewType {
        TOP_IMG, TYPE_NORMAL, TYPE_NORMAL_ONE, TYPE_NORMAL_TWO, TYPE_NORMAL_THREE, TYPE_FOOTER
    }

    /**
     * Height in pixels of every grid image (100dp), also the height of the target size handed to
     * the image loader.
     */
    private int imageSize;
    /**
     * When non-null, this view fills one extra position after the last post, wrapped in a
     * FooterViewHolder.
     */
    private View headerView;
    private Context context;
    private int screenWidth;
    /**
     * Handed to every like-click binding through PayLayoutBean.
     */
    private Handler handler;
    private ImageSize imageOptions;
    private ArrayList<PostDetail> items;
    /**
     * When true, tapping an avatar opens the author's user target; when false, it opens the avatar
     * as a one-image viewer.
     */
    private boolean compactImages = false;
    //-----------以下是广告属性------------
    private String adType;//广告类型
    private String adTargetId;//广告目标id
    private String adImageUrl;//广告大图的url


    /**
     * The notify index is computed after the field changes. Example with 10 posts: adding a header
     * makes getItemCount() 12, so position 11 is inserted; removing it makes the count 11, which
     * is exactly the position the footer had.
     */
    public void setHeaderView(View v) {
        boolean hadHeader = headerView != null;
        headerView = v;
        if (!hadHeader && v != null) {
            notifyItemInserted(getItemCount() - 1);
        } else if (hadHeader && v == null) {
            notifyItemRemoved(getItemCount());
        } else {
            // Reached when one header view replaces another, and also when null replaces null; the
            // last position is refreshed.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Keeps the caller's list object itself, so edits made through this adapter change that list.
     * Image size and screen width are computed once here.
     */
    public CircleFriendsAdapter(Context context, ArrayList<PostDetail> items, Handler handler, boolean compactImages) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.compactImages = compactImages;
        this.imageSize = DensityUtil.dip2px(this.context, 100.0F);
        this.screenWidth = ScreenUtil.getScreenWidth(this.context);
        this.imageOptions = new ImageSize(screenWidth, imageSize);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer check needs headerView because the footer holder wraps that view instead of
        // an inflated layout.
        if (headerView != null && viewType == FeedViewType.TYPE_FOOTER.ordinal()) {
            return new FooterViewHolder(headerView);
        }
        if (viewType == FeedViewType.TOP_IMG.ordinal()) {
            View root = LayoutInflater.from(context).inflate(R.layout.circle_of_top_img, parent, false);
            return new TopImageViewHolder(root);
        }
        if (viewType == FeedViewType.TYPE_NORMAL_ONE.ordinal()) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_circle_of_friends_one, parent, false);
            return new PostWithOneImageViewHolder(root);
        } else if (viewType == FeedViewType.TYPE_NORMAL_TWO.ordinal()) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_circle_of_friends_two, parent, false);
            return new PostWithTwoImagesViewHolder(root);
        } else if (viewType == FeedViewType.TYPE_NORMAL_THREE.ordinal()) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_circle_of_friends_three, parent, false);
            return new PostWithThreeImagesViewHolder(root);
        }
        // TYPE_NORMAL and any type not matched above fall back to the plain post layout.
        View root = LayoutInflater.from(context).inflate(R.layout.item_circle_of_friends, parent, false);
        return new PostViewHolder(root);
    }

    /**
     * RecyclerView calls this overload; the two-argument one is empty, so this method holds all
     * binding, and the super call only reaches that empty overload.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // A full bind. The ad row at position 0 is not drawn here; its image is only loaded when a
        // payload bind reaches position 0.
        if (payloads.isEmpty()) {
            if (getItemViewType(position) == FeedViewType.TYPE_FOOTER.ordinal() ||
                    getItemViewType(position) == FeedViewType.TOP_IMG.ordinal()) return;
            if (getItemViewType(position) == FeedViewType.TYPE_NORMAL.ordinal()) {
                PostViewHolder pvh = (PostViewHolder) holder;
                // Adapter position minus one is the index in items, because position 0 is the ad
                // row.
                bindNormalItem(position - 1, pvh.userIcon, pvh.userName, pvh.lastTime, pvh.sexIcon, pvh.vipIcon, pvh.commentCount, pvh.praiseCount, pvh.titleContent, pvh.contentLayout, pvh.praiseIcon, pvh.likeLayout);
            } else if (getItemViewType(position) == FeedViewType.TYPE_NORMAL_ONE.ordinal()) {
                PostWithOneImageViewHolder pwoivh = (PostWithOneImageViewHolder) holder;
                bindNormalItem(position - 1, pwoivh.userIcon, pwoivh.userName, pwoivh.lastTime, pwoivh.sexIcon, pwoivh.vipIcon, pwoivh.commentCount, pwoivh.praiseCount, pwoivh.titleContent, pwoivh.contentLayout, pwoivh.praiseIcon, pwoivh.likeLayout);
                ArrayList<String> images = items.get(position - 1).getImages();
                loadGridImage(pwoivh.firstImage, images, 0);
            } else if (getItemViewType(position) == FeedViewType.TYPE_NORMAL_TWO.ordinal()) {
                PostWithTwoImagesViewHolder pwtivh = (PostWithTwoImagesViewHolder) holder;
                bindNormalItem(position - 1, pwtivh.userIcon, pwtivh.userName, pwtivh.lastTime, pwtivh.sexIcon, pwtivh.vipIcon, pwtivh.commentCount, pwtivh.praiseCount, pwtivh.titleContent, pwtivh.contentLayout, pwtivh.praiseIcon, pwtivh.likeLayout);
                ArrayList<String> images = items.get(position - 1).getImages();
                loadGridImage(pwtivh.firstImage, images, 0);
                loadGridImage(pwtivh.secondImage, images, 1);
            } else if (getItemViewType(position) == FeedViewType.TYPE_NORMAL_THREE.ordinal()) {
                PostWithThreeImagesViewHolder pwtivh = (PostWithThreeImagesViewHolder) holder;
                bindNormalItem(position - 1, pwtivh.userIcon, pwtivh.userName, pwtivh.lastTime, pwtivh.sexIcon, pwtivh.vipIcon, pwtivh.commentCount, pwtivh.praiseCount, pwtivh.titleContent, pwtivh.contentLayout, pwtivh.praiseIcon, pwtivh.likeLayout);
                ArrayList<String> images = items.get(position - 1).getImages();
                // Only the first three URLs are shown, even when a post has more.
                loadGridImage(pwtivh.firstImage, images, 0);
                loadGridImage(pwtivh.secondImage, images, 1);
                loadGridImage(pwtivh.thirdImage, images, 2);
            }
        } else {//payloads不为空版
            // Skips the footer position, which is items.size() + 1 when a header view is set.
            if (position > items.size()) return;
            int type = getItemViewType(position);
            PostDetail bean = null;
            // Position 0 has no post, so bean stays null in the ad case, which never reads it.
            if (type != FeedViewType.TOP_IMG.ordinal()) {
                bean = items.get(position - 1);
            }
            // Cases are FeedViewType ordinals; the footer needs no case because the guard above
            // already excluded its position.
            switch (type) {
                case 0://广告
                    // With no ad info stored yet, the row keeps whatever it showed.
                    if (adImageUrl == null) return;
                    ImageLoader.displayAdvertisement(context, adImageUrl, ((TopImageViewHolder) holder).topImage);
                    Logger.logInfo("加载广告图片--->", adImageUrl);
                    ((TopImageViewHolder) holder).topImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A target id stored as the literal text "null" makes the tap do
                            // nothing.
                            if ("null".equals(adTargetId)) return;
                            openAdTarget();
                        }
                    });
                    break;
                case 1:
                    PostViewHolder pvh = (PostViewHolder) holder;
                    bindPraiseInfo(pvh.contentLayout, bean, pvh.praiseIcon, pvh.praiseCount, pvh.commentCount);
                    break;
                case 2:
                    PostWithOneImageViewHolder pwoivh = (PostWithOneImageViewHolder) holder;
                    bindPraiseInfo(pwoivh.contentLayout, bean, pwoivh.praiseIcon, pwoivh.praiseCount, pwoivh.commentCount);
                    break;
                case 3:
                    PostWithTwoImagesViewHolder pwtivh = (PostWithTwoImagesViewHolder) holder;
                    bindPraiseInfo(pwtivh.contentLayout, bean, pwtivh.praiseIcon, pwtivh.praiseCount, pwtivh.commentCount);
                    break;
                case 4:
                    PostWithThreeImagesViewHolder pwtivh1 = (PostWithThreeImagesViewHolder) holder;
                    bindPraiseInfo(pwtivh1.contentLayout, bean, pwtivh1.praiseIcon, pwtivh1.praiseCount, pwtivh1.commentCount);
                    break;
            }
        }
    }

    /**
     * Empty; binding is done by the payload overload above.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    //--------点击广告栏响应事件-------
    private void openAdTarget() {
        // The shared bundle carries the target id as the content URL and marks the ad as not the
        // first one; every type except "post" launches with it.
        Bundle bundle = new Bundle();
        bundle.putBoolean(AdActivity.EXTRA_IS_FIRST_AD, false);
        bundle.putString(AdActivity.EXTRA_CONT_URL, adTargetId);
        Logger.logInfo("游戏圈广告类型为", adType);
        // An adType matching none of the cases opens nothing.
        switch (adType) {
            case "web":
                AdNavigator.startActivityForResultDefault(context, AdActivity.class, bundle);
                break;
            // Posts need a separate bundle keyed by postId, with fixed logon name and account id
            // values and isLike -1, and start without a result request.
            case "post": {
                Bundle postBundle = new Bundle();
                postBundle.putString("logonName", "demo_user");
                postBundle.putString("accountId", "10000000");
                postBundle.putInt("isLike", -1);
                postBundle.putString("postId", adTargetId);
                AdNavigator.startActivity(context, DetailsOfThePostActivity.class, postBundle);
                break;
            }
            case "game":
                AdNavigator.startActivityForResultDefault(context, GameActivity.class, bundle);
                break;
            case "gift":
                AdNavigator.startActivityForResultDefault(context, GiftActivity.class, bundle);
                break;
            case "h5":
                AdNavigator.startActivityForResultDefault(context, H5Activity.class, bundle);
                break;
        }
    }

    /**
     * Only stores the values; the ad row changes when position 0 is next bound with a payload,
     * which the caller has to trigger.
     */
    public void setAdInfo(String imageUrl, String adType, String targetId) {
        this.adImageUrl = imageUrl;
        this.adType = adType;
        this.adTargetId = targetId;
    }

    /**
     * 对点赞动画，数字，以及相关详情页的点击事件进行绑定，增加代码重用度
     */
    private void bindPraiseInfo(RelativeLayout postContentLayout, PostDetail bean, ImageView praiseIcon, TextView praiseCount, TextView commentCount) {
        // Only the liked state (status 1) is applied: the icon switches and the animation plays,
        // while any other status leaves the icon as it was.
        if (bean.getStatus() == 1) {
            praiseIcon.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
            ForumUtils.playPointAnimation(context, praiseIcon);
        }
        praiseCount.setText(String.valueOf(bean.getLikeSum()));
        commentCount.setText(String.valueOf(bean.getCommentSum()));
        // The PayParams fields carry post data for the detail click: username as order number,
        // postId as body, accountId as subject, and amount fixed at 1 here, whereas bindNormalItem
        // passes the post's status.
        PayParams payParams = new PayParams.Builder().setOrderNo(bean.getUsername()).setBody(bean.getPostId())
                .setSubject(bean.getAccountId()).setAmount(1).build();
        ForumUtils.bindPostClick(postContentLayout, context, payParams);
    }

    /**
     * 对Normal-Item的数据项进行绑定
     *
     * @param position 数据项在items的下标
     */
    private void bindNormalItem(final int position, CircleShaderImageView userIcon, TextView userName, TextView lastTime, ImageView sexIcon,
                                ImageView vipIcon, TextView commentCount, TextView praiseCount, JustifyTextView titleContent,
                                RelativeLayout postContentLayout, ImageView praiseIcon, LinearLayout likeLayout) {
        PostDetail bean = items.get(position);
        // The placeholder is set first so a recycled row does not keep the previous author's
        // avatar while the new one loads.
        userIcon.setImageResource(R.drawable.bg_error_icon);
        ImageLoader.displayIcon(bean.getAuthorIcon(), userIcon);
        // Falls back to the username only when the nickname is null; an empty nickname is shown as
        // is.
        userName.setText(bean.getNickName() == null ? bean.getUsername() : bean.getNickName());
        lastTime.setText(DateUtil.getTimeAgo(bean.getAddTime()));
        // Gender 2 shows the girl icon; every other value shows the boy icon.
        if ((2 == bean.getGender())) sexIcon.setBackgroundResource(R.drawable.bg_sex_girl);
        else sexIcon.setBackgroundResource(R.drawable.bg_sex_boy);
        if (bean.getStatus() == 1) praiseIcon.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
        else praiseIcon.setBackgroundResource(R.drawable.bg_point_of_praise_false);

        /**官方用户 显示V*/
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vipIcon.getLayoutParams();
        // Official accounts get a 24dp badge; others get a 15dp badge picked by VIP level. The
        // width is written on every bind because a recycled row keeps the previous post's params.
        if (bean.getOfficialFlag() == 1) {
            lp.width = DensityUtil.dip2px(context, 24.0F);
            vipIcon.setLayoutParams(lp);
            vipIcon.setBackgroundResource(R.drawable.bg_mz_officials);
        } else {
            lp.width = DensityUtil.dip2px(context, 15.0F);
            vipIcon.setLayoutParams(lp);
            vipIcon.setBackgroundResource(ForumUtils.getVipRes(bean.getVipLevel()));
        }

        commentCount.setText(String.valueOf(bean.getCommentSum()));
        praiseCount.setText(String.valueOf(bean.getLikeSum()));
        // EmojiParser turns emoji aliases in the title into Unicode characters.
        titleContent.setText(com.vdurmont.emoji.EmojiParser.parseToUnicode(bean.getTitle()));
        //绑定点赞事件
        PayLayoutBean payLayoutBean = new PayLayoutBean(likeLayout, handler, String.valueOf(position + 1), bean.getPostId(), context, true);
        ForumUtils.bindLikeClick(payLayoutBean);
        //跳转到详情页，请求详情页数据时需要用到作者的username和accountId
        PayParams payParams = new PayParams.Builder().setOrderNo(bean.getUsername()).setBody(bean.getPostId())
                .setSubject(bean.getAccountId()).setAmount(bean.getStatus()).build();
        ForumUtils.bindPostClick(postContentLayout, context, payParams);
        if (compactImages) {
            ImageTarget imageTarget = new ImageTarget(userIcon, bean.getUsername(), context);
            ForumUtils.bindUserClick(imageTarget);
        } else {
            //直接点击图片的话，弹出当前用户头像
            String iconUrl = ImageLoader.toFullUrl(bean.getAuthorIcon());
            // This early return is the method's last step, so without a full URL only the avatar
            // click is left unbound.
            if (null == iconUrl) return;
            ArrayList<String> urls = new ArrayList<>();
            urls.add(iconUrl);
            ForumUtils.bindImageClick(urls, 0, userIcon, context);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the ad row even when items is empty.
        if (position == 0) {
            return FeedViewType.TOP_IMG.ordinal();
        }
        // Checked before the item lookup, since the footer position has no post behind it.
        if (headerView != null && position == getItemCount() - 1) {
            return FeedViewType.TYPE_FOOTER.ordinal();
        }
        // A post marked with images picks a layout by count: 1 gives ONE, 2 gives TWO, any other
        // count gives THREE; for example 5 images give TYPE_NORMAL_THREE.
        if (items.get(position - 1).isHasImages()) {
            int count = items.get(position - 1).getImages().size();
            if (count == 1) {
                return FeedViewType.TYPE_NORMAL_ONE.ordinal();
            } else if (count == 2) {
                return FeedViewType.TYPE_NORMAL_TWO.ordinal();
            } else {
                return FeedViewType.TYPE_NORMAL_THREE.ordinal();
            }
        }
        return FeedViewType.TYPE_NORMAL.ordinal();
    }

    @Override
    public int getItemCount() {
        //原始的itemCount
        int count = items != null ? items.size() + 1 : 1;
        if (headerView != null) {
            count++;
        }
        return count;
    }


    //以下是常用工具方法
    public boolean canLike(int position) {
        // True only for an in-range index whose post is not already liked (status 1); null items
        // give false. The position here indexes items directly, not the adapter.
        return items != null && position < items.size() ? items.get(position).getStatus() != 1 : false;
    }

    /**
     * Writes only the comment count; the status is untouched.
     */
    public void setItemStatus(int position, int commentSum) {
        items.get(position).setCommentSum(commentSum);
    }

    /**
     * Both updates can apply in one call: likeSum 5 with likeSumAdd 0 stores 5 and then adds one,
     * giving 6. A likeSum of -1 keeps the current count. Indices outside the list are ignored.
     */
    public void updateItem(int position, int likeSum, boolean status, int likeSumAdd) {
        if (items != null && position < items.size() && position >= 0) {
            if (likeSum != -1) items.get(position).setLikeSum(likeSum);
            if (likeSumAdd == 0)
                items.get(position).setLikeSum(items.get(position).getLikeSum() + 1);
            if (status) items.get(position).setStatus(1);
            else items.get(position).setStatus(0);
        }
    }

    /**
     * Returns the live backing list, so edits to it show on the next bind.
     */
    public ArrayList<PostDetail> getItems() {
        return items != null ? items : null;
    }

    /**
     * The given list is changed in place: current posts are appended to it and it becomes the
     * backing list, so the caller and this adapter then share that object. Nothing happens if
     * either list is null.
     */
    public void prependItems(ArrayList<PostDetail> items) {
        if (this.items != null && items != null) {
            items.addAll(this.items);
            this.items = items;
        }
    }

    /**
     * Removes only the first post with a matching id and stops; no match leaves the list
     * unchanged.
     */
    public void removeItemById(String postId) {
        if (items == null) return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (postId.equals(items.get(i).getPostId())) {
                items.remove(i);
                return;
            }
        }
    }

    /**
     * Returns null for a missing or empty list.
     */
    public String getFirstItemId() {
        return (items == null || items.size() == 0) ? null : items.get(0).getPostId();
    }

    /**
     * Appends in place to the existing list; a null on either side does nothing.
     */
    public void appendItems(ArrayList<PostDetail> items) {
        if (this.items != null && items != null) {
            this.items.addAll(items);
        }
    }


    /**
     * 加载文章图片列表的图片
     *
     * @param imageView 待显示图片的视图
     * @param imageUrls 图片url列表
     * @param index     要加载的图片在列表中的下标
     */
    private void loadGridImage(final ImageView imageView, final ArrayList<String> imageUrls, final int index) {
        // The cast requires each grid image to sit in a LinearLayout. Every image gets full screen
        // width and 100dp height, matching the loader's target size.
        LinearLayout.LayoutParams lp_1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp_1.width = screenWidth;
        lp_1.height = imageSize;
        imageView.setLayoutParams(lp_1);
        // The URL tag lets the callback check that the view still belongs to this image after it
        // is recycled.
        imageView.setTag(imageUrls.get(index));
        // loadImage only fetches the bitmap; the listener decides whether and where to show it.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrls.get(index), imageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setImageResource(R.drawable.bg_error_circle);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                imageView.setImageResource(R.drawable.bg_error_circle);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A late result for a view now tagged with another URL is dropped, and the click
                // that opens the image list is bound only after a matching load succeeds.
                if (imageUri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                    ForumUtils.bindImageClick(imageUrls, index, imageView, context);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
}
