package com.lannora.ctj_android.utils;

import android.view.animation.Animation;

/**
 * 裁剪页选框的复位动画(裁剪页只持有并取消它)
 */
public class ReverseAnimation extends Animation {
}
