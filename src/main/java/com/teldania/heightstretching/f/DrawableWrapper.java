/*
 * Wraps a Drawable in a Serializable object. Since the icon is transient, a serialized copy comes
 * back with icon null.
 */
package com.teldania.heightstretching.f;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

@SuppressLint("ParcelCreator")
public class DrawableWrapper implements Serializable {
    transient Drawable icon;

    public DrawableWrapper(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
