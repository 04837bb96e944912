/*
 * Builds ready-to-use call menu item lists from configuration read through CallMenuTransformUtils,
 * held in one process-wide instance. load() must run before any lookup. It fills the screen layout
 * configurations, keeps only the scheme entities whose id matches a configuration name, and
 * indexes menu items by id. getMenuConfig picks a configuration by screen orientation, menu
 * orientation and scene, finds its scheme by the configuration name, and resolves each scheme
 * entry, nested sub-entries included, to a menu item entity from the shared map. The same entities
 * are handed out on every call and changed while resolving, so resetItems restores their default
 * state before reuse.
 */
package com.huawei.hiclass.videocallshare.callmenu;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;
import com.huawei.hiclass.videocallshare.toolbar.constant.Scene;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuSchemeEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuSchemeItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.ScreenLayoutConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Entry class that manages all configurations of menu.
 */
public class CallMenuConfigManager {
    private static final String TAG = "CallMenuConfigManager";

    /**
     * Menu item entities keyed by menu item id and filled by loadMenuItems; a later entity with
     * the same id replaces the earlier one. These instances are the ones returned to callers, so
     * changes made on them persist across getMenuConfig calls.
     */
    private Map<String, CallMenuItemEntity> menuItemMap = new HashMap<>();

    /**
     * Scheme entities keyed by scheme id, holding only ids that equal the name of a loaded
     * configuration.
     */
    private Map<String, CallMenuSchemeEntity> schemeEntityMap = new HashMap<>();

    /**
     * Searched by findConfiguration; load appends to this list without clearing it first.
     */
    private List<ScreenLayoutConfig> configurations = new ArrayList<>();

    /**
     * Get the unique instance.
     *
     * @return unique instance
     */
    public static CallMenuConfigManager getInstance() {
        // Lazy holder idiom: the JVM creates INSTANCE once, thread-safely, when InstanceHolder is
        // first initialized.
        return InstanceHolder.INSTANCE;
    }

    private void loadConfigurations() {
        configurations.addAll(CallMenuTransformUtils.getCallMenuConfigurations());
    }

    private void loadMenuItems() {
        CallMenuTransformUtils.getCallMenuItemEntities()
            .forEach(entity -> menuItemMap.put(entity.getMenuItemId(), entity));
    }

    private void loadItemLayouts() {
        CallMenuTransformUtils.getCallMenuItemLayoutEntity();
    }

    private void loadSchemeEntities() {
        Set<String> schemeIdSet = new HashSet<>();
        // Configuration names act as the allowed scheme ids. A scheme whose id matches no name is
        // dropped, and for a duplicated scheme id the last entity wins.
        configurations.stream().map(ScreenLayoutConfig::getName).forEach(schemeIdSet::add);
        CallMenuTransformUtils.getCallMenuSchemeEntities().stream()
            .filter(entity -> schemeIdSet.contains(entity.getSchemeId()))
            .forEach(entity -> schemeEntityMap.put(entity.getSchemeId(), entity));
    }

    /**
     * Load configurations.
     */
    public void load() {
        loadConfigurations();
        // Order matters: loadSchemeEntities filters against the configuration names, so
        // configurations must already be loaded.
        loadSchemeEntities();
        loadMenuItems();
        loadItemLayouts();
    }

    /**
     * The menu entity can be multiplexed. Reset status of items to default.
     */
    public void resetItems() {
        // Resets every loaded entity, including those reachable only as sub-items, because all of
        // them live in menuItemMap.
        menuItemMap.forEach((s, entity) -> entity.reset());
    }

    private CallMenuConfigManager() {
    }

    private static class InstanceHolder {
        private static final CallMenuConfigManager INSTANCE = new CallMenuConfigManager();
    }

    private ScreenLayoutConfig findConfiguration(Orientation screenOrientation, Orientation menuOrientation,
        Scene scene) {
        // Compares screenOrientation with each configuration's portrait orientation and
        // menuOrientation with its landscape orientation. It returns any one match when several
        // match, or null when none does.
        return configurations.stream().filter(configuration -> configuration.getPortraitOrientation().equals(screenOrientation))
            .filter(configuration -> configuration.getLandscapeOrientation().equals(menuOrientation))
            .filter(configuration -> configuration.getScene().equals(scene)).findAny().orElse(null);
    }

    /**
     * Get ready-to-use menu configurations.
     *
     * @param screenOrientation screenOrientation
     * @param menuOrientation menuOrientation
     * @param scene scene
     * @return configurations
     */
    public List<CallMenuItemEntity> getMenuConfig(@NonNull Orientation screenOrientation,
        @NonNull Orientation menuOrientation, Scene scene) {
        Logger.info(TAG, "getMenuConfig screenOrientation: {0}, menuOrientation: {1}", screenOrientation.getId(),
            menuOrientation.getId());
        ScreenLayoutConfig config = findConfiguration(screenOrientation, menuOrientation, scene);
        if (config == null) {
            Logger.debug(TAG, "getMenuConfig menuConfiguration is null");
            return Collections.emptyList();
        }
        // The configuration name doubles as the scheme id, matching the filter applied in
        // loadSchemeEntities.
        CallMenuSchemeEntity menuSchemeEntity = schemeEntityMap.get(config.getName());
        if (menuSchemeEntity == null) {
            Logger.debug(TAG, "getMenuConfig menuSchemeEntity is null");
            return Collections.emptyList();
        }
        return buildMenuItems(menuSchemeEntity);
    }

    private List<CallMenuItemEntity> buildMenuItems(CallMenuSchemeEntity schemeEntity) {
        List<CallMenuItemEntity> items = new ArrayList<>();
        List<CallMenuSchemeItemEntity> schemeItemEntities = schemeEntity.getMenuItems();
        if (schemeItemEntities == null) {
            Logger.debug(TAG, "getMenuConfig items is null");
            return items;
        }
        // Entries whose id has no loaded menu item are dropped. For example, a scheme with three
        // entries, one of them with an unknown id, yields two items.
        schemeItemEntities.stream().map(this::resolveMenuItem).filter(Objects::nonNull).forEach(items::add);
        return items;
    }

    /**
     * Get the corresponding menu item entity according to the menu item id.
     *
     * @param menuItem menuItem
     * @return menuItemEntity
     */
    public CallMenuItemEntity getMenuItemEntity(CallMenuItem menuItem) {
        if (menuItem == null) {
            return null;
        }
        // Returns the shared entity from menuItemMap, or null when that id was never loaded.
        return menuItemMap.get(menuItem.getId());
    }

    private CallMenuItemEntity resolveMenuItem(CallMenuSchemeItemEntity schemeItem) {
        CallMenuItemEntity menuItemEntity = menuItemMap.get(schemeItem.getMenuItemId());
        if (menuItemEntity == null) {
            Logger.debug(TAG, "getMenuItemEntity invalid item id: {0}", schemeItem.getMenuItemId());
            return null;
        }
        // The entity is shared, so sub-items added by an earlier call would otherwise remain and
        // be added again.
        menuItemEntity.clearSubMenuItem();
        if (!schemeItem.hasSubMenuItem()) {
            return menuItemEntity;
        }
        // Sub-entries resolve recursively through the same map, so the nesting follows the
        // scheme's shape and unknown ids are skipped at every level.
        schemeItem.getSubMenuItems().stream()
            .map(this::resolveMenuItem)
            .filter(Objects::nonNull)
            .forEach(menuItemEntity::addSubMenuItem);
        return menuItemEntity;
    }
}
