/*
 * Implements b_2 with one method, e, which never returns normally.
 */
package androidx.emoji2.text;

import androidx.lifecycle.b_2;

class EmojiCompatInitializer$1 implements b_2 {
    @Override
    public final void e() {
        // Throwing null raises a NullPointerException to the caller.
        throw null;
    }
}
