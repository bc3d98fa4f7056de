package app.ids;

/**
 * Raw resource id constants.
 */
public final class ResourceIds {
    public static final int firstResourceId = 2131230840;

    /**
     * Exactly one above firstResourceId, so the two ids are adjacent.
     */
    public static final int secondResourceId = 2131230841;
}
