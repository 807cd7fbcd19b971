/*
 * Drives a RecyclerView feed with a header row built from the first post's author, one row per
 * post in the shared items list, and an optional footer row at the end. Adapter position p maps to
 * items index p - 1, and getItemViewType picks each post's layout from its image count. A full
 * bind goes through bindItem plus one loadImage call per picture slot, while a bind with payloads
 * only refreshes like and comment state through bindPraise. The public update methods change the
 * caller's list in place and never notify, so callers must notify the adapter afterwards.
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
import com.ralreria.center.adapters.holder.FooterViewHolder;
import com.ralreria.center.adapters.holder.PostViewHolder;
import com.ralreria.center.adapters.holder.PostWithOneImageViewHolder;
import com.ralreria.center.adapters.holder.PostWithThreeImagesViewHolder;
import com.ralreria.center.adapters.holder.PostWithTwoImagesViewHolder;
import com.ralreria.center.adapters.holder.UserProfileViewHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.bean.ImageTarget;
import com.ralreria.center.bean.PayLayoutBean;
import com.ralreria.center.bean.PayParams;
import com.ralreria.center.bean.PostDetail;
import com.ralreria.center.utils.DateUtil;
import com.ralreria.center.utils.DensityUtil;
import com.ralreria.center.utils.ForumUtils;
import com.ralreria.center.utils.Logger;
import com.ralreria.center.utils.ScreenUtil;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CircleOfFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are compared by ordinal, so TOP_IMG is 0, TYPE_NORMAL 1 up to TYPE_NORMAL_THREE
     * 4, and TYPE_FOOTER 5. The payload switch in onBindViewHolder matches on the literal values 1
     * to 4, so reordering these constants breaks it.
     */
    private enum ItemType {
        TOP_IMG,
        TYPE_NORMAL,//普通的视图(没有图片)
        TYPE_NORMAL_ONE,//有一张图片的视图
        TYPE_NORMAL_TWO,//有两张图片的视图
        TYPE_NORMAL_THREE,//有三张图片的视图
        TYPE_FOOTER //底部视图
    }

    private Context context;
    /**
     * When non-null, this is an extra row after the last post, and every position calculation in
     * the adapter checks it.
     */
    private View footerView;
    /**
     * Held by reference and not copied, so changes made by the caller or by the update methods
     * here show up once the adapter is notified.
     */
    private ArrayList<PostDetail> items;
    private int imageWidth;//显示的图片的宽度
    private int imageHeight;//显示的图片的高度
    /**
     * Full screen width by 100dp, passed as the target size for each picture download in
     * loadImage.
     */
    private ImageSize imageSize;//需要下载的图片的尺寸
    private boolean clickable;//点击头像是否跳转到用户详情页面(否则查看大图)
    /**
     * Passed on to every PayLayoutBean built in bindItem.
     */
    private Handler handler;

    /**
     * 设置底部视图
     */
    public void setFooterView(View footerView) {
        // The notification depends on whether a footer existed before, because getItemCount
        // already reflects the new value once the field is assigned.
        boolean hadFooter = this.footerView != null;
        this.footerView = footerView;
        if (!hadFooter && footerView != null) {
            // Adding: with 5 posts the count becomes 7, so the footer is inserted at index 6.
            notifyItemInserted(getItemCount() - 1);
        } else if (hadFooter && footerView == null) {
            // Removing: with 5 posts the count drops to 6, and the old footer sat at index 6,
            // which equals the new count.
            notifyItemRemoved(getItemCount());
        } else {
            // Replacing one footer with another, or null with null, refreshes the last row; in the
            // null case that row is the last post.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public CircleOfFriendsAdapter(Context context, ArrayList<PostDetail>
            items, Handler handler, boolean clickable) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.clickable = clickable;
        // Every post picture is shown 100dp high and as wide as the screen; see loadImage.
        this.imageHeight = DensityUtil.dp2px(this.context, 100.0F);
        this.imageWidth = ScreenUtil.getScreenWidth(this.context);
        this.imageSize = new ImageSize(imageWidth, imageHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer type is honoured only while a footer view is set. Any type not matched below
        // falls through to the plain post layout at the end.
        if (footerView != null && viewType == ItemType.TYPE_FOOTER.ordinal()) {
            return new FooterViewHolder(footerView);
        }
        //头部显示用户动态(头像、昵称、签名等)
        if (viewType == ItemType.TOP_IMG.ordinal()) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_icon_user_blog, parent, false);
            return new UserProfileViewHolder(contentView);
        }

        //一张图的布局
        if (viewType == ItemType.TYPE_NORMAL_ONE.ordinal()) {
            View contentView = LayoutInflater.from(context).inflate(R.layout
                    .item_circle_of_friends_one, parent, false);
            return new PostWithOneImageViewHolder(contentView);
        }

        //两张图的布局
        if (viewType == ItemType.TYPE_NORMAL_TWO.ordinal()) {
            View contentView = LayoutInflater.from(context).inflate(R.layout
                    .item_circle_of_friends_two, parent, false);
            return new PostWithTwoImagesViewHolder(contentView);
        }

        //三张图的布局
        if (viewType == ItemType.TYPE_NORMAL_THREE.ordinal()) {
            View contentView = LayoutInflater.from(context).inflate(R.layout
                    .item_circle_of_friends_three, parent, false);
            return new PostWithThreeImagesViewHolder(contentView);
        }

        //普通帖子没有图片的布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_of_friends, parent, false);
        return new PostViewHolder(contentView);
    }

    /**
     * Left empty: RecyclerView calls the payload overload below, whose super call lands here, so
     * all binding lives in that overload.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The header row is always counted, even with a null or empty list; 3 posts plus a footer
        // give 5 rows.
        if (footerView != null) {
            return items != null ? items.size() + 2 : 2;
        } else {
            return items != null ? items.size() + 1 : 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The default implementation only calls the empty two-argument overload, so this call
        // binds nothing.
        super.onBindViewHolder(holder, position, payloads);

        // An empty payload list means a full bind. A non-empty one, as sent by
        // notifyItemChanged(position, payload), only refreshes like and comment state.
        if (payloads.isEmpty()) {
            // The footer view comes ready-made from setFooterView and needs no binding.
            if (getItemViewType(position) == ItemType.TYPE_FOOTER.ordinal()) {

            } else if (getItemViewType(position) == ItemType.TOP_IMG.ordinal() && items != null && !items.isEmpty()) {
                // The header reads the first post's author; with no post yet it stays blank.
                String iconUrl = items.get(0).getAuthorIcon();//items.get(0)代表楼主信息
                UserProfileViewHolder userHolder = (UserProfileViewHolder) holder;
                ImageLoader.displayIcon(iconUrl, userHolder.userIcon);
                userHolder.hatIcon.setBackgroundResource(ForumUtils.getCrownRes(items.get(0)
                        .getVipLevel()));
                userHolder.nickName.setText(items.get(0).getNickName());

                // Gender 2 selects the girl badge; every other value shows the boy badge.
                if (items.get(0).getGender() == 2) {//ta是女性
                    userHolder.sexIcon.setBackgroundResource(R.drawable.bg_sex_girl);
                } else {
                    userHolder.sexIcon.setBackgroundResource(R.drawable.bg_sex_boy);
                }
                // Official accounts get the official badge in place of a VIP level badge.
                if (items.get(0).getOfficialFlag() == 1) {
                    userHolder.vipIcon.setBackgroundResource(R.drawable.bg_mz_officials);
                } else {
                    userHolder.vipIcon.setBackgroundResource(ForumUtils.getVipRes(items.get(0)
                            .getVipLevel()));
                }
                userHolder.saySomething.setText(items.get(0).getSignature());
            } else if (getItemViewType(position) == ItemType.TYPE_NORMAL.ordinal()) {//普通的帖子(帖子列表没有图片,或是图片为0)
                PostViewHolder normalHolder = (PostViewHolder) holder;
                //position - 1是因为item的第一项是顶部楼主的信息
                bindItem(position - 1, normalHolder.userIcon, normalHolder.userName,
                        normalHolder.lastTime, normalHolder.sexIcon, normalHolder.vipIcon,
                        normalHolder.commentCount, normalHolder.praiseCount,
                        normalHolder.titleContent, normalHolder.contentLayout,
                        normalHolder.praiseIcon, normalHolder.likeLayout);
            } else if (getItemViewType(position) == ItemType.TYPE_NORMAL_ONE.ordinal()) {//帖子列表有一张图片
                PostWithOneImageViewHolder onePictureHolder = (PostWithOneImageViewHolder) holder;
                //position - 1是因为item的第一项是顶部楼主的信息
                bindItem(position - 1, onePictureHolder.userIcon, onePictureHolder.userName, onePictureHolder.lastTime,
                        onePictureHolder.sexIcon, onePictureHolder.vipIcon, onePictureHolder.commentCount,
                        onePictureHolder.praiseCount, onePictureHolder.titleContent,
                        onePictureHolder.contentLayout, onePictureHolder.praiseIcon,
                        onePictureHolder.likeLayout);

                // The post's image list is indexed from 0, with one loadImage call for each slot
                // this layout has.
                ArrayList<String> imageUrl = items.get(position - 1).getImages();

                loadImage(onePictureHolder.firstImage, imageUrl, 0);
            } else if (getItemViewType(position) == ItemType.TYPE_NORMAL_TWO.ordinal()) {//帖子列表有两张图片
                PostWithTwoImagesViewHolder twoPictureHolder = (PostWithTwoImagesViewHolder) holder;
                //position - 1是因为item的第一项是顶部楼主的信息
                bindItem(position - 1, twoPictureHolder.userIcon, twoPictureHolder.userName,
                        twoPictureHolder.lastTime, twoPictureHolder.sexIcon,
                        twoPictureHolder.vipIcon, twoPictureHolder.commentCount,
                        twoPictureHolder.praiseCount, twoPictureHolder.titleContent,
                        twoPictureHolder.contentLayout, twoPictureHolder.praiseIcon,
                        twoPictureHolder.likeLayout);

                ArrayList<String> imageUrl = items.get(position - 1).getImages();
                loadImage(twoPictureHolder.firstImage, imageUrl, 0);
                loadImage(twoPictureHolder.secondImage, imageUrl, 1);
            } else if (getItemViewType(position) == ItemType.TYPE_NORMAL_THREE.ordinal()) {//帖子列表有三张图片
                PostWithThreeImagesViewHolder threePictureHolder = (PostWithThreeImagesViewHolder) holder;
                //position - 1是因为item的第一项是顶部楼主的信息
                bindItem(position - 1, threePictureHolder.userIcon, threePictureHolder.userName,
                        threePictureHolder.lastTime, threePictureHolder.sexIcon,
                        threePictureHolder.vipIcon, threePictureHolder.commentCount,
                        threePictureHolder.praiseCount, threePictureHolder.titleContent,
                        threePictureHolder.contentLayout, threePictureHolder.praiseIcon,
                        threePictureHolder.likeLayout);

                ArrayList<String> imageUrl = items.get(position - 1).getImages();
                loadImage(threePictureHolder.firstImage, imageUrl, 0);
                loadImage(threePictureHolder.secondImage, imageUrl, 1);
                loadImage(threePictureHolder.thirdImage, imageUrl, 2);
            }
        } else {
            // Payload bind: the row is refreshed only when its type is one of the four post
            // layouts.
            int item_type = 0;
            // Skips the footer row: with 3 posts it sits at position 4, which is past
            // items.size().
            if (position > items.size()) {
                return;
            }
            // The header at position 0 has type 0, so item_type stays 0, no post is read and no
            // switch case matches.
            if (getItemViewType(position) != 0) {
                item_type = getItemViewType(position);
            }
            PostDetail post = null;
            if (item_type != 0) {
                //position - 1是因为item的第一项是顶部楼主的信息
                post = items.get(position - 1);
            }
            Logger.logInfo("点赞类型--->", item_type + "");
            // Cases 1 to 4 are the ordinals of TYPE_NORMAL through TYPE_NORMAL_THREE.
            switch (item_type) {
                case 1:
                    PostViewHolder normalHolder = (PostViewHolder) holder;
                    bindPraise(normalHolder.contentLayout, post, normalHolder.praiseIcon,
                            normalHolder.praiseCount, normalHolder.commentCount);

                    break;
                case 2:
                    PostWithOneImageViewHolder onePictureHolder = (PostWithOneImageViewHolder) holder;
                    bindPraise(onePictureHolder.contentLayout, post, onePictureHolder.praiseIcon,
                            onePictureHolder.praiseCount, onePictureHolder.commentCount);
                    break;
                case 3:
                    PostWithTwoImagesViewHolder twoPictureHolder = (PostWithTwoImagesViewHolder) holder;
                    bindPraise(twoPictureHolder.contentLayout, post, twoPictureHolder.praiseIcon,
                            twoPictureHolder.praiseCount, twoPictureHolder.commentCount);
                    break;
                case 4:
                    PostWithThreeImagesViewHolder threePictureHolder = (PostWithThreeImagesViewHolder) holder;
                    bindPraise(threePictureHolder.contentLayout, post, threePictureHolder.praiseIcon,
                            threePictureHolder.praiseCount, threePictureHolder.commentCount);
                    break;
            }
        }

    }

    /**
     * Refreshes a post row's like and comment counts after a payload notification and rebinds the
     * row click with the post's current status. Status 1 marks the post as liked and plays the
     * like animation on the icon. Any other status leaves the icon as it was, so resetting it to
     * unliked needs a full bind through bindItem.
     */
    private void bindPraise(RelativeLayout contentLayout, PostDetail post,
                            ImageView praiseIcon, TextView praiseCount, TextView commentCount) {
        if (post.getStatus() == 1) {
            praiseIcon.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
            ForumUtils.playPointAnimation(context, praiseIcon);
        }
        praiseCount.setText(String.valueOf(post.getLikeSum()));
        commentCount.setText(String.valueOf(post.getCommentSum()));

        // These are the same click parameters bindItem builds: username as order number, post ID
        // as body, account ID as subject and like status as amount. Rebuilding them here means the
        // row click sees the status as it is now.
        PayParams.Builder builder = new PayParams.Builder();
        PayParams params = builder.setOrderNo(post.getUsername()).
                setBody(post.getPostId())//帖子的ID赋值给body
                .setSubject(post.getAccountId()).setAmount(post.getStatus()).build();//整型传值
        ForumUtils.bindPostClick(contentLayout, context, params);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the list holds.
        if (position == 0) {//意味着所有的帖子详情都有楼主的信息
            return ItemType.TOP_IMG.ordinal();
        } else {
            // Checked before the post lookup, so the footer position, items.size() + 1, is never
            // used as a list index.
            if (footerView != null && position == getItemCount() - 1) {//当前的视图为底部的footer
                return ItemType.TYPE_FOOTER.ordinal();
            } else {
                if (items.get(position - 1).isHasImages()) {//检查该帖子有多少图片
                    // One or two images each get their own layout. Any other count falls to the
                    // three-image layout, which loads only indices 0 to 2.
                    switch (items.get(position - 1).getImages().size()) {
                        case 1:
                            return ItemType.TYPE_NORMAL_ONE.ordinal();
                        case 2:
                            return ItemType.TYPE_NORMAL_TWO.ordinal();
                        default:
                            return ItemType.TYPE_NORMAL_THREE.ordinal();
                    }
                }
                // Posts flagged as having no images use the text-only layout.
                return ItemType.TYPE_NORMAL.ordinal();
            }
        }
    }

    /**
     * Fills the views shared by all four post layouts for one post, then wires three clicks: the
     * like area, the whole row and the avatar.
     */
    private void bindItem(int position, CircleShaderImageView userIcon,
                          TextView userName, TextView lastTime, ImageView sexIcon,
                          ImageView vipIcon, TextView commentCount,
                          TextView praiseCount, JustifyTextView titleContent,
                          RelativeLayout contentLayout, ImageView praiseIcon,
                          LinearLayout likeLayout) {
        // position here is an items index, which is the adapter position minus one. A null
        // nickname falls back to the username below.
        PostDetail post = items.get(position);
        //头像
        ImageLoader.displayIcon(post.getAuthorIcon(), userIcon);
        //用户名
        userName.setText(post.getNickName() == null ? post.getUsername() : post.getNickName());
        //帖子的发表时间

        String timeLabel = DateUtil.getTimeAgo(post.getAddTime());
        lastTime.setText(timeLabel);
        //性别
        if (2 == post.getGender()) {
            sexIcon.setBackgroundResource(R.drawable.bg_sex_girl);
        } else {
            sexIcon.setBackgroundResource(R.drawable.bg_sex_boy);
        }
        // The like icon is set both ways because rows are recycled between liked and unliked
        // posts.
        if (post.getStatus() == 1) {
            praiseIcon.setBackgroundResource(R.drawable.bg_point_of_praise_ture);
        } else {
            praiseIcon.setBackgroundResource(R.drawable.bg_point_of_praise_false);
        }
        // The VIP icon's parent must be a RelativeLayout for this cast. Its width switches between
        // 24dp for the official badge and 15dp for level badges, and it is set on every bind so
        // recycled rows get the right width.
        RelativeLayout.LayoutParams vipParams = (RelativeLayout.LayoutParams) vipIcon.getLayoutParams();
        if (post.getOfficialFlag() == 1) {
            vipParams.width = DensityUtil.dp2px(context, 24.0F);
            vipIcon.setLayoutParams(vipParams);
            vipIcon.setBackgroundResource(R.drawable.bg_mz_officials);
        } else {
            vipParams.width = DensityUtil.dp2px(context, 15.0F);
            vipIcon.setLayoutParams(vipParams);
            vipIcon.setBackgroundResource(ForumUtils.getVipRes(post.getVipLevel()));
        }
        commentCount.setText(String.valueOf(post.getCommentSum()));
        praiseCount.setText(String.valueOf(post.getLikeSum()));
        // Emoji aliases in the stored title are converted to Unicode characters before display.
        titleContent.setText(com.vdurmont.emoji.EmojiParser.parseToUnicode(post.getTitle()));


        // The third argument adds one to the items index, giving back the adapter position.
        PayLayoutBean payLayoutBean = new PayLayoutBean(likeLayout,handler,String.valueOf(position + 1),post.getPostId(),
                context,true);
        //设置赞的点击事件
        ForumUtils.bindLikeClick(payLayoutBean);

        PayParams.Builder builder = new PayParams.Builder();
        PayParams params = builder.setOrderNo(post.getUsername()).
                setBody(post.getPostId())//帖子的ID赋值给body
                .setSubject(post.getAccountId()).setAmount(post.getStatus()).build();//整型传值

        //帖子整个item的点击事件
        ForumUtils.bindPostClick(contentLayout, context, params);

        if (clickable) {//点击头像能跳转到用户详情页面
            //左侧头像的点击事件
            ImageTarget target = new ImageTarget(userIcon, post.getUsername(), context);
            ForumUtils.bindUserClick(target);
        } else {//点击头像能查看大图
            // With clickable false, tapping the avatar opens it as a one-image gallery. Nothing is
            // bound when toFullUrl returns null.
            String fullUrl = ImageLoader.toFullUrl(post.getAuthorIcon());
            if (fullUrl != null) {
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(fullUrl);
                ForumUtils.bindImageClick(imageUrls, 0, userIcon, context);
            }
        }
    }

    /**
     * @param add 加号:true减号:false
     */
    public void updateLikeState(int position, int likeSum, boolean add, int statusUndigging) {
        // position is a 0-based items index, not an adapter position. Out-of-range positions are
        // ignored, and nothing is notified here.
        if (items != null && position < items.size() && position >= 0) {
            // A likeSum of -1 keeps the stored count.
            if (likeSum != -1) {
                items.get(position).setLikeSum(likeSum);
            }
            // A statusUndigging of 0 adds one on top of the count just stored: likeSum 10 with
            // statusUndigging 0 stores 11.
            if (statusUndigging == 0) {
                int originLike = items.get(position).getLikeSum();
                items.get(position).setLikeSum(originLike + 1);
            }
            if (add) {//加号
                items.get(position).setStatus(1);
            } else {//减号
                items.get(position).setStatus(0);
            }
        }
    }

    public void updateItemCount(int position, int i) {//更新评论数
        // This also takes an items index. The stored comment count becomes i, and nothing is
        // notified.
        if (items != null && position < items.size()) {
            items.get(position).setCommentSum(i);
        }
    }

    public boolean isPraisable(int position) {
        // Returns false for a null list, for an index past the end, and for a post whose status is
        // already 1.
        return items != null && position < items.size()
                && items.get(position).getStatus() != 1;
    }

    public ArrayList<PostDetail> getItems() {
        // Returns the live list itself, or null when none was given.
        return items != null ? items : null;
    }

    public void removeItem(String postId) {
        if (items == null) {
            return;
        }
        // Only the first post with a matching ID is removed, and postId must not be null because
        // equals is called on it. Returning right after the removal stops the loop before it reads
        // past the shortened list.
        int length = items.size();
        for (int i = 0; i < length; i++) {
            if (postId.equals(items.get(i).getPostId())) {
                items.remove(i);
                return;
            }
        }
    }

    public void addItems(ArrayList<PostDetail> postDetails) {
        // Appends to the shared list. The call does nothing if the argument is null or the adapter
        // has no list.
        if (items != null && postDetails != null) {
            items.addAll(postDetails);
        }
    }

    private void loadImage(final ImageView imageView, final ArrayList<String> imageUrls, final int position) {
        // The image's parent must be a LinearLayout. Each picture is set to the full screen width
        // and 100dp high.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = this.imageWidth;
        lp.height = this.imageHeight;
        imageView.setLayoutParams(lp);

        // The URL is stored as the tag so that a late callback for a recycled view can tell that
        // the view now shows a different picture.
        imageView.setTag(imageUrls.get(position));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrls.get(position), imageSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The same placeholder is shown while loading and after a failure.
                imageView.setImageResource(R.drawable.bg_error_circle);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setImageResource(R.drawable.bg_error_circle);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Drops bitmaps whose URL no longer matches the view's tag.
                if (s.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                    // The gallery click is bound only after a successful load and opens the full
                    // image list at this picture's index.
                    ForumUtils.bindImageClick(imageUrls, position, imageView, context);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }
}
