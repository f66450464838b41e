// Stand-in for the Aliyun short-video SDK.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality { HD }
