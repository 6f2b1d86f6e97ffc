package com.brilazo.wz5755.member;

/**
 * A cached article page: name is its key, value its JSON content.
 */
public class WebInfo extends NameValue {
}
