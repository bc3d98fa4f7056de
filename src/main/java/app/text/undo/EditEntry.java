/*
 * Holds one recorded edit: the offset where it began, the text it replaced, and the text put in
 * its place.
 */
package app.text.undo;

/**
 *
 * Passive container for Undo stack entries
 *
 */
final class EditEntry
{
    final int start;
    final CharSequence before;
    final CharSequence after;

    EditEntry(final int start, final CharSequence before, final CharSequence after)
    {
        this.start = start;
        this.before = before;
        this.after = after;
    }
}
