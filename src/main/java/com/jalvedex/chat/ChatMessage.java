/*
 * Turns raw chat text into display text. The constructor adds a prefix based on message type,
 * swaps a "[Picture id]" message for a localized notice, and then runs parseEmoticon, which
 * replaces each emoticon code or bracket token with a 16dp icon span. A static table of 43 tokens
 * serves both the icon lookup and a single regex that is built on the first parse.
 */
package com.jalvedex.chat;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatMessage
{
  /**
   * Built by buildPattern on first use, and stays null until the first non-null message is parsed.
   */
  private static Pattern emoticonPattern = null;
  private static String[] emoticonCodes = { ":)", ":D", ":p", ":(", ":'(", "|-)", ":@", ":s", ":o", ":$", "(y)", "(n)", "(h)", "8o|", "(l)" };
  /**
   * Order matters here: buildPattern joins the tokens in this order, and the constructor relies on
   * the picture token being the last entry.
   */
  private static ArrayList<String> emoticonList = new ArrayList<String>(42);
  /**
   * Maps each token to the image name passed to ImageResources.
   */
  private static HashMap<String, String> emoticonMap = new HashMap<String, String>(42);
  public int type;
  public ChatUser sender;
  public CharSequence text;
  public int messageId;
  public String pictureId;

  public ChatMessage()
  {
  }

  public ChatMessage(int type, ChatUser sender, CharSequence text, int messageId)
  {
    this.type = type;
    this.sender = sender;
    this.messageId = messageId;
    // Only String text gets the prefix and the parsing; any other CharSequence, such as
    // already-spanned text, is stored as given.
    if ((text instanceof String)) {
      String prefix = null;
      if (type == 1)
        prefix = StringResources.getString("chat.msg.prefix");
      else if (type == 2) {
        prefix = sender.getTitle() + ": ";
      }
      // For "[Picture abc]", pictureId becomes "abc" and the shown text becomes the localized
      // notice with the picture token between its two parts, so parsing draws the photo icon
      // there.
      this.pictureId = parseUri((String)text);
      if (this.pictureId != null)
        text = StringResources.getString("chat.msg.just.sent.picture") + emoticonList.get(emoticonList.size() - 1) + StringResources.getString("chat.msg.tap.view");
      this.text = parseEmoticon((String)text, prefix);
    } else {
      this.text = text;
    }
  }

  private static void buildPattern()
  {
    StringBuilder builder = new StringBuilder(168);
    builder.append('(');
    // 43 is the table size: 15 codes, 27 placeholder tokens and the picture token. Quoting keeps
    // characters such as ")" and "|" literal, and at each position the alternatives are tried in
    // table order.
    for (int i = 0; i < 43; i++) {
      builder.append(Pattern.quote(getEmoticonString(i)));
      if (i < 42)
        builder.append('|');
    }
    builder.append(')');
    emoticonPattern = Pattern.compile(builder.toString());
  }

  public static String getEmoticonString(int index)
  {
    return emoticonList.get(index);
  }

  public static CharSequence parseEmoticon(String message)
  {
    return parseEmoticon(message, null);
  }

  public static CharSequence parseEmoticon(String message, String prefix) {
    SpannableString result = null;

    if (message == null)
      result = null;
    else {
      if (emoticonPattern == null) {
        buildPattern();
      }
      // The prefix is parsed as well, so codes inside a sender title also become icons.
      if (prefix != null)
        message = prefix + message;
      result = new SpannableString(message);
      Matcher matcher = emoticonPattern.matcher(message);
      while (matcher.find()) {
        Drawable drawable = ImageResources.drawable(emoticonMap.get(matcher.group()));
        drawable.setBounds(0, 0, UiUtils.dpToPx(16), UiUtils.dpToPx(16));
        // Each match becomes a 16dp square icon.
        result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return result;
  }

  public static String parseUri(String message) {
    String str = null;
    // The tag "[Picture " is 9 characters long, so the id is taken from index 9 up to the first
    // ']'; without a ']' the result is null.
    if (message.startsWith("[Picture ")) {
      int i = message.indexOf(']');
      if (i != -1)
        str = message.substring(9, i).trim();
    }
    return str;
  }

  /**
   * Runs after the field initializers above, so the list and map already exist. Codes get "e0" to
   * "e14", and tokens "[~0~]" to "[~26~]" get "e15" to "e41".
   */
  static
  {
    for (int i = 0; i < emoticonCodes.length; i++) {
      emoticonList.add(emoticonCodes[i]);
      emoticonMap.put(emoticonCodes[i], "e" + i);
    }
    for (int i = emoticonCodes.length; i < 42; i++) {
      String str = "[~" + (i - emoticonCodes.length) + "~]";
      emoticonList.add(str);
      emoticonMap.put(str, "e" + i);
    }
    emoticonList.add("[~pic~]");
    emoticonMap.put("[~pic~]", "photo");
  }
}
