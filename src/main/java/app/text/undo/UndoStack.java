package app.text.undo;

import java.util.LinkedList;

/**
 *
 * Undo stack implementation
 *
 */
final class UndoStack
{
    /**
     * Entries before position are returned by undo(), entries from position on by redo(); 0 <=
     * position <= size.
     */
    private int position;
    private int limit;
    private final LinkedList<EditEntry> entries;


    /**
     *
     * Removes entries from the start of the linked list until the stack limit is respected
     */
    private void trimToLimit()
    {
        // Drops the oldest entries and shifts position down with them. Example: limit 3, 5
        // entries, position 2 leaves 3 entries and position 0.
        while (entries.size() > limit)
        {
            entries.removeFirst();
            position--;
        }

        if (position < 0)
        {
            position = 0;
        }
    }


    /**
     *
     * Constructor
     */
    public UndoStack()
    {
        position = 0;
        // -1 means no limit; trimming runs only for limits of 0 or more, and 0 empties the stack.
        limit = -1;
        entries = new LinkedList<>();
    }


    /**
     *
     * Adds an entry at the current position, dropping the entries after it
     */
    void push(final EditEntry e)
    {
        // Remove one by one from the end the entries after the current position
        while (entries.size() > position)
        {
            entries.removeLast();
        }

        // Any entries past the old position were removed above, so a new edit ends the redo chain.
        entries.add(e);
        position++;

        if (limit >= 0)
        {
            trimToLimit();
        }
    }

    /**
     *
     * Clears stack
     */
    void clear()
    {
        position = 0;
        entries.clear();
    }


    /**
     *
     * Getter
     */
    int getLimit()
    {
        return limit;
    }


    /**
     *
     * Returns the entry at the current position and moves the position forward
     * Position is incremented only if there are remaining entries, and not at every call
     */
    EditEntry redo()
    {
        EditEntry e;

        if (position >= entries.size())
        {
            return null;
        }

        e = entries.get(position);
        position++;

        return e;
    }


    /**
     *
     * Moves the position back and returns the entry there
     */
    EditEntry undo()
    {
        int i;

        if (position == 0)
        {
            return null;    // nothing to undo
        }

        i = position - 1;
        position = i;

        return entries.get(i);
    }


    /**
     *
     * Setter
     */
    void setLimit(final int newValue)
    {
        limit = newValue;
        if (limit >= 0)
        {
            trimToLimit();
        }
    }
}
