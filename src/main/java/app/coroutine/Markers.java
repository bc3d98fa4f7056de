/*
 * Holds three constant h0_2 symbols, each built once from its own fixed label.
 */
package app.coroutine;

import app.dispatch.h0_2;

/**
 * Marker symbols
 */
public final class Markers
{
    public static final h0_2 nullMarker = new h0_2("NULL");
    public static final h0_2 uninitializedMarker = new h0_2("UNINITIALIZED");
    public static final h0_2 doneMarker = new h0_2("DONE");
}
