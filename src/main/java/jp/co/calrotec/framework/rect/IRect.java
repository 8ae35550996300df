/*
 * Holds an integer rectangle in four mutable public fields set directly by the constructor.
 */
package jp.co.calrotec.framework.rect;

/**
 * 整数の矩形（左上の位置と大きさ）
 */
public class IRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public IRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
