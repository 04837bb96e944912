/*
 * Arbitrates zooming between two ends of a session so only one side zooms at a time, using four
 * command codes exchanged through the message manager. A local zoom task runs at once if this side
 * already holds zoom, is admin role 1 while nobody holds it, or receives an Accept. Otherwise a
 * Request goes out and the task waits. A repeating timer releases the hold after five idle ticks
 * by sending Close. init starts the timer and listeners, and destroy undoes both.
 */
package com.huawei.hiclass.classroom.wbds.zoom;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.TimerHelper;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 双端缩放处理器。<br>
 * 用于处理两端同时缩放的问题。
 */
public class DoubleEndedZoomProcessor {
    private static final String TAG = "DoubleEndedZoomProcessor";

    /**
     * CLOSED means nobody holds zoom, OPENED means this side holds it, and REJECTED means this
     * side is blocked because the peer holds it, until a Close arrives.
     */
    private AtomicInteger zoomState = new AtomicInteger(0);
    /**
     * Counts ticks only while OPENED. It is reset to 0 by each new zoom task and by the
     * auto-close.
     */
    private AtomicInteger tickCounter = new AtomicInteger(0);
    /**
     * True while a Request is out and unanswered, so repeated tasks send only one Request.
     */
    private AtomicBoolean requestPending = new AtomicBoolean(false);
    /**
     * The latest task waiting for an Accept. It is run on Accept but not cleared there.
     */
    private Runnable pendingTask;
    private TimerTask zoomTimer;

    private static final int CLOSED = 0;
    private static final int OPENED = 1;
    private static final int REJECTED = 2;

    private void onClose() {
        Logger.info(TAG, "receive Close");
        // A Close from the peer lifts a block, so the next task may request or take zoom again.
        zoomState.set(CLOSED);
    }

    private void onReject() {
        Logger.info(TAG, "receive Reject");
        zoomState.set(REJECTED);
        // Drops the waiting task, so it is not run later even after the block is lifted.
        requestPending.set(false);
        pendingTask = null;
    }

    private void onRequest() {
        // The peer is granted zoom only when this side is CLOSED or already blocked: the state
        // becomes or stays REJECTED and the Accept code is sent back. When this side is OPENED,
        // the Reject code is sent and the local hold stays.
        if (zoomState.compareAndSet(CLOSED, REJECTED) || (zoomState.get() == REJECTED)) {
            Logger.info(TAG, "send Reject");
            CommandFactory.getMessageManager().sendCommand(CommandConstant.DoubleEndedZoom.Code.Accept);
        } else {
            Logger.info(TAG, "send Accept");
            CommandFactory.getMessageManager().sendCommand(CommandConstant.DoubleEndedZoom.Code.Reject);
        }
    }

    private void onTimerTick() {
        if (zoomState.get() != OPENED) {
            // Clearing the flag while not holding zoom lets a later task send a fresh Request if
            // the last one got no answer.
            requestPending.set(false);
            return;
        }

        // The fifth tick since the last reset (getAndIncrement returning 4) ends the hold and
        // tells the peer with Close. At 500 ms per tick, that is about 2 to 2.5 s after the last
        // task.
        if (tickCounter.getAndIncrement() == 4) {
            Logger.info(TAG, "clear and close");
            zoomState.set(CLOSED);
            tickCounter.set(0);
            CommandFactory.getMessageManager().sendCommand(CommandConstant.DoubleEndedZoom.Code.Close);
        }
    }

    private void onAccept() {
        Logger.info(TAG, "receive Accept");
        zoomState.set(OPENED);
        requestPending.set(false);
        Runnable task = pendingTask;
        // Runs the latest waiting task, if any, right away inside the Accept callback.
        if (task != null) {
            task.run();
        }
    }

    private void startTimer() {
        // Cancels any previous tick task so a second init does not leave two tasks counting.
        if (zoomTimer != null) {
            zoomTimer.cancel();
        }

        zoomTimer = new TimerTask() {
            @Override
            public void run() {
                onTimerTick();
            }
        };

        // Starts at once and repeats with 500 as the period argument, which is the tick length the
        // idle count relies on.
        TimerHelper.scheduleRepeating(zoomTimer, 0L, 500L);
    }

    private void registerCommandListeners() {
        CommandFactory.getMessageManager()
                .addOnCommandReceived(CommandConstant.DoubleEndedZoom.Code.Request, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgBody) {
                        onRequest();
                    }
                }).addOnCommandReceived(CommandConstant.DoubleEndedZoom.Code.Accept, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgBody) {
                        onAccept();
                    }
                }).addOnCommandReceived(CommandConstant.DoubleEndedZoom.Code.Reject, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgBody) {
                        onReject();
                    }
                }).addOnCommandReceived(CommandConstant.DoubleEndedZoom.Code.Close, new CommandManager.OnCommandCodeReceived() {
            @Override
            public void onCmdReceived(String msgBody) {
                onClose();
            }
        });
    }

    /**
     * 执行任务前，会判断是否有其它人正在操作
     *
     * @param task 缩放任务
     */
    public void runWhenZoomAllowed(Runnable task) {
        Logger.debug(TAG, "zoom state is :{0}", zoomState.get());
        // While blocked, the task is dropped, together with any earlier waiting one, rather than
        // queued.
        if (zoomState.get() == REJECTED) {
            pendingTask = null;
            return;
        }

        if (task == null) {
            Logger.warn(TAG, "zoom task is null");
            return;
        }

        pendingTask = task;
        // Each task restarts the idle count, which keeps an OPENED hold alive while zooming
        // continues.
        tickCounter.set(0);
        if (zoomState.get() == OPENED) {
            pendingTask.run();
            return;
        }
        // 本端管理角色为1时，直接打开缩放状态并执行任务
        if (UserRoleManager.getInstance().getAdminRole() == 1
                && zoomState.compareAndSet(CLOSED, OPENED)) {
            pendingTask.run();
            return;
        }
        // From here the task waits in pendingTask; getAndSet makes only the first waiting task
        // send a Request.
        if (!requestPending.getAndSet(true)) {
            Logger.info(TAG, "sendCommand request");
            CommandFactory.getMessageManager().sendCommand(CommandConstant.DoubleEndedZoom.Code.Request);
        }
    }

    public void init() {
        Logger.debug(TAG, "init");
        startTimer();
        registerCommandListeners();
    }

    public void destroy() {
        Logger.info(TAG, "destroy");
        // Cancels the timer and removes all four command handlers. zoomState is left as it is, so
        // a later init resumes from it.
        pendingTask = null;
        if (zoomTimer != null) {
            zoomTimer.cancel();
        }
        CommandFactory.getMessageManager()
                .clearCommandReceived(CommandConstant.DoubleEndedZoom.Code.Close)
                .clearCommandReceived(CommandConstant.DoubleEndedZoom.Code.Reject)
                .clearCommandReceived(CommandConstant.DoubleEndedZoom.Code.Accept)
                .clearCommandReceived(CommandConstant.DoubleEndedZoom.Code.Request);
    }
}
