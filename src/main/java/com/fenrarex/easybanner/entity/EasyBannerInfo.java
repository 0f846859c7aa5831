package com.fenrarex.easybanner.entity;

/**
 * One page of an EasyBanner: the image, which the banner's image loader interprets (a path, a URL
 * or a drawable id), and a caption.
 */
public abstract class EasyBannerInfo {

    public abstract Object getBannerUrl();

    public abstract String getBannerTitle();
}
