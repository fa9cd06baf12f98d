/*
 * Converts between dp and pixels using the static densityDpi, which stays 0 until something
 * assigns it. It also parses HTML with the API that fits the platform version and measures how
 * much text fits a view.
 */
package com.alsatix.notesonlypro.base;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class UU {

  public static int densityDpi;

  /**
   * For example, at densityDpi 480 the factor is 3, so 10 dp gives 30 px.
   */
  public static float dpToPx(int dp) {
    return dp * (densityDpi / 160f);
  }

  public static float pxToDp(int px) {
    return px / (densityDpi / 160f);
  }

  public static Spanned fromHtml(String html) {

    Spanned sp;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      sp = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    else
      sp = Html.fromHtml(html);

    return sp;
  }

  public static int textFitCount(String text, TextView tv) {

    return tv.getPaint().breakText(text, 0, text.length(), true, tv.getWidth(), null);
  }
}
