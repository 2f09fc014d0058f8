package com.zaldenex.shenzhouyuncloudtv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty shadow: the real TabHost code runs, so the tab strip holds its indicators. */
@Implements(TabHost.class)
public class RealTabHostShadow {
}
