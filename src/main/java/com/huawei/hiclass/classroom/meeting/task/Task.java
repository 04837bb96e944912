package com.huawei.hiclass.classroom.meeting.task;

/**
 * 任务接口
 *
 */
public interface Task {
    /**
     * 任务执行方法
     */
    void execute();
}
