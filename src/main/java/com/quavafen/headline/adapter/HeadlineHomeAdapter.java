/*
 * Feeds a RecyclerView with headline articles, mixes Baidu native ads in among them, and can add a
 * footer row at the end. refreshData replaces the articles and Baidu ads and appendData adds to
 * them; both drop ad articles that carry no ad info. The count, view-type and bind methods then
 * share one piece of position arithmetic that maps each adapter position to an article index or an
 * ad index. Binding also drives reporting: article tags go to DiscoveryService as the list
 * scrolls, in-feed ad articles report show and first click through flags on their AdInfo, and
 * Baidu ads record view and click statistics once per ad key until the next refresh.
 */
package com.quavafen.headline.adapter;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavafen.AdInfo;
import com.quavafen.ad.AdStatisticsManager;
import com.quavafen.ad.partner.PartnerAdManager;
import com.quavafen.ad.sdk.SdkAdManager;
import com.quavafen.headline.feed.DiscoveryService;
import com.quavafen.headline.model.HeadlineHomeBean;
import com.quavafen.jump.JumpUtils;
import com.quavafen.quavafen.R;
import com.quavafen.quavafen.StatisticsManager;
import com.quavafen.quavafen.application.QuavafenApplication;
import com.quavafen.util.display.DensityUtils;

import java.util.ArrayList;

public class HeadlineHomeAdapter extends RecyclerView.Adapter
{
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; type 0,
     * returned for rows that match no case, has no holder case.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_MULTI_IMG = 10;
    private static final int TYPE_BIG_IMG = 11;
    private static final int TYPE_SMALL_IMG = 12;
    private static final int TYPE_BAIDU_AD = 20;

    /**
     * Single view supplied by setFooterView; when set, it adds one row after the data rows.
     */
    private View footerView;

    /**
     * Adapter position a bound row must pass before the next tag report fires; refreshData resets
     * it to 0.
     */
    private int nextTagReportPosition;

    /**
     * Baidu ads, reused in a cycle when there are more ad rows than ads; while empty or null, no
     * ad rows are laid out.
     */
    private ArrayList<NativeResponse> adList;
    private ArrayList<HeadlineHomeBean.ArticleBean> articles;
    /**
     * Keys (nativeResponse.toString()) of Baidu ads whose view statistic was sent; created
     * together with adList and cleared only by resetAdList.
     */
    private ArrayList<String> viewedAdKeys;
    /**
     * Same as viewedAdKeys but for click statistics.
     */
    private ArrayList<String> clickedAdKeys;

    /**
     * Each option set caches on disk and in memory and shows its placeholder while loading, for an
     * empty URI and on failure.
     */
    private DisplayImageOptions smallImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.headline_default_small_img)
            .showImageForEmptyUri(R.drawable.headline_default_small_img)
            .showImageOnFail(R.drawable.headline_default_small_img)
            .build();

    private DisplayImageOptions bigImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.headline_default_big_img)
            .showImageForEmptyUri(R.drawable.headline_default_big_img)
            .showImageOnFail(R.drawable.headline_default_big_img)
            .build();

    private DisplayImageOptions multiImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.headline_default_multi_img)
            .showImageForEmptyUri(R.drawable.headline_default_multi_img)
            .showImageOnFail(R.drawable.headline_default_multi_img)
            .build();

    /**
     * Used only for the Baidu ad image, together with imageSizeListener.
     */
    private DisplayImageOptions baiduAdImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.headline_default_baidu_ad_img)
            .showImageForEmptyUri(R.drawable.headline_default_baidu_ad_img)
            .showImageOnFail(R.drawable.headline_default_baidu_ad_img)
            .build();

    /**
     * Shared click listener for in-feed ad articles; bindArticleCommon puts the AdInfo in the
     * clicked view's tag, so one instance serves every row.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof AdInfo) {
                AdInfo adInfo = (AdInfo) v.getTag();

                // The clicked flag is read before setAdClicked below, so only the first click on
                // this AdInfo is reported, and the managers receive whether an earlier click on it
                // already happened.
                if (!adInfo.isAdClicked()) {
                    AdStatisticsManager.getInstance().reportClick(adInfo);
                }

                // Source 2 goes to PartnerAdManager and source 1 to SdkAdManager; any other source
                // gets only the AdStatisticsManager click report.
                if (adInfo.getAd_source() == 2) {
                    PartnerAdManager.getInstance().onAdClick(adInfo.isAdClicked(), adInfo);
                } else if (adInfo.getAd_source() == 1) {
                    SdkAdManager.getInstance(v.getContext()).onAdClick(adInfo.isAdClicked(), adInfo, 0, 0, 0, 0);
                }

                adInfo.setAdClicked();
            }
        }
    };

    /**
     * Replaces the whole feed; a null bean leaves everything unchanged.
     */
    public void refreshData(HeadlineHomeBean bean) {
        if (bean != null) {
            if (articles == null) {
                articles = new ArrayList<>();
            }

            // Tag reporting restarts from the top, so the next bind at position 0 reports again.
            nextTagReportPosition = 0;

            // When the bean has no ad list, resetAdList does nothing, so the previous ads and
            // their statistic keys stay in place.
            resetAdList((ArrayList<NativeResponse>) bean.getBaiduAdlist());
            articles.clear();
            articles.addAll(filterArticles(bean));
            notifyDataSetChanged();
        }
    }

    /**
     * 加载更多数据
     */
    public void appendData(HeadlineHomeBean bean) {
        // Unlike refreshData, this keeps the tag report position and the viewed and clicked ad
        // keys, so ads already counted are not counted again.
        if (bean != null) {
            if (articles == null) {
                articles = new ArrayList<>();
            }

            appendAdList((ArrayList<NativeResponse>) bean.getBaiduAdlist());
            articles.addAll(filterArticles(bean));
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the statistic keys along with the ads, so ads in the new list can be reported again.
     */
    private void resetAdList(ArrayList<NativeResponse> list) {
        if (list != null) {
            if (adList == null) {
                adList = new ArrayList<>();
                viewedAdKeys = new ArrayList<>();
                clickedAdKeys = new ArrayList<>();
            }

            viewedAdKeys.clear();
            clickedAdKeys.clear();
            adList.clear();
            adList.addAll(list);
        }
    }

    /**
     * Lazily creates the three lists together, so viewedAdKeys and clickedAdKeys are non-null
     * whenever adList is.
     */
    private void appendAdList(ArrayList<NativeResponse> list) {
        if (list != null) {
            if (adList == null) {
                adList = new ArrayList<>();
                viewedAdKeys = new ArrayList<>();
                clickedAdKeys = new ArrayList<>();
            }

            adList.addAll(list);
        }
    }

    /**
     * Returns a new list holding every article except ad articles (is_ad == 1) without a
     * CommonAdsModel.
     */
    private ArrayList<HeadlineHomeBean.ArticleBean> filterArticles(HeadlineHomeBean bean) {
        ArrayList<HeadlineHomeBean.ArticleBean> list = new ArrayList<>();
        // The enhanced for loop throws NullPointerException if bean.getList() returns null.
        for (HeadlineHomeBean.ArticleBean articleBean : bean.getList()) {
            // 过滤掉没有广告信息的广告项
            if (articleBean.getIs_ad() == 1  && articleBean.getCommonAdsModel() == null) {
                continue;
            }

            list.add(articleBean);
        }
        return list;
    }

    /**
     * Must be set before the adapter is counted or the footer row will not exist; the same view
     * object is reused for every footer holder.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A viewType not listed here leaves holder null, which is what type 0 from getItemViewType
        // produces.
        switch (viewType) {
            case TYPE_FOOTER:
                holder = new FooterHolder(footerView);
                break;
            case TYPE_MULTI_IMG:
                holder = new MultiImageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.headline_home_item_multi_img_article, parent, false));
                break;
            case TYPE_BIG_IMG:
                holder = new ImageArticleHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.headline_home_item_big_img_article, parent, false), true);
                break;
            case TYPE_SMALL_IMG:
                holder = new ImageArticleHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.headline_home_item_small_img_article, parent, false), false);
                break;
            case TYPE_BAIDU_AD:
                holder = new BaiduAdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.headline_home_item_baidu_ad, parent, false));
                break;
        }

        return holder;
    }

    /**
     * Does nothing for the footer row, because the data bounds check excludes it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (articles != null && position < getDataCount()) {
            // Fires at position 0 or once a row beyond the threshold is bound, then moves the
            // threshold 5 rows on; e.g. binding 0 reports and sets 5, binds 1 to 5 do nothing, and
            // binding 6 reports and sets 11.
            if (nextTagReportPosition < holder.getAdapterPosition() || holder.getAdapterPosition() == 0) {
                nextTagReportPosition = holder.getAdapterPosition();
                DiscoveryService.getInstance().reportArticleTags(nextTagReportPosition, articles);
                // 每隔5个位置触发一次
                nextTagReportPosition += 5;
            }

            // Holders are checked by type, so a holder that does not match the kind of row is left
            // unbound.
            if (isArticlePosition(position)) { // 文章
                HeadlineHomeBean.ArticleBean bean = getArticleAt(position);
                if (holder instanceof MultiImageHolder) {
                    bindMultiImageArticle((MultiImageHolder) holder, bean);
                } else if (holder instanceof ImageArticleHolder) {
                    bindImageArticle((ImageArticleHolder) holder, bean);
                }
            } else { // 百度广告
                NativeResponse nativeResponse = getAdForPosition(position);
                if (holder instanceof BaiduAdHolder) {
                    bindBaiduAd((BaiduAdHolder) holder, nativeResponse);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows past the data are the footer; without a footer they fall back to type 0.
        if (articles == null || position >= getDataCount()) {
            if (footerView != null) {
                return TYPE_FOOTER;
            }

            return 0;
        }

        if (!isArticlePosition(position)) {
            return TYPE_BAIDU_AD;
        }

        HeadlineHomeBean.ArticleBean articleBean = getArticleAt(position);
        // Only reachable from the branch above, since an article row never yields a null article
        // from a non-null list.
        if (articleBean == null) {
            return 0;
        }

        AdInfo adInfo = articleBean.getCommonAdsModel();
        // For an ad article, the view type comes from its flag: "icon" is small and "banner" is
        // big. Any other flag falls through to small.
        if (articleBean.getIs_ad() == 1 && adInfo != null) {
            if ("icon".equals(adInfo.getXmFlag())) {
                return TYPE_SMALL_IMG;
            } else if ("banner".equals(adInfo.getXmFlag())) {
                return TYPE_BIG_IMG;
            }
        } else {
            // Style -1 is small, 4 is multi-image, and 6 is big. Other styles fall through to small.
            switch (articleBean.getStyle()) {
                case -1:
                    return TYPE_SMALL_IMG;
                case 4:
                    return TYPE_MULTI_IMG;
                case 6:
                    return TYPE_BIG_IMG;
                default:
                    break;
            }
        }

        return TYPE_SMALL_IMG;
    }

    /**
     * An empty article list gives zero rows, so the footer alone is never shown.
     */
    @Override
    public int getItemCount() {
        if (!hasData()) {
            return 0;
        }

        return footerView == null ? getDataCount() : getDataCount() + 1;
    }

    /**
     * 获取数据数量
     */
    private int getDataCount() {
        if (!hasData()) {
            return 0;
        }

        // 文章不少于12个且有百度广告时，每6项插入一个百度广告
        if (articles.size() >= 12 && hasAdList()) {
            // With at least 12 articles and some ads, an ad follows the 11th article and every 5
            // articles after it, as long as an article comes after the ad. For example, 12
            // articles give 12 + 5/5 = 13 rows, 17 give 17 + 10/5 = 19 and 18 give 18 + 11/5 = 20.
            return articles.size() + (articles.size() - 7) / 5;
        }

        return articles.size();
    }

    /**
     * Position 11 gives (11 - 6) / 6 = 0 and position 17 gives 1; with 2 ads, position 23 gives
     * index 2, which wraps to 2 % 2 = 0.
     */
    private NativeResponse getAdForPosition(int position) {
        if (!hasAdList()) {
            return null;
        }

        int index = (position - 6) / 6;
        return index >= adList.size() ? adList.get(index % adList.size()) : adList.get(index);
    }
    /**
     * Turns an adapter position into an article index by subtracting the ad rows before it;
     * callers pass only positions that isArticlePosition accepts.
     */
    private HeadlineHomeBean.ArticleBean getArticleAt(int position) {
        if (!hasAdList()) {
            return articles.get(position);
        }

        // 前12个文章（6x2）不需要计算
        if (position < 12) {
            return articles.get(position);
        }

        // Position 12 gives 12 - 1 = 11 (only the ad at 11 precedes it), position 18 gives 18 - 2
        // = 16 and position 23 gives 23 - 2 = 21.
        return articles.get(position - (position - 6) / 6);
    }

    /**
     * 检查当前位置是否应该展示文章，否则展示百度广告
     */
    private boolean isArticlePosition(int position) {
        // Ad rows are the positions whose 1-based number is 12 or more and a multiple of 6, i.e.
        // positions 11, 17, 23 and so on.
        int n = position + 1;
        return !hasAdList() || n < 12 || n % 6 != 0;
    }

    /**
     * Fills the title row and then a single cover image, taken from the first thumbnail for
     * articles and from the AdInfo image for ad articles.
     */
    private void bindImageArticle(ImageArticleHolder holder, HeadlineHomeBean.ArticleBean bean) {
        bindArticleCommon(holder, bean);

        if (bean.getIs_ad() == 0) {
            ArrayList<String> list = (ArrayList<String>) bean.getThumbnailArray();
            if (list != null && list.size() > 0) {
                holder.coverImage.setVisibility(View.VISIBLE);
                // Big covers get imageSetListener, which sets the bitmap itself; small covers rely
                // on the loader's own display.
                ImageLoader.getInstance().displayImage(list.get(0), holder.coverImage,
                        holder.bigImage ? bigImageOptions : smallImageOptions,
                        holder.bigImage ? imageSetListener : null);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so rows of this type keep
                // the same height.
                holder.coverImage.setVisibility(View.INVISIBLE);
            }
        } else if (bean.getIs_ad() == 1 && bean.getCommonAdsModel() != null) {
            AdInfo adInfo = bean.getCommonAdsModel();
            holder.coverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(adInfo.getImage(), holder.coverImage,
                    holder.bigImage ? bigImageOptions : smallImageOptions,
                    holder.bigImage ? imageSetListener : null);
        }
    }

    /**
     * Ad articles get no multi-image handling because getItemViewType never gives them
     * TYPE_MULTI_IMG.
     */
    private void bindMultiImageArticle(MultiImageHolder holder, HeadlineHomeBean.ArticleBean bean) {
        bindArticleCommon(holder, bean);

        if (bean.getIs_ad() == 0) {
            ArrayList<String> list = (ArrayList<String>) bean.getThumbnailArray();
            if (list != null) {
                holder.multiImageLayout.setVisibility(View.VISIBLE);
                // Shows up to three thumbnails; extra thumbnails are ignored and unused slots are
                // hidden. An empty but non-null list shows the layout with all three slots hidden.
                for (int i = 0; i < 3; i++) {
                    if (i < list.size()) {
                        holder.images[i].setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(list.get(i), holder.images[i], multiImageOptions, imageSetListener);
                    } else {
                        holder.images[i].setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.multiImageLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Three cases: plain article, ad article with an AdInfo, or anything else, which only removes
     * the click listener.
     */
    private void bindArticleCommon(ArticleHolder holder, HeadlineHomeBean.ArticleBean bean) {
        // 文章基础数据
        if (bean.getIs_ad() == 0) {
            holder.title.setText(bean.getTitle());

            // getTagIconRes returns -1 for an unknown tag, which hides the tag icon.
            if (getTagIconRes(bean.getTag()) != -1) {
                holder.tagImg.setVisibility(View.VISIBLE);
                holder.tagImg.setImageResource(getTagIconRes(bean.getTag()));
            } else {
                holder.tagImg.setVisibility(View.GONE);
            }

            // A reading count of 0 hides the whole reading layout rather than showing "0".
            if (bean.getReading() != 0) {
                holder.readingLayout.setVisibility(View.VISIBLE);
                holder.readingText.setText(String.valueOf(bean.getReading()));
            } else {
                holder.readingLayout.setVisibility(View.GONE);
            }

            holder.sourceText.setText(bean.getSource());

            // 点击事件
            holder.rootView.setTag(bean);
            // The listener reads the bean back from the view's tag, so the jump uses whatever bean
            // was bound last to this recycled row.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeadlineHomeBean.ArticleBean bean = (HeadlineHomeBean.ArticleBean) v.getTag();
                    JumpUtils.doJump(v.getContext(), bean.getAction());
                }
            });
        } else if (bean.getIs_ad() == 1 && bean.getCommonAdsModel() != null) {
            // 文章广告基础数据
            AdInfo adInfo = bean.getCommonAdsModel();
            holder.title.setText(adInfo.getTitle());
            holder.tagImg.setVisibility(View.VISIBLE);
            holder.tagImg.setImageResource(R.drawable.headline_generalize); // 广告的样式
            holder.readingLayout.setVisibility(View.GONE); // 广告阅读数隐藏
            holder.sourceText.setText(adInfo.getAd_source_mark());

            // 点击事件
            holder.rootView.setTag(adInfo);
            // Every bind of an ad article calls reportAdShow, and the isAdShow flag keeps the
            // report to the first time.
            holder.rootView.setOnClickListener(adClickListener);

            reportAdShow(adInfo);
        } else {
            // Clears the listener so a recycled row cannot open the previous item.
            holder.rootView.setOnClickListener(null);
        }
    }

    /**
     * A null response, which getAdForPosition returns when there are no ads, leaves the holder as
     * it was.
     */
    private void bindBaiduAd(BaiduAdHolder holder, final NativeResponse nativeResponse) {
        if (nativeResponse != null) {
            // 基本数据
            holder.title.setText(nativeResponse.getTitle());
            // Falls back to "百度" when the brand name is empty or just repeats the title.
            String subTitle = TextUtils.isEmpty(nativeResponse.getBrandName()) ||
                    nativeResponse.getBrandName().equals(nativeResponse.getTitle())
                    ? "百度" : nativeResponse.getBrandName();
            holder.secondaryTitle.setText(subTitle);
            // imageSizeListener resizes the image view's height to the bitmap's aspect ratio once
            // it loads.
            ImageLoader.getInstance().displayImage(nativeResponse.getImageUrl(), holder.img, baiduAdImageOptions, imageSizeListener);
            ImageLoader.getInstance().displayImage(nativeResponse.getAdLogoUrl(), holder.tagImg);

            // 点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SDK handles every click, but the click statistic is sent only for the
                    // first click on each ad key since the last refresh.
                    nativeResponse.handleClick(v);
                    // 点击事件统计
                    if (clickedAdKeys != null && !clickedAdKeys.contains(nativeResponse.toString())) {
                        StatisticsManager.getInstance().doStatistics("click", "headline-native", "baidu_ad",
                                0, nativeResponse.getTitle(), "");
                        clickedAdKeys.add(nativeResponse.toString());
                    }
                }
            });

            // 展示事件
            nativeResponse.recordImpression(holder.rootView);

            // 展示事件统计
            if (viewedAdKeys != null && !viewedAdKeys.contains(nativeResponse.toString())) {
                // The SDK impression is recorded on every bind, while this statistic is sent once
                // per ad key until resetAdList clears the keys.
                StatisticsManager.getInstance().doStatistics("view", "headline-native", "baidu_ad",
                        0, nativeResponse.getTitle(), "");
                viewedAdKeys.add(nativeResponse.toString());

            }
        }
    }

    /**
     * Maps tag codes 1 to 6 to their icon and returns -1 for any other code, which callers treat
     * as no icon.
     */
    @DrawableRes
    private int getTagIconRes(int tag) {
        switch (tag) {
            case 1: // 原创
                return R.drawable.headline_original;
            case 2: // 热点
                return R.drawable.headline_hot;
            case 3: // 推广
                return R.drawable.headline_generalize;
            case 4: // 推荐
                return R.drawable.headline_recommend;
            case 5: // 美图
                return R.drawable.headline_beauty;
            case 6: // 置顶
                return R.drawable.headline_top;
            default:
                return -1;
        }
    }

    /**
     * 上报广告展示
     */
    private void reportAdShow(final AdInfo adInfo) {
        // Sets the flag before reporting so later binds of the same AdInfo skip the reports.
        if (adInfo != null && !adInfo.isAdShow()) {
            // 文章广告展示上报，只上报一次
            adInfo.setAdShow(true);
            AdStatisticsManager.getInstance().reportShow(adInfo);

            // Uses the application context because no view is at hand here; sources other than 1
            // and 2 get only the AdStatisticsManager report.
            if (adInfo.getAd_source() == 2) {
                PartnerAdManager.getInstance().onAdShow(adInfo);
            } else if (adInfo.getAd_source() == 1) {
                SdkAdManager.getInstance(QuavafenApplication.getAppContext()).onAdShow(adInfo);
            }
        }
    }

    private boolean hasData() {
        return articles != null && !articles.isEmpty();
    }

    private boolean hasAdList() {
        return adList != null && !adList.isEmpty();
    }

    /**
     * 文章ViewHolder基类
     */
    private class ArticleHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView title;
        ImageView tagImg;
        TextView sourceText;
        View readingLayout;
        TextView readingText;

        /**
         * Looks up the views shared by all article layouts; the title id comes from cn.udesk.R,
         * the others from the app's R class.
         */
        ArticleHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_layout);
            title = (TextView) itemView.findViewById(cn.udesk.R.id.title);
            tagImg = (ImageView) itemView.findViewById(R.id.tag_img);
            sourceText = (TextView) itemView.findViewById(R.id.text_source);
            readingLayout = itemView.findViewById(R.id.reading_layout);
            readingText = (TextView) itemView.findViewById(R.id.text_reading);
        }
    }

    /**
     * 包含1张图片的文章{@link ArticleHolder}
     */
    private class ImageArticleHolder extends ArticleHolder {

        /**
         * Chooses between big and small image options and whether imageSetListener is passed; it
         * comes from onCreateViewHolder.
         */
        boolean bigImage;

        ImageView coverImage;

        public ImageArticleHolder(View itemView, boolean isBigImage) {
            super(itemView);
            this.bigImage = isBigImage;
            coverImage = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    /**
     * 包含3张图片的文章{@link ArticleHolder}
     */
    private class MultiImageHolder extends ArticleHolder {

        View multiImageLayout;

        /**
         * Fixed three slots; bindMultiImageArticle indexes 0 to 2 only.
         */
        ImageView[] images = new ImageView[3];

        MultiImageHolder(View itemView) {
            super(itemView);
            multiImageLayout = itemView.findViewById(R.id.multi_img_layout);
            images[0] = (ImageView) itemView.findViewById(R.id.img1);
            images[1] = (ImageView) itemView.findViewById(R.id.img2);
            images[2] = (ImageView) itemView.findViewById(R.id.img3);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        TextView footerText;

        /**
         * Wraps the view set through setFooterView.
         */
        FooterHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.footer_text);
        }
    }

    private class BaiduAdHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView title;
        TextView secondaryTitle;
        ImageView img;
        ImageView tagImg;

        /**
         * Looks up the Baidu ad layout's views; as in ArticleHolder, the title id comes from
         * cn.udesk.R.
         */
        BaiduAdHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_layout);
            title = (TextView) itemView.findViewById(cn.udesk.R.id.title);
            secondaryTitle = (TextView) itemView.findViewById(R.id.secondary_title);
            img = (ImageView) itemView.findViewById(R.id.img);
            tagImg = (ImageView) itemView.findViewById(R.id.tag_img);
        }
    }

    /**
     * 图片加载后按图片比例调整高度
     */
    private SimpleImageLoadingListener imageSizeListener
            = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            if (loadedImage != null) {
                // Before layout the view's width is 0, so the screen width minus the side padding
                // on both sides stands in for it.
                int width = view.getWidth();
                if (width == 0) {
                    width = (int) (DensityUtils.getScreenWidth(QuavafenApplication.getAppContext()) -
                            (view.getContext().getResources()
                                    .getDimension(R.dimen.headline_home_common_padding) * 2));
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null && loadedImage.getHeight() > 0) {
                    // Keeps the bitmap's aspect ratio with integer division; e.g. a 1000-pixel
                    // width and a 640 x 360 bitmap give 1000 * 360 / 640 = 562.
                    params.height = width * loadedImage.getHeight() / (loadedImage.getWidth());
                    view.requestLayout();
                }
            }
        }
    };

    /**
     * 设置图片
     */
    private SimpleImageLoadingListener imageSetListener
            = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Sets the loaded bitmap on the view directly once loading completes; big covers and
            // multi-image thumbnails pass this listener.
            if (loadedImage != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(loadedImage);
            }
        }
    };

}
