package com.weldatra.paysdk.callback;

public interface QuadFieldCallback {
    /**
     * 监听输入的四个字段
     *
     * @param word1 第一个字段
     * @param word2 第二个字段
     * @param word3 第三个字段
     * @param word4 第四个字段
     */
    void onQuadFields(String word1, String word2, String word3, String word4);
}
