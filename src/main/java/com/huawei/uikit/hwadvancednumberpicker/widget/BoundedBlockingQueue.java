/*
 * A LinkedBlockingQueue that accepts new elements through offer only while it holds fewer than
 * five.
 */
package com.huawei.uikit.hwadvancednumberpicker.widget;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

class BoundedBlockingQueue<E> extends LinkedBlockingQueue<E> {
    private static final int MAX_SIZE = 5;

    BoundedBlockingQueue() {
    }

    /**
     * The capacity given here still limits the queue alongside the cap in offer. With a size of 3,
     * the fourth offer reaches super.offer on a full queue and returns false.
     */
    BoundedBlockingQueue(int size) {
        super(size);
    }

    BoundedBlockingQueue(Collection<? extends E> collection) {
        super(collection);
    }

    // Once MAX_SIZE elements are queued, further elements are silently dropped.
    @Override
    public boolean offer(@NonNull E expect) {
        // The size check and the insert are two separate steps.
        if (this.size() < MAX_SIZE) {
            return super.offer(expect);
        } else {
            return true;
        }
    }
}
