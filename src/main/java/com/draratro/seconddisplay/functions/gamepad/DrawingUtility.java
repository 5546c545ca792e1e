/*
 * Builds tinted gamepad bitmaps by combining a tint colour with a mask resource and, in one
 * overload, an optional base resource. Both overloads branch on SystemUtil.isNewerThanJellyBean().
 * When it returns true, pixels are multiplied one by one; otherwise the image is composed on a
 * Canvas with AvoidXfermode. Each returns a new ARGB_8888 bitmap sized like the mask, which the
 * caller must recycle.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.content.res.Resources;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.draratro.seconddisplay.util.SystemUtil;

public class DrawingUtility {

    /**
     * A resIdBse of 0 means no base bitmap; the result takes the mask's size.
     */
    public static Bitmap createBitmapWithColorMask(
            Resources r, int colorBg, int resIdBse, int resIdMask) {
        Bitmap bmpBase = null;
        if (resIdBse != 0) {
            bmpBase = BitmapFactory.decodeResource(r, resIdBse);
        }
        Bitmap bmpMask = BitmapFactory.decodeResource(r, resIdMask);

        Bitmap res = Bitmap.createBitmap(bmpMask.getWidth(), bmpMask.getHeight(), Bitmap.Config.ARGB_8888);
        if (SystemUtil.isNewerThanJellyBean()) {
            for (int y=0; y<bmpMask.getHeight(); ++y) {
                for (int x=0; x<bmpMask.getWidth(); ++x) {
                    // In this path the base only decides the tint: without one the tint is white,
                    // which leaves the mask's colours as they are, since c * 255 / 255 = c.
                    int color = colorBg;
                    if (bmpBase == null)
                        color = 0xFFFFFF;
                    int pixcel = bmpMask.getPixel(x, y);
                    // Alpha is taken from the mask as is; each colour channel is the tint channel
                    // times the mask channel over 255. Example: tint red 128 with mask red 128
                    // gives 128 * 128 / 255 = 64, truncated.
                    int ta = pixcel & 0xFF000000;
                    int tr = (((color & 0xFF0000) >> 16) * ((pixcel & 0xFF0000) >> 16)) / 255;
                    int tg = (((color & 0x00FF00) >>  8) * ((pixcel & 0x00FF00) >>  8)) / 255;
                    int tb = (((color & 0x0000FF) >>  0) * ((pixcel & 0x0000FF) >>  0)) / 255;
                    res.setPixel(x, y, ta | ((tr & 0xFF) << 16) | ((tg & 0xFF) << 8) | (tb & 0xFF));
                }
            }
        }
        else {
            Canvas canvasBg = new Canvas(res);

            Paint p = new Paint();
            // Opaque black, 0xFF000000, the key colour for the transfer modes below.
            int keyColor = 0xFF << 24 | 0;
            p.setColor(keyColor);
            Rect rect = new Rect(0, 0, bmpMask.getWidth(), bmpMask.getHeight());
            // Filling with the key first makes areas that are transparent in the mask show the key
            // once the mask is drawn over it.
            canvasBg.drawRect(rect, p);

            canvasBg.drawBitmap(bmpMask, null, rect, null);

            // Paints the tint through an AVOID-mode transfer keyed on opaque black.
            p.setXfermode(new AvoidXfermode(keyColor, 255, AvoidXfermode.Mode.AVOID));
            p.setColor(colorBg);
            canvasBg.drawRect(rect, p);

            // A base is drawn in TARGET mode on the black key; without one, a rectangle in the
            // tint colour is drawn in TARGET mode keyed on white.
            if (bmpBase != null) {
                p.setXfermode(new AvoidXfermode(keyColor, 255, AvoidXfermode.Mode.TARGET));
                canvasBg.drawBitmap(bmpBase, null, rect, p);
            } else {
                p.setXfermode(new AvoidXfermode(Color.WHITE, 255, AvoidXfermode.Mode.TARGET));
                canvasBg.drawRect(rect, p);
            }
        }

        return res;
    }

    /**
     * Single-resource variant: one image serves as both mask and base, so each pixel is tinted by
     * its own channels.
     */
    public static Bitmap createBitmapWithColorMask(
            Resources r, int colorBg, int resIdMaskAndBase) {
        Bitmap res;
        if (SystemUtil.isNewerThanJellyBean()) {
            Bitmap bmpMaskAndBase = BitmapFactory.decodeResource(r, resIdMaskAndBase);

            res = Bitmap.createBitmap(bmpMaskAndBase.getWidth(), bmpMaskAndBase.getHeight(),
                    Bitmap.Config.ARGB_8888);
            for (int y=0; y<bmpMaskAndBase.getHeight(); ++y) {
                for (int x=0; x<bmpMaskAndBase.getWidth(); ++x) {
                    int pixcel = bmpMaskAndBase.getPixel(x, y);
                    int ta = pixcel & 0xFF000000;
                    int tr = (((colorBg & 0xFF0000) >> 16) * ((pixcel & 0xFF0000) >> 16)) / 255;
                    int tg = (((colorBg & 0x00FF00) >>  8) * ((pixcel & 0x00FF00) >>  8)) / 255;
                    int tb = (((colorBg & 0x0000FF) >>  0) * ((pixcel & 0x0000FF) >>  0)) / 255;
                    res.setPixel(x, y, ta | ((tr & 0xFF) << 16) | ((tg & 0xFF) << 8) | (tb & 0xFF));
                }
            }
            // Only res is returned, so the decoded source is released here.
            bmpMaskAndBase.recycle();
        }
        else {
            Bitmap bmpMaskAndBase = BitmapFactory.decodeResource(r, resIdMaskAndBase);
            res = Bitmap.createBitmap(bmpMaskAndBase.getWidth(), bmpMaskAndBase.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasBg = new Canvas(res);

            Paint p = new Paint();
            int keyColor = 0xFF << 24 | 0;
            p.setColor(keyColor);
            Rect rect = new Rect(0, 0,
                    bmpMaskAndBase.getWidth(), bmpMaskAndBase.getHeight());
            canvasBg.drawRect(rect, p);

            canvasBg.drawBitmap(bmpMaskAndBase, null, rect, null);

            p.setXfermode(new AvoidXfermode(keyColor, 255, AvoidXfermode.Mode.AVOID));
            p.setColor(colorBg);
            canvasBg.drawRect(rect, p);

            p.setXfermode(new AvoidXfermode(keyColor, 255, AvoidXfermode.Mode.TARGET));
            canvasBg.drawBitmap(bmpMaskAndBase, null, rect, p);
        }

        return res;
    }
}
