/*
 * Wraps a HandwritingPoint as a node of a doubly linked chain. Nodes are joined by append or
 * directly through the setters, and each setter updates only its own side.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class HandwritingCollinearPoint {
    private HandwritingPoint mPoint;
    private HandwritingCollinearPoint mPrevious;
    private HandwritingCollinearPoint mNext;

    public HandwritingCollinearPoint(HandwritingPoint point) {
        mPoint = point;
    }

    /**
     * Null is ignored; otherwise the node goes after the tail, found by walking next links in time
     * linear in the chain length.
     */
    public void append(HandwritingCollinearPoint node) {
        if (node == null) {
            return;
        }

        HandwritingCollinearPoint cur = this;
        while (cur.getNext() != null) {
            cur = cur.getNext();
        }
        // The node keeps its own next link, so any chain already hanging off it comes along.
        node.setPrevious(cur);
        cur.setNext(node);
    }

    public HandwritingCollinearPoint getNext() {
        return mNext;
    }

    public HandwritingPoint getPoint() {
        return mPoint;
    }

    public HandwritingCollinearPoint getPrevious() {
        return mPrevious;
    }

    public void setNext(HandwritingCollinearPoint next) {
        mNext = next;
    }

    public void setPrevious(HandwritingCollinearPoint previous) {
        mPrevious = previous;
    }
}
