/*
 * Robolectric tests of chat message formatting, the fallback of string lookup, the text cache with
 * its monitors, and the message list's cap.
 */
package com.jalvedex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Joins the text under each ImageSpan with spaces, so the tests can check which parts became
     * pictures; the result is empty when there are none.
     */
    private static String spanned(Spanned text) {
        StringBuilder spans = new StringBuilder();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class))
            spans.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(' ');
        return spans.toString().trim();
    }

    @Test
    public void messagesGetPrefixesPicturesAndEmoticons() {
        // With first argument 1 and a null user the text reads as a notice, and ":)" and "(y)"
        // become image spans.
        ChatMessage system = new ChatMessage(1, null, "hi :) (y)", 1);
        assertEquals("[Notice]hi :) (y)", system.text.toString());
        assertEquals(":) (y)", spanned((Spanned) system.text));
        ChatMessage user = new ChatMessage(2, new ChatUser("Bob"), "hello", 2);
        assertEquals("Bob: hello", user.text.toString());
        assertNull(user.pictureId);

        // A closed tag yields the id "42", and a caption around an image span replaces the text.
        ChatMessage picture = new ChatMessage(3, null, "[Picture 42]", 3);
        assertEquals("42", picture.pictureId);
        assertEquals("Sent a picture[~pic~]tap to view", picture.text.toString());
        assertEquals("[~pic~]", spanned((Spanned) picture.text));
        // Without the closing bracket the text stays as written and no id is taken; with first
        // argument 3 no notice prefix appears.
        ChatMessage unclosed = new ChatMessage(3, null, "[Picture 42", 4);
        assertNull(unclosed.pictureId);
        assertEquals("[Picture 42", unclosed.text.toString());
    }

    @Test
    public void stringResourcesFallBackToTheKey() {
        assertEquals("no.such.key", StringResources.getString("no.such.key"));
        // After loading the set "xx" the key still comes back, so that set is expected to lack
        // this entry.
        StringResources.load("xx");
        assertEquals("chat.msg.prefix", StringResources.getString("chat.msg.prefix"));
    }

    @Test
    public void textCacheFetchesOnceAndNotifiesMonitors() {
        // The connection is one shared instance, so its queue is cleared before counting this
        // cache's requests.
        List<List<Object>> queue = ServerConnection.getInstance().queue;
        queue.clear();
        ChatTextCache cache = new ChatTextCache();
        assertNull(cache.get(5));
        assertEquals(false, cache.contains(5));
        // A miss returns null and queues exactly one request, [602, 5]; contains does not queue
        // another.
        assertEquals(Arrays.<List<Object>>asList(Arrays.<Object>asList(602, 5)), queue);
        cache.put(5, "five");
        assertEquals("five", cache.get(5));
        // After put, the value comes from the cache and no new request is queued.
        assertEquals(1, queue.size());

        final List<DataObservable> heard = new ArrayList<DataObservable>();
        DataMonitor monitor = new DataMonitor() {
            public void onDataStateChanged(DataObservable observable) {
                heard.add(observable);
            }
        };
        cache.registerMonitor(monitor);
        cache.fireDataStateChanged();
        // The monitor hears the cache itself as the source; after unregistering it hears nothing
        // more.
        assertArrayEquals(new Object[] {cache}, heard.toArray());
        cache.unregisterMonitor(monitor);
        cache.fireDataStateChanged();
        assertEquals(1, heard.size());
    }

    @Test
    public void messageListKeepsTheNewestHundred() {
        MessageList list = new MessageList();
        ChatMessage first = new ChatMessage(), second = new ChatMessage();
        list.add(first);
        list.add(second);
        // That makes 101 messages: the oldest is dropped, so the second one becomes index 0.
        for (int i = 0; i < 99; i++)
            list.add(new ChatMessage());
        assertEquals(100, list.size());
        assertSame(second, list.get(0));
        list.unreadCount = 3;
        list.removeAllMessages();
        assertTrue(list.isEmpty());
        assertEquals(0, list.unreadCount);
    }
}
