/*
 * Tests two rules for placing the floating call toolbar and the portrait. EdgeSnapper turns a
 * toolbar state to a neighbouring edge. It returns a new state and leaves its input unchanged. It
 * gives null for an expanded toolbar on the top edge and for a null input. PortraitDisplayMoveRule
 * shifts a portrait rectangle vertically to keep it clear of the toolbar. It also judges from the
 * edges of both whether a move is outward or needs an up or down adjustment.
 */
package com.huawei.hiclass.videocallshare.portraitmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.state.Rectangle;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortraitDisplayMoveRuleTest {
    /**
     * Builds a rectangle of fixed width 100 at the given top and height; x is not set.
     */
    private static Rectangle rect(int y, int height) {
        Rectangle rectangle = new Rectangle();
        rectangle.setLocationY(y);
        rectangle.setHeight(height);
        rectangle.setWidth(100);
        return rectangle;
    }

    /**
     * Builds a toolbar state whose location is always 20 to 120 vertically, so only the edge and
     * expansion vary.
     */
    private static CallToolbarState toolbar(Direction direction, boolean expanded) {
        CallToolbarState state = new CallToolbarState();
        state.setDirection(direction);
        state.setExpanded(expanded);
        state.setLocation(rect(20, 100));
        return state;
    }

    @Test
    public void edgeSnapTurnsTheToolbarToTheNeighbouringEdge() {
        // Collapsed toolbars turn as follows: UP to RIGHT, RIGHT to UP and LEFT to DOWN.
        assertEquals(Direction.RIGHT, EdgeSnapper.snap(toolbar(Direction.UP, false)).getDirection());
        assertEquals(Direction.UP, EdgeSnapper.snap(toolbar(Direction.RIGHT, false)).getDirection());
        assertEquals(Direction.DOWN, EdgeSnapper.snap(toolbar(Direction.LEFT, false)).getDirection());
        CallToolbarState expanded = toolbar(Direction.RIGHT, true);
        // An expanded RIGHT toolbar snaps to LEFT and stays expanded.
        CallToolbarState snapped = EdgeSnapper.snap(expanded);
        assertEquals(Direction.LEFT, snapped.getDirection());
        assertTrue(snapped.isExpanded());
        // The input still points RIGHT, so snap works on a copy.
        assertEquals(Direction.RIGHT, expanded.getDirection());
        assertNull(EdgeSnapper.snap(toolbar(Direction.UP, true)));
        assertNull(EdgeSnapper.snap(null));
    }

    @Test
    public void portraitIsKeptClearOfTheToolbar() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        // The 20 given here is the gap used below: the toolbar bottom of 120 plus 20 gives 140.
        new PortraitDisplayMoveRule(20);
        // toolbar 20..120 in the upper half: a portrait starting at 130 goes below it, to 140
        Rectangle portrait = rect(130, 100);
        PortraitDisplayMoveRule.adjustVerticalPosition(rect(20, 100), portrait);
        // adjustVerticalPosition moves the portrait rectangle in place.
        assertEquals(140, portrait.getLocationY());
        // a portrait well above the toolbar stays; one overlapping it with no room above goes below it
        Rectangle above = rect(10, 50);
        PortraitDisplayMoveRule.adjustVerticalPosition(rect(200, 100), above);
        // A portrait from 10 to 60 ends well before a toolbar starting at 200, so it is left
        // untouched.
        assertEquals(10, above.getLocationY());
        Rectangle overlapping = rect(50, 40);
        PortraitDisplayMoveRule.adjustVerticalPosition(rect(20, 100), overlapping);
        // A portrait from 50 to 90 overlaps 20 to 120, and there is no room above a toolbar
        // starting at 20, so it moves to 120 + 20 = 140.
        assertEquals(140, overlapping.getLocationY());

        PortraitDisplayState left = new PortraitDisplayState();
        left.setDirection(Direction.LEFT);
        // Places the portrait on the left edge, spanning 100 to 200.
        left.setLocation(rect(100, 100));
        assertTrue(PortraitDisplayMoveRule.isOutwardMove(toolbar(Direction.LEFT, true), left));
        assertTrue(PortraitDisplayMoveRule.isOutwardMove(toolbar(Direction.UP, false), left));
        // An expanded toolbar on the top edge makes the move not outward, while a collapsed one on
        // the same edge makes it outward.
        assertFalse(PortraitDisplayMoveRule.isOutwardMove(toolbar(Direction.UP, true), left));
        assertTrue(PortraitDisplayMoveRule.shouldAdjustUp(toolbar(Direction.UP, false), left));
        // For this portrait, a collapsed top toolbar calls for an upward adjustment but a
        // collapsed bottom toolbar does not call for a downward one.
        assertFalse(PortraitDisplayMoveRule.shouldAdjustDown(toolbar(Direction.DOWN, false), left));
    }
}
