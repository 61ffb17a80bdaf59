/*
 * Loads banner advert images with Glide and gives each banner view a click action. displayImage
 * acts only on AdvertBean items. It loads img_url with the default banner drawable as placeholder
 * and error image, or loads that drawable alone when the URL is empty. It then attaches a listener
 * that runs the advert's scheme URL and records a bannerClick event. The list passed to the
 * constructor is used only to turn an advert id into its position for that event.
 */
package com.valvira.niuniuqiche.customview.nnbanner.ivload;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.nnbanner.loader.ImageLoader;
import com.valvira.niuniuqiche.models.ad.AdvertBean;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlideImageLoader extends ImageLoader {
    /**
     * Adverts in banner order, read only by getIndex; may be null.
     */
    private List<AdvertBean> bannerImages;

    public GlideImageLoader(List<AdvertBean> bannerImages) {
        this.bannerImages = bannerImages;
    }

    @Override
    public void displayImage(final Context context, Object path, ImageView imageView) {

        // Any other path type leaves the image view untouched, including any click listener it
        // already has.
        if (path instanceof AdvertBean) {
            final AdvertBean advertBean = (AdvertBean) path;
            if (!TextUtils.isEmpty(advertBean.img_url)) {
                Glide.with(context).load(advertBean.img_url)
						.placeholder(R.drawable.img_default_mine_banner)
						.error(R.drawable.img_default_mine_banner).centerCrop().into(imageView);
            } else {
                Glide.with(context).load(R.drawable.img_default_mine_banner).centerCrop().into(imageView);
            }
            // The listener is replaced on every call, so a reused view always acts on the advert
            // it last showed.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance()
                            .initData(context, advertBean.scheme_url)
                            .schemeProcessing();

                    { /**诸葛io 埋点*/
                        Map<String, Object> eventParams = new HashMap<>();
                        eventParams.put("id", advertBean.id);
                        eventParams.put("index", getIndex(advertBean.id));
                        eventParams.put("点击", "个人中心页");
                        ZhugeIOHelper.track("bannerClick", eventParams);
                    }
                }
            });
        }
    }

    /**
     * Returns the position of the first advert with this id, or 0 when the list is null or nothing
     * matches, so a miss reads as the first slot; ids [7, 9, 9] with id 9 give 1.
     */
    private int getIndex(int id) {
        int index = 0;
        if(bannerImages == null) {
            return index;
        }
        for (int i = 0; i < bannerImages.size(); i++) {
            if (id == bannerImages.get(i).id) {
                index = i;
                break;
            }
        }
        return index;
    }

}
