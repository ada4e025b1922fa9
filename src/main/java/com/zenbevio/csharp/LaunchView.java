/*
 * Lays a launch image layout over the Unity player and places its image using a scale taken from a
 * 1080x1920 design size. init must run its steps in this order: initDisplay sets the pixel size
 * and scale, initView inflates and attaches layoutView, initSafeInset can register a cutout
 * listener, and applyWindowInsets positions the image. The overlay is removed either by
 * removeLaunchView on the UI thread, or, when autoRemove is true, when the Unity player loses a
 * child of type j. All state is static and shared; isRemove prevents a second removal and stops
 * later repositioning.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.j;

public class LaunchView {
    public static ViewGroup layoutView;

    public static Activity activity;
    /**
     * The smaller of the width and height ratios, so design-sized content fits both screen
     * dimensions.
     */
    public static float scale = 1;
    public static int designWidth = 1080;
    public static int designHeight = 1920;
    //记录是否有刘海
    public static boolean isSafe = false;
    public static boolean isRemove = false;
    //是否自动移除动画
    public static boolean autoRemove = false;
    //刘海高度
    public static int safeInsetTop;
    //底部刘海高度
    public static int safeInsetBottom;
    //刘海左侧宽度
    public static int safeInsetLeft;
    //刘海右侧宽度
    public static int safeInsetRight;
    public static int widthInPixels;
    public static int heightInPixels;

    public static void init(Activity activity, UnityPlayer unityPlayer) {
        LaunchView.activity = activity;
        initDisplay();
        initView(unityPlayer);
        initSafeInset();
        applyWindowInsets();
    }

    public static void applyWindowInsets() {
        // Centres imageView4 437 design units above the vertical centre of the safe area.
        ImageView imageView4 = layoutView.findViewById(R.id.imageView4);
        setImage(imageView4, 0, 437);
    }

    public static void setImage(ImageView imageView, float x, float y) {
        if (imageView == null) {
            return;
        }
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int bitmapWidth = bitmap.getWidth(); // 位图原始宽度
        int bitmapHeight = bitmap.getHeight(); // 位图原始高度

        int width = (int) (bitmapWidth * scale);
        int height = (int) (bitmapHeight * scale);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // x is the offset of the image centre from the screen centre, in design units. Example:
        // width 1080, scale 1, bitmap width 400, x 0 gives 540 + (0 - 200) = 340.
        layoutParams.leftMargin = (int) (widthInPixels * 0.5 + (x - bitmapWidth * 0.5) * scale);
        // The safe-area midpoint is measured from the bottom, and y moves the image centre upward
        // from it. Example: height 1920, no insets, scale 1, bitmap height 200, y 437 gives 1920 -
        // (960 + 537) = 423, so the centre is at 523, which is 960 - 437.
        layoutParams.topMargin = (int) (heightInPixels - ((heightInPixels - (safeInsetTop + safeInsetBottom)) * 0.5 + safeInsetBottom + (y + bitmapHeight * 0.5) * scale));
        imageView.setLayoutParams(layoutParams);
    }

    public static void initView(UnityPlayer unityPlayer) {
        // The layout root must be a FrameLayout. addContentView puts it on top of the content
        // already in the activity.
        layoutView = (FrameLayout) View.inflate(activity, R.layout.launch_layout, null);
        activity.addContentView(layoutView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        unityPlayer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
            }

            public void onChildViewRemoved(View parent, View child) {
                // autoRemove starts false, so this removal happens only after something sets it.
                // It does not check isRemove.
                if (autoRemove && child instanceof j) {
                    ViewGroup viewGroup = (ViewGroup) layoutView.getParent();
                    viewGroup.removeView(layoutView);
                    isRemove = true;
                }
            }
        });
    }

    public static void removeLaunchView() {
        // isRemove is set before the work is posted, so repeated calls post the removal only once.
        if (layoutView != null && !isRemove) {
            isRemove = true;
            // The view change is posted to the UI thread through GameActivity.app, so this method
            // can be called from a non-UI thread.
            GameActivity.app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup viewGroup = (ViewGroup) layoutView.getParent();
                        viewGroup.removeView(layoutView);
                    } catch (Exception e) {
                    }
                }
            });

        }
    }

    //初始化显示
    public static void initDisplay() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the system bar areas.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        widthInPixels = outMetrics.widthPixels;
        heightInPixels = outMetrics.heightPixels;

        // Example: on a 1080x2340 screen, scaleW is 1.0 and scaleH is 1.21875, so scale becomes
        // 1.0.
        float scaleW = widthInPixels / (float) designWidth;
        float scaleH = heightInPixels / (float) designHeight;
        scale = (scaleW <= scaleH) ? scaleW : scaleH;
    }

    /**
     * 获取刘海高度
     */
    public static void initSafeInset() {
        // When false, all insets stay 0, so setImage centres on the full screen height.
        if (!isSafe)
            return;
        View view = activity.findViewById(android.R.id.content);
        // Below API 28 no listener is set and the insets keep their default of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets != null) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            safeInsetTop = displayCutout.getSafeInsetTop();
                            safeInsetBottom = displayCutout.getSafeInsetBottom();
                            safeInsetLeft = displayCutout.getSafeInsetLeft();
                            safeInsetRight = displayCutout.getSafeInsetRight();
                            // After the overlay is removed, inset changes no longer reposition the
                            // image.
                            if (!isRemove) {
                                applyWindowInsets();
                            }
                        }
                    }

                    // The insets are returned unchanged so normal inset dispatch continues.
                    return insets;
                }
            });
        }
    }
}
