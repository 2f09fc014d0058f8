package com.zaldenex.shenzhouyuncloudtv.zoomimage;

/**
 * Only the type of an unused field in ImageScamperActivity; PhotoView does its own zooming.
 */
public class PhotoViewAttacher {
}
