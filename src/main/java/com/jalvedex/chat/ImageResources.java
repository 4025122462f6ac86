package com.jalvedex.chat;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

public final class ImageResources {
  /**
   * Reads /assets/<name>.png from the class path, as StringResources reads its files; null when
   * there is no such image.
   */
  public static Drawable drawable(String name) {
    InputStream input = ImageResources.class.getResourceAsStream("/assets/" + name + ".png");
    try {
      return input == null ? null : Drawable.createFromStream(input, name);
    } finally {
      LogUtils.close(input);
    }
  }
}
