package kankan.wheel;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] AbstractWheelView = new int[]{
                2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903071, 2130903072, 2130903073, 2130903078
        };
        public static final int[] WheelHorizontalView = new int[]{
                2130903075
        };
        public static final int[] WheelVerticalView = new int[]{
                2130903074
        };
        public static final int AbstractWheelView_isAllVisible = 0;
        public static final int AbstractWheelView_isCyclic = 1;
        public static final int AbstractWheelView_itemOffsetPercent = 2;
        public static final int AbstractWheelView_itemsDimmedAlpha = 3;
        public static final int AbstractWheelView_itemsPadding = 4;
        public static final int AbstractWheelView_selectionDivider = 5;
        public static final int AbstractWheelView_selectionDividerActiveAlpha = 6;
        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 7;
        public static final int AbstractWheelView_visibleItems = 8;
        public static final int WheelHorizontalView_selectionDividerWidth = 0;
        public static final int WheelVerticalView_selectionDividerHeight = 0;

        private styleable() {
        }
    }

    public static final class drawable {
        public static final int wheel_bg = 2131099848;
        public static final int wheel_val = 2131099849;

        private drawable() {
        }
    }

    public static final class attr {
        public static final int abstractWheelViewStyle = 2130903040;
        public static final int isAllVisible = 2130903058;
        public static final int isCyclic = 2130903059;
        public static final int itemOffsetPercent = 2130903060;
        public static final int itemsDimmedAlpha = 2130903061;
        public static final int itemsPadding = 2130903062;
        public static final int selectionDivider = 2130903071;
        public static final int selectionDividerActiveAlpha = 2130903072;
        public static final int selectionDividerDimmedAlpha = 2130903073;
        public static final int selectionDividerHeight = 2130903074;
        public static final int selectionDividerWidth = 2130903075;
        public static final int visibleItems = 2130903078;

        private attr() {
        }
    }
}
