// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not served): the reply body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;
}
