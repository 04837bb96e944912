/*
 * Parses each of the four call menu JSON asset files into its own bean type through
 * FastJsonUtil.parseAssetJsonFile, with one static method per file. Nothing is cached here, so
 * each call reads and parses its file again.
 */
package com.huawei.hiclass.videocallshare.callmenu;

import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuConfigureJsonBean;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuItemJsonBean;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuItemLayoutJsonBean;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuSchemeJsonBean;

/**
 * Read the menu configuration json files.
 */
class CallMenuJsonLoader {
    /**
     * The file names below are passed unchanged to FastJsonUtil.parseAssetJsonFile. Renaming an
     * asset file means changing the matching constant.
     */
    private static final String CALL_MENU_CONFIGURE = "call_menu_configure.json";

    private static final String CALL_MENU_ITEM = "call_menu_item.json";

    private static final String CALL_MENU_ITEM_LAYOUT = "call_menu_item_layout.json";

    private static final String CALL_MENU_SCHEME = "call_menu_scheme.json";

    static CallMenuConfigureJsonBean loadConfigureJson() {
        return FastJsonUtil.parseAssetJsonFile(CALL_MENU_CONFIGURE, CallMenuConfigureJsonBean.class);
    }

    static CallMenuItemJsonBean loadMenuItemJson() {
        return FastJsonUtil.parseAssetJsonFile(CALL_MENU_ITEM, CallMenuItemJsonBean.class);
    }

    static CallMenuItemLayoutJsonBean loadItemLayoutJson() {
        return FastJsonUtil.parseAssetJsonFile(CALL_MENU_ITEM_LAYOUT, CallMenuItemLayoutJsonBean.class);
    }

    static CallMenuSchemeJsonBean loadSchemeJson() {
        return FastJsonUtil.parseAssetJsonFile(CALL_MENU_SCHEME, CallMenuSchemeJsonBean.class);
    }
}
