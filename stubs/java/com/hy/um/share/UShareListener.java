package com.hy.um.share;

/**
 * Stand-in for the maker's Umeng wrapper: the outcome of a share or sign-in.
 */
public interface UShareListener {

    void onComplete(UPlatformType platformType, UOperationType operationType, String s1, String s2, String s3, String s4);

    void onCancel(UPlatformType platformType, UOperationType operationType);

    void onError(UPlatformType platformType, UOperationType operationType);
}
