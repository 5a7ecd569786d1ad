package dev.dorterio.braindesk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int background = 0x7f05001d;
        public static int header = 0x7f050038;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_notification = 0x7f07005d;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0d001d;
        public static int asset_statements = 0x7f0d001e;
        public static int launch_recovery = 0x7f0d002a;
        public static int launch_retry = 0x7f0d002b;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_BrainDeck_Launcher = 0x7f0e010a;
        public static int Theme_BrainDeck_LauncherBase = 0x7f0e010b;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;

        private xml() {
        }
    }
}
