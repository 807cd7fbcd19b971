/*
 * Feeds a RecyclerView with a profile header at position 0, one card per PostBean and an optional
 * footer view at the end. getItemCount and getItemViewType map adapter positions onto the shared
 * items list, shifted by one for the header, and onCreateViewHolder inflates one of four card
 * layouts according to how many images a post has. The three-argument onBindViewHolder does a full
 * bind through bindNormalItem and loadImage when there is no payload. With a payload, it refreshes
 * only the like and comment figures through bindTopItem. The mutators change items in place
 * without notifying, and the ItemType ordinals double as the literal integers in the payload
 * switch.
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
import com.ralreria.center.adapters.holders.AvatarHolder;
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
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ScreenUtil;
import com.ralreria.center.util.TimeUtil;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

import java.util.ArrayList;
import java.util.List;

public class GameCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Post list where index i is shown at adapter position i + 1, because position 0 is the
     * header. The constructor keeps the caller's list object, so changes made here show up there
     * too.
     */
    private ArrayList<PostBean> items;
    private Context context;
    /**
     * Passed to every LayoutHolder that bindNormalItem registers.
     */
    private Handler handler;
    /**
     * When non-null, one extra last row shows this view, which changes both getItemCount and
     * getItemViewType.
     */
    private View footerView;
    /**
     * Thumbnail box set in the constructor: full screen width by 100 dp converted to pixels.
     * loadImage applies it to every post image.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Picks, in bindNormalItem, between loading the avatar through loadUserAvatar (true) and
     * attaching an icon preview (false).
     */
    private boolean showDetail;

    /**
     * Target size handed to Universal Image Loader so bitmaps are decoded for the thumbnail box.
     */
    private com.nostra13.universalimageloader.core.assist.ImageSize displayOptions;

    /**
     * View type ids are the ordinals: TOP_IMG 0, TYPE_NORMAL 1, TYPE_NORMAL_ONE 2, TYPE_NORMAL_TWO
     * 3, TYPE_NORMAL_THREE 4, TYPE_FOOTER 5. The payload switch in onBindViewHolder uses the
     * literals 1 to 4, so reordering the constants breaks partial refresh.
     */
    private enum ItemType {
        TOP_IMG, TYPE_NORMAL, TYPE_NORMAL_ONE, TYPE_NORMAL_TWO,TYPE_NORMAL_THREE,TYPE_FOOTER;

    }

    public GameCardAdapter(Context context, ArrayList<PostBean> items, Handler handler, boolean detail) {
        this.context = context;
        this.items = items;
        this.handler =handler;
        showDetail =detail;
        thumbHeight = DensityUtil.dip2px(context, 100.0F);
        thumbWidth = ScreenUtil.getScreenWidth(this.context);
        displayOptions = new com.nostra13.universalimageloader.core.assist.ImageSize(thumbWidth, thumbHeight);
    }

    /**
     * Sizes one image view to the thumbnail box and loads imgUrl[index] into it. The view's layout
     * params must be LinearLayout params or the cast fails. The URL is stored as the view's tag so
     * that a late callback for a recycled view is dropped: the bitmap and preview are set only
     * while the tag still equals the loaded URL. Cancel and failure show the error drawable
     * without that check.
     */
    private void loadImage(final ImageView imageView,final ArrayList<String> imgUrl,final int index) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = thumbWidth;
        params.height = thumbHeight;
        imageView.setLayoutParams(params);
        imageView.setTag(imgUrl.get(index));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imgUrl.get(index),this.displayOptions,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String url,View view,Bitmap bitmap)
                    {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                            // The preview is given the whole URL list plus this image's index, not
                            // just one URL.
                            AgreementHelper.previewImage(imgUrl, index, imageView,context);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String url,View view)
                    {
                        imageView.setImageResource(R.drawable.error);
                    }

                    @Override
                    public void onLoadingFailed(String url,View view,com.nostra13.universalimageloader.core.assist.FailReason reason)
                    {
                        imageView.setImageResource(R.drawable.error);
                    }
                    @Override
                    public void onLoadingStarted(String url,View view)
                    {

                    }
                });

    }
    /**
     * Removes the first post whose id equals the given string, without notifying the RecyclerView.
     * The break is required because n is read once before the loop, so carrying on after a removal
     * would index past the shrunken list. The id must not be null, since equals is called on it.
     */
    public void removeItem(String object) {
        if (items==null) {
            return;
        }
        int n =items.size();
        for (int i=0;i<n;i++) {
            if (object.equals(items.get(i).getPostId())) {
                items.remove(i);
                break;
            }
        }
    }
    public ArrayList<PostBean> getItems() {
        if (items == null) {
            return null;
        }
        return items;
    }

    /**
     * Appends posts in their given order. A null list on either side makes this a no-op, and no
     * notify call is made.
     */
    public void addItems(ArrayList<PostBean> posts) {
        if (items != null) {
            if (posts != null) {
                items.addAll(posts);
            }
        }
    }

    /**
     * Indexes items directly (adapter position minus one) and stores the given value as the post's
     * comment sum.
     */
    public void updateLikes(int position, int like) {
        if (items != null) {
            if (position < items.size()) {
                items.get(position).setCommentSum(like);
            }
        }
    }

    /**
     * True only for an in-range index whose post has a like status other than 1. A null list or an
     * index at or past the end gives false.
     */
    public boolean isClickable(int position) {
        if (items != null) {
            if (position < items.size()) {
                if (items.get(position).getLikeStatus() != 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates one post by list index and ignores indexes outside 0 to size - 1. A commentCount of
     * -1 keeps the like sum, and any other value replaces it; a plus of 0 then adds one. Examples:
     * sum 5, commentCount -1, plus 0 gives 6; commentCount 9, plus 0 gives 10; commentCount 9,
     * plus 1 gives 9.
     */
    public void updateState(int position, int commentCount, boolean like, int plus) {
        if (items != null) {
            if (position < items.size()&&position>=0) {
                if (commentCount != -1) {
                    items.get(position).setLikeSum(commentCount);
                }
                if(plus==0){
                    int i =items.get(position).getLikeSum();
                    items.get(position).setLikeSum(i+1);
                }
                if (like) {
                    items.get(position).setLikeStatus(1);
                } else {
                    items.get(position).setLikeStatus(0);
                }
            }
        }
    }

    /**
     * The footer is assigned first, so getItemCount() already counts it and getItemCount() - 1 is the footer's position.
     */
    public void setFooter(View footer) {
        // Read before the field is replaced so the notify call can tell an insert from a removal.
        boolean hadFooter = footerView != null;
        footerView = footer;
        int n = getItemCount() - 1;
        if (!hadFooter && footer != null) {
            notifyItemInserted(n);
        } else if (hadFooter && footer == null) {
            // Without the footer, the count has already dropped by one, so the removed row sat at
            // n + 1. Example: with 3 posts and the footer removed, the count is 4 and n is 3, so
            // notifyItemRemoved(4) matches the old footer position.
            notifyItemRemoved(n + 1);
        } else {
            // Covers swapping one footer for another. It also covers passing null when none was
            // set, which notifies a change at the current last row.
            notifyItemChanged(n);
        }
    }

    @Override
    public int getItemCount() {
        // One row for the header, one per post, and one more when a footer is set. Example: 3
        // posts with a footer give 5 rows: header 0, posts 1 to 3, footer 4. A null list still
        // yields the header row.
        if (footerView != null) {
            if (items != null) {
                return 2 + items.size();
            }
            return 2;
        }
        if (items != null) {
            return 1 + items.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0)
        {
            return ItemType.TOP_IMG.ordinal();
        }

        // Checked before the post lookup because the footer position has no post behind it.
        if (footerView != null&&position== getItemCount()-1) {
            return ItemType.TYPE_FOOTER.ordinal();
        }
        if (items.get(position - 1).hasImages()) {
            int n = items.get(position - 1).getImgs().size();
            // One image gives TYPE_NORMAL_ONE and two give TYPE_NORMAL_TWO. Any other count gives
            // TYPE_NORMAL_THREE, and binding then loads only the first three images.
            if (n == 1) {
                return ItemType.TYPE_NORMAL_ONE.ordinal();
            } else if (n == 2) {
                return ItemType.TYPE_NORMAL_TWO.ordinal();
            } else {
                return ItemType.TYPE_NORMAL_THREE.ordinal();

            }
        }
        return ItemType.TYPE_NORMAL.ordinal();

    }

    /**
     * Left empty because binding happens in the payload overload below, which RecyclerView calls
     * and whose default forwards here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The default implementation only calls the empty two-argument overload, so this call
        // changes no views.
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full bind. A non-empty one, as sent with notifyItemChanged
        // and a payload, refreshes only the like and comment figures.
        if(payloads.isEmpty()) {
            // The footer view is shown as given, and nothing is bound to it here.
            if (getItemViewType(position) == ItemType.TYPE_FOOTER.ordinal()) {

            } else {
                if(getItemViewType(position) == ItemType.TOP_IMG.ordinal() && items != null && !items.isEmpty()) {
                    // The header reads items.get(0); with no post left it stays as it was.
                    String imgUrl =items.get(0).getAuthorIcon();
                    AvatarHolder head = (AvatarHolder) holder;
                    ImageLoader.loadImageOrDefault(imgUrl,head.avatarImage);
                    head.badgeImage.setBackgroundResource(AgreementHelper.getVipBadge(items.get(0).getVipLevel()));
                    head.nameText.setText(items.get(0).getNickName());
                    // In the header, vipImage takes the gender drawable and genderImage the
                    // official or VIP icon. In a post row, bindNormalItem puts the gender on
                    // badgeImage, the official or VIP icon on vipImage and the like on genderImage.
                    if(items.get(0).getGender()==2) {
                        head.vipImage.setBackgroundResource(R.drawable.girl);
                    }else
                    {
                        head.vipImage.setBackgroundResource(R.drawable.boy);
                    }
                    if(items.get(0).getOfficial()==1)
                    {
                        head.genderImage.setBackgroundResource(R.drawable.official);

                    }else {
                        head.genderImage.setBackgroundResource(AgreementHelper.getVipIcon(items.get(0).getVipLevel()));
                    }
                    head.signatureText.setText(items.get(0).getSignature());

                }
                else if (getItemViewType(position) == ItemType.TYPE_NORMAL.ordinal()) {
                    ProfileHolder profileHolder = (ProfileHolder) holder;
                    // The holder fields are passed in bindNormalItem's parameter order, not by
                    // matching names: locationText gets the time, badgeImage the gender, levelText
                    // the comment count, signatureText the like count and genderImage the like
                    // icon.
                    bindNormalItem(position - 1, profileHolder.avatarImage, profileHolder.nameText, profileHolder.locationText,
                            profileHolder.badgeImage, profileHolder.vipImage, profileHolder.levelText, profileHolder.signatureText,
                            profileHolder.bioText, profileHolder.headerLayout,profileHolder.genderImage,profileHolder.footerLayout);
                } else if (getItemViewType(position) == ItemType.TYPE_NORMAL_ONE.ordinal()) {
                    ProfileExtHolder profileHolder = (ProfileExtHolder) holder;
                    bindNormalItem(position - 1, profileHolder.avatarImage, profileHolder.nameText, profileHolder.locationText,
                            profileHolder.badgeImage, profileHolder.vipImage, profileHolder.levelText, profileHolder.signatureText,
                            profileHolder.bioText, profileHolder.headerLayout,profileHolder.genderImage,profileHolder.footerLayout);
                    final ArrayList<String> imgUrl = items.get(position - 1).getImgs();

                    loadImage(profileHolder.extraImage, imgUrl, 0);
                } else if (getItemViewType(position) == ItemType.TYPE_NORMAL_TWO.ordinal()) {
                    ProfileMidHolder profileHolder = (ProfileMidHolder) holder;
                    bindNormalItem(position - 1, profileHolder.avatarImage, profileHolder.nameText, profileHolder.locationText,
                            profileHolder.badgeImage, profileHolder.vipImage, profileHolder.levelText, profileHolder.signatureText,
                            profileHolder.bioText, profileHolder.headerLayout,profileHolder.genderImage,profileHolder.footerLayout);
                    final ArrayList<String> imgUrl = items.get(position - 1).getImgs();
                    loadImage(profileHolder.extraImage, imgUrl, 0);
                    loadImage(profileHolder.extraImageTwo, imgUrl, 1);

                } else if (getItemViewType(position) == ItemType.TYPE_NORMAL_THREE.ordinal()) {
                    ProfileFullHolder profileHolder = (ProfileFullHolder) holder;
                    bindNormalItem(position - 1, profileHolder.avatarImage, profileHolder.nameText, profileHolder.locationText,
                            profileHolder.badgeImage, profileHolder.vipImage, profileHolder.levelText, profileHolder.signatureText,
                            profileHolder.bioText, profileHolder.headerLayout,profileHolder.genderImage,profileHolder.footerLayout);
                    final ArrayList<String> imgUrl = items.get(position - 1).getImgs();
                    loadImage(profileHolder.extraImage, imgUrl, 0);
                    loadImage(profileHolder.extraImageTwo, imgUrl, 1);
                    loadImage(profileHolder.extraImageThree, imgUrl, 2);

                }
            }
        }else{
            // 局部刷新：只更新点赞与评论状态
            if (position > items.size()) {
                return;
            }
        else{
                PostBean post=null;
                int viewType =getItemViewType(position);
                // The header (type 0) leaves post null and the footer (type 5) matches no case, so
                // neither is touched here.
                if(viewType!=0) {
                    // Converts the adapter position back to a list index.
                    post = items.get(position - 1);
                }
                LogUtil.log("点赞类型--->",String.valueOf(viewType));
                // The case labels are the ItemType ordinals 1 to 4. Each case passes the same
                // holder fields that bindNormalItem uses for the like icon, like count and comment
                // count.
                switch (viewType){
                    case 1:
                        ProfileHolder normalHolder=(ProfileHolder)holder;
                        bindTopItem(normalHolder.headerLayout,post,normalHolder.genderImage,normalHolder.signatureText,normalHolder.levelText);
                        break;
                    case 2:
                        ProfileExtHolder oneImageHolder=(ProfileExtHolder)holder;
                        bindTopItem(oneImageHolder.headerLayout,post,oneImageHolder.genderImage,oneImageHolder.signatureText,oneImageHolder.levelText);
                        break;
                    case 3:
                        ProfileMidHolder twoImageHolder=(ProfileMidHolder)holder;
                        bindTopItem(twoImageHolder.headerLayout,post,twoImageHolder.genderImage,twoImageHolder.signatureText,twoImageHolder.levelText);
                        break;
                    case 4:
                        ProfileFullHolder threeImageHolder=(ProfileFullHolder)holder;
                        bindTopItem(threeImageHolder.headerLayout,post,threeImageHolder.genderImage,threeImageHolder.signatureText,threeImageHolder.levelText);
                        break;
                }

            }
        }

    }

    /**
     * Refreshes a card's like and comment figures and rebinds the card's request parameters with
     * the current like status. The liked drawable and animation are applied only when the status
     * is 1; otherwise the icon is left as it was. The item must be non-null, which the header row
     * never reaches.
     */
    private void bindTopItem(RelativeLayout header,  PostBean item,  ImageView likeImg, TextView likeTxt,TextView commentTxt) {

        if (item.getLikeStatus() == 1) {
            likeImg.setBackgroundResource(R.drawable.xzdz);
            AgreementHelper.playLikeAnimation(context,likeImg);
        }

        likeTxt.setText(String.valueOf(item.getLikeSum()));

        commentTxt.setText(String.valueOf(item.getCommentSum()));
        // Uses the same builder fields as bindNormalItem: title is the username, body the post id,
        // url the account id and timeout the like status.
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder();
        builder.withTitle(item.getUsername());
        builder.withBody(item.getPostId());
        builder.withUrl(item.getAccountId());
        builder.withTimeout(item.getLikeStatus());
        RequestParams r = builder.build();
        AgreementHelper.bindRequestParams(header,context,r);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The footer type counts only while a footer is set; otherwise id 5 falls through to the
        // plain card layout below.
        if (footerView != null&& viewType==ItemType.TYPE_FOOTER.ordinal()) {
            return new PlainHolder(footerView);
        }

        if (viewType == ItemType.TOP_IMG.ordinal()) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.viewpager_header_avatar, parent, false);
            return new AvatarHolder(view);
        }
        if (viewType == ItemType.TYPE_NORMAL_ONE.ordinal()) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.card_view_ext, parent, false);
            return new ProfileExtHolder(view);
        }
        if (viewType == ItemType.TYPE_NORMAL_TWO.ordinal()) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.card_view_mid, parent, false);
            return new ProfileMidHolder(view);
        }
        if (viewType == ItemType.TYPE_NORMAL_THREE.ordinal()) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.card_view_full, parent, false);
            return new ProfileFullHolder(view);
        }
        {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.card_view_normal, parent, false);
            return new ProfileHolder(view);
        }



    }

    /**
     * Fills a post card from items[position], where position is the list index (adapter position
     * minus one). Parameter names follow each view's role in the card, not the holder field passed
     * in. The method also registers a LayoutHolder for the comment area and attaches request
     * parameters to the card.
     */
    private void bindNormalItem(final int position, CircleShaderImageView avatarImage,
                                TextView nameText, TextView createTextView, ImageView genderImage,
                                ImageView vipImage, TextView commentText, TextView likeText,
                                JustifyTextView expandTextView,
                                RelativeLayout card, ImageView likeImg, LinearLayout commentArea) {

        final PostBean item = items.get(position);
        ImageLoader.loadImageOrDefault(item.getAuthorIcon(),avatarImage);
        // Falls back to the username when the nickname is null.
        String name = item.getNickName() == null ? item.getUsername() : item.getNickName();

        nameText.setText(name);
        createTextView.setText(TimeUtil.timeAgo(item.getAddTime()));
        if(item.getGender()==2) {
            genderImage.setBackgroundResource(R.drawable.girl);
        }else
        {
            genderImage.setBackgroundResource(R.drawable.boy);
        }
        // Both branches set a drawable, so a recycled card never keeps the previous post's like
        // icon.
        if (item.getLikeStatus() == 1) {
            likeImg.setBackgroundResource(R.drawable.xzdz);
        } else {
            likeImg.setBackgroundResource(R.drawable.like);
        }
        // Official accounts get a 24 dp wide badge and others a 15 dp VIP icon. The width is reset
        // on every bind because the view may be recycled, and the parent must use RelativeLayout
        // params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vipImage.getLayoutParams();
        if (item.getOfficial() == 1) {
            layoutParams.width = DensityUtil.dip2px(context, 24.0F);
            vipImage.setLayoutParams(layoutParams);
            vipImage.setBackgroundResource(R.drawable.official);
        } else {
            layoutParams.width = DensityUtil.dip2px(context, 15.0F);
            vipImage.setLayoutParams(layoutParams);
            vipImage.setBackgroundResource(AgreementHelper.getVipIcon(item.getVipLevel()));
        }

        commentText.setText(String.valueOf(item.getCommentSum()));
        likeText.setText(String.valueOf(item.getLikeSum()));
        // Emoji aliases in the title are turned into Unicode characters before display.
        expandTextView.setText(com.vdurmont.emoji.EmojiParser.parseToUnicode(item.getTitle()));
        // The id string is the adapter position, one more than the list index, so post 0 is
        // registered as "1".
        AgreementHelper.addLayoutHolder(new LayoutHolder(commentArea, handler, String.valueOf(position + 1),
                item.getPostId(), context, true));

        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder();
        builder.withTitle(item.getUsername());
        builder.withBody(item.getPostId());
        builder.withUrl(item.getAccountId());
        builder.withTimeout(item.getLikeStatus());
        RequestParams r = builder.build();

        AgreementHelper.bindRequestParams(card,context,r);

        if (showDetail) {
            AgreementHelper.loadUserAvatar(new ImageLoadRequest(avatarImage, item.getUsername(),context));
        } else {
            String imgUrl = ImageLoader.buildFullUrl(item.getAuthorIcon());
            // With no full URL, no preview is attached to the avatar.
            if (imgUrl != null) {
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imgUrl);
                AgreementHelper.previewImage(imageUrls, 0, avatarImage,context);

            }

        }


    }
}
