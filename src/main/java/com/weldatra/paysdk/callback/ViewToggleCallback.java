package com.weldatra.paysdk.callback;

import android.view.View;

public interface ViewToggleCallback {
    /**
     * 控制界面选中状态
     * @param view 当前视图
     * @param isTrue 是否选中
     */
    void onViewToggle(View view, boolean isTrue);
}
