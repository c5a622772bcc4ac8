/*
 * Shows a modal permission tip with a title, text, an image and three buttons, drawn full screen
 * with the system bars hidden. A caller builds it, with or without a listener, and calls
 * setTipsConfig before the first show. The first show runs onCreate. onCreate inflates the layout,
 * blocks the back key and outside touches, and applies the immersive and cutout settings. It then
 * finds the views, wires the buttons and copies the stored config into the views. Each button
 * tells the listener, if there is one, and then dismisses.
 */
package com.telvotec.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

/**
 * @Description 权限提示弹框
 */
public class PermissionTipsDialog extends Dialog {
    /**
     * Kept so initView can resolve view ids by name from this context's package resources.
     */
    private Context mContext;
    private ImageView mIvTipsImage; // 提示图片
    private TextView mTvTipsTitle; // 提示标题
    private TextView mTvTipsContent; // 提示内容
    private TextView mTvClose; // 关闭按钮
    private TextView mTvConfirm; // 确定按钮
    private TextView mTvNeverRemind; // 不再提示按钮

    private String mTipsTitle;
    private String mTipsContent;
    /**
     * Zero means no image was given, and initData then keeps the layout's own image.
     */
    private int mImageId;

    // 事件处理回调
    private DialogEventListener dialogEventListener = null;

    public PermissionTipsDialog(Context context) {
        super(context, R.style.x3d_dialog);
        this.mContext = context;
    }

    public PermissionTipsDialog(Context context, DialogEventListener listener) {
        super(context, R.style.x3d_dialog);
        this.mContext = context;
        dialogEventListener = listener;
    }

    /**
     * The values are only copied into the views by initData during onCreate. So calls made after
     * the first show do not change what is displayed. Returns this so it can be chained, for
     * example new PermissionTipsDialog(ctx, l).setTipsConfig(t, c, id).show().
     */
    public PermissionTipsDialog setTipsConfig(String title, String content, int imageId) {
        this.mTipsTitle = title;
        this.mTipsContent = content;
        this.mImageId = imageId;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3d_permission_tips_dialog);
        this.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes the key so the dialog is not cancelled. With
        // outside touches also disabled, the dialog can only be closed through its three buttons.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // When the system bars come back, for example after a swipe from the edge, this listener
        // sets the sticky immersive flags again so the bars hide once more.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });

        hideNavigationBar();
        // Runs after hideNavigationBar, so on API 28 and later the flags set in adjustFullScreen
        // are the last ones applied here.
        adjustFullScreen(getWindow());

        // Must run first, because setListeners and initData use the view fields that it fills.
        initView();
        setListeners();
        initData();
    }

    private void initData() {
        // A null or empty title or content leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mTipsContent)) {
            mTvTipsContent.setText(mTipsContent);
        }
        if (!TextUtils.isEmpty(mTipsTitle)) {
            mTvTipsTitle.setText(mTipsTitle);
        }
        // A resource id of 0 is skipped. Any other id, for example one passed through
        // setTipsConfig, replaces the image.
        if (mImageId != 0) {
            mIvTipsImage.setImageResource(mImageId);
        }
    }

    private void setListeners() {
        // With no listener (the one-argument constructor), the buttons only dismiss.
        mTvClose.setOnClickListener(view -> {
            if (dialogEventListener != null) {
                dialogEventListener.closeTipsDialog();
            }
            dismiss();
        });

        mTvConfirm.setOnClickListener(view -> {
            if (dialogEventListener != null) {
                dialogEventListener.confirmTipsDialog();
            }
            dismiss();
        });

        mTvNeverRemind.setOnClickListener(view -> {
            if (dialogEventListener != null) {
                dialogEventListener.neverRemindTipsDialog();
            }
            dismiss();
        });
    }

    private void initView() {
        // Ids are looked up by resource name at runtime. If a view id is renamed in the layout,
        // the matching string here must change too, or the lookup will not find that view.
        mIvTipsImage = findViewById(mContext.getResources().getIdentifier("imageTips", "id", mContext.getPackageName()));
        mTvTipsTitle = findViewById(mContext.getResources().getIdentifier("textTipsTitle", "id", mContext.getPackageName()));
        mTvTipsContent = findViewById(mContext.getResources().getIdentifier("textTipsContent", "id", mContext.getPackageName()));
        mTvClose = findViewById(mContext.getResources().getIdentifier("textClose", "id", mContext.getPackageName()));
        mTvConfirm = findViewById(mContext.getResources().getIdentifier("textConfirm", "id", mContext.getPackageName()));
        mTvNeverRemind = findViewById(mContext.getResources().getIdentifier("textNeverRemind", "id", mContext.getPackageName()));
    }

    private void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide the status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar when this dialog is shown
        );
    }

    /**
     * Does nothing for a null window or below API 28. On API 28 and later it lets the window draw
     * into short-edge display cutouts and sets the layout-fullscreen and layout-stable flags on
     * the decor view.
     */
    public static void adjustFullScreen(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    // 事件监听
    public interface DialogEventListener {
        // 取消事件
        void closeTipsDialog();
        // 确定事件
        void confirmTipsDialog();
        // 不再提示事件
        void neverRemindTipsDialog();
    }
}
