package com.huawei.hiclass.classroom.handwriting.simple.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.huawei.hiclass.classroom.pen.DismissListener;

/**
 * 手写画布画线功能接口
 *
 */
public interface HandwritingDrawApi {
    /**
     * 初始化画布
     *
     * @param width 画布宽
     * @param height 画布高
     */
    void init(final short width, final short height);

    /**
     * 清除画布
     *
     */
    void clear();

    /**
     * 创建一根带有颜色、线宽属性的手写笔迹
     *
     * @param color 线的颜色
     * @param width 线的宽度
     * @param isNew 内部笔迹线计数等相关参数是否示新增
     * @return 手写笔迹
     */
    HandwritingLine createLine(int color, float width, boolean isNew);

    /**
     * 通过指定的画笔和画布画一个点
     *
     * @param canvas 要绘画的画布
     * @param paint  绘制笔
     * @param x      点的横坐标
     * @param y      点的纵坐标
     */
    void drawPoint(Canvas canvas, Paint paint, float x, float y);

    /**
     * 橡皮移除点
     *
     * @param canvas 要擦除根据涂到所有的点
     * @param paint  橡皮笔尺寸
     * @param x      橡皮落点横坐标
     * @param y      橡皮落点纵坐标
     */
    void erasePoint(Canvas canvas, Paint paint, float x, float y);

    /**
     * 橡皮擦除整条线的点
     *
     * @param canvas 要擦除根据涂到所有的线的画布
     * @param paint  橡皮笔尺寸
     * @param x      橡皮落点横坐标
     * @param y      橡皮落点纵坐标
     */
    void eraseLine(Canvas canvas, Paint paint, float x, float y);

    /**
     * 擦除最后一条线
     *
     * @param canvas 要擦除线的画布
     */
    void eraseLastLine(Canvas canvas);

    /**
     * 加载手写内容
     *
     * @param canvas 要加载手写内容的画布
     * @param paint 笔
     * @param data 手写内容
     */
    void load(Canvas canvas, Paint paint, final String data);

    /**
     * 释放所有资源
     *
     */
    void release();

    /**
     * 画布的内容缩放功能
     *
     * @param zoomWidth 内容要缩放到的宽
     * @param zoomHeight 内容要缩放到的高
     * @param canvas 要绘制的画布
     */
    void zoomHandwritingContent(final short zoomWidth, final short zoomHeight, final Canvas canvas);

    /**
     * 存储画布内容
     *
     * @param data 要存储的数据
     * @return boolean true 存储成功 ,false 存储失败
     */
    boolean save(String data);

    /**
     * 画布是否为空
     *
     * @return boolean true 画布是空，false 画布不是空
     */
    boolean isEmpty();

    /**
     * 橡皮擦除整条线监听器
     *
     * @param listener 橡皮擦除整条线监听器
     */
    void setEraseLineListener(final DismissListener listener);
}
