/*
 * Stand-in for the emoji library's startup initializer, which is not served here: an empty class,
 * so that EmojiInitListener can name it.
 */
package androidx.emoji2.text;

public class EmojiCompatInitializer {
}
