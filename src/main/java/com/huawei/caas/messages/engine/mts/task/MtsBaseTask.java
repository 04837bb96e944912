package com.huawei.caas.messages.engine.mts.task;

public class MtsBaseTask implements Runnable {
    public MtsBaseTask(int arg0) {
    }

    public MtsBaseTask() {
    }

    public void processBlock() {
    }

    public void runInBackground() {
    }

    public boolean shouldBeInterrupt() {
        return false;
    }

    public void run() {
    }
}
