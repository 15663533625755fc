/*
 * Pairs a damage photo's file path with its loaded bitmap for display.
 */
package cn.zaldarix.app.bean;

/**
 * One damage photo: the file and its decoded bitmap.
 */
public class CarDamageBean {
    public String picPath;
    public android.graphics.Bitmap picBitmap;
}
