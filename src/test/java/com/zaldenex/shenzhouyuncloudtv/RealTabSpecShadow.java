package com.zaldenex.shenzhouyuncloudtv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty shadow: the real TabSpec code runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
