/*
 * Empty marker type passed as the extras argument of ViewActionCallback.onViewAction.
 */
package com.weldatra.paysdk.callback;

public interface MarkerCallback {
    // 作为数据标记传给 ViewActionCallback.onViewAction
}
