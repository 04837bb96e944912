/*
 * Turns the call-menu JSON beans from CallMenuJsonLoader into entity objects: screen layout
 * configurations, menu items with their forms, the item layout width, and menu schemes. Each
 * package-private getter loads one bean and checks that it and its list are present. It then maps
 * every element through a private transform that returns null for bad input, and drops those
 * nulls. Device-specific lookups first match the current model name and, if nothing matches, the
 * generic tablet or phone name. Missing or invalid data is logged and gives an empty list, a
 * skipped element, or a default layout width of 72.
 */
package com.huawei.hiclass.videocallshare.callmenu;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuConfigureJsonBean;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuItemJsonBean;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuItemLayoutJsonBean;
import com.huawei.hiclass.videocallshare.toolbar.bean.CallMenuSchemeJsonBean;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.constant.DefaultDeviceName;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;
import com.huawei.hiclass.videocallshare.toolbar.constant.ResourceType;
import com.huawei.hiclass.videocallshare.toolbar.constant.Scene;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemFormEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemLayoutEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuSchemeEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuSchemeItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.ScreenLayoutConfig;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Stateless holder of static conversion methods. Every call reloads the JSON through
 * CallMenuJsonLoader and builds new entities, so nothing is cached between calls.
 */
class CallMenuTransformUtils {
    private static final String TAG = "CallMenuTransformUtils";

    /**
     * Returns the screen layout configurations for the current device. Both a missing
     * configuration bean and no matching device entry give an empty list, so callers cannot tell
     * these two cases apart.
     */
    static List<ScreenLayoutConfig> getCallMenuConfigurations() {
        CallMenuConfigureJsonBean configurationJsonBean = CallMenuJsonLoader.loadConfigureJson();
        if (configurationJsonBean == null) {
            Logger.error(TAG, "getCallMenuConfigurations configurationJsonBean is null");
            return Collections.emptyList();
        }
        // Choosing the device entry happens here, before any conversion, so only the list that
        // belongs to this device (or its generic fallback) is converted.
        List<CallMenuConfigureJsonBean.CallMenuConfigureBean> menuConfigureBeans
            = getMenuConfigBeans(configurationJsonBean);
        if (CollectionUtils.isEmpty(menuConfigureBeans)) {
            Logger.error(TAG, "getCallMenuConfigurations menuConfigureBeans is empty");
            return Collections.emptyList();
        }
        // Entries that fail validation come back as null and are filtered out, so one malformed
        // entry removes only itself and not the whole list.
        return menuConfigureBeans.stream()
            .map(CallMenuTransformUtils::transformMenuConfiguration)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Converts every declared menu item. Items whose id or default form is unknown, or whose
     * default form has no valid form definition, are silently dropped by the null filter.
     */
    static List<CallMenuItemEntity> getCallMenuItemEntities() {
        CallMenuItemJsonBean menuItemJsonBean = CallMenuJsonLoader.loadMenuItemJson();
        if (menuItemJsonBean == null) {
            Logger.error(TAG, "getCallMenuItemEntities menuItemJsonBean is null");
            return Collections.emptyList();
        }
        List<CallMenuItemJsonBean.CallMenuItemsBean> menuItemsBeans = menuItemJsonBean.getCallMenuItems();
        if (CollectionUtils.isEmpty(menuItemsBeans)) {
            Logger.error(TAG, "getCallMenuItemEntities menuItemsBeans is empty");
            return Collections.emptyList();
        }
        return menuItemsBeans.stream()
                .map(CallMenuTransformUtils::transformMenuItemEntity)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Unlike the list getters, this one never returns an empty result on the paths shown. Any
     * missing, unmatched or unparsable data falls back to the default entity.
     */
    static CallMenuItemLayoutEntity getCallMenuItemLayoutEntity() {
        CallMenuItemLayoutJsonBean jsonBean = CallMenuJsonLoader.loadItemLayoutJson();
        if (jsonBean == null) {
            Logger.warn(TAG, "getCallMenuItemLayoutEntity jsonBean is null");
            return getDefaultCallMenuItemLayoutEntity();
        }
        List<CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean> layoutOfDeviceBeans
                = jsonBean.getMenuItemLayoutOfDevice();
        if (CollectionUtils.isEmpty(layoutOfDeviceBeans)) {
            Logger.warn(TAG, "getCallMenuItemLayoutEntity layoutOfDeviceBeans is empty");
            return getDefaultCallMenuItemLayoutEntity();
        }
        // The same model-name lookup is used in getMenuConfigBeans, so the configuration and the
        // item layout are chosen for the same device.
        String currentDeviceName = DeviceUtil.getDeviceModelName(DeviceUtil.getProductModel());
        CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean matchedDeviceBean
                = findMenuItemLayoutOfDeviceBean(layoutOfDeviceBeans, currentDeviceName);
        // matchedDeviceBean may be null when neither the model name nor the generic name matched;
        // transformMenuItemLayoutEntity then returns the default width.
        return transformMenuItemLayoutEntity(matchedDeviceBean);
    }

    /**
     * Converts all menu schemes. A scheme is kept only if it has a non-blank id and at least one
     * item with a known id.
     */
    static List<CallMenuSchemeEntity> getCallMenuSchemeEntities() {
        CallMenuSchemeJsonBean menuSchemeJsonBean = CallMenuJsonLoader.loadSchemeJson();
        if (menuSchemeJsonBean == null) {
            Logger.error(TAG, "getCallMenuSchemeEntities schemeJsonBean is null");
            return Collections.emptyList();
        }
        List<CallMenuSchemeJsonBean.MenuSchemeBean> menuSchemeBeans = menuSchemeJsonBean.getMenuScheme();
        if (CollectionUtils.isEmpty(menuSchemeBeans)) {
            Logger.error(TAG, "getCallMenuSchemeEntities menuSchemeBeans is empty");
            return Collections.emptyList();
        }
        return menuSchemeBeans.stream()
            .map(CallMenuTransformUtils::transformSchemeEntity)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Tablet is checked before phone, so a device for which both checks report true is treated as
     * a tablet. Null means neither check matched.
     */
    private static String getCurrentDeviceDefaultName() {
        if (CommonUtils.isTablet()) {
            return DefaultDeviceName.TABLET.getId();
        } else if(CommonUtils.isPhone()) {
            return DefaultDeviceName.PHONE.getId();
        } else {
            Logger.error(TAG, "getCurrentDeviceDefaultName unknown device type");
            return null;
        }
    }

    /**
     * The single fallback used by every failure path in the item layout lookup, always with a
     * width of 72.
     */
    private static CallMenuItemLayoutEntity getDefaultCallMenuItemLayoutEntity() {
        return new CallMenuItemLayoutEntity(72);
    }

    /**
     * An item is kept only when three things hold: its id maps to a CallMenuItem, its default form
     * maps to a CallMenuItemForm, and that same form is among the forms that converted
     * successfully.
     */
    private static CallMenuItemEntity transformMenuItemEntity(CallMenuItemJsonBean.CallMenuItemsBean menuItemsBean) {
        if (menuItemsBean == null) {
            Logger.warn(TAG, "transformMenuItemEntity menuItemsBean is null");
            return null;
        }
        String itemId = menuItemsBean.getMenuItemId();
        CallMenuItem item = CallMenuItem.getEnum(itemId);
        if (item == null) {
            Logger.warn(TAG, "transformMenuItemEntity unknown itemId: {0}", itemId);
            return null;
        }
        String defaultForm = menuItemsBean.getDefaultForm();
        CallMenuItemForm form = CallMenuItemForm.getEnum(defaultForm);
        if (form == null) {
            Logger.warn(TAG, "transformMenuItemEntity unknown defaultForm: {0}", defaultForm);
            return null;
        }
        List<CallMenuItemFormEntity> formEntities = getMenuItemFormEntities(menuItemsBean);
        // For example, with default form "A" and declared forms "A" and "B", where "B" is unknown,
        // the list holds only A and the item is kept. If "A" had an unknown id instead, the list
        // would hold only B and the whole item would be dropped.
        boolean isContainDefault = formEntities.stream().anyMatch(entity -> entity.getItemForm().equals(form));
        if (!isContainDefault) {
            Logger.warn(TAG, "transformMenuItemEntity don't contain default item form");
            return null;
        }
        CallMenuItemEntity menuItemEntity = new CallMenuItemEntity(itemId, form);
        // Only the forms that converted are added, in declaration order. Invalid forms were
        // already filtered out by getMenuItemFormEntities.
        formEntities.forEach(menuItemEntity::addItemFormEntity);
        return menuItemEntity;
    }

    /**
     * Builds a scheme and its tree of items. A null, blank-id or itemless scheme returns null so
     * the caller's filter removes it.
     */
    private static CallMenuSchemeEntity transformSchemeEntity(CallMenuSchemeJsonBean.MenuSchemeBean menuSchemeBean) {
        if (menuSchemeBean == null) {
            Logger.warn(TAG, "transformSchemeEntity menuSchemeBean is null");
            return null;
        }
        String schemeId = menuSchemeBean.getMenuSchemeId();
        if (StringUtils.isBlankString(schemeId)) {
            Logger.warn(TAG, "transformSchemeEntity schemeId is empty");
            return null;
        }
        List<CallMenuSchemeJsonBean.MenuSchemeBean.MenuItemBean> menuItemBeans = menuSchemeBean.getMenuItems();
        // getCallMenuSchemeItemEntities gives an empty list for a null item list, so a scheme with
        // no items, or only unknown ones, reaches the empty check below and is discarded.
        List<CallMenuSchemeItemEntity> menuSchemeItemEntities = getCallMenuSchemeItemEntities(menuItemBeans);
        if (CollectionUtils.isEmpty(menuSchemeItemEntities)) {
            Logger.warn(TAG, "transformSchemeEntity menuSchemeItemEntities is empty");
            return null;
        }
        CallMenuSchemeEntity schemeEntity = new CallMenuSchemeEntity(schemeId);
        menuSchemeItemEntities.forEach(schemeEntity::addMenuSchemeItem);
        return schemeEntity;
    }

    /**
     * Two-stage lookup: an exact match on the model name first, then a retry with the generic
     * tablet or phone name. It returns null when neither stage matches.
     */
    private static CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean findMenuItemLayoutOfDeviceBean(
            List<CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean> layoutOfDeviceBeans,
            String targetDeviceName) {
        Logger.info(TAG, "findMenuItemLayoutOfDeviceBean targetDeviceName: {0}", targetDeviceName);
        CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean matchedDeviceBean
                = matchMenuItemLayoutOfDeviceBean(layoutOfDeviceBeans, targetDeviceName);
        if (matchedDeviceBean != null) {
            return matchedDeviceBean;
        }
        String currentDeviceDefaultName = getCurrentDeviceDefaultName();
        return matchMenuItemLayoutOfDeviceBean(layoutOfDeviceBeans, currentDeviceDefaultName);
    }

    /**
     * Finds the configure-bean list for this device. It gives an empty list when the model name is
     * blank, when the file has no device entries, or when neither the model name nor the generic
     * name matches.
     */
    private static List<CallMenuConfigureJsonBean.CallMenuConfigureBean> getMenuConfigBeans(
        CallMenuConfigureJsonBean configurationJsonBean) {
        String deviceName = DeviceUtil.getDeviceModelName(DeviceUtil.getProductModel());
        // A blank model name stops the lookup here rather than falling back to the generic name.
        if (StringUtils.isBlankString(deviceName)) {
            Logger.error(TAG, "getMenuConfigBeans deviceName is null");
            return Collections.emptyList();
        }
        Logger.info(TAG, "getMenuConfigBeans deviceName: {0}", deviceName);
        List<CallMenuConfigureJsonBean.CallMenuConfigureOfDeviceBean> deviceBeans
            = configurationJsonBean.getCallMenuConfigureBeans();
        if (CollectionUtils.isEmpty(deviceBeans)) {
            Logger.error(TAG, "getMenuConfigBeans deviceBeans is empty");
            return Collections.emptyList();
        }
        CallMenuConfigureJsonBean.CallMenuConfigureOfDeviceBean deviceBean = findMenuConfigureOfDeviceBean(deviceBeans, deviceName);
        if (deviceBean == null) {
            Logger.error(TAG, "getMenuConfigBeans can't find device menu config");
            return Collections.emptyList();
        }
        // The returned list is used as is. Null elements inside it are handled later by
        // transformMenuConfiguration.
        return deviceBean.getCallMenuConfigureBeans();
    }

    /**
     * All four fields are required: the scheme id must be non-blank, and both orientations and the
     * scene must map to known enum values. If any one of them fails, the whole configuration is
     * dropped.
     */
    private static ScreenLayoutConfig transformMenuConfiguration(
        CallMenuConfigureJsonBean.CallMenuConfigureBean menuConfigureBean) {
        if (menuConfigureBean == null) {
            Logger.error(TAG, "transformMenuConfiguration menuConfigureBean is null");
            return null;
        }
        String schemeId = menuConfigureBean.getMenuSchemeId();
        if (StringUtils.isBlankString(schemeId)) {
            Logger.error(TAG, "transformMenuConfiguration schemeId is empty");
            return null;
        }
        Orientation menuOrientation = Orientation.getEnum(menuConfigureBean.getMenuOrientation());
        if (menuOrientation == null) {
            Logger.error(TAG, "transformMenuConfiguration menuOrientation is null");
            return null;
        }
        Orientation screenOrientation = Orientation.getEnum(menuConfigureBean.getScreenOrientation());
        if (screenOrientation == null) {
            Logger.error(TAG, "transformMenuConfiguration screenOrientation is null");
            return null;
        }
        Scene scene = Scene.getEnum(menuConfigureBean.getScene());
        if (scene == null) {
            Logger.error(TAG, "transformMenuConfiguration scene is null");
            return null;
        }
        // The constructor takes screenOrientation before menuOrientation, which is the reverse of
        // the order they are read above. Keep this order when changing either side.
        return new ScreenLayoutConfig(schemeId, screenOrientation, menuOrientation, scene);
    }

    private static CallMenuConfigureJsonBean.CallMenuConfigureOfDeviceBean findMenuConfigureOfDeviceBean(
        List<CallMenuConfigureJsonBean.CallMenuConfigureOfDeviceBean> deviceBeans, String targetDeviceName) {
        CallMenuConfigureJsonBean.CallMenuConfigureOfDeviceBean deviceBean = matchMenuConfigureOfDeviceBean(
                deviceBeans, targetDeviceName);
        if (deviceBean != null) {
            return deviceBean;
        }
        // Fall back to the generic phone/tablet entry
        String defaultName = getCurrentDeviceDefaultName();
        // Stops here when getCurrentDeviceDefaultName cannot classify the device, so no lookup is
        // made with a null name.
        if (defaultName == null) {
            return null;
        }
        return matchMenuConfigureOfDeviceBean(deviceBeans, defaultName);
    }

    /**
     * Matching ignores case on both sides, so a configured "Phone" matches a target "phone". Null
     * device entries are skipped first. findAny returns one of the matches when several names are
     * equal, and on a sequential stream this is normally the first.
     */
    private static CallMenuConfigureJsonBean.CallMenuConfigureOfDeviceBean matchMenuConfigureOfDeviceBean(
        List<CallMenuConfigureJsonBean.CallMenuConfigureOfDeviceBean> deviceBeans, String targetDeviceName) {
        return deviceBeans.stream()
            .filter(Objects::nonNull)
            .filter(deviceBean -> StringUtils.isEqual(
                deviceBean.getDeviceName().toLowerCase(), targetDeviceName.toLowerCase()))
            .findAny().orElse(null);
    }

    /**
     * An item with no form beans gives an empty list. transformMenuItemEntity then finds no
     * default form and rejects the item.
     */
    private static List<CallMenuItemFormEntity> getMenuItemFormEntities(
            CallMenuItemJsonBean.CallMenuItemsBean menuItemsBean) {
        List<CallMenuItemJsonBean.CallMenuItemsBean.CallMenuItemFormBean> menuItemFormBeans
                = menuItemsBean.getMenuItemForms();
        if (CollectionUtils.isEmpty(menuItemFormBeans)) {
            Logger.error(TAG, "getMenuItemForms formBeans is empty");
            return Collections.emptyList();
        }
        return menuItemFormBeans.stream()
                .map(CallMenuTransformUtils::transformMenuItemFormEntity)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Maps one form bean to an entity. Only the form id is validated; the resource names are
     * resolved without any check.
     */
    private static CallMenuItemFormEntity transformMenuItemFormEntity(
            CallMenuItemJsonBean.CallMenuItemsBean.CallMenuItemFormBean menuItemFormBean) {
        if (menuItemFormBean == null) {
            Logger.warn(TAG, "transformMenuItemFormEntity menuItemFormBean is null");
            return null;
        }
        String itemFormId = menuItemFormBean.getFormId();
        CallMenuItemForm itemForm = CallMenuItemForm.getEnum(itemFormId);
        if (itemForm == null) {
            Logger.warn(TAG, "transformMenuItemFormEntity unknown menu item form: {0}", itemFormId);
            return null;
        }
        CallMenuItemFormEntity menuItemFormEntity = new CallMenuItemFormEntity(itemForm);
        String iconResourceName = menuItemFormBean.getIcon();
        // Resources.getIdentifier returns 0 when no resource of that name and type exists in the
        // application package, so a misspelt name leaves the id at 0 rather than failing.
        int iconResourceId = getResourceId(iconResourceName, ResourceType.DRAWABLE);
        menuItemFormEntity.setIconResId(iconResourceId);
        String subIconResourceName = menuItemFormBean.getSubMenuIcon();
        int subIconResId = getResourceId(subIconResourceName, ResourceType.DRAWABLE);
        menuItemFormEntity.setSubMenuIconResId(subIconResId);
        String textResourceName = menuItemFormBean.getText();
        int textResourceId = getResourceId(textResourceName, ResourceType.STRING);
        menuItemFormEntity.setTextResId(textResourceId);
        String textColorResourceName = menuItemFormBean.getTextColor();
        int textColorResourceId = getResourceId(textColorResourceName, ResourceType.COLOR);
        menuItemFormEntity.setTextColorResId(textColorResourceId);
        String tipResourceName = menuItemFormBean.getTip();
        int tipResId = getResourceId(tipResourceName, ResourceType.STRING);
        menuItemFormEntity.setTipResId(tipResId);
        // The alpha text is parsed as a float; for example, "0.5" gives 0.5f. Text that cannot be
        // parsed, such as "half", is logged and falls back to full opacity (1).
        try {
            float alpha = Float.parseFloat(menuItemFormBean.getAlpha());
            menuItemFormEntity.setAlpha(alpha);
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "transformMenuItemFormEntity parse alpha error fail. alpha: {0}",
                menuItemFormBean.getAlpha());
            menuItemFormEntity.setAlpha(1);
        }
        return menuItemFormEntity;
    }

    /**
     * A null list gives an empty list rather than null. This lets leaf items without sub items
     * recurse safely, and it feeds the emptiness check in transformSchemeEntity.
     */
    private static List<CallMenuSchemeItemEntity> getCallMenuSchemeItemEntities(
        List<CallMenuSchemeJsonBean.MenuSchemeBean.MenuItemBean> menuItemBeans) {
        if (menuItemBeans == null) {
            Logger.debug(TAG, "getCallMenuSchemeItemEntities menuItemBeans is null");
            return CollectionUtils.emptyList();
        }
        return menuItemBeans.stream()
            .map(CallMenuTransformUtils::transformMenuSchemeItemEntity)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Resolves a resource name against the running application's own package. The type string, for
     * example drawable, string or color, comes from ResourceType.getId.
     */
    private static int getResourceId(@NonNull String resourceName, @NonNull ResourceType resourceType) {
        Logger.debug(TAG, "getResourceId resourceName: {0}, resourceType: {1}", resourceName, resourceType.getId());
        return ApplicationUtil.getApplication()
            .getResources()
            .getIdentifier(resourceName, resourceType.getId(), ApplicationUtil.getApplication().getPackageName());
    }

    /**
     * Builds one scheme item and, recursively, its sub items, so the depth of the result follows
     * the nesting in the JSON. An unknown sub item is dropped on its own and does not remove its
     * parent.
     */
    private static CallMenuSchemeItemEntity transformMenuSchemeItemEntity(
        CallMenuSchemeJsonBean.MenuSchemeBean.MenuItemBean menuItemBean) {
        if (menuItemBean == null) {
            Logger.error(TAG, "transformMenuSchemeItemEntity menuItemBean is null");
            return null;
        }
        String itemId = menuItemBean.getMenuItemId();
        CallMenuItem menuItem = CallMenuItem.getEnum(itemId);
        if (menuItem == null) {
            Logger.warn(TAG, "transformMenuSchemeItemEntity unknown menu menuItemId: {0}", itemId);
            return null;
        }
        // The entity stores the raw itemId string. The enum lookup above is used only to check
        // that the id is known.
        CallMenuSchemeItemEntity menuSchemeItemEntity = new CallMenuSchemeItemEntity(itemId);
        List<CallMenuSchemeItemEntity> subMenuItemEntities = getCallMenuSchemeItemEntities(menuItemBean.getSubMenuItems());
        subMenuItemEntities.forEach(menuSchemeItemEntity::addSubMenuItem);
        return menuSchemeItemEntity;
    }

    /**
     * Every failure path here, whether a null device bean, a null layout bean or a width that is
     * not an integer, returns the default entity, so the caller always receives a usable layout.
     */
    private static CallMenuItemLayoutEntity transformMenuItemLayoutEntity(
            CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean deviceBean) {
        if (deviceBean == null) {
            Logger.warn(TAG, "transformMenuItemLayoutEntity deviceBean is null");
            return getDefaultCallMenuItemLayoutEntity();
        }
        CallMenuItemLayoutJsonBean.MenuItemLayoutBean menuItemLayoutBean = deviceBean.getMenuItemLayout();
        if (menuItemLayoutBean == null) {
            Logger.warn(TAG, "transformMenuItemLayoutEntity menuItemLayoutBean is null");
            return getDefaultCallMenuItemLayoutEntity();
        }
        try {
            // The width must be a plain integer string. For example, "80" gives 80, while "80dp"
            // or "80.5" throws NumberFormatException and falls back to 72.
            int menuItemWidth = Integer.parseInt(menuItemLayoutBean.getWidth());
            return new CallMenuItemLayoutEntity(menuItemWidth);
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "transformMenuItemLayoutEntity formatException");
            return getDefaultCallMenuItemLayoutEntity();
        }
    }

    /**
     * Unlike matchMenuConfigureOfDeviceBean, this match is case-sensitive, does not skip null
     * entries, and takes the first match in list order.
     */
    private static CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean matchMenuItemLayoutOfDeviceBean(
            List<CallMenuItemLayoutJsonBean.MenuItemLayoutOfDeviceBean> layoutOfDeviceBeans,
            String targetDeviceName) {
        return layoutOfDeviceBeans.stream()
                .filter(deviceBean -> StringUtils.isEqual(deviceBean.getDeviceName(), targetDeviceName))
                .findFirst()
                .orElse(null);
    }
}
