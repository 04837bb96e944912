/*
 * Works out where an expanded call toolbar goes when it collapses. collapse validates and copies
 * the state. It then takes the new direction either from a direction forced through
 * setForcedDirection or from a table keyed by the current direction and CommonUtils.isRtl(). The
 * forced-direction fields are static, so a direction forced by one caller applies to every later
 * collapse until reset or clearForcedDirection runs.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Modify collapse location.
 *
 */
public class ToolbarCollapseRule {
    /**
     * Only setForcedDirection sets this to true, and only with a non-null direction; while it is
     * false, forcedDirection is never read.
     */
    private static boolean hasForcedDirection = false;

    private static Direction forcedDirection = Direction.UP;

    /**
     * Maps the expanded direction plus a right-to-left flag to the collapsed direction. For
     * example, UP collapses to UP left-to-right but to RIGHT right-to-left, and DOWN collapses to
     * DOWN or to LEFT.
     */
    private static Map<CollapseKey, Direction> directionMap = new HashMap<>();

    static {
        directionMap.put(new CollapseKey(Direction.UP, false), Direction.UP);
        directionMap.put(new CollapseKey(Direction.RIGHT, false), Direction.DOWN);
        directionMap.put(new CollapseKey(Direction.DOWN, false), Direction.DOWN);
        directionMap.put(new CollapseKey(Direction.LEFT, false), Direction.LEFT);
        directionMap.put(new CollapseKey(Direction.UP, true), Direction.RIGHT);
        directionMap.put(new CollapseKey(Direction.RIGHT, true), Direction.DOWN);
        directionMap.put(new CollapseKey(Direction.DOWN, true), Direction.LEFT);
        directionMap.put(new CollapseKey(Direction.LEFT, true), Direction.LEFT);
    }

    private static class CollapseKey {
        private Direction direction;

        private boolean rtl;

        CollapseKey(Direction direction, boolean rtl) {
            this.direction = direction;
            this.rtl = rtl;
        }

        /**
         * Value equality on both fields lets resolveDirection build a fresh key for each lookup
         * and still find the entry put in the static block.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }

            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            CollapseKey key = (CollapseKey) object;

            return this.rtl == key.rtl && this.direction == key.direction;
        }

        @Override
        public int hashCode() {
            return Objects.hash(direction, rtl);
        }
    }

    /**
     * Generate collapsed toolbar state.
     *
     * @param callToolbarState Toolbar state before collapse
     * @return CallToolbarState Copied toolbar state after collapsed
     */
    public static CallToolbarState collapse(CallToolbarState callToolbarState) {
        if (!DodgeRuleTool.isToolbarStateValid(callToolbarState)) {
            Logger.debug("CallToolbarCollapseRule", "collapse invalid toolbarState");
            return null;
        }

        CallToolbarState tempCallToolbarState = callToolbarState.copy();

        // An already collapsed toolbar is returned without any change to its direction.
        if (!tempCallToolbarState.isExpanded()) {
            return tempCallToolbarState.copy();
        }
        final Direction direction = resolveDirection(tempCallToolbarState.getDirection());
        // Reached only when no direction is forced and the pair of direction and RTL flag has no
        // entry in the table; the caller then gets null instead of a state.
        if (direction == null) {
            Logger.error(
                "CallToolbarCollapseRule",
                "collapse collapseDirection is null direction: {0}, isRtl: {1}",
                tempCallToolbarState.getDirection(),
                CommonUtils.isRtl()
            );
            return null;
        }
        tempCallToolbarState.setDirection(direction);
        tempCallToolbarState.setExpanded(false);

        return tempCallToolbarState;
    }

    /**
     * Clear forced direction mark and set it to default value.
     */
    public static void reset() {
        clearForcedDirection();
    }

    private static Direction resolveDirection(Direction direction) {
        if (hasForcedDirection) {
            return forcedDirection;
        } else {
            return directionMap.get(new CollapseKey(direction, CommonUtils.isRtl()));
        }
    }

    /**
     * Set forced direction mark to rule.
     *
     * @param direction mark toolbar location
     */
    public static void setForcedDirection(Direction direction) {
        // A null argument returns early, leaving any earlier forced direction in place.
        if (direction == null) {
            return;
        }
        hasForcedDirection = true;
        ToolbarCollapseRule.forcedDirection = direction;
    }

    /**
     * Clear forced direction mark and set it to default value.
     */
    public static void clearForcedDirection() {
        hasForcedDirection = false;
        ToolbarCollapseRule.forcedDirection = Direction.LEFT;
    }
}
