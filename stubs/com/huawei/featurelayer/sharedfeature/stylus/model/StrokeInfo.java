// Stand-in for the stylus SDK's StrokeInfo (one stroke of the e-ink view).
package com.huawei.featurelayer.sharedfeature.stylus.model;

public class StrokeInfo {
}
