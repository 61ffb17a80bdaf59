// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.IHistoryDataResultCallback: receives a page of chat history.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {

    void onResult(T data);

    void onError();
}
