package com.weldatra.paysdk.entity;

/**
 * Which personal-center page is showing.
 */
public enum PageType {
    PERSON_CENTER,
    MODIFY_PASSWORD,
    BIND_EMAIL
}
