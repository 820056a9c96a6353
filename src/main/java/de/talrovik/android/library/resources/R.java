package de.talrovik.android.library.resources;

/**
 * Constant mappings to the resources of the library project.
 */
public final class R {
    /**
     * String resources.
     * <p>
     * To reference a string resources use the following convention:
     * <code>R.string.&lt;name&gt;</code>.
     */
    public static final class string {
        /**
         * Application name.
         */
        public static final int app_name = 0x7f040000;
    }

    /**
     * Drawable resources.
     * <p>
     * To reference a drawable resource use the following convention:
     * <code>R.drawable.&lt;name&gt;</code>.
     */
    public static final class drawable {
        public static final int ic_action_search = 0x7f020024;
        public static final int ic_launcher = 0x7f020025;
    }

    /**
     * Style resources.
     * <p>
     * To reference a style resource use the following convention:
     * <code>R.style.&lt;name&gt;</code>.
     */
    public static final class style {
        public static final int AppTheme = 0x7f050000;
    }
}
