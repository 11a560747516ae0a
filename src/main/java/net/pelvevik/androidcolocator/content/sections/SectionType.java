package net.pelvevik.androidcolocator.content.sections;

/**
 * The content sections of the festival data; each list provider belongs to one, and a section is
 * offered only when the data holds rows of it.
 */
public enum SectionType {
    Artists("Artists"),
    Events("Events"),
    Venues("Venues"),
    /**
     * Schedule and Discover share the Shows table, so their row checks always agree.
     */
    Schedule("Shows"),
    /** The Discover feature: offered once the festival has shows. */
    Discover("Shows");

    /** The table holding the section's rows. */
    public final String table;

    SectionType(String table) {
        this.table = table;
    }
}
