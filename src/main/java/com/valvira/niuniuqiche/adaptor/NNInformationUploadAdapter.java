/*
 * Shows a list of photos to upload, where the adapter's own list holds Integer indices into
 * allDatas rather than the photo objects. getItem and getBaseItem turn a position into an index
 * and then into the photo in allDatas. Each row shows a local file if there is one, otherwise a
 * remote thumbnail, otherwise an upload placeholder. The demo area shows either a download or
 * authorization prompt, chosen by demoText, or an example image. Clicks on the image and demo
 * areas are passed on, with the view and position, to listeners that may be registered.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.NNVerification;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

public class NNInformationUploadAdapter extends WNBaseAdapter<NNVerification.VerificationPhoto> {

    private ImageDemoClickListener imageDemoClickListener;
    private ImageUploadClickListener imageUploadClickListener;
    /**
     * The two values that setDemoText is expected to receive; any other text falls back to the
     * download icon.
     */
    public static final String TYPE_TEMPLATE = "下载模板";
    public static final String TYPE_AUTHORIZATION = "下载授权书";
    private String demoText = TYPE_TEMPLATE;
    /**
     * The full set of photos; entries in the adapter's own list are indices into this list.
     */
    private List<NNVerification.VerificationPhoto> allDatas;

    public NNInformationUploadAdapter(Context context, List<Integer> list, List<NNVerification.VerificationPhoto> allDatas, int layoutId) {
        super(context, list, layoutId);
        this.allDatas = allDatas;
    }

    @Override
    public void convertView(WNViewHolder holder, NNVerification.VerificationPhoto mData, final int position) {
        final ImageView img_upload = holder.getView(R.id.img_upload);
        TextView title = holder.getView(R.id.title);
        final ImageView img_demo = holder.getView(R.id.img_demo);
        final TextView text_demo = holder.getView(R.id.text_demo);
        if (!TextUtils.isEmpty(mData.getTitle())) {
            title.setText(mData.getTitle());
        }
        // A local file path takes priority over the remote thumbnail. The literal text "null"
        // counts as no URL, so the placeholder is shown instead.
        if (!TextUtils.isEmpty(mData.getFilePath())) {
            ImageUtils.getInstance().displayFromSDCard(mData.getFilePath(), img_upload);
        } else if (!TextUtils.isEmpty(mData.getPhoto_small()) && !mData.getPhoto_small().equals("null")) {
            ImageUtils.getInstance().loadBrand(mContext, mData.getPhoto_small(), img_upload);
        } else {
            img_upload.setImageResource(R.drawable.btn_upload);
        }
        LinearLayout layout_img = holder.getView(R.id.layout_img);
        layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageUploadClickListener != null) {
                    imageUploadClickListener.onImageUploadClickListenerm(img_upload, position);
                }
            }
        });
        // Only a "template" demo type uses demoText. It is read on each bind, so a setDemoText
        // call affects only rows bound after it.
        if ("template".equals(mData.getDemo_type())) {
            if (TYPE_TEMPLATE.equals(demoText)) {
                img_demo.setImageResource(R.drawable.icon_download);
            } else if (TYPE_AUTHORIZATION.equals(demoText)) {
                img_demo.setImageResource(R.drawable.icon_authorization);
            } else {
                img_demo.setImageResource(R.drawable.icon_download);
            }
            text_demo.setText(demoText);
            text_demo.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
        } else {
            text_demo.setText("示例");
            text_demo.setTextColor(mContext.getResources().getColor(R.color.nnc_4A4A4A));
            if (!TextUtils.isEmpty(mData.getDemo_small()) && !mData.getDemo_small().equals("null")) {
                ImageUtils.getInstance().loadBrand(mContext, mData.getDemo_small(), img_demo);
            } else {
                img_demo.setImageResource(R.drawable.btn_upload);
            }
        }

        LinearLayout layout_demo = holder.getView(R.id.layout_demo);
        layout_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageDemoClickListener != null) {
                    imageDemoClickListener.onImageDemoClickListenerm(img_demo, position);
                }
            }
        });
    }

    /**
     * The position is resolved in two steps. For example, with an index list of [2, 0], position 0
     * returns allDatas.get(2). Position -1 with an empty allDatas returns null straight away; any
     * failure in the lookup, such as an index out of range, is caught and also returns null.
     */
    @Override
    public Object getItem(int position) {
        if (position == -1 && allDatas.size() == 0) {
            return null;
        } else {
            try {
                return allDatas.get((int) (Object) mDatas.get(position));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Uses the same two-step lookup as getItem, without the special case for -1.
     */
    @Override
    public Object getBaseItem(int position) {
        try {
            return allDatas.get((int) (Object) mDatas.get(position));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expected to be TYPE_TEMPLATE or TYPE_AUTHORIZATION; it is read again each time a template
     * row is bound.
     */
    public void setDemoText(String demoText) {
        this.demoText = demoText;
    }

    public interface ImageDemoClickListener {
        public void onImageDemoClickListenerm(View view, int position);
    }

    public void setImageDemoClickListener(ImageDemoClickListener imageDemoClickListener) {
        this.imageDemoClickListener = imageDemoClickListener;
    }

    public interface ImageUploadClickListener {
        public void onImageUploadClickListenerm(View view, int position);
    }

    public void setImageUploadClickListener(ImageUploadClickListener imageUploadClickListener) {
        this.imageUploadClickListener = imageUploadClickListener;
    }

}
