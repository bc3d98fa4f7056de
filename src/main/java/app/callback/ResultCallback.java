/*
 * Receives a locator string and its fragment content together in one result call.
 */
package app.callback;

public interface ResultCallback
{
    public void onResult(final String locator, final String fragmentContent);
}
