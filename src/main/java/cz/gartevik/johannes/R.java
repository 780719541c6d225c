package cz.gartevik.johannes;

public final class R {

    private R() {}

    /**
     * The <code>R.drawable</code> class contains references to the defined drawables.
     */
    public static final class drawable {

        private drawable() {}

        public static int ic_johannes = 0x7F040006;
    }

    /**
     * The <code>R.string</code> class contains references to the defined strings.
     */
    public static final class string {

        private string() {}

        // The application's name
        public static int app_name = 0x7F080003;
    }

    /**
     * The <code>R.style</code> class contains references to the defined styles.
     */
    public static final class style {

        private style() {}

        public static int Theme_Johannes = 0x7F090009;
    }
}
