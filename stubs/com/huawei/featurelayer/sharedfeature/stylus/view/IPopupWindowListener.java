// Stand-in for the stylus SDK's IPopupWindowListener (popup callbacks of the writing view's tool box).
package com.huawei.featurelayer.sharedfeature.stylus.view;

public interface IPopupWindowListener {
}
