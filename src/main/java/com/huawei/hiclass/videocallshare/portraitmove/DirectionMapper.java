/*
 * Looks up a follow-on direction from a fixed table keyed by a parent direction, a sub-orientation
 * and a sub-direction. The table is filled once in the static block and only read afterwards;
 * nextDirection builds a fresh DirectionKey on each call, so lookups depend on DirectionKey's
 * value-based equals and hashCode rather than on object identity.
 */
package com.huawei.hiclass.videocallshare.portraitmove;

import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Direction Mapper
 */
public class DirectionMapper {
    /**
     * Holds exactly eight entries, two per parent direction with one for each orientation; any
     * other triple is absent, so nextDirection returns null for it.
     */
    private static Map<DirectionKey, Direction> directionMap = new HashMap<>();

    static {
        // Example: parent UP with a HORIZONTAL sub-orientation pointing UP yields RIGHT; the same
        // parent with VERTICAL needs sub-direction LEFT and yields DOWN.
        directionMap.put(new DirectionKey(Direction.UP, Orientation.HORIZONTAL, Direction.UP), Direction.RIGHT);
        directionMap.put(new DirectionKey(Direction.UP, Orientation.VERTICAL, Direction.LEFT), Direction.DOWN);
        directionMap.put(new DirectionKey(Direction.RIGHT, Orientation.HORIZONTAL, Direction.UP), Direction.LEFT);
        directionMap.put(new DirectionKey(Direction.RIGHT, Orientation.VERTICAL, Direction.RIGHT), Direction.DOWN);
        directionMap.put(new DirectionKey(Direction.DOWN, Orientation.HORIZONTAL, Direction.DOWN), Direction.LEFT);
        directionMap.put(new DirectionKey(Direction.DOWN, Orientation.VERTICAL, Direction.RIGHT), Direction.UP);
        directionMap.put(new DirectionKey(Direction.LEFT, Orientation.HORIZONTAL, Direction.DOWN), Direction.RIGHT);
        directionMap.put(new DirectionKey(Direction.LEFT, Orientation.VERTICAL, Direction.LEFT), Direction.UP);
    }

    /**
     * get next direction
     *
     * @param parentDirection parentDirection
     * @param subOrientation subOrientation
     * @param subDirection subDirection
     * @return next direction
     */
    public static Direction nextDirection(Direction parentDirection, Orientation subOrientation, Direction subDirection) {
        DirectionKey directionKey = new DirectionKey(parentDirection, subOrientation, subDirection);
        return directionMap.get(directionKey);
    }

    /**
     * All three fields take part in equals and hashCode, and as enums they are compared with ==,
     * so two keys built from the same values find the same entry.
     */
    private static class DirectionKey {
        private Direction direction;

        private Orientation orientation;

        private Direction otherDirection;

        DirectionKey(Direction direction, Orientation orientation, Direction otherDirection) {
            this.direction = direction;
            this.orientation = orientation;
            this.otherDirection = otherDirection;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            DirectionKey that = (DirectionKey) obj;
            return direction == that.direction && orientation == that.orientation
                && otherDirection == that.otherDirection;
        }

        @Override
        public int hashCode() {
            return Objects.hash(direction, orientation, otherDirection);
        }
    }
}
