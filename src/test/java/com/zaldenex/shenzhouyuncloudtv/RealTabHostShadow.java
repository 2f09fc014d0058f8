package com.zaldenex.shenzhouyuncloudtv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadow: the real TabHost code runs, so the tab strip holds its indicators. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
