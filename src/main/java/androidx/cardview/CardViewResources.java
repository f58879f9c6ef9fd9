/*
 * Holds integer resource identifiers for the card view, grouped by resource kind: attributes,
 * colors, dimensions and styles. A styleable array plus index constants lets code read card
 * attributes out of the array returned for that styleable.
 */
package androidx.cardview;

public final class CardViewResources {
    /**
     * The private constructor keeps this holder from being instantiated; the nested classes do the
     * same for their groups.
     */
    private CardViewResources() {
    }

    /**
     * Every attribute id here except cardViewStyle also appears in styleable.CardView.
     */
    public static final class attr {
        public static final int cardBackgroundColor = 2130968792;
        public static final int cardCornerRadius = 2130968793;
        public static final int cardElevation = 2130968794;
        public static final int cardMaxElevation = 2130968796;
        public static final int cardPreventCornerOverlap = 2130968797;
        public static final int cardUseCompatPadding = 2130968798;
        public static final int cardViewStyle = 2130968799;
        public static final int contentPadding = 2130969023;
        public static final int contentPaddingBottom = 2130969024;
        public static final int contentPaddingLeft = 2130969026;
        public static final int contentPaddingRight = 2130969027;
        public static final int contentPaddingTop = 2130969029;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099751;
        public static final int cardview_light_background = 2131099752;
        public static final int cardview_shadow_end_color = 2131099753;
        public static final int cardview_shadow_start_color = 2131099754;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165322;
        public static final int cardview_default_elevation = 2131165323;
        public static final int cardview_default_radius = 2131165324;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2132017170;
        public static final int CardView = 2132017471;
        public static final int CardView_Dark = 2132017472;
        public static final int CardView_Light = 2132017473;

        private style() {
        }
    }

    public static final class styleable {
        /**
         * The entries are in ascending order, and the index constants below are positions in this
         * array. Entries 2 to 12 repeat the attr ids in the same order as the attr class. For
         * example, CardView_cardCornerRadius is 3, and CardView[3] is 2130968793, the same value
         * as attr.cardCornerRadius.
         */
        public static final int[] CardView = {16843071, 16843072, 2130968792, 2130968793, 2130968794, 2130968796, 2130968797, 2130968798, 2130969023, 2130969024, 2130969026, 2130969027, 2130969029};
        /**
         * The minWidth entry sits at position 0, before minHeight, following the array order
         * rather than the order of these declarations.
         */
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
