/*
 * Bottom sheet offering three share targets that sends a given SourceVO through the social-share
 * SDK's ShareAction. onCreate fills a container with one 80dp tile per entry of the parallel icon
 * and title arrays, tagging each tile with its position. A tap maps that position to a platform,
 * picks a target page by the source's subtype and shares its remark, title and picture. The dialog
 * must be opened with show(SourceVO), since the plain show() throws.
 */
package com.dorvifen.brittworldwide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.entity.VoiceVO;
import com.dorvifen.brittworldwide.util.DimenUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialog extends Dialog {
    /**
     * Indexes here, in TITLES and in the platform switch of itemClick must stay aligned: 0 is
     * WeChat chat, 1 WeChat moments, 2 Sina Weibo.
     */
    private static final int[] IMG_RES_IDS = {R.drawable.umeng_socialize_wechat,
            R.drawable.umeng_socialize_wxcircle, R.drawable.umeng_socialize_sina_on};
    private static final String[] TITLES = {"微信", "朋友圈", "新浪微博"};

    private Context context;
    private SourceVO sourceVO;

    public ShareDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_view);
        setDialogStyle();
        initView();
    }

    private void initView() {
        LinearLayout linearShareContainer = (LinearLayout) findViewById(R.id.linear_share_container);
        for (int i = 0; i < IMG_RES_IDS.length; i++) {
            linearShareContainer.addView(createItemView(i, TITLES[i], IMG_RES_IDS[i]),
                    new ViewGroup.LayoutParams(DimenUtils.dipToPx(80, context), DimenUtils.dipToPx(80, context)));
        }
    }

    private View createItemView(int position, String title, int imgRes) {
        View itemView = View.inflate(context, R.layout.umeng_socialize_shareboard_item, null);
        ImageView imgItemIcon = (ImageView) itemView.findViewById(R.id.umeng_socialize_shareboard_image);
        TextView txtItemTitle = (TextView) itemView.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
        imgItemIcon.setImageResource(imgRes);
        txtItemTitle.setText(title);
        // The position tag is how itemClick tells the tiles apart, since all of them share one
        // listener.
        itemView.setTag(R.id.tag_position,position);
        itemView.setOnClickListener(itemClick);
        return itemView;
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The context must be an Activity for this cast to succeed.
            ShareAction shareAction = new ShareAction((Activity) context);
            switch ((int) v.getTag(R.id.tag_position)) {
                case 0:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case 1:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 2:
                    shareAction.setPlatform(SHARE_MEDIA.SINA);
                    break;

            }
            // The dialog is dismissed before the share is built. Movies and voices get a page URL
            // with the source id in its query, books get an empty URL, and other subtypes get no
            // URL.
            dismiss();
            if (sourceVO instanceof MovieVO) {
                shareAction.withTargetUrl("http://share.example/page/share/videoshare.html?sourceId=" + sourceVO.getId());
            } else if (sourceVO instanceof VoiceVO) {
                shareAction.withTargetUrl("http://share.example/page/share/audioshare.html?sourceId=" + sourceVO.getId());
            } else if (sourceVO instanceof BookVO) {
                shareAction.withTargetUrl("");
            }
            shareAction.withText(sourceVO.getRemark()).withTitle(sourceVO.getTitle())
                    .withMedia(new UMImage(context, sourceVO.getPic()))
                    .share();
        }
    };

    public void show(SourceVO sourceVO) {
        // sourceVO is assigned after super.show(), which is still before any tile can be tapped,
        // so the click handler sees it.
        super.show();
        this.sourceVO = sourceVO;
    }

    @Override
    public void show() {
        // Always throws, so callers must go through show(SourceVO) and a source is set before any
        // share.
        throw new IllegalAccessError("请使用方法show(SourceVO sourceVO)");
    }

    private void setDialogStyle() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (null == params) {
            params = new WindowManager.LayoutParams();
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.Dialog_Bottom_Anim);
    }
}
