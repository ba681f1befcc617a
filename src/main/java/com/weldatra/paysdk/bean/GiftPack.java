/*
 * Holds a gift pack's name, content and code as strings with getters and setters. Nothing is set
 * at construction, so each value is null until its setter runs.
 */
package com.weldatra.paysdk.bean;

public class GiftPack {

    private String name;
    private String content;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
