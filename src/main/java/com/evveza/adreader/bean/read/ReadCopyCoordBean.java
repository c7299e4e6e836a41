package com.evveza.adreader.bean.read;

/**
 * Where the copy selection lies on the page (bitmap pixels): the start and end x and the top of
 * its first row, the start and end x and the bottom of its last row.
 */
public class ReadCopyCoordBean {

    private float topStartX;
    private float topEndX;
    private float topStartY;
    private float bottomStartX;
    private float bottomEndX;
    private float bottomEndY;

    public float getTopStartX() {
        return topStartX;
    }

    public void setTopStartX(float topStartX) {
        this.topStartX = topStartX;
    }

    public float getTopEndX() {
        return topEndX;
    }

    public void setTopEndX(float topEndX) {
        this.topEndX = topEndX;
    }

    public float getTopStartY() {
        return topStartY;
    }

    public void setTopStartY(float topStartY) {
        this.topStartY = topStartY;
    }

    public float getBottomStartX() {
        return bottomStartX;
    }

    public void setBottomStartX(float bottomStartX) {
        this.bottomStartX = bottomStartX;
    }

    public float getBottomEndX() {
        return bottomEndX;
    }

    public void setBottomEndX(float bottomEndX) {
        this.bottomEndX = bottomEndX;
    }

    public float getBottomEndY() {
        return bottomEndY;
    }

    public void setBottomEndY(float bottomEndY) {
        this.bottomEndY = bottomEndY;
    }
}
