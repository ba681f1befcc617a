/*
 * Creates one MCApi when the class loads, and every getMCApi call returns that same object.
 */
package com.weldatra.open;

/**
 * 提供唯一的 SDK 对象
 */
public class MCApiFactory {

    private static final MCApi mcApi = new MCApi();

    public static MCApi getMCApi() {
        return mcApi;
    }
}
