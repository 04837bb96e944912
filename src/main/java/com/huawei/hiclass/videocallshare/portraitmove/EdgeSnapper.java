/*
 * Snaps a call toolbar state to a paired edge by swapping its direction and expanded flag through
 * a fixed lookup table. snap builds a SnapKey from the state's direction and isExpanded, looks up
 * the partner key, and writes the partner's direction and flag onto a copy of the state; the pairs
 * are symmetric, so snapping a snapped state gives back the original pair.
 */
package com.huawei.hiclass.videocallshare.portraitmove;

import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;

import java.util.HashMap;
import java.util.Objects;

/**
 * edge snapper
 */
public class EdgeSnapper {

    /**
     * Three symmetric pairs: collapsed UP and collapsed RIGHT, expanded RIGHT and expanded LEFT,
     * collapsed LEFT and collapsed DOWN. Expanded UP and expanded DOWN have no entry.
     */
    private static HashMap<SnapKey, SnapKey> snapMap = new HashMap<>();

    static {
        SnapKey upDirKey = new SnapKey(Direction.UP, false);
        SnapKey rightDirKey = new SnapKey(Direction.RIGHT, false);
        SnapKey rightDirForFlippedKey = new SnapKey(Direction.RIGHT, true);
        SnapKey downDirKey = new SnapKey(Direction.DOWN, false);
        SnapKey leftDirKey = new SnapKey(Direction.LEFT, false);
        SnapKey leftDirForFlippedKey = new SnapKey(Direction.LEFT, true);
        snapMap.put(upDirKey, rightDirKey);
        snapMap.put(rightDirKey, upDirKey);
        snapMap.put(rightDirForFlippedKey, leftDirForFlippedKey);
        snapMap.put(leftDirForFlippedKey, rightDirForFlippedKey);
        snapMap.put(leftDirKey, downDirKey);
        snapMap.put(downDirKey, leftDirKey);
    }

    /**
     * get snapped state
     *
     * @param state origin state
     * @return snapped state
     */
    public static CallToolbarState snap(CallToolbarState state) {
        if (state == null || state.getDirection() == null) {
            return null;
        }
        Direction direction = state.getDirection();
        boolean isExpanded = state.isExpanded();
        SnapKey snapKey = new SnapKey(direction, isExpanded);
        SnapKey newSnapKey = snapMap.get(snapKey);
        // A direction and flag with no entry, such as expanded UP, yields null, as does a null
        // state or a null direction.
        if (newSnapKey == null) {
            return null;
        }
        // setDirection and setExpanded are called on the result of copy(), not on the state passed
        // in.
        CallToolbarState newState = state.copy();
        newState.setDirection(newSnapKey.getDirection());
        newState.setExpanded(newSnapKey.getFlipped());
        return newState;
    }

    /**
     * The flipped field carries the expanded flag: snap fills it from isExpanded and writes it
     * back through setExpanded.
     */
    private static class SnapKey {
        private Direction direction;

        private boolean flipped;

        SnapKey(Direction direction, boolean flipped) {
            this.direction = direction;
            this.flipped = flipped;
        }

        public Direction getDirection() {
            return direction;
        }

        public boolean getFlipped() {
            return flipped;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            SnapKey that = (SnapKey) obj;
            return flipped == that.flipped && direction == that.direction;
        }

        @Override
        public int hashCode() {
            return Objects.hash(direction, flipped);
        }
    }
}
